/*
 * Resolves the key a world's homes are stored under. The constructor loads named world groups from
 * config. getGroup returns "global" when per-world homes are off, otherwise the first group
 * listing the world, otherwise the world's own name.
 */
package lanrevan.perworldhomes.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanrevan.perworldhomes.PerWorldHomes;

import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;

public class Groups {

  public PerWorldHomes plugin;
  public final Map<String, List<String>> groups = new HashMap<>();

  public Groups(final PerWorldHomes main) {
    this.plugin = main;
    final ConfigurationSection section = plugin.getConfig().getConfigurationSection("groups");
    for (final String key : section.getKeys(false)) {
      final List<String> list = section.getStringList(key + ".worlds");
      // A group with no worlds is dropped, so it can never match.
      if (list.isEmpty()) {
        continue;
      }
      groups.put(key, list);
    }
  }

  public String getGroup(final World world) {
    if (!plugin.getConfig().getBoolean("per-world-homes")) {
      return "global";
    }
    // HashMap order decides which group wins when a world is listed in several.
    for (final Map.Entry<String, List<String>> entry : groups.entrySet()) {
      for (final String name : entry.getValue()) {
        if (name.equals(world.getName())) {
          return entry.getKey();
        }
      }
    }
    return world.getName();
  }

}
