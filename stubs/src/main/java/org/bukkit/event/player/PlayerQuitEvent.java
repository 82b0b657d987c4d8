// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** The quit message is broadcast after the handlers, unless it is null. */
public class PlayerQuitEvent extends PlayerEvent {

	private String quitMessage;

	public PlayerQuitEvent(Player player, String quitMessage){
		super(player);
		this.quitMessage = quitMessage;
	}

	public String getQuitMessage(){
		return quitMessage;
	}

	public void setQuitMessage(String quitMessage){
		this.quitMessage = quitMessage;
	}
}
