/*
 * Handles the sethome command by checking the sender, permission, cooldown, argument count and
 * home name, then storing the sender's current position as a named home. The home goes either to
 * the sender or to another online player, in a YAML file named by that player's UUID and keyed by
 * the world group of the position. Only the sender's own homes are charged through the economy,
 * after a successful save. The cooldown is set only when a save succeeds, and messages.yml is
 * fetched on every call.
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

public class CommandSethome implements CommandExecutor {
	
	/**
	 * Supplies the config, data folder, economy handle and permission provider used throughout.
	 */
	private PerWorldHomes plugin;
	/**
	 * Tracks per-player cooldowns under the key "sethome".
	 */
	private final CooldownManager cooldown;
	
	public CommandSethome(PerWorldHomes plugin, CooldownManager cooldown) {
		this.plugin = plugin;
		this.cooldown = cooldown;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		FileConfiguration config = plugin.getConfig();
		
		if  (!(sender instanceof Player)) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-players")));
			return true;
		}
		Player player = (Player) sender;
		// Either permission is enough to use the command for oneself.
		if (!player.hasPermission("pwh.sethome") && !player.hasPermission("pwh.users")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.no-permission")));
			return true;
		}
		
		// A false result means the player is still cooling down, so the remaining time is put into
		// the message instead of running the command.
		if (!cooldown.checkCooldown(player, "sethome")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.cmd-cooldown").replaceAll("%sec-left%", String.valueOf(cooldown.getCooldown(player, "sethome")))));
			return true;
		}
		
		if (args.length != 1 && args.length != 2) { // Either <home> or <player> <home>
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
			return true;
		}
		// A dot in the home name would split it into nested sections of the user file.
		if (args[args.length - 1].contains(".")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
			return true;
		}
		
		if (args.length == 1) { // Setting your own home
			// Example: with max-home-name-length 10, "mainbase01" (10 chars) passes and
			// "mainbase012" (11) is rejected.
			if (args[0].length() > config.getInt("max-home-name-length")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.exceed-length").replaceAll("%max-length%", String.valueOf(config.getInt("max-home-name-length")))));
				return true;
			}
			// The limit is looked up for the world group the player is standing in.
			if (!canCreateNewHome(player)) { // Reached max homes for this group
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.reach-max")));
				return true;
			}
			if (plugin.getConfig().getBoolean("economy.enabled")) {
				double money = plugin.econ.getBalance(player);	// Current balance of the player
				// Ops pass this balance check, but the withdrawal after saving still applies to
				// them.
				if (!(hasBalance(player, money))&&!(player.isOp())) { // Not enough money, unless the player is OP
					// %cost% is filled with the raw config string, not a formatted amount.
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.no-money").replaceAll("%cost%", plugin.getConfig().getString("economy.sethome")))); //send "You dont have enough money!"
					return true;
				}
			}
		
			String hname = args[0];
			// saveLocation sends its own success or duplicate message, so only the charge and
			// cooldown are handled here.
			if (saveLocation(player, hname)) { 
				// A cost of zero or less skips both the withdrawal and the paid message.
				if (plugin.getConfig().getBoolean("economy.enabled") && plugin.getConfig().getDouble("economy.sethome")>0) {
					plugin.econ.withdrawPlayer(player, plugin.getConfig().getDouble("economy.sethome")); // Home saved, charge the cost
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.payed-money").replaceAll("%cost%", plugin.getConfig().getString("economy.sethome"))));
				}
				
				if (!player.hasPermission("pwh.command.cooldown.bypass")) cooldown.setCooldown(player, "sethome", config.getInt("cmd-cooldown"));
			}
		}else {
			// Lacking the permission to set homes for others shows the usage text rather than the
			// no-permission text.
			if ((!player.hasPermission("pwh.sethome.others") && !player.hasPermission("pwh.admin"))) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.usage")));
				return true;
			}
			Player p = Bukkit.getServer().getPlayer(args[0]);
			if (p == null) {	// Player offline
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.not-online").replace("%player%", args[0])));
				return true;
			}
			if (args[1].length() > config.getInt("max-home-name-length")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.exceed-length").replaceAll("%max-length%", String.valueOf(config.getInt("max-home-name-length")))));
				return true;
			}
			// The limit is checked against the target's own world group and rank, while
			// saveOtherLocation stores the home under the sender's world group.
			if (!canCreateNewHome(p)) { // Has not enough permissions or reached max homes
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.sethome.other-player.reach-max").replaceAll("%player%", p.getName())));
				return true;
			}
			// Creating home
			String hname = args[1];
			// No economy charge is made for homes set for others, and the cooldown falls on the
			// sender, not the target.
			if (saveOtherLocation(player, p, hname)) {
				if (!player.hasPermission("pwh.command.cooldown.bypass")) cooldown.setCooldown(player, "sethome", config.getInt("cmd-cooldown"));
			}
		}		
		// Returning true keeps Bukkit from printing the plugin.yml usage, since each failure path
		// has already sent its own message.
		return true;
	
	}
	
	/**
	 * Writes the player's current position under group.homename in their UUID file. It returns
	 * false with no message when the world has no group or the save fails, false with a message on
	 * a duplicate name, and true after saving and sending the success message.
	 */
	public boolean saveLocation(Player jugador, String homename) {
		FilesUtil files = new FilesUtil(plugin);
        FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
        
		String playern = jugador.getName();
		Location l = jugador.getLocation();
		GroupsUtil grps = new GroupsUtil(plugin);
        String group = grps.getGroup(l.getWorld());
        // A world outside every group ends here silently, so the caller neither charges nor sets a
        // cooldown.
        if (group == null) return false;
		//set the coords
		double x = l.getX();
		double y = l.getY();
		double z = l.getZ();
		String world = l.getWorld().getName();
		float yaw = l.getYaw();
		float pitch = l.getPitch();
		
        //Config file
		File file = files.createUserFile(jugador.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		
		// With no section yet for this group there can be no duplicate, so the home is written at
		// once.
		if (!uuidfile.contains(group)) {
			//Seteamos los valores
			uuidfile.set("Player", playern);
			// Example: group "survival" and home "base" give the keys survival.base.world,
			// survival.base.x, and so on.
			uuidfile.set(group + "." + homename + ".world", world);
			uuidfile.set(group + "." + homename + ".x", x);
			uuidfile.set(group + "." + homename + ".y", y);
			uuidfile.set(group + "." + homename + ".z", z);
			uuidfile.set(group + "." + homename + ".yaw", yaw);
			uuidfile.set(group + "." + homename + ".pitch", pitch);
			
			try {
				uuidfile.save(file);
				
			} catch (IOException e) {
				// On a write error the player gets no message and false is returned.
				e.printStackTrace();
				return false;
			}
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.sethome.success")));
		return true;
		}
		
		// getKeys(false) lists only the direct children, which are the home names, and the
		// case-insensitive match means "Base" blocks "base".
		for (String key : uuidfile.getConfigurationSection(group).getKeys(false)) {
			if (key.equalsIgnoreCase(homename)) {
				jugador.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.sethome.already-exist")));
				return false;
			}
		}
			// The top-level Player key is refreshed with the current name on every save.
			uuidfile.set("Player", playern);
			uuidfile.set(group + "." + homename + ".world", world);
			uuidfile.set(group + "." + homename + ".x", x);
			uuidfile.set(group + "." + homename + ".y", y);
			uuidfile.set(group + "." + homename + ".z", z);
			uuidfile.set(group + "." + homename + ".yaw", yaw);
			uuidfile.set(group + "." + homename + ".pitch", pitch);
			
			try {
				uuidfile.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			jugador.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.sethome.success")));
		return true;
	}
	
	/**
	 * Works like saveLocation, but the file and stored name belong to the target p, while the
	 * position, world group and all messages come from or go to the sender.
	 */
	public boolean saveOtherLocation(Player player, Player p, String homename) {
		FilesUtil files = new FilesUtil(plugin);
        FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
        
		String playern = p.getName();
		// The home is placed where the sender stands, not where the target is.
		Location l = player.getLocation();
		GroupsUtil grps = new GroupsUtil(plugin);
        String group = grps.getGroup(l.getWorld());
        if (group == null) return false;
		// set the coords
		double x = l.getX();
		double y = l.getY();
		double z = l.getZ();
		String world = l.getWorld().getName();
		float yaw = l.getYaw();
		float pitch = l.getPitch();
		
        //Config file
		File file = files.createUserFile(p.getUniqueId().toString());
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
		
		if (!uuidfile.contains(group)) {
			
			//Seteamos los valores
			uuidfile.set("Player", playern);
			uuidfile.set(group + "." + homename + ".world", world);
			uuidfile.set(group + "." + homename + ".x", x);
			uuidfile.set(group + "." + homename + ".y", y);
			uuidfile.set(group + "." + homename + ".z", z);
			uuidfile.set(group + "." + homename + ".yaw", yaw);
			uuidfile.set(group + "." + homename + ".pitch", pitch);
			
			try {
				uuidfile.save(file);
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// The success message goes to the sender, with the target's name filled into %player%.
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.sethome.other-player.success").replaceAll("%player%", p.getName())));
		return true;
		}
		
		// Duplicates are matched case-insensitively among the target's homes in the sender's world
		// group.
		for (String key : uuidfile.getConfigurationSection(group).getKeys(false)) {
			if (key.equalsIgnoreCase(homename)) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.sethome.other-player.already-exist").replaceAll("%player%", p.getName())));
				return false;
			}
		}
		uuidfile.set("Player", playern);
		uuidfile.set(group + "." + homename + ".world", world);
		uuidfile.set(group + "." + homename + ".x", x);
		uuidfile.set(group + "." + homename + ".y", y);
		uuidfile.set(group + "." + homename + ".z", z);
		uuidfile.set(group + "." + homename + ".yaw", yaw);
		uuidfile.set(group + "." + homename + ".pitch", pitch);
			try {
				uuidfile.save(file);
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			player.sendMessage(ChatColor.translateAlternateColorCodes('&',messages.getString("Messages.sethome.other-player.success").replaceAll("%player%", p.getName())));
		return true;
	}
	/**
	 * Decides if p may add a home in the world group they stand in by comparing their home count
	 * there with max-homes.<group>.<rank>. Example: with max-homes.survival.vip set to 3 and three
	 * homes already stored, 3 < 3 fails. A missing key reads as 0, so no home is allowed unless
	 * the op rule applies.
	 */
	public boolean canCreateNewHome(Player p){
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration config = plugin.getConfig();
		Location l = p.getLocation();
		GroupsUtil grps = new GroupsUtil(plugin);
        String group = grps.getGroup(l.getWorld());
        // A world outside every group allows no homes.
        if (group == null) return false;
        //Config file
	File file = files.createUserFile(p.getUniqueId().toString());
	YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
	
		String rank = "default";
		// Without group support every player is ranked "default", and otherwise the primary group
		// is lowercased to match the config keys.
		if (plugin.perms.hasGroupSupport()) {
		  rank = 
		    plugin.perms.getPrimaryGroup(p).toLowerCase();
		} 
		int groupMax = config.getInt("max-homes." + group + "." + rank);
		// Ops with op-unlimited-homes enabled skip the count, even when groupMax is 0.
		if (config.getBoolean("op-unlimited-homes") && p.isOp())
			return true;

		int homes;
		if (uuidfile.contains(group)) {
			// Every direct key under the group counts as one home.
			homes = uuidfile.getConfigurationSection(group).getKeys(false).size();
		} else homes = 0;
		if (homes < groupMax) return true;
		
		return false;
	}
	/**
	 * Equal balance is enough: with a cost of 100, a balance of 100 passes and 99.5 fails. It
	 * always passes when the economy is disabled.
	 */
	public boolean hasBalance(Player player, Double money) {
		if (!(plugin.getConfig().getBoolean("economy.enabled"))) return true;	// Economy not enabled, no cost to pay
		if (money < plugin.getConfig().getDouble("economy.sethome")) return false;	// Not enough money for the sethome cost
		return true;
	}
}
