// Stands in for the Bukkit API: a command declared in plugin.yml, run by its plugin's onCommand.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class Command {
	private final String name;
	private final JavaPlugin owner;
	private String permissionMessage;

	public Command(String name, JavaPlugin owner) {
		this.name = name;
		this.owner = owner;
	}

	public String getName() {
		return name;
	}

	public String getPermissionMessage() {
		return permissionMessage;
	}

	public Command setPermissionMessage(String permissionMessage) {
		this.permissionMessage = permissionMessage;
		return this;
	}

	/**
	 * No permission check here, unlike Bukkit's PluginCommand.
	 */
	public boolean execute(CommandSender sender, String label, String[] args) {
		return owner.onCommand(sender, this, label, args);
	}
}
