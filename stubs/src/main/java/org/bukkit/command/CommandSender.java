// Stands in for the Bukkit API: whoever typed a command, and reads its answers.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
