/*
 * Handles the delete-home command: a player removes one of their own homes or, with extra
 * permission, a home of another online player, within the world group of the world the sender
 * stands in. onCommand checks sender type, permission, cooldown and argument count in that order.
 * It then hands off to deleteLocation or deleteOtherLocation, which find the home
 * case-insensitively in the owner's per-UUID YAML file, remove it and save. Only a true result
 * from those helpers lets onCommand pay a refund or start the cooldown.
 */
package lanrevan.perworldhomes.commands;

import java.io.File;
import java.io.IOException;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.util.CooldownManager;
import lanrevan.perworldhomes.util.FilesUtil;
import lanrevan.perworldhomes.util.GroupsUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

@SuppressWarnings({ "deprecation", "static-access" })
public class CommandDelhome implements CommandExecutor {
	private PerWorldHomes plugin;
	// Shared cooldown store; this class reads and writes it under the key "delhome".
	private final CooldownManager cooldown;
	private FileConfiguration messages;
	private FileConfiguration config;
	
	public CommandDelhome(PerWorldHomes plugin, CooldownManager cooldown) {
		this.plugin = plugin;
		this.cooldown = cooldown;
		FilesUtil files = new FilesUtil(plugin);
		// messages.yml is read once here and the object is reused by every command this instance
		// handles, rather than being read again per call.
		this.messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		this.config = plugin.getConfig();
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

		if (!(sender instanceof Player)) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-players")));
			return true;
		}
		Player player = (Player) sender;
		if (!player.hasPermission("pwh.delhome") && !player.hasPermission("pwh.users")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.no-permission")));
			return true;
		}
		// The cooldown is checked before the arguments are validated, so a player still on
		// cooldown gets the cooldown message even for a malformed command, with the remaining
		// seconds in %sec-left%.
		if (!cooldown.checkCooldown(player, "delhome")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.cmd-cooldown").replaceAll("%sec-left%", String.valueOf(cooldown.getCooldown(player, "delhome")))));
			return true;
		}
		// Only one argument (own home name) or two (player name, home name) are accepted; zero or
		// three or more show the usage text.
		if (args.length != 1 && args.length != 2) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.usage")));
			return true;
		}
		if (args.length == 1) {
			String hname = args[0];
			if (deleteLocation(player, hname)) {
				// A refund is paid only when economy.enabled and economy.delhome-refound are both
				// true and delhome-giveback is above zero; e.g. a giveback of 25 deposits 25. The
				// cooldown is set only on the else branch, so a refunded deletion starts no
				// cooldown.
				if (plugin.getConfig().getBoolean("economy.enabled") && plugin.getConfig().getBoolean("economy.delhome-refound") 
						&& plugin.getConfig().getDouble("economy.delhome-giveback") > 0) {
					plugin.econ.depositPlayer(player, plugin.getConfig().getDouble("economy.delhome-giveback"));
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.refound-money").replaceAll("%refound%", plugin.getConfig().getString("economy.delhome-giveback"))));
				} else {
					if (!player.hasPermission("pwh.command.cooldown.bypass")) {
						cooldown.setCooldown(player, "delhome", config.getInt("cmd-cooldown"));
					}
				}
			}
			return true;
		} else {
			// Deleting someone else's home needs pwh.delhome.others or pwh.admin; without either,
			// the sender sees the usage text rather than a permission message.
			if (!player.hasPermission("pwh.delhome.others") && !player.hasPermission("pwh.admin")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.usage")));
				return true;
			}
			// Only online players resolve here, so an offline player's homes cannot be deleted
			// through this command.
			Player p = Bukkit.getServer().getPlayer(args[0]);
			if (p == null) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.other-player.not-online").replace("%player%", args[0])));
				return true;
			}
			String hname = args[1];
			if (deleteOtherLocation(player, p, hname)) {
				if (!player.hasPermission("pwh.command.cooldown.bypass")) {
					cooldown.setCooldown(player, "delhome", config.getInt("cmd-cooldown"));
				}
			}
			return true;
		}
	}

	// Returns true only when a home was removed and the success message sent; each failure path
	// sends not-exist and returns false, so the caller skips the refund and the cooldown.
	private boolean deleteLocation(Player jugador, String homename) {
		String playern = jugador.getName();
		Location l = jugador.getLocation();
		GroupsUtil grps = new GroupsUtil(plugin);
		// The group comes from the world the player is standing in, so a home saved under another
		// group cannot be deleted from here; a world in no group gives null and is reported as not
		// existing.
		String group = grps.getGroup(l.getWorld());
		if (group == null) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.not-exist")));
			return false;
		}
		FilesUtil files = new FilesUtil(plugin);
		File file = files.createUserFile(jugador.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		if (!uuidfile.contains(group)) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.not-exist")));
			return false;
		}
		boolean exist = false;
		// Matching ignores case and rewrites homename to the stored key, e.g. typing "base"
		// removes the stored "Base"; if two keys differ only by case, the last one iterated is
		// chosen.
		for (String keys: uuidfile.getConfigurationSection(group).getKeys(false)) {
			if (keys.equalsIgnoreCase(homename)) {
				homename = keys;
				exist = true;
			}
		}
		if (!exist) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.not-exist")));
			return false;
		} else {
			// The owner's current name is written under "Player" on every deletion.
			uuidfile.set("Player", playern);
			uuidfile.set(group + "." + homename, null);
			// An emptied group section is dropped, so a later contains(group) check treats that
			// group as having no homes.
			if (uuidfile.getConfigurationSection(group).getKeys(false).size() < 1) {
				uuidfile.set(group, null);
			}
			// A failed save is only printed; the success message is still sent and true returned,
			// so the caller still refunds or sets the cooldown.
			try {
				uuidfile.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.success")));
			return true;
		}
	}

	// Same steps as deleteLocation, except that the file and the name written to "Player" belong
	// to p, while the group still comes from the sender's current world and the messages go to the
	// sender with %player% set to p's name.
	private boolean deleteOtherLocation(Player jugador, Player p, String homename) {
		String playern = p.getName();
		Location l = jugador.getLocation();
		GroupsUtil grps = new GroupsUtil(plugin);
		String group = grps.getGroup(l.getWorld());
		if (group == null) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.other-player.not-exist").replaceAll("%player%", p.getName())));
			return false;
		}
		FilesUtil files = new FilesUtil(plugin);
		File file = files.createUserFile(p.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		if (!uuidfile.contains(group)) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.other-player.not-exist").replaceAll("%player%", p.getName())));
			return false;
		}
		boolean exist = false;
		for (String keys: uuidfile.getConfigurationSection(group).getKeys(false)) {
			if (keys.equalsIgnoreCase(homename)) {
				homename = keys;
				exist = true;
			}
		}
		if (!exist) {
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.other-player.not-exist").replaceAll("%player%", p.getName())));
			return false;
		} else {
			uuidfile.set("Player", playern);
			uuidfile.set(group + "." + homename, null);
			if (uuidfile.getConfigurationSection(group).getKeys(false).size() < 1) {
				uuidfile.set(group, null);
			}
			try {
				uuidfile.save(file);
			} catch (IOException e) {
				e.printStackTrace();
			}
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.delhome.other-player.success").replaceAll("%player%", p.getName())));
			return true;
		}
	}
}
