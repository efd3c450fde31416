/*
 * Handles the home command: teleporting a player to a saved home in the world group they stand in,
 * opening a home GUI, or, with extra permission, using another online player's homes, plus tab
 * completion of home names. onCommand dispatches by argument count and permission. loadLocation
 * and loadOtherLocation look the home up case-insensitively in a per-UUID YAML file, rebuild the
 * Location, optionally reject unsafe spots and hand it to a TpTask with a delay. Economy charges
 * and the cooldown are applied in onCommand only after a helper returns true.
 */
package lanrevan.perworldhomes.commands;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.util.CooldownManager;
import lanrevan.perworldhomes.util.FilesUtil;
import lanrevan.perworldhomes.util.GroupsUtil;
import lanrevan.perworldhomes.util.HomeGui;
import lanrevan.perworldhomes.util.LocationUtil;
import lanrevan.perworldhomes.util.TpTask;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

@SuppressWarnings("deprecation")
public class CommandHome implements CommandExecutor, TabCompleter{
	private PerWorldHomes plugin;
	private final CooldownManager cooldown;
	/**
	 * Public and static, so it is shared by every instance; a UUID is added each time a teleport
	 * starts without the delay bypass permission, and nothing in this class removes it.
	 */
	public static final ArrayList<UUID> tpQueue = new ArrayList<UUID>();

