// Stand-in for a Minecraft server running Bukkit: a console host that loads plugin jars and reads
// typed lines. Written from the plugin's calls, not from Bukkit's code.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * In the Bukkit API Server is an interface whose instance the server software supplies; here it is
 * a class that tests construct, and constructing one replaces the server that Bukkit.getServer
 * returns.
 */
public class Server {

	private final File folder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final CommandSender console = new CommandSender();
	private PluginDescriptionFile loading;

	public Server(File folder, PrintStream out) {
		this.folder = folder;
		this.out = out;
		Bukkit.server = this;
	}

	/** Run in the server's folder: loads every jar in plugins/, then runs typed lines until "stop". */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), System.out);
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.equals("stop"); line = in.readLine()) {
			try {
				server.run(line);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		server.stop();
	}

	/** Reads plugin.yml from the loader, registers its commands, creates its main class and enables it. */
	public JavaPlugin load(ClassLoader loader) throws Exception {
		loading = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		loading.getCommands().forEach((name, command) -> commands.put(name, new PluginCommand(name, (String) command.get("usage"))));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		plugin.onEnable();
		return plugin;
	}

	/** One console line: connect NAME [PERMISSION ...], disconnect NAME, as NAME COMMAND [ARGS ...], or a command. */
	public void run(String line) throws Exception {
		String[] words = line.trim().split("\\s+");
		if (words[0].equals("connect")) {
			Player player = new Player(words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
			players.put(words[1], player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
			pluginManager.callEvent(event);
			if (event.getJoinMessage() != null) {
				broadcastMessage(event.getJoinMessage());
			}
		} else if (words[0].equals("disconnect")) {
			PlayerQuitEvent event = new PlayerQuitEvent(players.get(words[1]), words[1] + " left the game");
			pluginManager.callEvent(event);
			players.remove(words[1]);
			if (event.getQuitMessage() != null) {
				broadcastMessage(event.getQuitMessage());
			}
		} else if (words[0].equals("as")) {
			dispatch(players.get(words[1]), Arrays.copyOfRange(words, 2, words.length));
		} else {
			dispatch(console, words);
		}
	}

	private void dispatch(CommandSender sender, String[] words) {
		PluginCommand command = commands.get(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	/**
	 * Bukkit's broadcastMessage returns the number of recipients; this one returns nothing and
	 * prints the message once for the console and again for each connected player, prefixed by
	 * that player's name.
	 */
	public void broadcastMessage(String message) {
		print(message);
		players.values().forEach(player -> player.sendMessage(message));
	}

	/** Writes a line to the server's output, colour codes left out. */
	public void print(String text) {
		out.println(text.replaceAll("\u00a7.", ""));
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name);
	}

	public File getWorldContainer() {
		return folder;
	}

	public PluginDescriptionFile getLoadingDescription() {
		return loading;
	}
}
