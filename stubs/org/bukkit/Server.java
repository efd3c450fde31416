/*
 * Stand-in for the Bukkit API's Server and for the server behind it: its worlds, the players who
 * joined, the op list, the nodes a permissions plug-in granted, the plug-ins' commands, and what
 * the server prints (messages, teleports, inventories) on one stream.
 */
package org.bukkit;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
	private final PrintStream out;
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Map<String, Set<String>> granted = new HashMap<>();
	private final CommandSender console = message -> print("[console] " + message);

	public Server(PrintStream out) {
		this.out = out;
	}

	/** Prints a line as a console shows it, without colour codes. */
	public void print(String line) {
		out.println(ChatColor.stripColor(line));
	}

	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}

	public Collection<? extends Player> getOnlinePlayers() {
		return new ArrayList<>(players.values());
	}

	/** The online player of that name, in any case, or null. */
	public Player getPlayer(String name) {
		// Exact name only. Bukkit's getPlayer also matches the start of a name.
		return players.get(name.toLowerCase());
	}

	public OfflinePlayer[] getOfflinePlayers() {
		// Only players who joined this run. Bukkit's also lists those known from saved data.
		return players.values().toArray(new OfflinePlayer[0]);
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	/** The world of that name, made when there is none. */
	public World createWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	/** The player of that name, who joins at world 0.5 64 0.5 when not yet online. */
	public Player join(String name) {
		return players.computeIfAbsent(name.toLowerCase(),
				key -> new Player(this, name, new Location(createWorld("world"), 0.5, 64, 0.5, 0, 0)));
	}

	public void setOp(String name) {
		ops.add(name.toLowerCase());
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public void grant(String name, String node) {
		granted.computeIfAbsent(name.toLowerCase(), key -> new HashSet<>()).add(node);
	}

	public boolean isGranted(String name, String node) {
		return granted.getOrDefault(name.toLowerCase(), Collections.<String>emptySet()).contains(node);
	}

	public PluginCommand getPluginCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	/** Runs a command line, without its slash, as the sender. */
	public boolean dispatchCommand(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ");
		PluginCommand command = getPluginCommand(words[0]);
		if (command == null) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** What the command's TabCompleter offers for a line whose last word is being typed. */
	public List<String> tabComplete(CommandSender sender, String commandLine) {
		String[] words = commandLine.split(" ", -1);
		PluginCommand command = getPluginCommand(words[0]);
		return command == null ? null : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** Gives the plug-in its description and data folder, registers its commands, and enables it. */
	public void loadPlugin(JavaPlugin plugin, PluginDescriptionFile description) {
		plugin.init(description);
		for (String name : description.getCommands()) {
			commands.put(name.toLowerCase(), new PluginCommand(name));
		}
		pluginManager.enablePlugin(plugin);
	}
}
