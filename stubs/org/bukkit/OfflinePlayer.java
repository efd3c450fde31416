/* Stand-in for the Bukkit API's OfflinePlayer: a player known by name, with the UUID an offline-mode server gives that name. */
package org.bukkit;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class OfflinePlayer {
	private final String name;
	private final UUID uniqueId;

	public OfflinePlayer(String name) {
		this.name = name;
		this.uniqueId = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}
}
