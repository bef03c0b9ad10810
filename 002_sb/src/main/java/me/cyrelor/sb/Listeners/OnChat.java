/*
 * Screens each chat line against the blocked-word list in config.yml and acts on the first match
 * only. Depending on the config, it either masks that word with asterisks or cancels the message
 * and punishes the sender. Punishment can strike lightning and, when warnings are on, raise the
 * sender's count under warns.<name> in the warnings file, banning them once the configured maximum
 * is reached. Lightning, the kick and the ban are handed to the scheduler rather than run inside
 * the async chat callback.
 */
package me.cyrelor.sb.Listeners;

import java.util.regex.Pattern;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class OnChat implements Listener {
	private SwearingBlocker plugin;
	
	public OnChat(SwearingBlocker instance) {
		plugin = instance;
	}
	
	@EventHandler
	 public void onPlayerChat(AsyncPlayerChatEvent event){
		
		ChatColor G = ChatColor.GREEN;
		ChatColor R = ChatColor.RED;
		Player player = event.getPlayer();
		String pname = player.getName();
		String message = event.getMessage();
		// Only this copy is lowercased, and tokens are compared with equals against list entries
		// as stored, so an entry can match only if it is itself lowercase; for example, entry
		// "ass" matches "ASS" typed in chat.
		String message_lower = message.toLowerCase();//convert to letters to lowercase
		
		//permissions: sb.* and sb.bypass skip the check
		if(player.hasPermission("sb.bypass") || player.hasPermission("sb.*")) return;
		
		//split words from sentence and process them
		for(String msg : message_lower.split(" ")) {
			for(String word : plugin.getConfig().getStringList("list")) {
				if(msg.equals(word)) {//word equals blocked word
					if(plugin.getConfig().getBoolean("replace bad word")) {
						String s = "";
						for(int i = 0; i<msg.length(); i++) {
							s+="*";
						}
						// Masks every case-insensitive occurrence in the original text, even
						// inside longer words: with "ass" blocked, "Class ASS" becomes "Cl***
						// ***". The message is still sent, and only the first matched word is
						// masked because of the return.
						event.setMessage(message.replaceAll("(?i)" + Pattern.quote(msg), s));
						return;
					}
					//Strike lightning if enabled, on the main thread
					World world = player.getWorld();
					if(plugin.getConfig().getBoolean("lightning")) {
						plugin.getServer().getScheduler().runTask(plugin, () -> world.strikeLightning(player.getLocation()));
					}
					
					//Inform user
					plugin.log.info(pname+" swore!");
		            player.sendMessage("[SwearingBlocker] "+R+"Hey, "+G+pname+R+" no swearing!");
		            
		            //Handle warnings
		            if(plugin.getConfig().getBoolean("warnings.use")) {
		            	// A player with no stored entry reads as 0.
		            	int warnCount = plugin.getCustomConfig().getInt("warns."+pname);
		            	// A stored count of 400 or more is set back to 1 and treated as a single
		            	// new warning.
		            	if(warnCount >= 400) {

		            		plugin.getCustomConfig().set("warns."+pname, 1);
		            		plugin.saveCustomConfig();
		            		player.sendMessage("[SwearingBlocker] "+R+"You eanred a warning!");
		            	}
		            	else if(warnCount < plugin.getConfig().getInt("warnings.max")) {
		            		plugin.getCustomConfig().set("warns."+pname, warnCount+1);
		            		plugin.saveCustomConfig();
		            		player.sendMessage("[SwearingBlocker] "+R+"You eanred a warning!");
		            	}
		            	else {
		            		//kick and ban on the main thread
		            		plugin.getServer().getScheduler().runTask(plugin, () -> {
		            			player.kickPlayer("Banned: Swearing.");
		            			player.setBanned(true);
		            		});
		            		plugin.getCustomConfig().set("warns."+player.getName(), 0);
		            		plugin.saveCustomConfig();
		            	}
		            }
					
					event.setCancelled(true);//Cancel the event, stops the player from chatting
					return;//stop the code from executing more
				}
			}
		}

	}
}
