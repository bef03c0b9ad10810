package org.bukkit.event.block;

/** Stand-in for Bukkit's Action: the stand-in server's players only right-click blocks. */
public enum Action {
	RIGHT_CLICK_BLOCK
}
