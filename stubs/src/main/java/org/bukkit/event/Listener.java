// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event;

/** A class whose @EventHandler methods the PluginManager calls. */
public interface Listener {
}
