// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** A command line that a player typed, with its "/"; when cancelled, it is not run. */
public class PlayerCommandPreprocessEvent extends PlayerEvent {

	private final String message;
	private boolean cancelled;

	public PlayerCommandPreprocessEvent(Player player, String message){
		super(player);
		this.message = message;
	}

	public String getMessage(){
		return message;
	}

	public boolean isCancelled(){
		return cancelled;
	}

	public void setCancelled(boolean cancelled){
		this.cancelled = cancelled;
	}
}
