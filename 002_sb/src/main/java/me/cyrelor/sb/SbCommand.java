/*
 * Handles the /sb command for players: with no arguments it prints help, and otherwise the first
 * argument selects info, reload, list, addword or rmword. Every action except info checks its own
 * permission node. addword and rmword edit the blocked-word list from config.yml, store it back
 * and save it, so the chat and sign checks see the change on their next event. Senders that are
 * not players only get a refusal.
 */
package me.cyrelor.sb;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SbCommand implements CommandExecutor {
	private SwearingBlocker plugin;
	
	public SbCommand(SwearingBlocker instance) {
		plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmnd, 
	String label, String[] args) {
		// The list is read once before dispatch; addword and rmword change it and then store it
		// back with set, which is what makes the edit persist.
		List<String> list = plugin.getConfig().getStringList("list");
		
		ChatColor G = ChatColor.GREEN;
		ChatColor R = ChatColor.RED;
		Player player = null;
		
		if(sender instanceof Player) {
			player = (Player) sender;
			
			if(player.hasPermission("sb.*")) {
				player.hasPermission("sb.reload");
				player.hasPermission("sb.addword");
				player.hasPermission("sb.rmword");
				player.hasPermission("sb.list");
			}
			
			if(args.length == 0) {
				player.sendMessage("============= SwearingBlocker commands ============");
				player.sendMessage(ChatColor.RED+"/sb info"+ChatColor.WHITE+" - "+ChatColor.GREEN+"gives info about the plugin");
				player.sendMessage(ChatColor.RED+"/sb reload"+ChatColor.WHITE+" - "+ChatColor.GREEN+"reloads the config");
				player.sendMessage(ChatColor.RED+"/sb addword"+ChatColor.WHITE+" - "+ChatColor.GREEN+"adds a word");
				player.sendMessage(ChatColor.RED+"/sb rmword"+ChatColor.WHITE+" - "+ChatColor.GREEN+"removes a word");
				return true;
			}
			
			// Subcommand names are matched case-sensitively, so "/sb Info" reaches the final
			// return with no reply.
			if(args[0].equals("info")) {
				player.sendMessage("[SwearingBlocker] "+G+"Author: exampledev");
				player.sendMessage("[SwearingBlocker] "+G+"dev-url: "
				+"http://dev.bukkit.org/server-mods/swearingblocker/");
				return true;
			}
			
			if(args[0].equals("reload")) {
				if(player.hasPermission("sb.reload")) {
					player.sendMessage("reloading config.yml");
					
					// The two reloads are tried separately, so a failure on config.yml still lets
					// warnings.yml reload, and each reload reports its own Done or Failed.
					try {
						plugin.reloadConfig();
						player.sendMessage(G+"Done");
					}
					catch(Exception e){
						player.sendMessage(R+"Failed");
					}
					
					player.sendMessage("reloading warnings.yml");
					
					try {
						plugin.reloadCustomConfig();
						player.sendMessage(G+"Done");
					}
					catch(Exception e){
						player.sendMessage(R+"Failed");
					}
				}
				else {
					player.sendMessage(R+"No permission");
				}
				
				return true;
			}
			// This branch has no return of its own; control falls past the other checks, which
			// cannot match "list", to the final return.
			if(args[0].equals("list")) {
				if(player.hasPermission("sb.list")) {
					if(list.isEmpty()) {
		    			player.sendMessage(ChatColor.RED+"No blocked words on this server.");
		    			return true;
		    		}
					player.sendMessage(ChatColor.BLUE+"Blocked words:");
					player.sendMessage(G+""+list.toString());
					
				}
				else {
					player.sendMessage(R+"No permission");
				}
			}
			if(args[0].equals("addword")) {
				// Exactly one word is accepted, so "/sb addword foo bar" prints the usage line.
				// The word is stored exactly as typed, case included.
				if(args.length == 2) {
					if(player.hasPermission("sb.addword")) {
						if(!list.contains(args[1])) {
							list.add(args[1]);
							plugin.getConfig().set("list", list);
							plugin.saveConfig();
							player.sendMessage(G+args[1]+" added!");
						}
						else {
							player.sendMessage(R+"Word already added!");
						}
						
					}
					else {
						player.sendMessage(R+"No permission");
					}
					
				}
				else {
					player.sendMessage("Usage: /sb addword <word>");
				}
				
				return true;
			}
			
			if(args[0].equals("rmword")) {
				if(args.length == 2) {
					if(player.hasPermission("sb.rmword")) {
						if(list.contains(args[1])) {
							list.remove(args[1]);
							plugin.getConfig().set("list", list);
							plugin.saveConfig();
							player.sendMessage(G+args[1]+" removed!");
						}
						else {
							player.sendMessage(R+"Word is not added!");
						}
						
					}
					else {
						player.sendMessage(R+"No permission");
					}
					
				}
				else {
					player.sendMessage("Usage: /sb rmword <word>");
				}
				
				return true;
			}
			
			// Unknown subcommands are ignored; returning true keeps Bukkit from printing the
			// command's usage text.
			return true;
		}
		else {
			sender.sendMessage("You are not a player!");
			return true;
		}
	}
}
