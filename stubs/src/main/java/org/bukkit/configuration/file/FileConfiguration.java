// Stands in for the Bukkit API: the top-level values of a configuration file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

public abstract class FileConfiguration {
	protected final Map<String, Object> values = new LinkedHashMap<>();

	public List<?> getList(String path) {
		// A value that is not a list throws here, while Bukkit's getList gives null.
		return (List<?>) values.get(path);
	}

	public String getString(String path) {
		Object value = values.get(path);
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value) {
		values.put(path, value);
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String path) {
		Map<String, Object> section = (Map<String, Object>) values.get(path);
		return deep -> section.keySet();
	}

	public abstract void save(File file) throws IOException;
}
