/*
 * Answers the home-list command. It checks permissions, then lists either the sender's own homes
 * or, given one argument and the right permission, the homes of an online target. Depending on the
 * home-gui config flag, the list goes to chat or HomeGui opens at page 1. Both list methods load
 * messages.yml and the owner's per-UUID YAML file, resolve a group from the sender's world through
 * GroupsUtil, and take the keys under that group section as home names. They return null after
 * sending a no-homes message when no group resolves or the file lacks that section.
 */
package lanrevan.perworldhomes.commands;

import java.io.File;
import java.util.Set;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.util.FilesUtil;
import lanrevan.perworldhomes.util.GroupsUtil;
import lanrevan.perworldhomes.util.HomeGui;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class CommandHomes implements CommandExecutor {
    
    private PerWorldHomes plugin;
    
    public CommandHomes(PerWorldHomes plugin) {
        this.plugin = plugin;
    }
	
	/**
	 * Every branch returns true, so each outcome is answered with a message from messages.yml or
	 * the GUI rather than Bukkit's usage text.
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(),"messages.yml");
		
		// The console gets the only-players text on the console, since everything after this needs
		// a player and its world.
		if (!(sender instanceof Player)) {
			Bukkit.getConsoleSender().sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-players")));
			return true;
		}		
		Player player = (Player) sender;
		// Either pwh.homes or pwh.users is enough to list one's own homes.
		if (!player.hasPermission("pwh.homes") && !player.hasPermission("pwh.users")) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.no-permission")));
			return true;
		}

		// Two or more arguments are rejected; zero lists the sender's homes, and one names another
		// player.
		if (args.length > 1) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.usage")));
			return true;
		
		} else if (args.length == 1) {
			if (player.hasPermission("pwh.homes.others") || player.hasPermission("pwh.admin")) {
				// getPlayer resolves only online players, so an offline name yields null and the
				// not-online message with %player% replaced by the typed name.
				Player p = Bukkit.getServer().getPlayer(args[0]);

				if (p == null) {  
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.other-player.not-online").replace("%player%", args[0])));
					return true;
				}
				// With home-gui false the list is sent to chat and the returned set is ignored;
				// otherwise the GUI opens on page 1 showing the target's homes to the sender.
				if (plugin.getConfig().getBoolean("home-gui") == false) {
					getOtherHomes(player,p,false);
					return true;
				}
				
				HomeGui gui = new HomeGui(plugin);
				gui.newGui(player, p, 1);
				return true; 
			} else {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.usage")));
				return true;
			}
		} else {
			if (plugin.getConfig().getBoolean("home-gui") == false) {
				getHomes(player,false);
				return true;
			}
			
			HomeGui gui = new HomeGui(plugin);
			gui.newGui(player, player, 1);
			return true;
		}
	}
	
	/**
	 * The gui flag only suppresses the chat message; the key set is returned either way. For a
	 * group section holding base and mine, the chat line is the list text followed by the set's
	 * bracketed form, such as [base, mine].
	 */
	public Set<String> getHomes(Player player , boolean gui) {
		
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(),"messages.yml");
		
		File file = files.createUserFile(String.valueOf(player.getUniqueId()));
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);

		GroupsUtil grps = new GroupsUtil(plugin);
		// The group comes from the world the player stands in, so homes stored under other groups
		// are not listed here.
		String group = grps.getGroup(player.getWorld());

		if (group == null) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.no-homes")));
			return null;
		}
		
		if (!uuidfile.contains(group)) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.no-homes")));
			return null;
		}
		
		// getKeys(false) takes only the direct children, the home names, not their world and
		// coordinate fields.
		Set<String> homes = uuidfile.getConfigurationSection(group).getKeys(false);
		if (gui == false) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.list") + homes));
		}
		return homes;

	}
	
	/**
	 * Follows the same flow as getHomes, but reads the target p's file while resolving the group
	 * from the sender's world, and the messages carry p's name in %player%.
	 */
	public Set<String> getOtherHomes(Player player, Player p, boolean gui) {
		
		FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(),"messages.yml");
		
		File file = files.createUserFile(String.valueOf(p.getUniqueId()));
		YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);

		GroupsUtil grps = new GroupsUtil(plugin);
		String group = grps.getGroup(player.getWorld());
		
		if (group == null) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.other-player.no-homes").replaceAll("%player%", p.getName())));
			return null;
		}
		
		if (!uuidfile.contains(group)) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.other-player.no-homes").replaceAll("%player%", p.getName())));
			return null;
		}

		Set<String> homes = uuidfile.getConfigurationSection(group).getKeys(false);
		if (gui == false) {
			player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home-list.other-player.list").replaceAll("%player%", p.getName()) + homes));
		}
		return homes;
	}
	
}
