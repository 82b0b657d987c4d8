/*
 * Bukkit plugin main class that runs a chat filter, holding the settings and shared state that
 * PlayerListener reads on every chat, command, join and quit event. onEnable copies config
 * defaults, registers the listener, then loads the caps limit, minimum length and both blacklists
 * into public fields. Both reload branches of /antiswear reread the same four keys. The add and
 * remove subcommands edit the in-memory word list and write it back to the config file.
 * /globalmute flips a flag that the listener checks. Player senders are permission-checked per
 * subcommand, while other senders such as the console are not.
 */
package me.Vallevex.AdvancedAntiSwear;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class AdvancedAntiSwear extends JavaPlugin {

	//Global mute state and cooldown lists
	public boolean globalmute = false;
	/**
	 * Keyed by player name, holding the time of the last chat message in epoch milliseconds; chat
	 * events arrive off the main thread, hence the concurrent map.
	 */
	public ConcurrentHashMap<String, Long> chatCooldowns = new ConcurrentHashMap<String, Long>();
	/**
	 * Keyed by player name, holding the time of the last command in epoch milliseconds, for the
	 * one-second command cooldown.
	 */
	public HashMap<String, Long> commandCooldowns = new HashMap<String, Long>();

	//Config Vars
	public int maxCapsPercentage, minLength;
	/**
	 * blacklistedWords is always rebuilt as a CopyOnWriteArrayList, so the async chat listener can
	 * iterate it while add or remove change it from a command.
	 */
	public List<String> blacklistedWords, blacklistedCommands;

	//Other
	public Logger logger = Logger.getLogger("Minecraft");
	public PlayerListener listener;

	@Override
	public void onEnable(){
		// copyDefaults makes keys missing from the file fall back to the bundled defaults, and
		// saveDefaultConfig writes config.yml only when none exists yet.
		getConfig().options().copyDefaults(true);
		this.saveDefaultConfig();
		listener = new PlayerListener(this);
		getServer().getPluginManager().registerEvents(listener, this);

		// These fields are filled here and read again in both reload branches.
		maxCapsPercentage = getConfig().getInt("max-caps-percentage");
		minLength = getConfig().getInt("min-message-length");
		blacklistedWords = new CopyOnWriteArrayList<String>((List<String>) getConfig().getList("WordBlacklist"));
		blacklistedCommands = (List<String>) getConfig().getList("CommandBlacklist");

		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " has been enabled.");
	}

	@Override
	public void onDisable(){
		PluginDescriptionFile pdfFile = this.getDescription();
		logger.info(pdfFile.getName() + " has been disabled.");
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		// Branches on the registered command name, so any alias lands in the same branch as its
		// command.
		if(cmd.getName().equalsIgnoreCase("antiswear")){
			if (sender instanceof Player){
				Player p = (Player) sender;
				if(args.length == 0){
					showHelp(p);
				}
				else if (args.length > 0){
					if(args[0].equalsIgnoreCase("reload")){
						if(p.hasPermission("adantiswear.reload")){
							this.reloadConfig();
							maxCapsPercentage = getConfig().getInt("max-caps-percentage");
							minLength = getConfig().getInt("min-message-length");
							blacklistedWords = new CopyOnWriteArrayList<String>((List<String>) getConfig().getList("WordBlacklist"));
							blacklistedCommands = (List<String>) getConfig().getList("CommandBlacklist");
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("configReloaded")));
						}else{
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermissionmsg")));
						}
					}else if(args[0].equalsIgnoreCase("clearchat")){
						if(p.hasPermission("adantiswear.clearchat")){
							// One hundred empty broadcast lines push earlier messages out of every
							// client's visible chat area.
							for (int i = 0; i < 100; ++i) {
								Bukkit.broadcastMessage("");
							}
							Bukkit.broadcastMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatCleaned")));
							return true;
						}else{
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermissionmsg")));
						}
					}else if(args[0].equalsIgnoreCase("add")){
						if(p.hasPermission("adantiswear.add")){
							if(args.length > 1){
								// The word is lowercased before both the check and the insert, so
								// "Foo" and "foo" are one entry and a repeat is refused.
								if (!blacklistedWords.contains(args[1].toLowerCase())) { 
									blacklistedWords.add(args[1].toLowerCase());
									// The live list object is stored under WordBlacklist, and
									// saveConfig then writes it to disk, so the change survives a
									// reload.
									getConfig().set("WordBlacklist", blacklistedWords);
									p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordAdded").replace("%word", args[1].toLowerCase())));
									this.saveConfig();
								} else {
									p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordAlreadyInBlacklist")));
								}
							}else{
								showHelp(p);
							}
						}else{
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermissionmsg")));
						}
					}else if(args[0].equalsIgnoreCase("remove")){
						if(p.hasPermission("adantiswear.remove")){
							if(args.length > 1){
								// Removal also uses the lowercased word, so an entry that was
								// stored with capitals in the config file cannot be removed this
								// way.
								if (blacklistedWords.contains(args[1].toLowerCase())) { 
									blacklistedWords.remove(args[1].toLowerCase());
									getConfig().set("WordBlacklist", blacklistedWords);
									p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordRemoved").replace("%word", args[1].toLowerCase())));
									this.saveConfig();
								} else {
									p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("wordNotInBlacklist")));
								}
							}else{
								showHelp(p);
							}
						}else{
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermissionmsg")));
						}
					}else{
						showHelp(p);
					}
				}else{
					showHelp(p);
				}
			}else{
				// The non-player branch handles only reload and clearchat, with no permission
				// check; add, remove and unknown subcommands give no output and still return true.
				if(args.length == 0){
					showHelp(sender);
				}else if(args[0].equalsIgnoreCase("reload")){
					this.reloadConfig();
					maxCapsPercentage = getConfig().getInt("max-caps-percentage");
					minLength = getConfig().getInt("min-message-length");
					blacklistedWords = new CopyOnWriteArrayList<String>((List<String>) getConfig().getList("WordBlacklist"));
					blacklistedCommands = (List<String>) getConfig().getList("CommandBlacklist");
					// The console gets a plain prefix, with no colour codes added.
					sender.sendMessage("[Advanced-AntiSwear] " + ChatColor.stripColor(getConfig().getString("configReloaded")));
				}else if(args[0].equalsIgnoreCase("clearchat")){
					for (int i = 0; i < 100; ++i) {
						Bukkit.broadcastMessage("");
					}
					Bukkit.broadcastMessage("§0[§6AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("chatCleaned")));
					return true;
				}
			}
			return true;
		}
		// The mute flag lives only in the field, so every enable starts unmuted, and
		// checkGlobalMute reads it on each chat message.
		if(cmd.getName().equalsIgnoreCase("globalmute")){
			if (sender instanceof Player){
				Player p = (Player) sender;
				if (args.length > 0){
					if(args[0].equalsIgnoreCase("on")){
						// The same permission lets a player switch the mute and also lets them
						// keep chatting while it is on.
						if(p.hasPermission("adantiswear.globalmute")){
							globalmute = true;
							getServer().broadcastMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("globalmuteOn")));
						}else{
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermissionmsg")));
						}
					}else if(args[0].equalsIgnoreCase("off")){
						if(p.hasPermission("adantiswear.globalmute")){
							globalmute = false;
							getServer().broadcastMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("globalmuteOff")));
						}else{
							p.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("nopermissionmsg")));
						}
					}else{
						showHelp(p);
					}
				}else{
					showHelp(p);
				}
			}else{
				if (args.length > 0){
					if(args[0].equalsIgnoreCase("on")){
						globalmute = true;
						getServer().broadcastMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("globalmuteOn")));
					}else if(args[0].equalsIgnoreCase("off")){
						globalmute = false;
						getServer().broadcastMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', getConfig().getString("globalmuteOff")));
					}else{
						showHelp(sender);
					}
				}else{
					showHelp(sender);
				}
			}
			return true;
		}else if(cmd.getName().equalsIgnoreCase("clearchat")){
			// Re-dispatches as "antiswear clearchat" for the same sender, so that branch's
			// permission check and messages apply, and its result is returned.
			return getServer().dispatchCommand(sender, "antiswear clearchat");
		}
		// Returning false makes Bukkit send the command's
		// usage text after any output above.
		return false;
	}

	/**
	 * Takes any CommandSender, so players and the console get the same help lines.
	 */
	public void showHelp(CommandSender p){
		p.sendMessage("");
		p.sendMessage(ChatColor.GRAY + "      ========= " + ChatColor.RED + "Commands" + ChatColor.GRAY + " =========");
		p.sendMessage(ChatColor.AQUA + "/adantiswear reload : Reloads the config");
		p.sendMessage(ChatColor.AQUA + "/adantiswear clearchat : Clear the chat");
		p.sendMessage(ChatColor.AQUA + "/adantiswear add <word> : Add a word to the blacklist");
		p.sendMessage(ChatColor.AQUA + "/adantiswear remove <word> : Remove a word from the blacklist");
		p.sendMessage(ChatColor.AQUA + "/globalmute <on/off> : Enable/Disable global mute");
	}

}
