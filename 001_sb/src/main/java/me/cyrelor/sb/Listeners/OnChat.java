package me.cyrelor.sb.Listeners;

import java.util.regex.Pattern;

import me.cyrelor.sb.SwearingBlocker;
import me.cyrelor.sb.Util.Log;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class OnChat implements Listener{
	
	private SwearingBlocker plugin;
	
	public OnChat(SwearingBlocker instance) {
		plugin = instance;
	}
	
	/**
	 * Only the first listed word found is handled before returning, so one message adds at most
	 * one warning.
	 */
	@EventHandler
	public void onPlayerChat(AsyncPlayerChatEvent event) {
		ChatColor G = ChatColor.GREEN;
		ChatColor R = ChatColor.RED;
		Player player = event.getPlayer(); // Got player
		String pname = player.getName();
		String message = event.getMessage(); // Got message, as it originally is
		String message_lower = message.toLowerCase();
		if(player.hasPermission("sb.bypass") || player.hasPermission("sb.*")) { // Users with this permission bypass the swear-check
			return;
		}
		// Splits on single spaces, so a word with punctuation attached does not match a list
		// entry.
		String[] splitMsg = message_lower.split(" "); // Split the message into words
		for(String msg : splitMsg) {
			for(String word : plugin.getConfig().getStringList("list")) {
				if(msg.equals(word.toLowerCase())) { // Word is a bad word
					if(plugin.getConfig().getBoolean("replace bad word")) { // Replace-bad-word is used
						String s = "";
						for(int i = 0; i < msg.length(); i++) {
							s = s + "*";
						}
						// The quoted pattern treats the entry literally and replaces it everywhere
						// in the message, even inside longer words. The message is still sent.
						event.setMessage(message.replaceAll("(?i)" + Pattern.quote(msg), s)); // Replace the bad word with asterisks, ignoring case
					} else {
						World world = player.getWorld();
						if(plugin.getConfig().getBoolean("lightning")) { // Is lightning enabled
							plugin.getServer().getScheduler().runTask(plugin, () -> world.strikeLightning(player.getLocation())); // Strike player with lightning, on the main thread
						}
						plugin.log.info(pname + " swore!");
						player.sendMessage("[SwearingBlocker] " + R + "Hey, " + G + pname + R + " no swearing!"); // Warn player
						if(plugin.getConfig().getBoolean("warnings.use")) { // Warnings are set
							// A player with no entry reads as 0.
							int warnCount = plugin.getCustomConfig().getInt("warns." + pname); // Get user's warnings
							// A stored count of 400 or more restarts at 1.
							if(warnCount >= 400) {
								plugin.getCustomConfig().set("warns." + pname, 1);
								plugin.saveCustomConfig();
								player.sendMessage("[SwearingBlocker] " + R + "You eanred a warning!");
							} else {
								// With warnings.max 10, offences raise the count up to 10; the
								// next one kicks and bans the player and resets the count to 0.
								if(warnCount < plugin.getConfig().getInt("warnings.max")) { // User has not reached max warnings
									plugin.getCustomConfig().set("warns." + pname, warnCount + 1);
									plugin.saveCustomConfig();
									player.sendMessage("[SwearingBlocker] " + R + "You earned a warning!");
								} else { // User's warnings have reached max: kick and ban on the main thread
									plugin.getServer().getScheduler().runTask(plugin, () -> {
										player.kickPlayer("Banned: Swearing.");
										player.setBanned(true);
									});
									plugin.getCustomConfig().set("warns." + player.getName(), 0);
									plugin.saveCustomConfig();
								}
							}
						}
						event.setCancelled(true); // Cancel event if no replacement set
					}
					// Runs both when the message was masked and when it was cancelled.
					Log.log(player, message);
					return;
				}
			}
		}		
	}
	
}
