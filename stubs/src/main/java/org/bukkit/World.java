package org.bukkit;

/** Stand-in for Bukkit's World: lightning is printed by the stand-in server. */
public class World {
	private final Server server;

	public World(Server server) {
		this.server = server;
	}

	public void strikeLightning(Location location) {
		server.checkMain("lightning strike");
		server.print("[lightning] " + location);
	}
}
