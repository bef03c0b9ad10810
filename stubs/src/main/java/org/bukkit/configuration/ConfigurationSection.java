package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Bukkit's ConfigurationSection: nested maps addressed by dotted paths, with defaults that
 * the getters fall back to.
 */
@SuppressWarnings("unchecked")
public class ConfigurationSection {
	protected Map<String, Object> map;
	protected ConfigurationSection defaults;

	public ConfigurationSection(Map<String, Object> map) {
		this.map = map;
	}

	public Object get(String path) {
		Object value = map;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<String, Object>) value).get(key) : null;
		}
		return value == null && defaults != null ? defaults.get(path) : value;
	}

	/** A null value removes the key. */
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = map;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public void addDefault(String path, Object value) {
		if (defaults == null) {
			defaults = new ConfigurationSection(new LinkedHashMap<String, Object>());
		}
		defaults.set(path, value);
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object item : (List<Object>) value) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}

	public ConfigurationSection getConfigurationSection(String path) {
		Object value = get(path);
		return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
	}

	/**
	 * Gives the live map itself, where Bukkit's getValues takes a deep flag and returns a new map.
	 */
	public Map<String, Object> getValues() {
		return map;
	}

	/**
	 * The deep flag is ignored and only top-level keys come back, as a live view of the map, where
	 * Bukkit also lists nested paths for true and returns a new set.
	 */
	public Set<String> getKeys(boolean deep) {
		return map.keySet();
	}

	/** Copies into a section each key that it lacks, keeping the values it has. */
	protected static void copyMissing(Map<String, Object> from, Map<String, Object> into) {
		for (Map.Entry<String, Object> entry : from.entrySet()) {
			String key = entry.getKey();
			if (entry.getValue() instanceof Map && !into.containsKey(key)) {
				into.put(key, new LinkedHashMap<String, Object>());
			}
			if (entry.getValue() instanceof Map && into.get(key) instanceof Map) {
				copyMissing((Map<String, Object>) entry.getValue(), (Map<String, Object>) into.get(key));
			} else if (!into.containsKey(key)) {
				into.put(key, entry.getValue());
			}
		}
	}
}
