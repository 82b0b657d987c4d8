// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;

public interface Server {

	PluginManager getPluginManager();

	/** Sends the message to every online player and the console. */
	void broadcastMessage(String message);

	boolean dispatchCommand(CommandSender sender, String commandLine);

	ConsoleCommandSender getConsoleSender();
}
