// Stands in for the Bukkit API: a configuration read from and written to YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(InputStream stream) {
		YamlConfiguration config = new YamlConfiguration();
		Map<String, Object> map = new Yaml().load(stream);
		if( map != null )
			config.values.putAll(map);
		return config;
	}

	public static YamlConfiguration loadConfiguration(File file) {
		try( InputStream in = new FileInputStream(file) ) {
			return loadConfiguration(in);
		} catch( IOException e ) {
			// Only IOException is caught. Malformed YAML throws, while Bukkit logs it and returns
			// an empty configuration.
			return new YamlConfiguration();
		}
	}

	public void save(File file) throws IOException {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		Files.write(file.toPath(), new Yaml(options).dump(values).getBytes(StandardCharsets.UTF_8));
	}
}
