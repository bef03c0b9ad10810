package me.cyrelor.sb.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import me.cyrelor.sb.SwearingBlocker;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.w3c.dom.Element;

/**
 * Update checker: reads the plug-in's files feed, logs a newer version and tells the admins who join.
 */
public class SbVersion implements Listener {
	
	// The dev-url that /sb info prints, followed by files.rss. The system property sb.update-url
	// replaces it.
	private static final String FEED_URL = "http://dev.bukkit.org/server-mods/swearingblocker/files.rss";
	private final SwearingBlocker plugin;
	private volatile String newer = null;
	
	public SbVersion(SwearingBlocker instance) {
		plugin = instance;
	}
	
	public void start() {
		if(plugin.getConfig().getBoolean("update-checker")) {
			plugin.getServer().getScheduler().runTaskAsynchronously(plugin, () -> check());
		}
	}
	
	private void check() {
		try {
			// The newest file is the first item. Its title names its version, such as "SwearingBlocker v1.2".
			Element item = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(System.getProperty("sb.update-url", FEED_URL)).getElementsByTagName("item").item(0);
			String title = item.getElementsByTagName("title").item(0).getTextContent().trim();
			if(isNewer(number(title), number(plugin.getDescription().getVersion()))) {
				newer = title;
				plugin.log.info("[SwearingBlocker] A newer version is out: " + title);
			}
		} catch (Exception e) {
			plugin.log.info("[SwearingBlocker] Could not check for updates: " + e);
		}
	}
	
	private static String number(String text) {
		Matcher matcher = Pattern.compile("\\d+(\\.\\d+)*").matcher(text);
		matcher.find();
		return matcher.group();
	}
	
	// Compares part by part, so 1.10 comes after 1.9.
	private static boolean isNewer(String version, String current) {
		String[] a = version.split("\\."), b = current.split("\\.");
		for(int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = (i < a.length ? Integer.parseInt(a[i]) : 0) - (i < b.length ? Integer.parseInt(b[i]) : 0);
			if(diff != 0) {
				return diff > 0;
			}
		}
		return false;
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		if(newer != null && player.hasPermission("sb.*")) {
			player.sendMessage("[SwearingBlocker] " + ChatColor.GREEN + "A newer version is out: " + newer);
		}
	}
	
}
