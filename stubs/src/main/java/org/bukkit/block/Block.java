package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.Server;

/** Stand-in for Bukkit's Block: a block of the stand-in world, at "x y z", that may be a sign. */
public class Block {
	private final Server server;
	private final String where;
	private Material type = Material.AIR;
	private String[] lines = {"", "", "", ""};

	public Block(Server server, String where) {
		this.server = server;
		this.where = where;
	}

	public Material getType() {
		return type;
	}

	public void setSign(String[] lines) {
		type = Material.SIGN_POST;
		this.lines = lines;
	}

	public Sign getState() {
		return new Sign(lines);
	}

	public void breakNaturally() {
		type = Material.AIR;
		server.print("[sign] " + where + " broke");
	}
}
