// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {

	PluginManager getPluginManager();

	/** Sends the message to every online player and the console, and returns how many got it. */
	int broadcastMessage(String message);

	boolean dispatchCommand(CommandSender sender, String commandLine);

	ConsoleCommandSender getConsoleSender();

	BukkitScheduler getScheduler();
}
