/*
 * Starts the plugin: it builds the default word list, registers the chat, sign, join and click
 * listeners, an SbVersion listener and the sb command, then writes config defaults to config.yml
 * and tries to hook an economy through Vault. Warning counts live in a separate warnings.yml,
 * loaded lazily by getCustomConfig and written by saveCustomConfig, which the listeners call after
 * each change. Static helpers such as Log reach the data folder through the static instance field.
 */
package me.cyrelor.sb;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import me.cyrelor.sb.Listeners.OnChat;
import me.cyrelor.sb.Listeners.OnClick;
import me.cyrelor.sb.Listeners.OnJoin;
import me.cyrelor.sb.Listeners.OnSignChange;
import me.cyrelor.sb.Util.Metrics;
import me.cyrelor.sb.Util.SbVersion;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class SwearingBlocker extends JavaPlugin{
	
	private List<String> words       = new ArrayList<String>();
	public Logger        log         = Logger.getLogger("Minecraft");
	public static Economy economy    = null;
	public boolean       hasVault    = false;
	private FileConfiguration customConfig = null;
	private File customConfigFile          = null;
	public int task1;
	public static SwearingBlocker instance;

	public void onEnable() {

		// Assign some variables
		FileConfiguration config = getConfig();
		File file                = new File(getDataFolder(), "config.yml");
		PluginManager pm         = getServer().getPluginManager();
		
		// This entry is added on every start, but the others only go in when config.yml is absent,
		// so the default list has five entries on a first run and one afterwards; a list already
		// saved in config.yml is kept over the default.
		words.add("ass");
		
		if(!file.exists()) { // File does not exist
			
			words.add("fuck");
			words.add("dick");
			words.add("gay");
			words.add("asshole");
			
		}
		
		try { // Metrics
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {
	        log.info("Failed to send stats for metrics!");
	    }
		
        // Set before the listeners are registered, because Log reads this static field on the
        // first logged swear to find the data folder.
        instance = (SwearingBlocker) pm.getPlugin("SwearingBlocker");
		SbVersion version = new SbVersion(this);
		pm.registerEvents(new OnSignChange(this), this); // Create instance of listeners
		pm.registerEvents(new OnChat(this), this);
		pm.registerEvents(new OnJoin(this), this);
		pm.registerEvents(new OnClick(this), this);
		pm.registerEvents(version, this);
		getCommand("sb").setExecutor(new SbCommand(this));
		
		// Config defaults
		config.addDefault("update-checker", true);
		config.addDefault("check-signs", true);
		config.addDefault("list", words);
		config.addDefault("replace bad word", false);
		config.addDefault("lightning", true);
		config.addDefault("warnings.use", true);
		config.addDefault("warnings.max", 10);
		
		// copyDefaults writes only keys missing from config.yml, so edited values survive, and
		// saveConfig then persists any newly added defaults.
		config.options().copyDefaults(true);
		saveConfig();
		saveCustomConfig(); // Save stuff
		version.start(); // Reads update-checker, so it comes after the defaults
		if(setupEconomy()) { // Vault support (only needed for economy features)
			
			log.info("[SwearingBlocker] Hooked in to " + economy.getName() + " using vault!");
			hasVault = true;
			
		} else {
			
			log.info("[SwearingBlocker] Vault not found, turning economy features off");
			
		}
		
	}
	
	/*
	 * Custom config (warnings.yml) used for saving warnings.
	 */
	public void reloadCustomConfig() {
	    if (customConfigFile == null) {
	    customConfigFile = new File(getDataFolder(), "warnings.yml");
	    }
	    // A missing warnings.yml loads as an empty configuration, and the jar's defaults then fill
	    // in unset keys when they are read.
	    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);

	    // Look for defaults in the jar
	    InputStream defConfigStream = this.getResource("warnings.yml");
	    if (defConfigStream != null) {
	        @SuppressWarnings("deprecation")
			YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        customConfig.setDefaults(defConfig);
	    }
	}
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	    this.reloadCustomConfig();
	    }
	    return customConfig;
	}
	public void saveCustomConfig() {
	    // Nothing is written until getCustomConfig has loaded the file once, and a write failure
	    // is logged at SEVERE instead of thrown.
	    if (customConfig == null || customConfigFile == null) {
	    return;
	    }
	    try {
	        getCustomConfig().save(customConfigFile);
	    } catch (IOException ex) {
	        this.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
	    }
	}
	
	/*
	 * Vault plugin
	 */
	private Boolean setupEconomy() {
        Plugin vault = this.getServer().getPluginManager().getPlugin("Vault");
        // Without Vault no lookup is done; otherwise the result is true only when an Economy
        // provider is registered.
        if(vault == null){
            return false;
        }
        RegisteredServiceProvider<Economy> economyProvider =
                getServer().getServicesManager().
                getRegistration(Economy.class);
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        }

        return (economy != null);
    }
	
}
