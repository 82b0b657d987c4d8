// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitScheduler {

	/** Runs the task on the main thread on the next tick and returns its id. */
	int scheduleSyncDelayedTask(Plugin plugin, Runnable task);
}
