/*
 * Sets up the login filter and serves the logincensor command, which edits and shows the two
 * configuration lists the login listener reads. On enable it writes the default configuration if
 * none exists, registers the listener, and gives every command declared in plugin.yml a red
 * no-permission message. Commands are dispatched by argument count: none shows the version, one
 * shows help or reloads, and two edits or lists the Blocked and Allowed lists. Each edit writes
 * the whole list back and saves the file at once, so the listener sees it on the next login.
 */
package com.github.dalmenia.LoginCensor;

import java.util.List;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class LoginCensor extends JavaPlugin implements Listener {
	
	Logger log = Logger.getLogger("Minecraft");
	
	public void onEnable() {
		saveDefaultConfig();
		// Reads the plugin.yml bundled in the jar, not a file on disk, so that its commands
		// section can be walked below.
		FileConfiguration config = YamlConfiguration.loadConfiguration(this.getResource("plugin.yml"));
		
		getServer().getPluginManager().registerEvents(new JoinListener(this), this);
	    
		for( String cmd : config.getConfigurationSection("commands").getKeys(false) )
			this.getCommand(cmd).setPermissionMessage(ChatColor.RED + "You don't have permission to use that command!");
	}
	
	public void onDisable() {
        // reloadConfig re-reads config.yml from disk before saveConfig writes it, so edits held
        // only in memory are replaced by the file's contents rather than saved.
        reloadConfig();
        saveConfig();
    }
	
	public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
		ChatColor yellow = ChatColor.YELLOW;
		ChatColor gold = ChatColor.GOLD;

		if(cmd.getName().equalsIgnoreCase("logincensor")) {
			if( args.length == 0 ) {
				// The version comes from the plugin description, that is, the version field of
				// plugin.yml.
				sender.sendMessage(yellow + "LoginCensor v" + getDescription().getVersion());
				sender.sendMessage(yellow + "Type " + gold + "/logincensor help" + yellow + " for help");
			} else if( args.length == 1 ) {
				if( args[0].equalsIgnoreCase("help") || args[0].equalsIgnoreCase("?") ) {
					sender.sendMessage(yellow + "LoginCensor Command List");
					sender.sendMessage(ChatColor.GRAY + "Aliases: /lc, /lcensor");
					sender.sendMessage(gold + "/logincensor help" + yellow + " - Shows this help menu");
					sender.sendMessage(gold + "/logincensor add <word>" + yellow + " - Adds a word to the blacklist");
					sender.sendMessage(gold + "/logincensor remove <word>" + yellow + " - Removes a word from the blacklist");
					sender.sendMessage(gold + "/logincensor allow <ip>" + yellow + " - Adds an IP to the bypass list");
					sender.sendMessage(gold + "/logincensor disallow <ip>" + yellow + " - Removes an IP from the bypass list");
					sender.sendMessage(gold + "/logincensor list <blocked|allowed>" + yellow + " - Lists all blacklisted words/allowed IPs");
					sender.sendMessage(gold + "/logincensor reload" + yellow + " - Reloads the configuration");
				} else if( args[0].equalsIgnoreCase("reload") ) {
					// saveDefaultConfig first recreates config.yml if it was deleted, so the
					// reload that follows has a file to read.
					saveDefaultConfig();
					reloadConfig();
					
					sender.sendMessage(yellow + "[LoginCensor] " + gold + "Configuration reloaded!");
				} else if( args[0].equalsIgnoreCase("add") || args[0].equalsIgnoreCase("remove") || args[0].equalsIgnoreCase("allow") || args[0].equalsIgnoreCase("disallow") || args[0].equalsIgnoreCase("list") ) {
					sender.sendMessage(yellow + "[LoginCensor] " + gold + "Too few arguments! Type '/logincensor help' for help");
				} else {
					sender.sendMessage(yellow + "[LoginCensor] " + gold + "Unknown command! Type '/logincensor help' for help");
				}
			} else if( args.length == 2 ) {
                // The unchecked casts let the lists take new String entries; each edit below sets
                // its list back under the same key and saves.
                @SuppressWarnings("unchecked")
				List<Object> blocked = (List<Object>) getConfig().getList("Blocked");
                @SuppressWarnings("unchecked")
				List<Object> allowed = (List<Object>) getConfig().getList("Allowed");
				
				// IPv4 address in dotted form
				String ipAddressPattern = 
				    "(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}"
				  + "(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)";
					
				Pattern pattern = Pattern.compile(ipAddressPattern);
				
				if( args[0].equalsIgnoreCase("add") ) {
					// Entries are appended without a duplicate check, so adding the same word
					// twice stores it twice.
					blocked.add(args[1]);
	                getConfig().set("Blocked", blocked);
	                saveConfig();
	                
	                sender.sendMessage(yellow + "[LoginCensor] " + gold + "'" + args[1] + "' added to blacklist");
				} else if( args[0].equalsIgnoreCase("remove") ) {
					// List.remove drops only the first entry equal to the argument, and the match
					// is case-sensitive, unlike the login check; removing a word that is not
					// listed still saves and reports success.
					blocked.remove(args[1]);
	                getConfig().set("Blocked", blocked);
	                saveConfig();
	                
	                sender.sendMessage(yellow + "[LoginCensor] " + gold + "'" + args[1] + "' removed from blacklist");
				} else if( args[0].equalsIgnoreCase("allow") || args[0].equalsIgnoreCase("disallow") ) {
					Matcher matcher = pattern.matcher(args[1]);
					
					// find accepts any argument that contains a dotted IPv4 address somewhere,
					// since it does not require the whole string to match.
					if( matcher.find() ) {
						if( args[0].equalsIgnoreCase("allow") ) {
							allowed.add(args[1]);
		                    getConfig().set("Allowed", allowed);
		                    saveConfig();
				                
		                    sender.sendMessage(yellow + "[LoginCensor] " + gold + "'" + args[1] + "' added to the bypass list");
						} else if( args[0].equalsIgnoreCase("disallow") ) {
							allowed.remove(args[1]);
		                    getConfig().set("Allowed", allowed);
		                    saveConfig();
				                
		                    sender.sendMessage(yellow + "[LoginCensor] " + gold + "'" + args[1] + "' removed from the bypass list");
						}
					} else {
						sender.sendMessage(yellow + "[LoginCensor] " + gold + "Invalid IP! Type '/logincensor help' for help");
					}
				} else if( args[0].equalsIgnoreCase("list") ) {
					String[] blockedArray = blocked.toArray(new String[0]);
					String[] allowedArray = allowed.toArray(new String[0]);
					
					// The list name is matched case-insensitively; anything other than blocked or
					// allowed gets the invalid-arguments message.
					if( args[1].equalsIgnoreCase("blocked") ) {
						if( blockedArray.length != 0 ) {
							sender.sendMessage(yellow + "[LoginCensor] " + gold + "Blocked words:");
							
							for( int i = 0; i < blockedArray.length; i++ )
								sender.sendMessage("- "+blockedArray[i]);
						} else {
							sender.sendMessage(yellow + "[LoginCensor] " + gold + "No blocked words!");
						}
					} else if( args[1].equalsIgnoreCase("allowed") ) {
						if( allowedArray.length != 0 ) {
							sender.sendMessage(yellow + "[LoginCensor] " + gold + "Allowed IPs:");
							
							for( int i = 0; i < allowedArray.length; i++ )
								sender.sendMessage("- "+allowedArray[i]);
						} else {
							sender.sendMessage(yellow + "[LoginCensor] " + gold + "No allowed IPs!");
						}
					} else {
						sender.sendMessage(yellow + "[LoginCensor] " + gold + "Invalid arguments! Type '/logincensor help' for help");
					}
				} else {
					sender.sendMessage(yellow + "[LoginCensor] " + gold + "Unknown command! Type '/logincensor help' for help");
				}
			} else if( args.length > 2 ) {
				sender.sendMessage(yellow + "[LoginCensor] " + gold + "Too many arguments! Type '/logincensor help' for help");
			}
		}
		// Always returning true keeps Bukkit from echoing the command's usage text, even for the
		// error cases above, which send their own messages.
		return true;
	}
}
