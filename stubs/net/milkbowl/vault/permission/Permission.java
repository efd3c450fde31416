/* Stand-in for Vault's Permission: a primary group kept for each player name, set by the stand-in server's "group" line. */
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.entity.Player;

public class Permission {
	private final Map<String, String> groups = new HashMap<>();

	/**
	 * Always true. In Vault the answer depends on the permissions plug-in.
	 */
	public boolean hasGroupSupport() {
		return true;
	}

	/** The player's group; "default" for a player put in none. */
	public String getPrimaryGroup(Player player) {
		return groups.getOrDefault(player.getName().toLowerCase(), "default");
	}

	public void setPrimaryGroup(String playerName, String group) {
		groups.put(playerName.toLowerCase(), group);
	}
}
