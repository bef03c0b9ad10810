/*
 * Lets players pay to remove swear warnings through signs. A sign placed with [warning] on its
 * first line and a price on its second becomes a green [Warning] sign, provided the economy hook
 * is present and the placer may create one; otherwise the sign is broken. Right-clicking such a
 * sign charges that price through the economy and lowers the clicker's count under warns.<name> by
 * one. Both handlers read prices through parsePrice, so placing and paying accept the same text.
 */
package me.cyrelor.sb.Listeners;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.player.PlayerInteractEvent;

public class OnClick implements Listener {
	private SwearingBlocker plugin;
	
	public OnClick(SwearingBlocker instance) {
		plugin = instance;
	}
	
	@EventHandler//Handle right click on a warning sign
	public void onPlayerInteract(PlayerInteractEvent event) {
		
		final Player player = event.getPlayer();
		final String pname = player.getName();
		final Block block = event.getClickedBlock();
		final Action action = event.getAction();
		
		//Permissions
		if(player.hasPermission("sb.*")) {
			player.hasPermission("sb.warnings.payoff");
		}
		
		// The action is tested before the block is touched, because a click on air has no clicked
		// block.
		if(!action.equals(Action.RIGHT_CLICK_BLOCK)) {
			return;
		}
		if(!player.hasPermission("sb.warnings.payoff")) {
			return;
		}
		
	    if (!block.getType().equals(Material.SIGN_POST)
	    && !block.getType().equals(Material.WALL_SIGN)) {
	    	return;
	    }
		
	    Sign sign = (Sign)block.getState();
	    
	    //Make sure its a warning sign
	    if(!sign.getLine(0).equalsIgnoreCase(ChatColor.GREEN+"[Warning]")) {
	    	return;
	    }
	    if(sign.getLine(1).isEmpty()) {
	    	player.sendMessage(ChatColor.RED+"That sign is incomplete!");
	    	return;
	    }
	    
	    //remove a warning
	    final int warnings = plugin.getCustomConfig().getInt("warns."+pname);
	    if(warnings <= 0) {
	    	player.sendMessage(ChatColor.RED+"You dont have any warnings!");
	    	return;
	    }
	    
	    final double price = parsePrice(sign.getLine(1));
	    if(price < 0) {
	    	player.sendMessage(ChatColor.RED+"That sign has an invalid price!");
	    	return;
	    }
	    
	    if(!plugin.hasVault) {
	    	player.sendMessage(ChatColor.RED+"Error: Vault not found.");
	    	return;
	    }
	    
	    //Check if rich
	    if(SwearingBlocker.economy.getBalance(pname) < price ) {
	    	player.sendMessage(ChatColor.RED+"Not enough money!");
	    	return;
	    }
	    
	    //Charge cost
	    SwearingBlocker.economy.withdrawPlayer(pname, price);
	    
	    // The count is saved only after the withdrawal; for example, a stored 3 becomes 2 and the
	    // message reports 2.
	    plugin.getCustomConfig().set("warns."+pname, warnings-1);
	    plugin.saveCustomConfig();
	    
	    final String warns = Integer.toString(warnings-1);
	    player.sendMessage(ChatColor.GREEN+"removed 1 warning, current warnings: "+warns);
	  }
	
	@EventHandler//Handle sign place
	public void onSignChange(SignChangeEvent event) {
		
		final Player player = event.getPlayer();
		
		//Permissions
		if(player.hasPermission("sb.*")) {
			player.hasPermission("sb.warnings.create");
		}
		
		if(!event.getLine(0).equalsIgnoreCase("[warning]")) {
			return;
		}
		
		if(!plugin.hasVault) {
			player.sendMessage(ChatColor.RED+"Error: Vault not found.");
			// Each rejected sign is broken, which drops it as an item instead of leaving a
			// half-made warning sign in place.
			event.getBlock().breakNaturally();
			return;
		}
		
		if(!player.hasPermission("sb.warnings.create")) {
			event.getBlock().breakNaturally();
			player.sendMessage(ChatColor.RED+"Error: No permission");
			return;
			
		}
		
		if(event.getLine(1).isEmpty() || parsePrice(event.getLine(1)) < 0) {
			event.getBlock().breakNaturally();
			player.sendMessage(ChatColor.RED+"Error: line 2 must be the price!");
			return;
		}
		
		
		//converts the text
		event.setLine(0, ChatColor.GREEN+"[Warning]");
	}
	
	//Returns the price on a sign, or -1 if it is not a finite, non-negative number
	private static double parsePrice(String text) {
		try {
			double price = Double.parseDouble(text.trim());
			// Double.parseDouble also accepts text such as NaN and Infinity, so those are turned
			// away along with negatives. For example, "  12.5 " gives 12.5, "0" gives a free sign,
			// and "-3" or "abc" give -1.
			if(Double.isNaN(price) || Double.isInfinite(price) || price < 0) {
				return -1;
			}
			return price;
		}
		catch(NumberFormatException e) {
			return -1;
		}
	}
}
