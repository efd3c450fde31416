/* Stand-in for the Bukkit API's ItemMeta: an item's display name and lore. */
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.List;

public class ItemMeta {
	private String displayName;
	private List<String> lore = new ArrayList<>();

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String name) {
		this.displayName = name;
	}

	/**
	 * Never null here; Bukkit gives null when there is no lore.
	 */
	public List<String> getLore() {
		return lore;
	}

	public void setLore(List<String> lore) {
		this.lore = new ArrayList<>(lore);
	}
}
