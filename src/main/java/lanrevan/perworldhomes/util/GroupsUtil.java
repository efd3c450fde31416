/*
 * Maps a world to the key its homes are stored under. The constructor reads each group under
 * "groups" in the config into a map from group name to its world list, skipping groups with no
 * worlds. getGroup returns "global" when per-world-homes is off, else the group that lists the
 * world, else the world's own name.
 */
package lanrevan.perworldhomes.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrevan.perworldhomes.PerWorldHomes;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;

public class GroupsUtil {
	public PerWorldHomes plugin;
	public final Map<String, List<String>> groups;
	
	public GroupsUtil(PerWorldHomes plugin) {
		FileConfiguration config = plugin.getConfig();
		
		this.groups = new HashMap<>();
		this.plugin = plugin;
		
		ConfigurationSection section = config.getConfigurationSection("groups");

		for (String key : section.getKeys(false)) {
			List<String> list = section.getStringList(key + ".worlds");
			if (list.isEmpty()) continue; // Empty group is skipped.
			groups.put(key, list); // key = group name. list = worlds in group.
		}
	}
	/*
	 * Get the name of the group a world is in.
	 */
	public String getGroup(World world) {
		FileConfiguration config = plugin.getConfig();
		
		if (!config.getBoolean("per-world-homes")) return "global";

		// If a world is listed in two groups, HashMap iteration order decides which group name is
		// returned.
		for (Map.Entry<String, List<String>> entry : groups.entrySet()) {
			for (String world_str : entry.getValue()) {
				if (!world_str.equals(world.getName())) continue;
				return entry.getKey();
			}
 		}
		return world.getName();
	}
}
