/*
 * Plugin entry point that sets up the shared state read by the listeners and the command. That
 * state is config.yml, holding the blocked-word list and switches; warnings.yml, holding
 * per-player counts under warns.<name>; and an optional economy hook. onEnable registers the
 * listeners and the /sb executor, fills in config defaults, saves, starts the version check and
 * finally looks for Vault. warnings.yml is loaded lazily on the first getCustomConfig call and
 * written back by saveCustomConfig after each change.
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

public class SwearingBlocker extends JavaPlugin {
	/**
	 * Seed for the default blocked-word list; it is used only through addDefault in onEnable.
	 */
	private List<String> words = new ArrayList<String>();
	public Logger log = Logger.getLogger("Minecraft");
	
	/**
	 * Static so that listeners reach it as SwearingBlocker.economy; it stays null until
	 * setupEconomy finds a provider.
	 */
	public static Economy economy = null;
	/**
	 * Set only after setupEconomy succeeds; the sign handlers check it before any economy call.
	 */
	public boolean hasVault = false;
	
	private FileConfiguration customConfig = null;
	private File customConfigFile = null;
	
	public void onEnable() {
		FileConfiguration config = this.getConfig();
		File file = new File(getDataFolder(), "config.yml");
		PluginManager pm = getServer().getPluginManager();
		
		// The first entry is always added; the other four are added only when config.yml does not
		// exist yet.
		words.add("ass");
		
		//If file doesn't exist
		if(!file.exists()) {
			
			//default blocked words
			words.add("fuck");
			words.add("dick");
			words.add("gay");
			words.add("asshole");
		}
		
		//metrics
	    try
	    {
	      Metrics metrics = new Metrics(this);
	      metrics.start();
	    }
	    catch (IOException e)
	    {
	      log.info("Failed to send stats for metrics!");
	    }
		
		//register Listener class
		pm.registerEvents(new OnSignChange(this), this);
		pm.registerEvents(new OnChat(this), this);
		pm.registerEvents(new OnJoin(this), this);
		pm.registerEvents(new OnClick(this), this);
		SbVersion version = new SbVersion(this);
		pm.registerEvents(version, this);
		
		this.getCommand("sb").setExecutor(new SbCommand(this));
		
		//developper join message
		config.addDefault("developper.join-message", true);
		//Update checker
		config.addDefault("update-checker", true);
		
		//check signs
		config.addDefault("check-signs", true);
		
		//list
		config.addDefault("list", words);
		
		//replace word
		config.addDefault("replace bad word", false);
		
		//lightning
		config.addDefault("lightning", true);

		//warnings
		config.addDefault("warnings.use", true);
		config.addDefault("warnings.max", 10);
		
		//options
		config.options().copyDefaults(true);
		// Because copyDefaults is on, this save writes every missing key. A first run therefore
		// produces a full config.yml, while keys a server already has, including list, keep their
		// values.
		saveConfig();
		// Writes warnings.yml only if it has already been loaded; otherwise this call returns
		// without effect.
		saveCustomConfig();
		// Checks for updates once update-checker has its default
		version.start();
		
		//Setup vault
		if(setupEconomy()) {
			this.log.info("[SwearingBlocker] Hooked in to "+economy.getName()+" using vault!");
			this.hasVault = true;
		}
		else {
			this.log.info("[SwearingBlocker] Vault not found, turning economy features off");
		}
	}
	
	//custom config file
	public void reloadCustomConfig() {
	    if (customConfigFile == null) {
	    customConfigFile = new File(getDataFolder(), "warnings.yml");
	    }
	    // An absent file yields an empty configuration, so every warns.<name> reads as 0 unless
	    // the jar's warnings.yml supplies defaults.
	    customConfig = YamlConfiguration.loadConfiguration(customConfigFile);
	    
	    // Look for defaults in the jar
	    InputStream defConfigStream = this.getResource("warnings.yml");
	    if (defConfigStream != null) {
	        YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
	        customConfig.setDefaults(defConfig);
	    }
	}
	
	public FileConfiguration getCustomConfig() {
	    if (customConfig == null) {
	        reloadCustomConfig();
	    }
	    return customConfig;
	}
	
	public void saveCustomConfig() {
	    // Nothing is saved before the first load, since at that point there is neither a file path
	    // nor any data.
	    if (customConfig == null || customConfigFile == null) {
	    return;
	    }
	    try {
	        getCustomConfig().save(customConfigFile);
	    } catch (IOException ex) {
	        this.getLogger().log(Level.SEVERE, "Could not save config to " + customConfigFile, ex);
	    }
	}
	
	//setup vault
	private Boolean setupEconomy()
    {
        Plugin vault = getServer().getPluginManager().getPlugin("Vault");

    	if (vault != null) {
            // Having Vault installed is not enough; an Economy provider must also be registered,
            // otherwise the method returns false and hasVault stays false.
            RegisteredServiceProvider<Economy> economyProvider = getServer().getServicesManager().getRegistration(Economy.class);
            if (economyProvider != null) {
                    economy = economyProvider.getProvider();
            }

            return (economy != null);
        }
        return false;
    }
}
