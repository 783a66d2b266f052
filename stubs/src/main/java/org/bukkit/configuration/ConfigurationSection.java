// Stands in for the Bukkit API: a section of a configuration, such as commands in plugin.yml.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {
	Set<String> getKeys(boolean deep);
}
