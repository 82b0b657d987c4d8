// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), GRAY('7'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code){
		this.code = code;
	}

	/** Turns altColorChar followed by a colour or format code into the § form. */
	public static String translateAlternateColorCodes(char altColorChar, String text){
		return text.replaceAll(java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orA-FK-OR])", "§");
	}

	public static String stripColor(String text){
		return text == null ? null : text.replaceAll("§[0-9a-fk-orA-FK-OR]", "");
	}

	@Override
	public String toString(){
		return "§" + code;
	}
}
