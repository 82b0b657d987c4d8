// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/** A plug-in's main class; its config is config.yml in its data folder over the jar's config.yml. */
public abstract class JavaPlugin implements Plugin {

	private Server server;
	private PluginDescriptionFile description;
	private File configFile;
	private FileConfiguration config;

	/** Called by the server before onEnable. */
	public final void init(Server server, PluginDescriptionFile description, File dataFolder){
		this.server = server;
		this.description = description;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable(){
	}

	public void onDisable(){
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args){
		return false;
	}

	public Server getServer(){
		return server;
	}

	public PluginDescriptionFile getDescription(){
		return description;
	}

	public FileConfiguration getConfig(){
		if(config == null){
			reloadConfig();
		}
		return config;
	}

	/** Reads config.yml again, with the jar's config.yml for the keys it lacks. */
	public void reloadConfig(){
		config = new FileConfiguration(configFile, getClass().getResourceAsStream("/config.yml"));
	}

	public void saveConfig(){
		getConfig().save(configFile);
	}

	/** Writes the jar's config.yml to the data folder when no config.yml is there. */
	public void saveDefaultConfig(){
		if(configFile.exists()){
			return;
		}
		try(InputStream bundled = getClass().getResourceAsStream("/config.yml")){
			configFile.getParentFile().mkdirs();
			Files.copy(bundled, configFile.toPath());
		}catch(IOException e){
			throw new UncheckedIOException(e);
		}
	}
}
