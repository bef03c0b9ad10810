/*
 * Keeps a random guid and an opt-out flag in a stats file beside the plug-in's data folder. Unless
 * the owner opted out, it posts the guid, the plug-in and server versions and the online player
 * count as a form, on an async timer.
 */
package me.cyrelor.sb.Util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.UUID;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Reports the plug-in's use to the stats service at enable and every 10 minutes after, unless the
 * server owner opted out in plugins/PluginMetrics/config.yml.
 */
public class Metrics {
	
	// The plug-in's name follows it. The system property sb.metrics-url replaces it.
	private static final String REPORT_URL = "http://report.mcstats.org/plugin/";
	private final SwearingBlocker plugin;
	private final YamlConfiguration config;
	
	public Metrics(SwearingBlocker plugin) throws IOException {
		this.plugin = plugin;
		// The data folder's parent is plugins/, so this is plugins/PluginMetrics/config.yml.
		File file = new File(plugin.getDataFolder().getParentFile(), "PluginMetrics/config.yml");
		config = YamlConfiguration.loadConfiguration(file);
		config.addDefault("opt-out", false);
		config.addDefault("guid", UUID.randomUUID().toString()); // Made once, kept afterwards
		// Only missing keys are copied into the loaded values, and the save writes them out, so
		// the first guid is stored and later random defaults are ignored.
		config.options().copyDefaults(true);
		config.save(file);
	}
	
	public boolean start() {
		if(config.getBoolean("opt-out")) {
			return false;
		}
		// The period is 20 * 60 * 10 = 12000 ticks, which is 600 s at 20 ticks a second; a delay
		// of 0 posts at once.
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, () -> post(), 0, 20 * 60 * 10);
		return true;
	}
	
	private void post() {
		try {
			String url = System.getProperty("sb.metrics-url", REPORT_URL) + plugin.getDescription().getName();
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			String data = "guid=" + URLEncoder.encode(config.getString("guid"), "UTF-8")
				+ "&version=" + URLEncoder.encode(plugin.getDescription().getVersion(), "UTF-8")
				+ "&server=" + URLEncoder.encode(plugin.getServer().getVersion(), "UTF-8")
				+ "&players=" + plugin.getServer().getOnlinePlayers().size();
			try(OutputStream out = connection.getOutputStream()) {
				out.write(data.getBytes("UTF-8"));
			}
			// Any answer but 200 becomes an IOException, so the catch logs it like a network
			// failure, and the timer still runs the next post.
			if(connection.getResponseCode() != 200) {
				throw new IOException("the stats service answered " + connection.getResponseCode());
			}
		} catch (IOException e) {
			plugin.log.info("[SwearingBlocker] Could not send stats: " + e);
		}
	}
	
}
