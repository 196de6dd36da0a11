/*
 * Runs BetterMessages end to end: each test feeds console lines to a Server and checks what it
 * prints and the YAML files the plugin writes into a per-test temporary folder. Before each test a
 * local HTTP server starts that answers every request with a one-item RSS feed built from
 * feedVersion. start builds a new server and loads the plugin, so a second start on the same
 * folder acts as a restart. run, file and configure use the server and plugin from the latest
 * start, so start must come first.
 */
package com.dorvizo.bettermessages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import org.bukkit.Server;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the plugin as the stand-in server loads it. The plugin's feed URL reaches a feed served
 * here through the JVM's proxy settings.
 */
class BetterMessagesTest {

	@TempDir
	File folder;
	/**
	 * Collects all server output; start and run reset it first, so each returns only what its own
	 * call printed.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private Server server;
	private Main plugin;
	private HttpServer feedServer;
	/**
	 * The handler reads this field on every request, so changing it before start changes what the
	 * next update check sees.
	 */
	private String feedVersion = "1.0";
	/**
	 * Counts feed requests so a test can show that none was made; atomic because the handler runs
	 * on the HTTP server's own thread.
	 */
	private final AtomicInteger feedReads = new AtomicInteger();

	@BeforeEach
	void serveFeed() throws Exception {
		feedServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		feedServer.createContext("/", exchange -> {
			feedReads.incrementAndGet();
			// With feedVersion 1.1 the title is "BetterMessages v1.1", which UpdateChecker reduces
			// to its digits and dots, "1.1".
			byte[] feed = ("<rss><channel><item><title>BetterMessages v" + feedVersion
					+ "</title><link>https://example.org/get</link></item></channel></rss>").getBytes();
			exchange.sendResponseHeaders(200, feed.length);
			exchange.getResponseBody().write(feed);
			exchange.close();
		});
		feedServer.start();
		// Connections to http URLs then go through this port, and the "/" context answers whatever
		// path the plugin asks for.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + feedServer.getAddress().getPort());
	}

