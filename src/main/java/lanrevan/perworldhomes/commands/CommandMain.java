/*
 * Dispatches the main admin command: version, help, reload, and two console-only migrations,
 * convert and import. Every path loads messages.yml first and returns true; console output is
 * prefixed with plugin.name while player output is not. convert moves each known player's homes
 * from the global section into the section of the group their world belongs to. import copies
 * Essentials homes into the per-UUID files using the same group layout. Any argument count other
 * than one, or an unknown single argument, falls through to the help list at the end.
 */
package lanrevan.perworldhomes.commands;

import java.io.File;
import java.io.IOException;
import java.util.List;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.util.FilesUtil;
import lanrevan.perworldhomes.util.GroupsUtil;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class CommandMain implements CommandExecutor {
    
    private PerWorldHomes plugin;
    
    public CommandMain(PerWorldHomes plugin) {
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

    	FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(),"messages.yml");
		FileConfiguration config = plugin.getConfig();
        
		// Players need pwh.main or pwh.admin; the console skips the permission check.
		if (sender instanceof Player) {
			Player player = (Player) sender;
			
			if (!player.hasPermission("pwh.main") && !player.hasPermission("pwh.admin")) {
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.no-permission")));
				return true;
			}
		}
		
		// A null argument array prints help here; an empty array reaches the same help through the
		// fallthrough after the switch.
		if (args == null) {
			List<String> message = messages.getStringList("Messages.main.help");
			
			for (int i = 0 ; i<message.size(); i++) {
				String text = message.get(i);
				if (!(sender instanceof Player)) {
					Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.translateAlternateColorCodes('&', text));
				} else {
					Player player = (Player) sender;
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
				}
			}
			return true;
		}
		

		// Only a length of 1 has a case, and the inner switch has no default. So an unknown word
		// like foo, or reload followed by an extra word, drops out of both switches and prints
		// help.
		switch (args.length) {
		
		case 1:
			
			switch (args[0]) {
			
			case "version": {
				if (!(sender instanceof Player)) {
					Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.version").replaceAll("%version%", plugin.version)));
					return true;
				}
				Player player = (Player) sender;
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.version").replaceAll("%version%", plugin.version)));
				return true;
			}
				
			case "help": {
				List<String> message = messages.getStringList("Messages.main.help");
				for (int i = 0 ; i<message.size(); i++) {
					String text = message.get(i);
					if (!(sender instanceof Player)) {
						Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.translateAlternateColorCodes('&', text));
					} else {
						Player player = (Player) sender;
						player.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
					}
				}
				return true;
			}
				
			// Reloads config.yml through the plugin, plus messages.yml and gui.yml through
			// FilesUtil; the user home files here are loaded from disk on each use.
			case "reload": {
				plugin.reloadConfig();
				files.reloadFiles(plugin.getDataFolder(), "messages.yml");
				files.reloadFiles(plugin.getDataFolder(), "gui.yml");
				if (!(sender instanceof Player)) {
					Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.reload")));
					return true;
				}
				Player player = (Player) sender;
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.reload")));
				return true; 
			}
				
			// Runs only from the console; players get the only-console text.
			case "convert": {
				if (!(sender instanceof Player)) {
					
					// Conversion moves homes out of the single global section, so it refuses to
					// run unless per-world-homes is enabled.
					if (config.getBoolean("per-world-homes") == false) {
						Bukkit.getConsoleSender().sendMessage(plugin.name + "per-world-homes option is false! This command is only for convert from global to per world");
						return true;
					}
					
					Bukkit.getConsoleSender().sendMessage(plugin.name + "Getting server players...");
					// Each player from getOfflinePlayers is handled independently and skipped with
					// a console note when it has no user file or no global section.
					OfflinePlayer[] players = Bukkit.getOfflinePlayers();
					GroupsUtil grps = new GroupsUtil(plugin);
					
					for (int i = 0; i < players.length; i++) {
						Bukkit.getConsoleSender().sendMessage(plugin.name + "Player found: " + players[i].getName());
						File file = files.checkUserFile(String.valueOf(players[i].getUniqueId()));
						if (file == null) {
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " has not homes!");
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Searching for another player...");
							continue;
						}
						YamlConfiguration uuidfile = YamlConfiguration.loadConfiguration(file);
						Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " homes found!");
						// A missing global section means the player has no global homes or was
						// already converted, so running convert twice leaves converted files
						// alone.
						if (!uuidfile.contains("global")) {
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " has not global homes or already has converted!");
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Searching for another player...");
							continue;
						}
						String group = "global";
						// keepGlobal turns true as soon as any home maps to a group literally
						// named global.
						boolean keepGlobal = false;
						java.util.Set<String> homes = uuidfile.getConfigurationSection(group).getKeys(false);
						
						for (String home : homes) {
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Copying home data ...");
							// Each field is read as text and parsed, so numeric YAML values pass
							// through their string form before being written back as numbers.
							String world = String.valueOf(uuidfile.getString("global." + home + ".world"));
							double x = Double.valueOf(uuidfile.getString("global." + home + ".x"));
							double y = Double.valueOf(uuidfile.getString("global." + home + ".y"));
							double z = Double.valueOf(uuidfile.getString("global." + home + ".z"));
							float yaw = Float.valueOf(uuidfile.getString("global." + home + ".yaw"));
							float pitch = Float.valueOf(uuidfile.getString("global." + home + ".pitch"));
							// Example: a home named base in a world whose group is nether is
							// written to nether.base.world, nether.base.x and so on, while
							// global.base stays until the section is removed below.
							group = grps.getGroup(Bukkit.getWorld(world));
							keepGlobal = keepGlobal || group.equals("global");
							
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Converting data...");
							uuidfile.set(group + "." + home + ".world", world);
							uuidfile.set(group + "." + home + ".x", x);
							uuidfile.set(group + "." + home + ".y", y);
							uuidfile.set(group + "." + home + ".z", z);
							uuidfile.set(group + "." + home + ".yaw", yaw);
							uuidfile.set(group + "." + home + ".pitch", pitch);

							// Saving after every home puts the homes already copied on disk even
							// if a later home of this player fails to parse.
							try {
								uuidfile.save(file);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						
						// A home whose world is in a group named "global" was written back into
						// that section, so the section is kept.
						if (keepGlobal) {
							continue;
						}
						// Setting the path to null removes the whole global section, and one more
						// save writes the file without it.
						uuidfile.set("global", null);
						
						try {
							uuidfile.save(file);
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Saving player file...");
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Searching for another player...");
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					
					Bukkit.getConsoleSender().sendMessage(plugin.name + "No more players found...");
					Bukkit.getConsoleSender().sendMessage(plugin.name + "Conversion Complete!");
					return true;
				}
				Player player = (Player) sender;
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-console")));
				return true; 
			}
				
			case "import": {
				if (!(sender instanceof Player)) {
					// Essentials must be installed and enabled; its player data is read through
					// FilesUtil.checkEssFile, not through the Essentials API.
					Plugin ess = Bukkit.getServer().getPluginManager().getPlugin("Essentials");
					
					if (ess == null || !ess.isEnabled()) {
						Bukkit.getConsoleSender().sendMessage(plugin.name + "You dont have Essentials or is disabled! This command is only for import your homes from Essentials");
						return true;
					}

					OfflinePlayer[] players = Bukkit.getOfflinePlayers();
					GroupsUtil grps = new GroupsUtil(plugin);
					
					for (int i = 0; i < players.length; i++) {
						File file = files.checkUserFile(String.valueOf(players[i].getUniqueId()));
						YamlConfiguration uuidfile;
						if (file != null) {
							uuidfile = YamlConfiguration.loadConfiguration(file);
							// A file with more than one top-level key is treated as already
							// holding homes, so that player is skipped; a file with zero or one
							// key still imports.
							if (uuidfile.getKeys(false).size() > 1) {
								Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " has homes already with PerWorldHomes!");
								Bukkit.getConsoleSender().sendMessage(plugin.name + "This player wont import his homes from Essentials!");
								continue;
							}
						}
						
						File essfile = files.checkEssFile(String.valueOf(players[i].getUniqueId()));
						if (essfile == null) {
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " has not Essentials data!");
							Bukkit.getConsoleSender().sendMessage(plugin.name + "This player will be omitted!");
							continue;
						}
						YamlConfiguration essuuidfile = YamlConfiguration.loadConfiguration(essfile);
						Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " Essentials data found!");
						// The homes section's children are home names, each read below for world,
						// x, y, z, yaw and pitch fields.
						if (!essuuidfile.contains("homes")) {
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Player " + players[i].getName() + " has not Essentials homes!");
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Searching for another player...");
							continue;
						}
						java.util.Set<String> homes = essuuidfile.getConfigurationSection("homes").getKeys(false);
						
						for (String home : homes) {
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Copying home data ...");
							String world = String.valueOf(essuuidfile.getString("homes." + home + ".world"));
							double x = Double.valueOf(essuuidfile.getString("homes." + home + ".x"));
							double y = Double.valueOf(essuuidfile.getString("homes." + home + ".y"));
							double z = Double.valueOf(essuuidfile.getString("homes." + home + ".z"));
							float yaw = Float.valueOf(essuuidfile.getString("homes." + home + ".yaw"));
							float pitch = Float.valueOf(essuuidfile.getString("homes." + home + ".pitch"));
							String group = grps.getGroup(Bukkit.getWorld(world));
							
							Bukkit.getConsoleSender().sendMessage(plugin.name + "Converting data...");
							// The user file is fetched and loaded again for every home, so each
							// save starts from what the previous home wrote and the player's homes
							// accumulate rather than overwrite each other.
							File file1 = files.createUserFile(String.valueOf(players[i].getUniqueId()));
							YamlConfiguration uuidfile1 = YamlConfiguration.loadConfiguration(file1);
							String playern = players[i].getName();
							// Player is itself a top-level key, so a file holding only this entry
							// still passes the more-than-one-key check on a later import.
							uuidfile1.set("Player", playern);
							uuidfile1.set(group + "." + home + ".world", world);
							uuidfile1.set(group + "." + home + ".x", x);
							uuidfile1.set(group + "." + home + ".y", y);
							uuidfile1.set(group + "." + home + ".z", z);
							uuidfile1.set(group + "." + home + ".yaw", yaw);
							uuidfile1.set(group + "." + home + ".pitch", pitch);

							try {
								uuidfile1.save(file1);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Bukkit.getConsoleSender().sendMessage(plugin.name + "Saving player file...");
						Bukkit.getConsoleSender().sendMessage(plugin.name + "Searching for another player...");
					}
					
					Bukkit.getConsoleSender().sendMessage(plugin.name + "No more players found...");
					Bukkit.getConsoleSender().sendMessage(plugin.name + "Import Complete!");
					return true;
				}
				Player player = (Player) sender;
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.only-console")));
				return true;
			}
			}
		}
		
		// Reached for zero arguments, more than one argument, or an unrecognized single argument;
		// each help line is sent, prefixed with plugin.name on the console.
		List<String> msgs = messages.getStringList("Messages.main.help");
		
		for (int i = 0 ; i<msgs.size(); i++) {
			String text = msgs.get(i);
			if (!(sender instanceof Player)) {
				Bukkit.getConsoleSender().sendMessage(plugin.name + ChatColor.translateAlternateColorCodes('&', text));
			} else {
				Player player = (Player) sender;
				player.sendMessage(ChatColor.translateAlternateColorCodes('&', text));
			}
		}
		return true;
    }
}
