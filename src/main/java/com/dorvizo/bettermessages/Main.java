/*
 * Plugin entry point that wires up the message toggles and their storage. On enable it registers
 * two event listeners and the join and quit command executors, passing each the plugin instance.
 * Through that instance they all share the joins and quits configurations and their files, which
 * are held in public fields. It then creates config.yml, join.yml and quit.yml with their version
 * keys when a file is absent. Finally it compares the stored config version with conVersion to
 * decide between an update notice and an outdated-config warning. Callers persist their changes
 * through saveCustomConfig.
 */
package com.dorvizo.bettermessages;

import com.dorvizo.commands.Join;
import com.dorvizo.commands.Quit;
import com.dorvizo.listen.JoinerListener;
import com.dorvizo.listen.QuiterListener;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public UpdateChecker updateChecker;
	/**
	 * Written as "Config Version" into a new config.yml and compared case-insensitively with the
	 * stored value at startup; a mismatch blocks the update notice and logs the severe warning.
	 */
	public String conVersion = "1.0";
	
	public String joinVersion = "1.0";
	public String quitVersion = "1.0";
	
	public File joinFile = new File(getDataFolder() + "/join.yml");
	/**
	 * Loaded when the plugin object is constructed, before onEnable runs; the command executors
	 * change this same object in memory, and later saves write that state to join.yml.
	 */
	public FileConfiguration joins = YamlConfiguration.loadConfiguration(joinFile);
	
	public File quitFile = new File(getDataFolder() + "/quit.yml");
	public FileConfiguration quits = YamlConfiguration.loadConfiguration(quitFile);
	
	@Override
	public void onDisable() {
	
	}
	
	@Override
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(new JoinerListener(this), this);
		Bukkit.getServer().getPluginManager().registerEvents(new QuiterListener(this), this);
		
		//Register Commands
		getCommand("join").setExecutor(new Join(this));
		getCommand("quit").setExecutor(new Quit(this));
		
		File file = new File(getDataFolder() + File.separator + "config.yml");
		// Defaults are added only when the file is absent, so an existing config.yml stays as it
		// is and keys missing from it stay unset. Switches are stored as the strings "True" and
		// "False" and read with getString and equalsIgnoreCase, not as YAML booleans.
		if (!file.exists()) {
			getLogger().info("Generating config.yml");
			getConfig().addDefault("DO NOT DELETE", "BetterMessages is developed and managed by ExampleDev");
			getConfig().addDefault("Config Version", conVersion);
			getConfig().addDefault("Check for Updates", "True");
			//Commands
			getConfig().addDefault("Commands.JoinEnabled", "True");
			getConfig().addDefault("Commands.QuitEnabled", "True");
			//Join Messages
			getConfig().addDefault("Defaults.JoinMessages.Enabled", "True");
			//Quit Messages
			getConfig().addDefault("Defaults.QuitMessages.Enabled", "True");
			//Global join Messages
			getConfig().addDefault("Global.JoinMessages.Enabled", "True");
			//Global Quit Messages
			getConfig().addDefault("Global.QuitMessages.Enabled", "True");
			//Notifications
			getConfig().addDefault("NOTIFICATIONS.Update", "True");
			// copyDefaults(true) turns the added defaults into real values, so the following save
			// writes them to disk.
			getConfig().options().copyDefaults(true);
			saveConfig();
			getConfig().options().copyDefaults(true);
			saveConfig();
		}
		
		if (!joinFile.exists()) {
			getLogger().info("Generating join.yml");
			
			joins.addDefault("DO NOT DELETE", "BetterMessage is developed and managed by ExampleDev");
			joins.addDefault("Join Version", joinVersion);
			
			joins.options().copyDefaults(true);
			saveCustomConfig(joins, joinFile);
			joins.options().copyDefaults(true);
			saveCustomConfig(joins, joinFile);
		}
		
		if (!quitFile.exists()) {
			getLogger().info("Generating quit.yml");
			
			quits.addDefault("DO NOT DELETE", "BetterMessage is developed and managed by ExampleDev");
			quits.addDefault("Quit Version", quitVersion);
			
			quits.options().copyDefaults(true);
			saveCustomConfig(quits, quitFile);
			joins.options().copyDefaults(true);
			saveCustomConfig(quits, quitFile);
		}

		updateChecker = new UpdateChecker(this, "http://dev.bukkit.org/bukkit-plugins/bettermessages/files.rss");
        // Thanks to short-circuit evaluation, UpdateNeeded is called only when "Check for Updates"
        // is "True" in any case, and the notice is logged only when the stored config version
        // equals conVersion.
        if ((getConfig().getString("Check for Updates").equalsIgnoreCase("True")) && (this.updateChecker.UpdateNeeded()) && (getConfig().getString("Config Version").equalsIgnoreCase(conVersion))) {
        	getLogger().info("A new version of BetterMessages is available: " + this.updateChecker.getVersion());
        	getLogger().info("Download it from: " + this.updateChecker.getLink());
        }
        
        // For example, a stored version "0.9" against conVersion "1.0" logs this warning, and the
        // check above suppresses the update notice.
        if (!getConfig().getString("Config Version").equalsIgnoreCase(conVersion)) {
            getLogger().severe("Config outdated!! Plugin will not work properly!! Please copy your settings, and delete the config.yml file." + 
            		"Then restart the server and change the defaults to your desired settings!!");
        }
	}
	

	
	/**
	 * Writes the configuration to the given file; an IOException is printed and swallowed, so
	 * callers go on with the in-memory change even when the write failed.
	 */
	public void saveCustomConfig(FileConfiguration ymlConfig, File ymlFile) {
        try {
        	ymlConfig.save(ymlFile);
        } catch(IOException e) {
        	e.printStackTrace();
        }
	}
}
