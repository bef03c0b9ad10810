package org.bukkit;

/** Stand-in for Bukkit's Material: the block types of the stand-in world. */
public enum Material {
	AIR, SIGN_POST, WALL_SIGN
}
