package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for Bukkit's FileConfiguration: a configuration read from and saved to a YAML file. Its
 * options are set on itself.
 */
public class FileConfiguration extends ConfigurationSection {
	private boolean copyDefaults;

	public FileConfiguration() {
		super(new LinkedHashMap<String, Object>());
	}

	public FileConfiguration options() {
		return this;
	}

	/** With true, save writes every default that the file lacks. */
	public FileConfiguration copyDefaults(boolean value) {
		copyDefaults = value;
		return this;
	}

	public void setDefaults(ConfigurationSection defaults) {
		this.defaults = defaults;
	}

	@SuppressWarnings("unchecked")
	public void load(InputStream in) {
		Object data = new Yaml().load(new InputStreamReader(in, StandardCharsets.UTF_8));
		// A document whose top level is not a map, such as a list or a bare string, leaves an
		// empty configuration, where Bukkit throws InvalidConfigurationException.
		map = data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<String, Object>();
	}

	public void save(File file) throws IOException {
		if (copyDefaults && defaults != null) {
			copyMissing(defaults.getValues(), map);
		}
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(map, out);
		}
	}
}
