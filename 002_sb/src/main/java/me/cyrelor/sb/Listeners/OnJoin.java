/*
 * On join, reminds players who hold warnings of their count against the configured maximum, and
 * can replace one fixed player's join message with a broadcast.
 */
package me.cyrelor.sb.Listeners;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class OnJoin implements Listener {
	private SwearingBlocker plugin;
	
	public OnJoin(SwearingBlocker instance) {
		plugin = instance;
	}
	
	@EventHandler //warn
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		int warnings = plugin.getCustomConfig().getInt("warns."+player.getName());
		// Players with no warnings see nothing; with 3 stored and a maximum of 10, the player sees
		// "3/10 warnings for swearing".
		if(warnings > 0) {
			String warns = Integer.toString(warnings);
			String max = Integer.toString(plugin.getConfig().getInt("warnings.max"));
			player.sendMessage(ChatColor.RED+warns+"/"+max+" warnings for swearing");
		}
	}
	
	/**
	 * HIGHEST priority runs after lower-priority join handlers, so the join message emptied here
	 * is the one that stands.
	 */
	@EventHandler(priority=EventPriority.HIGHEST) //Join message
	public void onPlayerLateJoin(PlayerJoinEvent event) {
		
		if(!plugin.getConfig().getBoolean("developper.join-message")) {
			return;
		}
		
		final Player player = event.getPlayer();
		final String pname = player.getName();
		
		if(pname.equals("exampledev")) {
			event.setJoinMessage("");
			plugin.getServer().broadcastMessage(ChatColor.LIGHT_PURPLE+"Dev "+pname+" joined the game");
		}
	}
}
