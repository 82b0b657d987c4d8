/*
 * Filters chat and commands and customises join and quit handling, reading settings and shared
 * state straight from the plugin's public fields. Chat handlers run by priority: global mute at
 * LOWEST, then caps, spam and word checks at LOW, then ad censoring and the 7-to-slash check at
 * NORMAL. Every chat handler returns early once an earlier one has cancelled the event. Command
 * preprocess handlers apply a one-second cooldown and a prefix blacklist. Join and quit handlers
 * run configured commands and set or clear the broadcast messages.
 */
package me.Vallevex.AdvancedAntiSwear;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerListener implements Listener{

	/**
	 * Shared plugin instance, giving access to the config, mute flag, cooldown maps and
	 * blacklists.
	 */
	AdvancedAntiSwear plugin;

	public PlayerListener(AdvancedAntiSwear plugin) {
		this.plugin = plugin;
	}

	//Global Mute
	@EventHandler(priority=EventPriority.LOWEST)
	public void checkGlobalMute(AsyncPlayerChatEvent event){
		if(event.isCancelled()){
			return;
		}
		if(plugin.globalmute && !event.getPlayer().hasPermission("adantiswear.globalmute")){
			event.getPlayer().sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("globalmuteError")));
			event.setCancelled(true);
		}
	}

	//Caps Check
	@EventHandler(priority = EventPriority.LOW)
	public void checkCaps(AsyncPlayerChatEvent event){
		if(event.isCancelled()){
			return;
		}
		if(!event.getPlayer().hasPermission("adantiswear.caps")){
			// Messages shorter than minLength are left alone. For example, "HELLO there" has 5
			// capitals in 11 characters, about 45.5 percent, so with a limit of 50 it passes and
			// with 40 the whole message is lowercased.
			if(event.getMessage().length() >= plugin.minLength){
				if (Utils.getUppercasePercentage(event.getMessage()) > plugin.maxCapsPercentage) {
					event.setMessage(event.getMessage().toLowerCase());
				}
			}
		}
	}

	//Cooldowns
	@EventHandler(priority = EventPriority.LOW)
	public void checkChatSpam(AsyncPlayerChatEvent event){
		if(event.isCancelled()){
			return;
		}
		final Player player = event.getPlayer();
		if (player.hasPermission("adantiswear.spam")) {
			return;
		}
		// Example: with the last message at 10000 and now 10500, 10000 + 1000 > 10500, so the
		// message is cancelled. A first message reads 0 and always passes.
		Long time = System.currentTimeMillis();
		Long lastUse = plugin.chatCooldowns.get(player.getName());
		if (lastUse == null){
			lastUse = 0L;
		}
		if ((lastUse + 1000L) > time) {
			player.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("spammsg")));
			event.setCancelled(true);
		}
		// The timestamp is updated even when the message was cancelled, so a player who keeps
		// sending less than a second apart stays blocked.
		plugin.chatCooldowns.remove(player.getName());
		plugin.chatCooldowns.put(player.getName(), time);
	}

	//Censor IPs and websites
	@EventHandler
	public void checkAd(AsyncPlayerChatEvent event){
		if(event.isCancelled()){
			return;
		}
		// The blacklist permission bypasses ad censoring as well as the word and command
		// blacklists.
		if(event.getPlayer().hasPermission("adantiswear.blacklist")){
			return;
		}
		// Replaces four dot-separated numbers, each 0 to 255, with the censored tag.
		event.setMessage(event.getMessage().replaceAll("(?s)([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\b", ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("censoredtag"))));
		// Replaces a name, a separator (dot, "dot", "(dot)", hyphen, semicolon, colon or comma)
		// with optional spaces, and a listed suffix; "play at mc dot net" becomes "play at " plus
		// the tag.
		event.setMessage(event.getMessage().replaceAll("[a-zA-Z0-9\\-\\.]+\\s?(\\.|dot|\\(dot\\)|-|;|:|,)\\s?(com|org|net|mil|cz|co|uk|sk|cc|ws|ca|biz|mobi|xxx|tv|eu|it|info)\\b", ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("censoredtag"))));
	}

	//Anti 7 to slash
	@EventHandler
	public void anti7(AsyncPlayerChatEvent event){
		if(event.isCancelled()){
			return;
		}
		Player  sender  = event.getPlayer();
		String message = event.getMessage();
		// A message starting with "7" is treated as a mistyped slash. "7Spawn" performs "Spawn",
		// and %cmd shows "/spawn". The preprocess event lets other listeners veto it first, and
		// the chat line itself is always cancelled. There is no permission bypass here. Chat
		// arrives off the main thread, so the event and the command run on it on the next tick.
		if (message.startsWith("7")) {
			String sendmessage = ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("anti7msg"));
			sendmessage =  sendmessage.replace("%chat", message);
			sendmessage =  sendmessage.replace("%cmd", "/" + message.substring(1).toLowerCase());
			sender.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + sendmessage);
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, () -> {
				PlayerCommandPreprocessEvent e = new PlayerCommandPreprocessEvent(sender, "/" + message.substring(1));
				plugin.getServer().getPluginManager().callEvent(e);

				if (!e.isCancelled()){
					// The command is run without the leading "7" and keeps its original case,
					// while the event above carries it with a slash, so checkCommandSpam and
					// checkBlacklistedCommands can cancel it.
					sender.performCommand(message.substring(1));
				}
			});
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void checkBlacklistedWords(AsyncPlayerChatEvent event){
		if(event.isCancelled()){
			return;
		}
		Player player = event.getPlayer();
		if (player.hasPermission("adantiswear.blacklist")) {
			return;
		}
		// The message is split on single spaces, so only whole words match: "bad" is caught but
		// "bad!" and "xbad" are not.
		List<String> msg = Arrays.asList(event.getMessage().toLowerCase().split(" "));
		for (String cens : plugin.blacklistedWords) {
			if (!msg.contains(cens.toLowerCase())) continue;
			// The loop does not stop at the first match, so a message with two listed words sends
			// the warning twice.
			player.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("blackwordmsg")));
			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void checkCommandSpam(PlayerCommandPreprocessEvent event) {
		final Player player = event.getPlayer();
		if (player.hasPermission("adantiswear.spam")) {
			return;
		}
		Long time = System.currentTimeMillis();
		Long lastUse = plugin.commandCooldowns.get(player.getName());
		if (lastUse == null){
			lastUse = 0L;
		}
		// Same rule as the chat cooldown, but kept in a separate map. Commands replayed by anti7
		// also count here.
		if ((lastUse + 1000L) > time) {
			player.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("cmdspammsg")));
			event.setCancelled(true);
		}
		plugin.commandCooldowns.remove(player.getName());
		plugin.commandCooldowns.put(player.getName(), time);
	}

	@EventHandler(priority = EventPriority.LOW)
	public void checkBlacklistedCommands(PlayerCommandPreprocessEvent event){
		Player player = event.getPlayer();
		for (String command : plugin.blacklistedCommands) {
			// The command is matched as a lowercase prefix of the text, so an entry "op" blocks
			// "/op" and "/opinion", and entries must themselves be lowercase to match.
			if ((event.getMessage().toLowerCase().startsWith("/" + command)) && (!player.hasPermission("adantiswear.blacklist"))) {
				event.setCancelled(true);
				player.sendMessage("§0[§6Advanced-AntiSwear§0] " + ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("blackcmdmsg")));
			}
		}
	}

	@EventHandler
	public void onJoinCommand(PlayerJoinEvent e){
		// JoinCommands run as the joining player and need no leading slash. The console commands
		// have %player replaced with the player's name.
		for(String command : plugin.getConfig().getStringList("JoinCommands")){
			e.getPlayer().performCommand(command);
		}
		for(String command : plugin.getConfig().getStringList("ConsoleJoinCommands")){
			plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command.replace("%player", e.getPlayer().getName()));
		}
	}

	@EventHandler
	public void onLeaveCommand(PlayerQuitEvent e){
		for(String command : plugin.getConfig().getStringList("LeaveCommands")){
			e.getPlayer().performCommand(command);
		}
		for(String command : plugin.getConfig().getStringList("ConsoleLeaveCommands")){
			plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command.replace("%player", e.getPlayer().getName()));
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerJoinDisableMessage(PlayerJoinEvent event){
		// HIGHEST runs after the HIGH handler below, so this null replaces the custom message
		// whenever DisableJoinMessage is set.
		if(plugin.getConfig().getBoolean("DisableJoinMessage")){
			event.setJoinMessage(null);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onPlayerQuitDisableMessage(PlayerQuitEvent event){
		if(plugin.getConfig().getBoolean("DisableLeaveMessage")){
			event.setQuitMessage(null);
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerJoinMessage(PlayerJoinEvent event){
		// Set for every join at HIGH, replacing the server's default message before the HIGHEST
		// handler may clear it.
		event.setJoinMessage(ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("CustomJoinMessage").replace("%player", event.getPlayer().getName())));

	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerQuitMessage(PlayerQuitEvent event){
		// Set for every quit at HIGH. It is cleared afterwards only when DisableLeaveMessage is
		// set.
		event.setQuitMessage(ChatColor.RESET + ChatColor.translateAlternateColorCodes('&', plugin.getConfig().getString("CustomLeaveMessage").replace("%player", event.getPlayer().getName())));
	}
}
