// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public interface Player extends CommandSender {

	String getName();

	boolean hasPermission(String node);

	/** Runs the command line (without its "/") as this player, with no preprocess event. */
	boolean performCommand(String commandLine);
}
