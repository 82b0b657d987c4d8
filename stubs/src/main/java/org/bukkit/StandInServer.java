// Stand-in for a Minecraft server (the host program, which cannot be had here): it loads plug-ins
// and plays the players and the console, typed as lines on standard input. Not part of the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Lines: "join NAME", "quit NAME", "op NAME" (every permission), "perm NAME NODE", "NAME: TEXT"
 * (chat, or a command when TEXT starts with "/"), "stop"; any other line is a console command.
 * Each message someone receives is printed as "[NAME] text", or "[console] text".
 */
public class StandInServer implements Server, PluginManager, BukkitScheduler {

	private record Handler(Listener listener, Method method) {
	}

	private final PrintStream out;
	private final File workingFolder;
	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Command, JavaPlugin> executors = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final Map<String, OnlinePlayer> online = new LinkedHashMap<>();
	private final Map<String, Set<String>> permissions = new HashMap<>();
	private final ConsoleCommandSender console = message -> print("console", message);
	private final Thread mainThread = Thread.currentThread();
	private final List<Runnable> tasks = new ArrayList<>();

	public StandInServer(PrintStream out, File workingFolder){
		this.out = out;
		this.workingFolder = workingFolder;
		Bukkit.setServer(this);
	}

	/** Arguments: plug-in jars or class folders. */
	public static void main(String[] args) throws Exception{
		StandInServer server = new StandInServer(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8), new File("."));
		for(String path : args){
			server.load(new File(path));
		}
		server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
	}

	/** Loads the plug-in from its own jar or folder, as a server does, registers its commands and enables it. */
	public void load(File jar) throws Exception{
		ClassLoader api = new ClassLoader(ClassLoader.getPlatformClassLoader()){
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException{
				if(name.startsWith("org.bukkit.")){
					return StandInServer.class.getClassLoader().loadClass(name);
				}
				throw new ClassNotFoundException(name);
			}
		};
		URLClassLoader loader = new URLClassLoader(new URL[]{jar.toURI().toURL()}, api);
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(workingFolder, "plugins/" + description.getName()));
		for(Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()){
			Command command = new Command(entry.getKey(), (String) entry.getValue().getOrDefault("usage", "/" + entry.getKey()));
			executors.put(command, plugin);
			commands.put(command.getName(), command);
			for(Object alias : (List<?>) entry.getValue().getOrDefault("aliases", List.of())){
				commands.put(alias.toString(), command);
			}
		}
		plugin.onEnable();
		plugins.add(plugin);
	}

	/** Handles each line until "stop" or the end of input, then disables the plug-ins. */
	public void run(BufferedReader in) throws IOException{
		for(String line; (line = in.readLine()) != null && !line.equals("stop");){
			try{
				handle(line);
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
		for(JavaPlugin plugin : plugins){
			plugin.onDisable();
		}
	}

	public void handle(String line){
		String[] words = line.split(" ");
		if(line.matches("\\w+: .*")){
			OnlinePlayer player = online.get(words[0].substring(0, words[0].length() - 1));
			String text = line.substring(words[0].length() + 1);
			if(player == null){
				console.sendMessage(words[0] + " is not online.");
			}else if(text.startsWith("/")){
				PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, text);
				callEvent(event);
				if(!event.isCancelled()){
					dispatchCommand(player, event.getMessage().substring(1));
				}
			}else{
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, text);
				// As on a server, chat is handled off the main thread.
				CompletableFuture.runAsync(() -> callEvent(event)).join();
				if(!event.isCancelled()){
					broadcastMessage("<" + player.getName() + "> " + event.getMessage());
				}
			}
		}else if(words[0].equals("join") && words.length == 2){
			OnlinePlayer player = new OnlinePlayer(words[1]);
			online.put(words[1], player);
			PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
			callEvent(event);
			if(event.getJoinMessage() != null){
				broadcastMessage(event.getJoinMessage());
			}
		}else if(words[0].equals("quit") && words.length == 2 && online.containsKey(words[1])){
			PlayerQuitEvent event = new PlayerQuitEvent(online.get(words[1]), words[1] + " left the game");
			callEvent(event);
			online.remove(words[1]);
			if(event.getQuitMessage() != null){
				broadcastMessage(event.getQuitMessage());
			}
		}else if(words[0].equals("op") && words.length == 2){
			permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add("*");
		}else if(words[0].equals("perm") && words.length == 3){
			permissions.computeIfAbsent(words[1], name -> new HashSet<>()).add(words[2]);
		}else if(!line.isBlank()){
			dispatchCommand(console, line);
		}
		while(!tasks.isEmpty()){
			tasks.remove(0).run();
		}
	}

	private void print(String receiver, String message){
		out.println("[" + receiver + "] " + message);
	}

	@Override
	public PluginManager getPluginManager(){
		return this;
	}

	@Override
	public int broadcastMessage(String message){
		for(OnlinePlayer player : online.values()){
			player.sendMessage(message);
		}
		console.sendMessage(message);
		return online.size() + 1;
	}

	/** Runs a command line without its "/": an unknown one gets "Unknown command.", a false return the usage. */
	@Override
	public boolean dispatchCommand(CommandSender sender, String commandLine){
		String[] words = commandLine.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if(command == null){
			sender.sendMessage("Unknown command.");
			return false;
		}
		// Unlike Bukkit, which first checks the command's plugin.yml permission and sends the
		// usage only when it is non-empty, this calls the executor directly and always sends the
		// usage on false.
		if(!executors.get(command).onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))){
			sender.sendMessage(command.getUsage().replace("<command>", words[0]));
		}
		return true;
	}

	@Override
	public ConsoleCommandSender getConsoleSender(){
		return console;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin){
		for(Method method : listener.getClass().getMethods()){
			if(method.isAnnotationPresent(EventHandler.class)){
				handlers.add(new Handler(listener, method));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method().getAnnotation(EventHandler.class).priority()));
	}

	@Override
	public BukkitScheduler getScheduler(){
		return this;
	}

	/** Queues the task; the tasks run on the main thread once the current line is handled. */
	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task){
		// Bukkit runs a delayed sync task on a later tick and returns a unique id. Here the task
		// runs once the current line is handled, and the id is the queue length, which repeats.
		tasks.add(task);
		return tasks.size();
	}

	/** Only the chat event may be called off the main thread. */
	@Override
	public void callEvent(Event event){
		if(!(event instanceof AsyncPlayerChatEvent) && Thread.currentThread() != mainThread){
			throw new IllegalStateException(event.getClass().getSimpleName() + " cannot be triggered asynchronously from another thread.");
		}
		for(Handler handler : handlers){
			if(handler.method().getParameterTypes()[0].isInstance(event)){
				try{
					handler.method().invoke(handler.listener(), event);
				}catch(IllegalAccessException | InvocationTargetException e){
					// Bukkit logs a handler's exception and goes on to the other handlers, but
					// here it is rethrown and stops the event.
					throw new IllegalStateException(e.getCause());
				}
			}
		}
	}

	private class OnlinePlayer implements Player {

		private final String name;

		OnlinePlayer(String name){
			this.name = name;
		}

		@Override
		public String getName(){
			return name;
		}

		@Override
		public void sendMessage(String message){
			print(name, message);
		}

		@Override
		public boolean hasPermission(String node){
			Set<String> held = permissions.getOrDefault(name, Set.of());
			// Unlike Bukkit, no permission defaults apply: a node counts only if perm gave it, or
			// op through the "*" entry.
			return held.contains("*") || held.contains(node);
		}

		@Override
		public boolean performCommand(String commandLine){
			return dispatchCommand(this, commandLine);
		}
	}
}
