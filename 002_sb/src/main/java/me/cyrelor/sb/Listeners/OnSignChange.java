package me.cyrelor.sb.Listeners;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;

public class OnSignChange implements Listener {
	private SwearingBlocker plugin;
	
	public OnSignChange(SwearingBlocker instance) {
		plugin = instance;
	}
	
	@EventHandler(priority=EventPriority.HIGHEST) //sign change
	public void onSignChange(SignChangeEvent event) {
		// This runs at HIGHEST, after OnClick's sign handler at default priority.
		if(event.isCancelled()) return; //ignore already cancelled events
		
		if(!plugin.getConfig().getBoolean("check-signs")) return; //ignore if disabled
		
		final Player player = event.getPlayer();
		
		//check permissions: bypass and sb.*
		if(player.hasPermission("sb.bypass") || player.hasPermission("sb.*")) return;
		
		// Holds the index of the current line, 0 to 3. It is reset for each list word.
		int lineIndex; //to save the line number (0-3)
		for(String word : plugin.getConfig().getStringList("list")) { //check word
			lineIndex = 0;
			for(String line : event.getLines()) {//check line
				for(String w : line.split(" ")) {//check sentence
					// Unlike chat, sign matching ignores case.
					if(w.equalsIgnoreCase(word)) {//replaces blocked words with stars

						String s = "";
						for(int i = 0; i<w.length(); i++) {
							s+="*";
						}
						// String.replace masks every occurrence of the matched text in the line,
						// including inside other words: with "ass", "ass grass" becomes "***
						// gr***".
						event.setLine(lineIndex, event.getLine(lineIndex).replace(w, s));
					}
				}
				// This is incremented for every line, matched or not, so it stays equal to the
				// line index passed to setLine.
				lineIndex++;//for each line + 1
			}
		}
	}
	
}
