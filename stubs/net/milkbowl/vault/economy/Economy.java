/* Stand-in for Vault's Economy: a balance kept for each player name, set by the stand-in server's "money" line. */
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Economy {
	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String playerName) {
		return balances.getOrDefault(playerName.toLowerCase(), 0.0);
	}

	public double getBalance(OfflinePlayer player) {
		return getBalance(player.getName());
	}

	public void setBalance(String playerName, double amount) {
		balances.put(playerName.toLowerCase(), amount);
	}

	/** Takes the amount when the balance holds it; false otherwise. */
	public boolean withdrawPlayer(OfflinePlayer player, double amount) {
		double balance = getBalance(player);
		if (balance < amount) {
			return false;
		}
		setBalance(player.getName(), balance - amount);
		return true;
	}

	/**
	 * Always succeeds. Vault's returns an EconomyResponse, not a boolean.
	 */
	public boolean depositPlayer(OfflinePlayer player, double amount) {
		setBalance(player.getName(), getBalance(player) + amount);
		return true;
	}
}
