/*
 * Counts the characters that Character.isUpperCase accepts and returns them as a percentage of
 * string length, for the caps filter.
 */
package me.Vallevex.AdvancedAntiSwear;

public class Utils
{
    public static boolean isUppercase(char c)
    {
        return Character.isUpperCase(c);
    }

    public static double getUppercasePercentage(String string)
    {
        double upperCase = 0;
        for (char c : string.toCharArray())
        {
            if (isUppercase(c))
            {
                upperCase++;
            }
        }
        // An empty string gives 0/0, which is NaN, and NaN never compares greater than the limit.
        return (upperCase / string.length()) * 100;
    }
}
