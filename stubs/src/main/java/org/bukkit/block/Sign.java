package org.bukkit.block;

/** Stand-in for Bukkit's Sign: the text of a sign block. */
public class Sign {
	private final String[] lines;

	public Sign(String[] lines) {
		this.lines = lines;
	}

	public String getLine(int index) {
		return lines[index];
	}
}
