/*
 * Tells a joining player their swearing warning count against the configured maximum, both read
 * from the plugin's stores.
 */
package me.cyrelor.sb.Listeners;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class OnJoin implements Listener{
	
	private SwearingBlocker plugin;
	
	public OnJoin(SwearingBlocker instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		
		Player player = event.getPlayer();
		
		// A missing entry reads as 0, so unwarned players see nothing; 3 warnings with a maximum
		// of 10 shows "3/10".
		if(plugin.getCustomConfig().getInt("warns." + player.getName()) > 0) {
			String warns = Integer.toString(plugin.getCustomConfig().getInt("warns." + player.getName()));
			String max = Integer.toString(plugin.getConfig().getInt("warnings.max"));
			player.sendMessage(ChatColor.RED + warns + "/" + max + " warnings for swearing");
		}
		
	}
	
}
