/*
 * Appends each logged chat message to a per-player list in log.yml under log.<name>, creating and
 * loading the file lazily on first use and saving after every append. The static fields are
 * shared, and log is synchronized so appends from asynchronous chat threads run one at a time.
 */
package me.cyrelor.sb.Util;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class Log {
	
	private static FileConfiguration log = null;
	private static File logFile          = null;
	
	public static synchronized void log(Player player, String message) {
		check();
		// Makes sure the log section exists before its keys are read below.
		if(log.getConfigurationSection("log") == null) {
			log.addDefault("log.Notch", null);
			log.options().copyDefaults(true);
			save();
		}
		Set<String> set = log.getConfigurationSection("log").getKeys(false);
		String name = player.getName();
		// A known name gets its existing list extended, so a second message makes that list two
		// entries long, each prefixed with the name.
		if(set.contains(name)) {
			List<String> list = log.getStringList("log." + name);
			list.add(name + ": " + message);
			log.set("log." + name, list);
		} else {
			List<String> list = new ArrayList<String>();
			list.add(name + ": " + message);
			log.set("log." + name, list);
		}
		save();
	}
	
	private static void check() {
		if(logFile == null) {
			checkFile();
		}
		if(log == null) {
			reload();
		}
	}
	
	@SuppressWarnings("deprecation")
	public static void checkFile() {
		SwearingBlocker plugin = SwearingBlocker.instance;
		File file = new File(plugin.getDataFolder(), "log.yml");
		if(!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {}
		}
		logFile = file;
	}
	
	@SuppressWarnings("deprecation")
	public static void reload() {
		if(logFile == null) {
			checkFile();
		}
		log = YamlConfiguration.loadConfiguration(logFile);
	}
	
	public static void save() {
		check();
		try {
			log.save(logFile);
		} catch (IOException e) {}
	}
	
}
