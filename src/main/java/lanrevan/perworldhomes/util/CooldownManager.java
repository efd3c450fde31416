package lanrevan.perworldhomes.util;

import java.util.HashMap;
import java.util.UUID;

import org.bukkit.entity.Player;

public class CooldownManager {
	private HashMap<UUID, HashMap<String, Long>> cooldowns = new HashMap<UUID, HashMap<String, Long>>();
	/**
	 * Set a cooldown on a command for a player
	 * 
	 * @param player player to apply the cooldown to
	 * @param cmd command name what to apply a cooldown to
	 * @param secs seconds of cooldown
	 */
	public void setCooldown(Player player, String cmd, int secs) {
		// The deadline is an absolute epoch-millisecond time, so 30 secs set at 1,000,000 ms
		// stores 1,030,000. secs*1000 is int arithmetic and overflows past about 2,147,483
		// seconds.
		long deadline = System.currentTimeMillis() + (secs*1000);
		HashMap<String, Long> commands = cooldowns.get(player.getUniqueId());
		if (commands == null) {
			commands = new HashMap<String, Long>();
			cooldowns.put(player.getUniqueId(), commands);
		}
		// A second call for the same command replaces the earlier deadline instead of extending
		// it.
		commands.put(cmd, deadline);
	}
	/**
	 * Gets the remaining cooldown of a command
	 * 
	 * @param player player the cooldown belongs to
	 * @param cmd command name the cooldown is applied to
	 * @return remaining cooldown in seconds
	 */
	public int getCooldown (Player player, String cmd) {
		// The milliseconds left are rounded to whole seconds, so 2,999 ms left gives 3. Call
		// checkCooldown first, since a player or command with no entry makes the map
		// lookup unboxing fail.
		return Math.toIntExact(Math.round((cooldowns.get(player.getUniqueId()).get(cmd) - System.currentTimeMillis())/1000.0));
	}
	/**
	 * Checks for an existing cooldown
	 * 
	 * @param player player the cooldown belongs to
	 * @param cmd command name the cooldown is applied to
	 * @return true when no cooldown or expired
	 */
	public boolean checkCooldown(Player player, String cmd) {
		if(cooldowns.containsKey(player.getUniqueId()) && cooldowns.get(player.getUniqueId()).containsKey(cmd)){
			long deadline = cooldowns.get(player.getUniqueId()).get(cmd);
			// The cooldown counts as expired at the exact deadline millisecond.
			if(deadline > System.currentTimeMillis()){
	            return false;
	        }	
		}
		return true;
	}
}
