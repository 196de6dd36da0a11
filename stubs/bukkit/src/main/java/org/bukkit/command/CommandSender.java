// Stand-in for the Bukkit API: only what the plugin calls, written from its calls.
package org.bukkit.command;

import org.bukkit.Bukkit;

/**
 * The console: it has every permission and its messages go to the server's output.
 */
public class CommandSender {

	public void sendMessage(String message) {
		Bukkit.getServer().print(message);
	}

	public boolean hasPermission(String node) {
		return true;
	}

	public String getName() {
		return "CONSOLE";
	}
}
