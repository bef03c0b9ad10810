package org.bukkit;

/** Stand-in for Bukkit's ChatColor: the colours the plug-in uses, written as Minecraft's colour codes. */
public enum ChatColor {
	BLUE('9'), GREEN('a'), RED('c'), LIGHT_PURPLE('d'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