	public CommandHome(PerWorldHomes plugin, CooldownManager cooldown) {
		this.plugin = plugin;
		this.cooldown = cooldown;
	}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// messages.yml is read anew on every command, while config is the plugin's own
		// configuration object.
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		FileConfiguration config = plugin.getConfig();
		if (!(sender instanceof Player)) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-players")));
			return true;
		}
		Player player = (Player) sender;
		if (!player.hasPermission("pwh.home") && !player.hasPermission("pwh.users")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.no-permission")));
			return true;
		}
		// The cooldown key "home" is checked before the arguments are parsed.
		if (!cooldown.checkCooldown(player, "home")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.cmd-cooldown").replaceAll("%sec-left%", String.valueOf(cooldown.getCooldown(player, "home")))));
			return true;
		}
		if (args.length > 2) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.usage")));
			return true;
		}
		// With no arguments, a GUI of the sender's own homes opens only when home-gui is true;
		// otherwise the usage text is shown.
		if (args.length == 0) {
			if (!config.getBoolean("home-gui")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.usage")));
				return true;
			} else {
				HomeGui gui = new HomeGui(plugin);
				gui.newGui(player, player, 1);
				return true;
			}
		} else if (args.length == 1) {
			String hname = args[0];
			// Players without pwh.home.others or pwh.admin treat the single argument as one of
			// their own homes and may pay for the teleport.
			if (!player.hasPermission("pwh.home.others") && !player.hasPermission("pwh.admin")) {
				if (plugin.getConfig().getBoolean("economy.enabled")) {
					double money = plugin.econ.getBalance(player);
					// The balance is checked up front but money is withdrawn only after
					// loadLocation succeeds, so a missing or unsafe home costs nothing; e.g.
					// economy.home 50 with a balance of 30 rejects a non-op. Operators skip this
					// check, but the withdrawal is still attempted for them when the cost is above
					// zero.
					if (!hasBalance(player, money) && !player.isOp()) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.no-money").replaceAll("%cost%", plugin.getConfig().getString("economy.home"))));
						return true;
					}
				}
				if (loadLocation(player, hname)) {
					if (plugin.getConfig().getBoolean("economy.enabled") && plugin.getConfig().getDouble("economy.home") > 0) {
						plugin.econ.withdrawPlayer(player, plugin.getConfig().getDouble("economy.home"));
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.payed-money").replaceAll("%cost%", plugin.getConfig().getString("economy.home"))));
					}
					if (!player.hasPermission("pwh.command.cooldown.bypass")) {
						cooldown.setCooldown(player, "home", config.getInt("cmd-cooldown"));
					}
				}
				return true;
			} else {
				// For privileged senders, the argument is first tried as an online player's name:
				// a match opens that player's home GUI, or the usage text if home-gui is off. Only
				// when no online player matches is it taken as one of the sender's own homes, and
				// then no charge is made.
				if (Bukkit.getServer().getOnlinePlayers().contains(Bukkit.getServer().getPlayer(hname))) {
					if (!config.getBoolean("home-gui")) {
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.usage")));
						return true;
					} else { 
						HomeGui gui = new HomeGui(plugin);
						gui.newGui(player, Bukkit.getServer().getPlayer(hname), 1);
						return true;
					} 
				} else if (loadLocation(player, hname)) {
					if (!player.hasPermission("pwh.command.cooldown.bypass")) {
						cooldown.setCooldown(player, "home", config.getInt("cmd-cooldown"));
					}
				}
				return true;
			}
		} else {
			// Two arguments (player, home) need the others or admin permission, and the target
			// must be online, since getPlayer returns null otherwise.
			if (!player.hasPermission("pwh.home.others") && !player.hasPermission("pwh.admin")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.usage")));
				return true;
			}
			Player p = Bukkit.getServer().getPlayer(args[0]);
			if (p == null) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.other-player.not-online").replace("%player%", args[0])));
				return true;
			}
			String hname = args[1];
			if (loadOtherLocation(player, p, hname)) {
				if (!player.hasPermission("pwh.command.cooldown.bypass")) {
					cooldown.setCooldown(player, "home", config.getInt("cmd-cooldown"));
				}
			}
			return true;
		}
	}

	/**
	 * Returns true only once the teleport has been handed to TpTask; every earlier exit sends a
	 * message and returns false, so the caller skips charging and the cooldown.
	 */
	private boolean loadLocation(Player player, String hname) {
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		FileConfiguration config = plugin.getConfig();
		File file = files.createUserFile(player.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		GroupsUtil grps = new GroupsUtil(plugin);
		// The group comes from the player's current world; a world outside every group, or a file
		// without that group's section, is reported as not-exist.
		String group = grps.getGroup(player.getWorld());
		if (group == null) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.not-exist")));
			return false;
		}
		if (!uuidfile.contains(group)) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.not-exist")));
			return false;
		}
		boolean exist = false;
		// The case-insensitive match rewrites hname to the stored key, so "base" and "BASE" reach
		// the same entry; the last match iterated wins if keys differ only in case.
		for (String keys : uuidfile.getConfigurationSection(group).getKeys(false)) {
			if (keys.equalsIgnoreCase(hname)) {
				hname = keys;
				exist = true;
			}
		}
		if (!exist) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.not-exist")));
			return false;
		} else {
			// World name, x, y, z, yaw and pitch are read as strings and parsed, so each must be
			// present under the home; valueOf on a missing coordinate throws.
			World w = Bukkit.getWorld(uuidfile.getString(group + "." + hname + ".world"));
			double x = Double.valueOf(uuidfile.getString(group + "." + hname + ".x"));
			double y = Double.valueOf(uuidfile.getString(group + "." + hname + ".y"));
			double z = Double.valueOf(uuidfile.getString(group + "." + hname + ".z"));
			float yaw = Float.valueOf(uuidfile.getString(group + "." + hname + ".yaw"));
			float pitch = Float.valueOf(uuidfile.getString(group + "." + hname + ".pitch"));
			Location h = new Location(w, x, y, z, yaw, pitch);
			// The safety check runs unless teleport-unsafe-locations is true; a failing
			// LocationUtil check refuses the teleport and returns false before anything is queued.
			if (!plugin.getConfig().getBoolean("teleport-unsafe-locations")) {
				LocationUtil locutil = new LocationUtil();
				if (!locutil.isSafeLocation(h)) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.not-safe")));
					return false;
				}
			}
			// Players with pwh.teleport.delay.bypass get a delay of 0 and are not queued; others
			// get teleport-delay from config and join tpQueue even when that value is 0. The delay
			// message is sent only for a nonzero delay.
			long delay = 0l;
			if (!player.hasPermission("pwh.teleport.delay.bypass")) {
				delay = config.getLong("teleport-delay");
				tpQueue.add(player.getUniqueId());
			}
			if (delay != 0l) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.teleport-delay").replaceAll("%sec-left%", String.valueOf(config.getLong("teleport-delay")))));
			}
			PluginManager pm = Bukkit.getServer().getPluginManager();
			pm.registerEvents(new TpTask(plugin, 20L, player, h, delay), plugin);
			TpTask task = new TpTask(plugin, 20L, player, h, delay);
			task.execute(); 
			return true;
		}
	}
	/**
	 * Reads target's homes but uses the group of player's world and teleports player, not
	 * target.
	 */
	private boolean loadOtherLocation(Player player, Player target, String hname) {
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		FileConfiguration config = plugin.getConfig();
		File file = files.createUserFile(target.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		GroupsUtil grps = new GroupsUtil(plugin);
		String group = grps.getGroup(player.getWorld());
		if (group == null) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.other-player.not-exist").replaceAll("%player%", target.getName())));
			return false;
		}
		if (!uuidfile.contains(group)) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.other-player.not-exist").replaceAll("%player%", target.getName())));
			return false;
		}
		boolean exist = false;
		for (String keys : uuidfile.getConfigurationSection(group).getKeys(false)) {
			if (keys.equalsIgnoreCase(hname)) {
				hname = keys;
				exist = true;
			}
		}
		if (!exist) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.other-player.not-exist").replaceAll("%player%", target.getName())));
			return false;
		} else {
			World w = Bukkit.getWorld(uuidfile.getString(group + "." + hname + ".world"));
			double x = Double.valueOf(uuidfile.getString(group + "." + hname + ".x"));
			double y = Double.valueOf(uuidfile.getString(group + "." + hname + ".y"));
			double z = Double.valueOf(uuidfile.getString(group + "." + hname + ".z"));
			float yaw = Float.valueOf(uuidfile.getString(group + "." + hname + ".yaw"));
			float pitch = Float.valueOf(uuidfile.getString(group + "." + hname + ".pitch"));
			Location h = new Location(w, x, y, z, yaw, pitch);
			if (!plugin.getConfig().getBoolean("teleport-unsafe-locations")) {
				LocationUtil locutil = new LocationUtil();
				if (!locutil.isSafeLocation(h)) {
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.not-safe")));
					return false;
				}
			}
			long delay = 0l;
			if (!player.hasPermission("pwh.teleport.delay.bypass")) {
				delay = config.getLong("teleport-delay");
				// The same delay and queue rule as in loadLocation applies to the sender, who is
				// the one teleported.
				tpQueue.add(player.getUniqueId());
			}
			if (delay != 0) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.main.teleport-delay").replaceAll("%sec-left%", String.valueOf(config.getLong("teleport-delay")))));
			}
			// The same TpTask instance is registered for events and then executed.
			TpTask task = new TpTask(plugin, 20L, player, h, delay);
			Bukkit.getServer().getPluginManager().registerEvents(task, plugin);
			task.execute();
			return true;
		}
	}
	/**
	 * Offers every home name of the relevant group without filtering by what has been typed; a
	 * null result lets Bukkit fall back to its default suggestions. Null is returned for a
	 * non-player sender, an unknown group, a missing section, an offline target, or three or more
	 * arguments.
	 */
	public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
		FilesUtil files = new FilesUtil(plugin);
		List<String> homes = new ArrayList<String>();
		if (!(sender instanceof Player)) return null;
		Player player = (Player) sender;
		// With one argument the sender's own homes are offered; with two, those of the online
		// player named first, but still from the group of the sender's world, as in
		// loadOtherLocation.
		if (args.length == 1 || args.length == 2) {
			if (args.length == 1) {
				File file = files.createUserFile(player.getUniqueId().toString());
				YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
				GroupsUtil grps = new GroupsUtil(plugin);
				String group = grps.getGroup(player.getWorld());
				if (group == null) {
					return null;
				}
				if (!uuidfile.contains(group)) {
					return null;
				}
				for (String keys : uuidfile.getConfigurationSection(group).getKeys(false)) {
					homes.add(keys);
				}
			}
			if (args.length == 2) {
				Player p = Bukkit.getServer().getPlayer(args[0]);
				if (p == null) {
					return null;
				}
				File file = files.createUserFile(p.getUniqueId().toString());
				YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
				GroupsUtil grps = new GroupsUtil(plugin);
				String group = grps.getGroup(player.getWorld());
				if (group == null) {
					return null;
				}
				if (!uuidfile.contains(group)) {
					return null;
				}
				for (String keys : uuidfile.getConfigurationSection(group).getKeys(false)) {
					homes.add(keys);
				}
				return homes;
			}
			return homes;
		}
		return null;
	}

	/**
	 * Returns false only when economy is enabled and money is below economy.home; e.g. a cost of
	 * 50 gives false for a balance of 49.5 and true for 50. With economy off it returns true
	 * whatever the balance.
	 */
	public boolean hasBalance(Player player, Double money) {
		if (plugin.getConfig().getBoolean("economy.enabled")) {
			if (money < plugin.getConfig().getDouble("economy.home")) {
				return false;
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
}
