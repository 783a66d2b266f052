// Stands in for the Bukkit API: the colours a message can carry, each a section sign and a code.
package org.bukkit;

public enum ChatColor {
	/**
	 * Bukkit has many more colours.
	 */
	GOLD('6'), GRAY('7'), RED('c'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00A7" + code;
	}
}
