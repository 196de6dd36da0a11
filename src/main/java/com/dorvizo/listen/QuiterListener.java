/*
 * Replaces the server's quit message with a plugin broadcast, sent only when the player's stored
 * quit flag reads True, as set on join.
 */
package com.dorvizo.listen;

import com.dorvizo.bettermessages.Main;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class QuiterListener implements Listener {

	Main plugin;
	
	public QuiterListener(Main instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerQuitEvent(PlayerQuitEvent event) {
		event.setQuitMessage(null);
		Player player = event.getPlayer();
		String quiter = player.getName();
		// A player with no stored flag gets no broadcast, because the null lookup does not equal
		// True.
		if ("True".equalsIgnoreCase(plugin.quits.getString("QuitMessages." + quiter + ".Enabled"))) {
			Bukkit.broadcastMessage(ChatColor.GOLD + quiter + ChatColor.GREEN + " has quit the game!");
		}
	}
}
