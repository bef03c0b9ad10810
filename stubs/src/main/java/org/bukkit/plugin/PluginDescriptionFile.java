package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/** Stand-in for Bukkit's PluginDescriptionFile: what a plug-in's plugin.yml says. */
@SuppressWarnings("unchecked")
public class PluginDescriptionFile {
	private final Map<String, Object> yml;

	/**
	 * No field is checked here, so a missing version reads as the text null, where Bukkit's
	 * constructor throws InvalidDescriptionException.
	 */
	public PluginDescriptionFile(InputStream in) {
		yml = new Yaml().load(in);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getVersion() {
		return String.valueOf(yml.get("version"));
	}

	public String getMain() {
		return (String) yml.get("main");
	}

	public Map<String, Map<String, Object>> getCommands() {
		return (Map<String, Map<String, Object>>) yml.getOrDefault("commands", Collections.emptyMap());
	}

	/** The permissions that a permission's children grant. */
	public Iterable<String> getChildren(String permission) {
		Map<String, Map<String, Object>> permissions = (Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Collections.emptyMap());
		Map<String, Object> children = permissions.containsKey(permission) ? (Map<String, Object>) permissions.get(permission).get("children") : null;
		return children == null ? Collections.<String>emptySet() : children.keySet();
	}
}
