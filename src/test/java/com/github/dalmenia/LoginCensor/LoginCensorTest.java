/*
 * Loads the LoginCensor plugin from target/classes through org.bukkit.Server and checks its
 * commands, logins and files, expecting its data in target/LoginCensor. Commands go through type,
 * which gathers every reply. Logins go through login, always from 127.0.0.2. Most results are
 * checked by reading config.yml or logincensor.log back from disk, or by matching a reply's text.
 */
package com.github.dalmenia.LoginCensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.event.player.PlayerLoginEvent.Result;
import org.junit.Before;
import org.junit.Test;

public class LoginCensorTest {
	private static final File FOLDER = new File("target/LoginCensor");
	private final List<String> messages = new ArrayList<>();
	private Server server;

	@Before
	public void start() throws Exception {
		// Both files are deleted before the Server is built, so each test enables the plugin with
		// no config and no log and nothing carries over between tests.
		new File(FOLDER, "config.yml").delete();
		new File(FOLDER, "logincensor.log").delete();
		server = new Server(new File("target/classes"));
	}

	private String type(String line) {
		// Clearing first means the result holds only this command's replies, one per line.
		messages.clear();
		server.dispatch(messages::add, line);
		return String.join("\n", messages);
	}

	private Result login(String name, String... permissions) throws Exception {
		return server.login(name, "127.0.0.2", permissions).getResult();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(FOLDER, name).toPath()));
	}

	private void write(String blocked, String log) throws Exception {
		// Blocked becomes a flow list, so write("Evil", "all") gives Blocked: [Evil] and an empty
		// Allowed list.
		Files.write(new File(FOLDER, "config.yml").toPath(), ("Blocked: [" + blocked + "]\nAllowed: []\nMessage: Go\nLog: " + log + "\n").getBytes());
	}

	@Test
	public void enableWritesTheDefaultConfigOrKeepsOneAndSetsThePermissionMessage() throws Exception {
		assertTrue(read("config.yml").endsWith("Log: all\n"));
		assertEquals(ChatColor.RED + "You don't have permission to use that command!", server.getPluginCommand("lc").getPermissionMessage());
		write("Evil", "all");
		// The new Server finds config.yml already there, so the default is not copied over it, and
		// lowercase evil is kicked by Evil.
		server = new Server(new File("target/classes"));
		assertEquals(Result.KICK_OTHER, login("evil"));
	}

	@Test
	public void infoAndHelp() {
		assertTrue(type("lc").contains("LoginCensor v1.0"));
		assertTrue(type("lcensor ?").contains("/logincensor add <word>"));
	}

	@Test
	public void addAndRemoveSaveTheBlacklist() throws Exception {
		type("lc add Bad");
		assertTrue(read("config.yml").contains("Blocked:\n- Bad\n"));
		type("lc remove Bad");
		assertTrue(read("config.yml").contains("Blocked: []"));
	}

	@Test
	public void allowAndDisallowSaveTheBypassListButNoWordThatIsNoIp() throws Exception {
		type("lc allow 127.0.0.2");
		assertTrue(read("config.yml").contains("Allowed:\n- 127.0.0.2\n"));
		type("lc disallow 127.0.0.2");
		assertTrue(type("lc allow nope").contains("Invalid IP!"));
		assertTrue(read("config.yml").contains("Allowed: []"));
	}

	@Test
	public void listShowsEachEntryOrSaysThereIsNone() {
		assertTrue(type("lc list allowed").endsWith("No allowed IPs!"));
		type("lc add Bad");
		assertTrue(type("lc list blocked").endsWith("\n- Bad"));
		assertTrue(type("lc list words").contains("Invalid arguments!"));
	}

	@Test
	public void reloadReadsTheEditedFileOrWritesTheDefaultAgain() throws Exception {
		write("Evil", "all");
		type("lc reload");
		assertTrue(type("lc list blocked").endsWith("\n- Evil"));
		new File(FOLDER, "config.yml").delete();
		type("lc reload");
		assertTrue(type("lc list blocked").endsWith("No blocked words!"));
	}

	@Test
	public void aBlockedNameIsKickedUnlessFromAnAllowedIpOrWithTheBypassPermission() throws Exception {
		type("lc add Bad");
		assertEquals("Your name holds a blocked word!", server.login("BadGuy", "127.0.0.2").getKickMessage());
		assertEquals(Result.ALLOWED, login("Friend"));
		assertEquals(Result.ALLOWED, login("BadGuy", "logincensor.bypass"));
		type("lc allow 127.0.0.3");
		type("lc allow 127.0.0.2");
		assertEquals(Result.ALLOWED, login("BadGuy"));
		type("lc disallow 127.0.0.2");
		assertEquals(Result.ALLOWED, login("BadGuy", "logincensor.bypass"));
		assertEquals(Result.KICK_OTHER, login("BadGuy"));
	}

	@Test
	public void loginsAreLoggedForTheActionsThatLogAsksFor() throws Exception {
		type("lc add Bad");
		login("BadGuy");
		assertTrue(read("logincensor.log").matches("\\[[-\\d: ]{19}\\]\t/127.0.0.2 logged in as: BadGuy. Action: DISALLOW\n"));
		write("bad", "disallow");
		type("lc reload");
		login("BadGuy", "logincensor.bypass");
		type("lc allow 127.0.0.3");
		login("BadGuy", "logincensor.bypass");
		login("BadGuy");
		type("lc allow 127.0.0.2");
		login("BadGuy");
		assertTrue(read("logincensor.log").matches("([^\n]*DISALLOW\n){2}"));
	}

	@Test
	public void tooFewTooManyAndUnknownArgumentsAreSaidSo() {
		assertTrue(type("lc add").contains("Too few"));
		assertTrue(type("lc add a b").contains("Too many"));
		assertTrue(type("lc what").contains("Unknown command!"));
		assertTrue(type("lc what now").contains("Unknown command!"));
	}

	@Test
	public void disableReadsTheFileAgainAndWritesItBack() throws Exception {
		type("lc add Bad");
		write("Evil", "all");
		server.stop();
		// The word added in memory is lost, because disable reloads the edited file and saves
		// that. The saved YAML puts lists in block style and empty ones as [].
		assertEquals("Blocked:\n- Evil\nAllowed: []\nMessage: Go\nLog: all\n", read("config.yml"));
	}
}