	@AfterEach
	void stopFeed() {
		feedServer.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private String start() throws Exception {
		output.reset();
		server = new Server(folder, new PrintStream(output, true));
		// Creating the Server made it the one Bukkit.getServer returns, which the plugin's base
		// class reads while it is constructed; load enables the plugin, so the returned text is
		// its start-up log.
		plugin = (Main) server.load(getClass().getClassLoader());
		return output.toString();
	}

	private String run(String... lines) throws Exception {
		output.reset();
		for (String line : lines) {
			// Lines run in order; a broadcast is printed once plain and again with a "[Name] "
			// prefix for each connected player.
			server.run(line);
		}
		return output.toString();
	}

	private String file(String name) throws Exception {
		return Files.readString(new File(plugin.getDataFolder(), name).toPath());
	}

	private void configure(String path, String value) {
		// Saving writes config.yml for the next start, while the same cached object stays with the
		// running plugin, which later run calls in a test depend on.
		plugin.getConfig().set(path, value);
		plugin.saveConfig();
	}

	@Test
	void firstStartWritesTheFilesAndLaterStartsKeepThem() throws Exception {
		String log = start();
		assertTrue(log.contains("Generating config.yml") && log.contains("Generating join.yml") && log.contains("Generating quit.yml"), log);
		assertTrue(file("config.yml").contains("Config Version: '1.0'\nCheck for Updates: 'True'\nCommands:\n  JoinEnabled: 'True'"));
		assertTrue(file("join.yml").contains("Join Version: '1.0'"));
		assertTrue(file("quit.yml").contains("Quit Version: '1.0'"));
		configure("Defaults.JoinMessages.Enabled", "False");
		log = start();
		assertFalse(log.contains("Generating"), log);
		assertEquals("False", plugin.getConfig().getString("Defaults.JoinMessages.Enabled"));
		assertFalse(log.contains("Config outdated"), log);
		configure("Config Version", "0.9");
		assertTrue(start().contains("SEVERE [BetterMessages] Config outdated!!"));
	}

	@Test
	void joiningBroadcastsAndSeedsBothFiles() throws Exception {
		start();
		String out = run("connect Steve");
		// startsWith because the plain console line comes first, before each player's prefixed
		// copy; the plugin's text replaces the server's default "Steve joined the game".
		assertTrue(out.startsWith("Steve has joined the game!\n"), out);
		assertFalse(out.contains("Steve joined the game"), out);
		assertTrue(file("join.yml").contains("JoinMessages:\n  Steve:\n    Enabled: 'True'"));
		assertTrue(file("quit.yml").contains("QuitMessages:\n  Steve:\n    Enabled: 'True'"));
		configure("Defaults.JoinMessages.Enabled", "False");
		configure("Defaults.QuitMessages.Enabled", "False");
		// With both defaults off, a new player is recorded as off in both files and nothing at all
		// is broadcast.
		assertEquals("", run("connect Alex"));
		assertTrue(file("join.yml").contains("Alex:\n    Enabled: 'False'"));
		assertTrue(file("quit.yml").contains("Alex:\n    Enabled: 'False'"));
		configure("Defaults.JoinMessages.Enabled", "maybe");
		configure("Defaults.QuitMessages.Enabled", "");
		// Defaults of "maybe" and "" are neither True nor False; Sam's connect and disconnect
		// print nothing here, so out holds only the two replies to /join true.
		out = run("connect Sam BetterMessage.use.join", "as Sam join true", "disconnect Sam");
		assertEquals("[Sam] You have enabled join messages for you!\n[Sam] Disable them with: /join false\n", out);
	}

	@Test
	void quittingBroadcastsUnlessTurnedOff() throws Exception {
		start();
		run("connect Steve", "connect Alex", "quit false Alex");
		String out = run("disconnect Steve");
		assertTrue(out.startsWith("Steve has quit the game!\n"), out);
		assertFalse(out.contains("left the game"), out);
		assertEquals("", run("disconnect Alex"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"join", "quit"})
	void commandSetsTheSendersOwnFlag(String command) throws Exception {
		start();
		run("connect Steve BetterMessage.use." + command, "connect Alex");
		String out = run("as Steve " + command + " false");
		assertEquals("[Steve] You have disabled " + command + " messages for you!\n[Steve] Enable them with: /" + command + " true\n", out);
		assertTrue(file(command + ".yml").contains("Steve:\n    Enabled: 'False'"));
		assertTrue(run("as Steve " + command + " true").contains("You have enabled " + command + " messages for you!"));
		assertTrue(file(command + ".yml").contains("Steve:\n    Enabled: 'True'"));
		assertEquals("[Alex] You do not have permission to do that!\n", run("as Alex " + command + " true"));
		// No argument is too few, a value other than true or false gets the usage hint, and three
		// arguments are too many.
		assertTrue(run("as Steve " + command).contains("Too few arguments!"));
		assertEquals("[Steve] Please use: /" + command + " (true/false)\n", run("as Steve " + command + " maybe"));
		assertTrue(run("as Steve " + command + " true Alex Steve").startsWith("[Steve] Too many arguments!\n"));
	}

	@ParameterizedTest
	@ValueSource(strings = {"join", "quit"})
	void commandSetsAnotherPlayersFlag(String command) throws Exception {
		start();
		// Only Alex may change other players' flags; Steve has no permission, and the console
		// passes every permission check.
		run("connect Steve", "connect Alex BetterMessages.use." + command + "others");
		String out = run(command + " false Steve");
		assertTrue(out.startsWith("You have disabled " + command + " messages for Steve!\n"), out);
		assertTrue(file(command + ".yml").contains("Steve:\n    Enabled: 'False'"));
		assertTrue(run("as Alex " + command + " true Steve").startsWith("[Alex] You have enabled " + command + " messages for Steve!\n"));
		assertTrue(file(command + ".yml").contains("Steve:\n    Enabled: 'True'"));
		assertTrue(run(command + " false Nobody").contains("does not exist or has never logged on the server!"));
		assertTrue(run("as Alex " + command + " false Nobody").contains("does not exist or has never logged on the server!"));
		// Without the others permission the command prints nothing at all.
		assertEquals("", run("as Steve " + command + " false Alex"));
	}

	@Test
	void disabledCommandChangesNothing() throws Exception {
		start();
		run("connect Steve");
		configure("Commands.JoinEnabled", "False");
		// With the command disabled the executor returns false, so the usage line from plugin.yml
		// is all that is printed and the flag stays True.
		assertEquals("/join (true/false) [Player_Name]\n", run("join false Steve"));
		assertTrue(file("join.yml").contains("Steve:\n    Enabled: 'True'"));
	}

	@Test
	void flagsSurviveARestart() throws Exception {
		start();
		run("connect Steve", "join false Steve", "quit false Steve", "disconnect Steve");
		start();
		assertEquals("", run("connect Steve", "disconnect Steve"));
	}

	@Test
	void startLogsANewVersionOnlyWhenChecksAreOnAndTheFeedDiffers() throws Exception {
		// Feed 1.0 gives no notice; 1.1 differs, so the next start logs the version and the feed
		// item's link.
		assertFalse(start().contains("new version"));
		feedVersion = "1.1";
		String log = start();
		assertTrue(log.contains("INFO [BetterMessages] A new version of BetterMessages is available: 1.1\n"
				+ "INFO [BetterMessages] Download it from: https://example.org/get\n"), log);
		configure("Check for Updates", "False");
		feedReads.set(0);
		assertFalse(start().contains("new version"));
		assertEquals(0, feedReads.get());
	}

	@Test
	void adminIsToldOfANewVersionOnJoining() throws Exception {
		feedVersion = "1.1";
		start();
		String out = run("connect Steve BetterMessages.admin", "connect Alex");
		assertTrue(out.contains("[Steve] A new version of BetterMessages is available: 1.1\n[Steve] Download it from: https://example.org/get\n"), out);
		assertFalse(out.contains("[Alex] A new"), out);
		configure("NOTIFICATIONS.Update", "False");
		assertFalse(run("connect Sam BetterMessages.admin").contains("new version"));
	}

	@Test
	void unreachableFeedLeavesThePluginWorking() throws Exception {
		// With the feed server stopped the proxy port refuses connections, so start logs the
		// ConnectException warning, and commands and broadcasts still work as usual.
		feedServer.stop(0);
		assertTrue(start().contains("WARNING [BetterMessages] Could not check for updates: java.net.ConnectException"));
		String out = run("connect Steve BetterMessages.admin", "join false Steve", "disconnect Steve");
		assertTrue(out.startsWith("Steve has joined the game!\n"), out);
		assertTrue(out.contains("You have disabled join messages for Steve!\n"), out);
		assertTrue(out.endsWith("Steve has quit the game!\n"), out);
	}
}
