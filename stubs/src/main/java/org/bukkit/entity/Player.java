// Stands in for the Bukkit API: a player who logs in.
package org.bukkit.entity;

public interface Player {
	String getName();

	boolean hasPermission(String permission);
}
