// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface PluginManager {

	/** Registers the listener's @EventHandler methods. */
	void registerEvents(Listener listener, Plugin plugin);

	/** Calls each handler whose parameter takes the event, from LOWEST to HIGHEST priority. */
	void callEvent(Event event);
}
