// Stand-in for the Bukkit API, which no registry here serves.
package org.bukkit.configuration.file;

public class FileConfigurationOptions {

	private final FileConfiguration config;

	FileConfigurationOptions(FileConfiguration config){
		this.config = config;
	}

	/** With true, saving also writes the defaults for the keys that were never set. */
	public FileConfigurationOptions copyDefaults(boolean value){
		config.copyDefaults = value;
		return this;
	}
}
