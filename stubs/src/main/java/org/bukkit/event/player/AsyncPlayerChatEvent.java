package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

/** Stand-in for Bukkit's AsyncPlayerChatEvent. */
public class AsyncPlayerChatEvent extends Event {
	private String message;

	/**
	 * Lacks Bukkit's async flag and recipient set.
	 */
	public AsyncPlayerChatEvent(Player player, String message) {
		super(player);
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
