/*
 * Decides each login by checking the player name against the Blocked fragments in the plugin
 * configuration. A matched player is let through if their address is in the Allowed list or they
 * hold the bypass permission, and is otherwise kicked with the configured message. log appends one
 * timestamped line per decision to a file in the plugin's data folder, filtered by the Log
 * setting.
 */
package com.github.dalmenia.LoginCensor;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class JoinListener implements Listener {
	private LoginCensor plugin;
	
	Logger log = Logger.getLogger("Minecraft");
	
	public JoinListener(LoginCensor plugin) {
		this.plugin = plugin;
	}

	@SuppressWarnings("deprecation")
	@EventHandler
	public void onJoin(PlayerLoginEvent e) {
	    // Settings are re-read on every login, so edits apply to the next one; an empty Blocked
	    // list ends the check before any name is tested.
	    List<?> blocked = plugin.getConfig().getList("Blocked");
		String[] blockedArray = blocked.toArray(new String[0]);
		
	    List<?> allowed = plugin.getConfig().getList("Allowed");
		String[] allowedArray = allowed.toArray(new String[0]);
		String kickMessage = plugin.getConfig().getString("Message");
		FileConfiguration config = plugin.getConfig();
		
		if( blockedArray.length == 0 )
			return;
		
		for( int n = 0; n < blockedArray.length; n++ ) {
			// Matching is a case-insensitive substring test: the name BadGuy99 matches the entry
			// bad, since badguy99 contains it. Each matching entry is handled in turn.
			if( e.getPlayer().getName().toLowerCase().contains(blockedArray[n].toLowerCase()) ) {
				if( allowedArray.length != 0 ) {
					for( int i = 0; i < allowedArray.length; i++ ) {
						// The address text is searched for the entry as a substring rather than
						// compared whole; the first hit allows the login and stops the scan.
						if( e.getAddress().toString().contains(allowedArray[i]) ) {
							e.allow();
							if( config.getString("Log").equalsIgnoreCase("all") || config.getString("Log").equalsIgnoreCase("allow") ) {
								log(e.getAddress().toString(), e.getPlayer().getName(), "ALLOW_WHITELIST");
							}
							break;
						} else if( i == allowedArray.length - 1 ) {
							// Reached only when the last allowed entry also fails to match, so the
							// permission check and kick happen once, after the whole list was
							// scanned.
							if( e.getPlayer().hasPermission("logincensor.bypass") ) {
								e.allow();
								if( config.getString("Log").equalsIgnoreCase("all") || config.getString("Log").equalsIgnoreCase("allow") ) {
									log(e.getAddress().toString(), e.getPlayer().getName(), "ALLOW_PERMISSION");
								}
							} else {
								e.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
								if( config.getString("Log").equalsIgnoreCase("all") || config.getString("Log").equalsIgnoreCase("disallow") ) {
									log(e.getAddress().toString(), e.getPlayer().getName(), "DISALLOW");
								}
							}
						}
					}
				} else {
					// With no allowed entries, a player holding the bypass permission is only
					// logged; the event's result is not changed here.
					if( e.getPlayer().hasPermission("logincensor.bypass") ) {
						if( config.getString("Log").equalsIgnoreCase("all") || config.getString("Log").equalsIgnoreCase("allow") ) {
							log(e.getAddress().toString(), e.getPlayer().getName(), "ALLOW_PERMISSION");
						}
					} else {
						e.disallow(PlayerLoginEvent.Result.KICK_OTHER, kickMessage);
						if( config.getString("Log").equalsIgnoreCase("all") || config.getString("Log").equalsIgnoreCase("disallow") ) {
							log(e.getAddress().toString(), e.getPlayer().getName(), "DISALLOW");
						}
					}
				}
			}
		}
	}
	
	public void log(String ip, String name, String action) {
		try {
			File folder = plugin.getDataFolder();
			File logFile = new File(folder, "logincensor.log");
			FileWriter fw = new FileWriter(logFile, true);
			PrintWriter pw = new PrintWriter(fw);
			
			Date date = new Date();

			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = "[" + dateFormat.format(date) + "]\t";

			if(!folder.exists())
				folder.mkdir();
			if(!logFile.exists())
				logFile.createNewFile();
			
			pw.println(time + ip + " logged in as: " + name + ". Action: " + action);
			pw.close();
		} catch(IOException e) {
			log.warning("[LoginCensor] Configuration not found! Generating one now.");
		}
	}
}
