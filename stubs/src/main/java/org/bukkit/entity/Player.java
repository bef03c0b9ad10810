package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

/** Stand-in for Bukkit's Player: an online player of the stand-in server with the permissions given at join. */
public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final Set<String> permissions;
	/**
	 * Every player stays at 0, 64, 0 in this stub, unlike Bukkit, which gives the player's current
	 * position.
	 */
	private final Location location = new Location(0, 64, 0);

	public Player(Server server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	public boolean hasPermission(String permission) {
		return permissions.contains(permission);
	}

	public void sendMessage(String message) {
		server.print("[to " + name + "] " + message);
	}

	public World getWorld() {
		return server.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	public void kickPlayer(String reason) {
		server.checkMain("player kick");
		server.getOnlinePlayers().remove(this);
		server.print("[kick] " + name + ": " + reason);
	}

	public void setBanned(boolean banned) {
		server.setBanned(name, banned);
	}
}
