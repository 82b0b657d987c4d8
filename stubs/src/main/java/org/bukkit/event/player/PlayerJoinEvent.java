// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** The join message is broadcast after the handlers, unless it is null. */
public class PlayerJoinEvent extends PlayerEvent {

	private String joinMessage;

	public PlayerJoinEvent(Player player, String joinMessage){
		super(player);
		this.joinMessage = joinMessage;
	}

	public String getJoinMessage(){
		return joinMessage;
	}

	public void setJoinMessage(String joinMessage){
		this.joinMessage = joinMessage;
	}
}
