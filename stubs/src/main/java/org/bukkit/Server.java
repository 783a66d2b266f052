// Stands in for the Minecraft server and its Bukkit API: loads a plugin jar, hands it console commands and player logins.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	private final Map<String, Command> commands = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		CommandSender console = message -> System.out.println(message.replaceAll("\u00A7.", ""));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while( (line = in.readLine()) != null && !line.trim().equals("stop") ) {
			String[] words = line.trim().split("\\s+");
			try {
				if( words[0].equals("login") ) {
					PlayerLoginEvent event = server.login(words[1], words[2], Arrays.copyOfRange(words, 3, words.length));
					console.sendMessage(event.getResult() + " " + event.getKickMessage());
				} else if( !words[0].isEmpty() ) {
					server.dispatch(console, line);
				}
			} catch( Exception e ) {
				console.sendMessage("Failed: " + e);
			}
		}
		server.stop();
	}

	public Server(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin.loading = true;
		plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(jar.getAbsoluteFile().getParentFile(), description.getName()));
		for( Map.Entry<String, Map<String, Object>> declared : description.getCommands().entrySet() ) {
			@SuppressWarnings("unchecked")
			List<String> aliases = (List<String>) declared.getValue().getOrDefault("aliases", new ArrayList<String>());
			Command command = new Command(declared.getKey(), plugin);
			commands.put(declared.getKey().toLowerCase(), command);
			for( String alias : aliases )
				commands.put(alias.toLowerCase(), command);
		}
		plugin.onEnable();
	}

	public void stop() {
		plugin.onDisable();
	}

	/**
	 * Returns the server itself, where Bukkit returns a separate PluginManager.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Command getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/**
	 * The plugin argument is ignored, while Bukkit's plugin manager records it with each handler
	 * it registers.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		Command command = getPluginCommand(words[0]);
		if( command == null )
			sender.sendMessage("Unknown command");
		else
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	public PlayerLoginEvent login(String name, String ip, String... permissions) throws Exception {
		Player player = new Player() {
			public String getName() {
				return name;
			}

			public boolean hasPermission(String permission) {
				return Arrays.asList(permissions).contains(permission);
			}
		};
		PlayerLoginEvent event = new PlayerLoginEvent(player, address(ip));
		for( Listener listener : listeners )
			for( Method method : listener.getClass().getMethods() )
				if( method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event) )
					method.invoke(listener, event);
		return event;
	}

	// The address is only text: it is never looked up
	private static InetAddress address(String ip) throws UnknownHostException {
		String[] parts = ip.split("\\.");
		byte[] bytes = new byte[parts.length];
		for( int i = 0; i < parts.length; i++ )
			bytes[i] = (byte) Integer.parseInt(parts[i]);
		return InetAddress.getByAddress(bytes);
	}
}
