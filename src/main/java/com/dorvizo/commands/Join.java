/*
 * Runs the /join command, which switches per-player join messages on or off in the shared join.yml
 * configuration held by the plugin. The entry for each player is the string "True" or "False"
 * under JoinMessages.<name>.Enabled. The number of arguments picks the path. With none, the sender
 * gets usage help. With one, a player changes their own entry. With two, the sender changes the
 * entry of the named target, which must already have a section. With more, the sender gets usage
 * help again. Every change is saved straight away through the plugin's saveCustomConfig.
 */
package com.dorvizo.commands;

import com.dorvizo.bettermessages.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Join implements CommandExecutor {
	
	/**
	 * Shared plugin instance, whose joins configuration and joinFile are read and written
	 * directly.
	 */
	Main plugin;
	
	public Join(Main instance) {
		this.plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Nothing is handled unless Commands.JoinEnabled reads "True" in any case, so "true" and
		// "TRUE" also pass.
		if (cmd.getName().equalsIgnoreCase("join") && plugin.getConfig().getString("Commands.JoinEnabled").equalsIgnoreCase("True")) {
		
			//Show possible Arguments
			if (args.length < 1) {
				// The console has no entry of its own, so it is always pointed to the two-argument
				// form.
				if (!(sender instanceof Player)) {
					sender.sendMessage("Too few arguments! Please use: /join (true/false) (Player_Name)");
				} else {
					Player player = (Player) sender;
					if (player.hasPermission("BetterMessage.use.join")) {
						player.sendMessage(ChatColor.RED + "Too few arguments!");
						player.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/join (true/false)");
					} else {
						player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					}
				}
			}
				//Send own message
				else if (args.length == 1) {
					if (!(sender instanceof Player)) {
						sender.sendMessage("Too few arguments! Please use: /join (true/false) (Player_Name)");
					} else {
						Player p = (Player) sender;
						String player = p.getName();
						String arg = args[0];
						
						if (p.hasPermission("BetterMessage.use.join")) {
							//Check if argument is True. If so check current setting and if required change the boolean
							if (arg.equalsIgnoreCase("True")) {
								// The constant sits on the left, so a player with no stored entry
								// (getString gives null) counts as not enabled, and their first
								// /join true writes "True" instead of reporting it as already
								// enabled.
								if (!"True".equalsIgnoreCase(plugin.joins.getString("JoinMessages." + player + ".Enabled"))) {
									// Keys are built from the player name; for example, the player
									// Steve gives JoinMessages.Steve.Enabled.
									plugin.joins.set("JoinMessages." + player + ".Enabled", "True");
									// Saved at once so the change is in join.yml, not only in
									// memory.
									plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
									
									p.sendMessage(ChatColor.GREEN + "You have enabled join messages for you!");
									p.sendMessage(ChatColor.GREEN + "Disable them with: " + ChatColor.AQUA + "/join false");
								} else {
									p.sendMessage(ChatColor.GREEN + "Join message are already enabled for you!");
								}
								//Check if argument is False. If so check current setting and if required change the boolean
							} else if (arg.equalsIgnoreCase("False")) {
								// The same null-tolerant check as above, so a missing entry also
								// gets "False" written on the first /join false.
								if (!"False".equalsIgnoreCase(plugin.joins.getString("JoinMessages." + player + ".Enabled"))) {
									plugin.joins.set("JoinMessages." + player + ".Enabled", "False");
									plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
									
									p.sendMessage(ChatColor.GREEN + "You have disabled join messages for you!");
									p.sendMessage(ChatColor.GREEN + "Enable them with: " + ChatColor.AQUA + "/join true");
								} else {
									p.sendMessage(ChatColor.GREEN + "Join messages are already disabled for you!");
								}
								//Wrong argument given, show allowed arguments
							} else {
								p.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/join (true/false)");
							}
						} else {
							p.sendMessage(ChatColor.RED + "You do not have permission to do that!");
						}
					}
				}//Send another message
				else if (args.length == 2) {
					// The console path has no permission check, and it validates the true or false
					// argument before it checks that the target exists.
					if (!(sender instanceof Player)) {
						String arg = args[0];
						String target = args[1];
						
						if (arg.equalsIgnoreCase("True")) {
							// contains tests the target's section, so only names that already have
							// a JoinMessages entry can be changed; any other name is reported as
							// unknown.
							if (plugin.joins.contains("JoinMessages." + target)) {
								if (!plugin.joins.getString("JoinMessages." + target + ".Enabled").equalsIgnoreCase("True")) {
									plugin.joins.set("JoinMessages." + target + ".Enabled", "True");
									plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
									
									sender.sendMessage("You have enabled join messages for " + target + "!");
									sender.sendMessage("Disable them with: /join false " + target);
								} else {
									sender.sendMessage("Join messages are already enabled for " + target + "!");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "That play does not exist or has never logged on the server!");
							}
						} else if (arg.equalsIgnoreCase("False")) {
							if (plugin.joins.contains("JoinMessages." + target)) {
								if (!plugin.joins.getString("JoinMessages." + target + ".Enabled").equalsIgnoreCase("False")) {
									plugin.joins.set("JoinMessages." + target + ".Enabled", "False");
									plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
									
									sender.sendMessage(ChatColor.GREEN + "You have disabled join messages for " + target + "!");
									sender.sendMessage(ChatColor.GREEN + "Enable them with: /join true " + target);
								} else {
									sender.sendMessage(ChatColor.GREEN + "Join messages are already disabled for " + target + "!");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "That player does not exist or has never logged on the server!");
							}
						} else {
							sender.sendMessage("Please use /join (true/false) (Player_Name)");
						}
					} else {
						Player player = (Player) sender;
						String arg = args[0];
						String target = args[1];
						
						// A player needs BetterMessages.use.joinothers for this form, and the
						// existence of the target is checked before the argument, so an unknown
						// target is reported even when the argument is bad.
						if (player.hasPermission("BetterMessages.use.joinothers")) {
							if (plugin.joins.contains("JoinMessages." + target)) {
								if (arg.equalsIgnoreCase("True")) {
									if (!plugin.joins.getString("JoinMessages." + target + ".Enabled").equalsIgnoreCase("True")) {
										plugin.joins.set("JoinMessages." + target + ".Enabled", "True");
										plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
										
										sender.sendMessage(ChatColor.GREEN + "You have enabled join messages for " +
												ChatColor.AQUA + target + ChatColor.GREEN + "!");
										sender.sendMessage(ChatColor.GREEN + "Disable them with: " + ChatColor.AQUA + "/join false " + 
												ChatColor.AQUA + target);
									} else {
										sender.sendMessage(ChatColor.GREEN + "Join messages are already enabled for " + ChatColor.AQUA +
												target + "!");
									}
								} else if (arg.equalsIgnoreCase("False")) {
									if (!plugin.joins.getString("JoinMessages." + target + ".Enabled").equalsIgnoreCase("False")) {
										plugin.joins.set("JoinMessages." + target + ".Enabled", "False");
										plugin.saveCustomConfig(plugin.joins, plugin.joinFile);
										
										sender.sendMessage(ChatColor.GREEN + "You have disabled join messages for " + ChatColor.AQUA +
												target + "!");
										sender.sendMessage(ChatColor.GREEN + "Enable them with: " + ChatColor.AQUA + "/join true " + 
												ChatColor.AQUA + target);
									} else {
										sender.sendMessage(ChatColor.GREEN + "Join messages are already disabled for " + ChatColor.AQUA +
												target + ChatColor.AQUA + "!");
									}
								} else {
									player.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/join (true/false) [Player_Name]");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "That player does not exist or has never logged on the server!");
							}
						}
					}
				}//Send Error messages
				else if (args.length > 2) {
					// Every sender gets the usage line below, but only holders of
					// BetterMessage.use.join also see the too-many note.
					if (sender.hasPermission("BetterMessage.use.join")) {
						sender.sendMessage(ChatColor.RED + "Too many arguments!");
					}
					sender.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/join (true/false) [Player_Name)");
				}
			// Reached for every argument count once the command is enabled, so no branch above
			// returns false.
			return true;
		}
		// Only a command that was not handled (here: disabled in config.yml) answers false, and
		// Bukkit then shows the usage text registered for the command.
		return false;
	}
}
