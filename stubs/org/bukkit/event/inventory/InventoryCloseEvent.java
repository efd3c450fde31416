/* Stand-in for the Bukkit API's InventoryCloseEvent. */
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.InventoryView;

/**
 * Unlike Bukkit's, this extends no Event class.
 */
public class InventoryCloseEvent {
	private final InventoryView view;
	private final Player player;

	public InventoryCloseEvent(InventoryView view, Player player) {
		this.view = view;
		this.player = player;
	}

	public InventoryView getView() {
		return view;
	}

	public Player getPlayer() {
		return player;
	}
}
