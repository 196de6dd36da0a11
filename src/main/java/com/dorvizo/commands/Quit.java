/*
 * Runs the /quit command, which switches per-player quit messages on or off in the shared quit.yml
 * configuration held by the plugin. The entry for each player is the string "True" or "False"
 * under QuitMessages.<name>.Enabled. The number of arguments picks the path. With none, the sender
 * gets usage help. With one, a player changes their own entry. With two, the sender changes the
 * entry of a target that already has a section. With more, the sender gets usage help again.
 * Changes are saved at once through the plugin's saveCustomConfig.
 */
package com.dorvizo.commands;

import com.dorvizo.bettermessages.Main;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Quit implements CommandExecutor {
	
	/**
	 * Shared plugin instance, whose quits configuration and quitFile are read and written
	 * directly.
	 */
	Main plugin;
	
	public Quit(Main instance) {
		this.plugin = instance;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Handled only when Commands.QuitEnabled reads "True" ignoring case.
		if (cmd.getName().equalsIgnoreCase("quit") && plugin.getConfig().getString("Commands.QuitEnabled").equalsIgnoreCase("True")) {
		
			//Show possible Arguments
			if (args.length < 1) {
				if (!(sender instanceof Player)) {
					sender.sendMessage("Too few arguments! Please use: /quit (true/false) (Player_Name)");
				} else {
					Player player = (Player) sender;
					if (player.hasPermission("BetterMessage.use.quit")) {
						player.sendMessage(ChatColor.RED + "Too few arguments!");
						player.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/quit (true/false)");
					} else {
						player.sendMessage(ChatColor.RED + "You do not have permission to do that!");
					}
				}
			}
				//Send own message
				else if (args.length == 1) {
					// A single argument only makes sense for a player's own entry, so the console
					// is pointed to the two-argument form.
					if (!(sender instanceof Player)) {
						sender.sendMessage("Too few arguments! Please use: /quit (true/false) (Player_Name)");
					} else {
						Player p = (Player) sender;
						String player = p.getName();
						String arg = args[0];
						
						if (p.hasPermission("BetterMessage.use.quit")) {
							//Check if argument is True. If so check current setting and if required change the boolean
							if (arg.equalsIgnoreCase("True")) {
								// With the literal on the left, a missing entry (null) is treated
								// as not enabled, so a player's first /quit true stores "True".
								if (!"True".equalsIgnoreCase(plugin.quits.getString("QuitMessages." + player + ".Enabled"))) {
									// For a player named Alex this writes
									// QuitMessages.Alex.Enabled = "True".
									plugin.quits.set("QuitMessages." + player + ".Enabled", "True");
									// Persisted straight away so quit.yml matches the in-memory
									// change.
									plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
									
									p.sendMessage(ChatColor.GREEN + "You have enabled quit messages for you!");
									p.sendMessage(ChatColor.GREEN + "Disable them with: " + ChatColor.AQUA + "/quit false");
								} else {
									p.sendMessage(ChatColor.GREEN + "Quit message are already enabled for you!");
								}
								//Check if argument is False. If so check current setting and if required change the boolean
							} else if (arg.equalsIgnoreCase("False")) {
								// The same null-tolerant check: a missing entry is not "False", so
								// the first /quit false writes it.
								if (!"False".equalsIgnoreCase(plugin.quits.getString("QuitMessages." + player + ".Enabled"))) {
									plugin.quits.set("QuitMessages." + player + ".Enabled", "False");
									plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
									
									p.sendMessage(ChatColor.GREEN + "You have disabled quit messages for you!");
									p.sendMessage(ChatColor.GREEN + "Enable them with: " + ChatColor.AQUA + "/quit true");
								} else {
									p.sendMessage(ChatColor.GREEN + "Quit messages are already disabled for you!");
								}
								//Wrong argument given, show allowed arguments
							} else {
								p.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/quit (true/false)");
							}
						} else {
							p.sendMessage(ChatColor.RED + "You do not have permission to do that!");
						}
					}
				}//Send another message
				else if (args.length == 2) {
					// The console path needs no permission, and unlike /join from the console it
					// checks that the target exists before it looks at the argument.
					if (!(sender instanceof Player)) {
						String arg = args[0];
						String target = args[1];
						
						// Only names with an existing QuitMessages section can be changed; any
						// other name gets the unknown-player reply, whatever the argument is.
						if (plugin.quits.contains("QuitMessages." + target)) {
							if (arg.equalsIgnoreCase("True")) {
								if (!plugin.quits.getString("QuitMessages." + target + ".Enabled").equalsIgnoreCase("True")) {
									plugin.quits.set("QuitMessages." + target + ".Enabled", "True");
									plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
									
									sender.sendMessage("You have enabled quit messages for " + target + "!");
									sender.sendMessage("Disable them with: /quit false " + target);
								} else {
									sender.sendMessage("Quit messages are already enabled for " + target + "!");
								}
							} else if (arg.equalsIgnoreCase("False")) {
								if (!plugin.quits.getString("QuitMessages." + target + ".Enabled").equalsIgnoreCase("False")) {
									plugin.quits.set("QuitMessages." + target + ".Enabled", "False");
									plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
									
									sender.sendMessage(ChatColor.GREEN + "You have disabled quit messages for " + target + "!");
									sender.sendMessage(ChatColor.GREEN + "Enable them with: /quit true " + target);
								} else {
									sender.sendMessage(ChatColor.GREEN + "Quit messages are already disabled for " + target + "!");
								}
							} else {
								sender.sendMessage("Please use /quit (true/false) (Player_Name)");
							}
						} else {
							sender.sendMessage(ChatColor.RED + "That player does not exist or has never logged on the server!");
						}
					} else {
						Player player = (Player) sender;
						String arg = args[0];
						String target = args[1];
						
						// A player needs BetterMessages.use.quitothers to change someone else's
						// entry.
						if (player.hasPermission("BetterMessages.use.quitothers")) {
							// Existence is checked first, so an unknown target is reported even
							// when the true or false argument is invalid.
							if (plugin.quits.contains("QuitMessages." + target)) {
								if (arg.equalsIgnoreCase("True")) {
									if (!plugin.quits.getString("QuitMessages." + target + ".Enabled").equalsIgnoreCase("True")) {
										plugin.quits.set("QuitMessages." + target + ".Enabled", "True");
										plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
										
										sender.sendMessage(ChatColor.GREEN + "You have enabled quit messages for " +
											ChatColor.AQUA + target + ChatColor.GREEN + "!");
										sender.sendMessage(ChatColor.GREEN + "Disable them with: " + ChatColor.AQUA + "/quit false " + 
											ChatColor.AQUA + target);
									} else {
										sender.sendMessage(ChatColor.GREEN + "Quit messages are already enabled for " + ChatColor.AQUA +
											target + "!");
									}
								} else if (arg.equalsIgnoreCase("False")) {
									if (!plugin.quits.getString("QuitMessages." + target + ".Enabled").equalsIgnoreCase("False")) {
										plugin.quits.set("QuitMessages." + target + ".Enabled", "False");
										plugin.saveCustomConfig(plugin.quits, plugin.quitFile);
										
										sender.sendMessage(ChatColor.GREEN + "You have disabled quit messages for " + ChatColor.AQUA +
												target + "!");
										sender.sendMessage(ChatColor.GREEN + "Enable them with: " + ChatColor.AQUA + "/quit true " + 
												ChatColor.AQUA + target);
									} else {
										sender.sendMessage(ChatColor.GREEN + "Quit messages are already disabled for " + ChatColor.AQUA +
												target + ChatColor.AQUA + "!");
									}
								} else {
									player.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/quit (true/false) [Player_Name]");
								}
							} else {
								sender.sendMessage(ChatColor.RED + "That player does not exist or has never logged on the server!");
							}
						}
					}
				}//Send Error messages
				else if (args.length > 2) {
					// The usage line below goes to every sender; only holders of
					// BetterMessage.use.quit also see the too-many note.
					if (sender.hasPermission("BetterMessage.use.quit")) {
						sender.sendMessage(ChatColor.RED + "Too many arguments!");
					}
					sender.sendMessage(ChatColor.RED + "Please use: " + ChatColor.GREEN + "/quit (true/false) [Player_Name)");
				}
			// Every argument count ends here once the command is enabled, so all handled cases
			// return true.
			return true;
		}
		// Only a command that was not handled (here: disabled in config.yml) answers false, and
		// Bukkit then shows the usage text registered for the command.
		return false;
	}
}
