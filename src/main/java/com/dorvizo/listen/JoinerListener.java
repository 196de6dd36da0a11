/*
 * Replaces the server's own join announcement with a plugin broadcast. On each join it first gives
 * the player join and quit flags in the plugin's joins and quits stores, copied from the
 * configured defaults and saved to file. It then broadcasts only if the player's join flag reads
 * True. The quit flag written here is the one the quit listener reads later.
 */
package com.dorvizo.listen;

import com.dorvizo.bettermessages.Main;
import com.dorvizo.bettermessages.UpdateChecker;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinerListener implements Listener {

	Main plugin;
	
	public JoinerListener(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		// Setting null clears the default message, so the only announcement is the broadcast
		// below, or none.
		event.setJoinMessage(null);
		Player player = event.getPlayer();
		String joiner = player.getName();
		// A flag is written only for a player with no entry yet, so a stored choice is never
		// overwritten by the defaults.
		if (!plugin.joins.contains("JoinMessages." + joiner)) {
			// A default other than True or False, in any case, writes nothing, and the check below
			// then finds no True.
			if (plugin.getConfig().getString("Defaults.JoinMessages.Enabled").equalsIgnoreCase("True")) {
				plugin.joins.set("JoinMessages." + joiner + ".Enabled", "True");
				plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
			} else if (plugin.getConfig().getString("Defaults.JoinMessages.Enabled").equalsIgnoreCase("False")) {
				plugin.joins.set("JoinMessages." + joiner + ".Enabled", "False");
				plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
			}
		}
		if (!plugin.quits.contains("QuitMessages." + joiner)) {
			if (plugin.getConfig().getString("Defaults.QuitMessages.Enabled").equalsIgnoreCase("True")) {
				plugin.quits.set("QuitMessages." + joiner + ".Enabled", "True");
				plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
			} else if (plugin.getConfig().getString("Defaults.QuitMessages.Enabled").equalsIgnoreCase("False")) {
				plugin.quits.set("QuitMessages." + joiner + ".Enabled", "False");
				plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
			}
		}
		
		// Putting the literal first makes a missing flag count as disabled.
		if ("True".equalsIgnoreCase(plugin.joins.getString("JoinMessages." + joiner + ".Enabled"))) {
			Bukkit.broadcastMessage(ChatColor.GOLD + joiner + ChatColor.GREEN + " has joined the game!");
		}
		
		if (player.hasPermission("BetterMessages.admin")) {
			// The update checker is built only when both settings read True, so only admins with
			// checks and notifications enabled trigger it.
			if (plugin.getConfig().getString("Check for Updates").equalsIgnoreCase("True") && plugin.getConfig().getString("NOTIFICATIONS.Update").equalsIgnoreCase("True")) {
				plugin.updateChecker = new UpdateChecker(plugin, "http://dev.bukkit.org/bukkit-plugins/bettermessages/files.rss");
				// The notice is also held back unless the config version matches the plugin's
				// expected version.
				if (plugin.updateChecker.UpdateNeeded() && plugin.getConfig().getString("Config Version").equalsIgnoreCase(plugin.conVersion)) {
					player.sendMessage(ChatColor.GREEN + "A new version of BetterMessages is available: " + ChatColor.BLUE + plugin.updateChecker.getVersion());
					player.sendMessage(ChatColor.GREEN + "Download it from: " + ChatColor.BLUE + plugin.updateChecker.getLink());
				}
			}
		}
	}
}
