/*
 * Stand-in for the Bukkit API's Player: an online player of the stand-in server, who receives
 * messages, moves, teleports and opens inventories, each printed by the server.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Player extends OfflinePlayer implements CommandSender {
	private final Server server;
	private Location location;
	private InventoryView openView;

	public Player(Server server, String name, Location location) {
		super(name);
		this.server = server;
		this.location = location;
	}

	@Override
	public void sendMessage(String message) {
		server.print("[" + getName() + "] " + message);
	}

	/** An op has every permission; anyone else the nodes granted to their name. */
	public boolean hasPermission(String name) {
		// An op is never denied here; Bukkit denies an op a node set false or whose default is
		// false.
		return isOp() || server.isGranted(getName(), name);
	}

	public boolean isOp() {
		return server.isOp(getName());
	}

	public World getWorld() {
		return location.getWorld();
	}

	public Location getLocation() {
		return location;
	}

	/**
	 * No PlayerTeleportEvent is fired here, unlike Bukkit.
	 */
	public boolean teleport(Location to) {
		location = to;
		server.print(getName() + " teleported to " + to.getWorld().getName() + " " + to.getX() + " " + to.getY() + " " + to.getZ());
		return true;
	}

	/** Walks to the location: the PlayerMoveEvent first, then the move. */
	public void move(Location to) {
		server.getPluginManager().callEvent(new PlayerMoveEvent(this, location, to));
		location = to;
	}

	public InventoryView getOpenInventory() {
		return openView;
	}

	/** Closes the open inventory, if any, then opens this one and prints its filled slots. */
	public InventoryView openInventory(Inventory inventory) {
		closeInventory();
		openView = new InventoryView(inventory);
		server.print(getName() + " opened " + inventory.getTitle());
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null) {
				ItemMeta meta = item.getItemMeta();
				server.print("  " + slot + " " + item.getType() + " " + meta.getDisplayName() + " " + meta.getLore());
			}
		}
		return openView;
	}

	public void closeInventory() {
		InventoryView view = openView;
		if (view != null) {
			openView = null;
			server.getPluginManager().callEvent(new InventoryCloseEvent(view, this));
			server.print(getName() + " closed " + view.getTitle());
		}
	}

	public boolean performCommand(String command) {
		return server.dispatchCommand(this, command);
	}
}
