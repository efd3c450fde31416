/*
 * Teleports a player home after a countdown that moving can cancel. execute schedules a sync task
 * that runs at once and then every ticks ticks, lowering delay by one per run. The run that finds
 * delay at 0 teleports, unless the player was queued and has since left CommandHome.tpQueue.
 * onPlayerMove takes the player out of that queue, and a run that finds them gone stops the task
 * with the cancel message.
 */
package lanrevan.perworldhomes.util;

import lanrevan.perworldhomes.PerWorldHomes;
import lanrevan.perworldhomes.commands.CommandHome;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.scheduler.BukkitScheduler;

public class TpTask implements Listener {
	private PerWorldHomes plugin;
	
	int taskId;
	long ticks;
	
	private Player player;
	private Location home;
	private long delay;
	/** Whether the player waits in tpQueue, which a move takes them out of. */
	private boolean queued;
	
	public TpTask(PerWorldHomes plugin, long ticks, Player player, Location home, long delay) {
		this.plugin = plugin;
		
		this.ticks = ticks;
		this.player = player;
		this.home = home;
		this.delay = delay;
		this.queued = CommandHome.tpQueue.contains(player.getUniqueId());
	}

	public void execute() {
	    FilesUtil files = new FilesUtil(plugin);
		FileConfiguration messages = files.getFiles(plugin.getDataFolder(), "messages.yml");
		
		BukkitScheduler sh = Bukkit.getServer().getScheduler();
		taskId = sh.scheduleSyncRepeatingTask(this.plugin, new Runnable() {
	        public void run() {
	        	//tp
	        	if(delay == 0 && (!queued || CommandHome.tpQueue.contains(player.getUniqueId()))) {
					Bukkit.getScheduler().cancelTask(taskId);
	        		
	        		player.teleport(home);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.home.success")));

		        	if(CommandHome.tpQueue.contains(player.getUniqueId())) {
		        		CommandHome.tpQueue.remove(player.getUniqueId());
		        	}
	        		
		        	return;
	        	}
	        	delay--;
	        	
	        	// A player who was never queued and has a delay above 0 is stopped here on the
	        	// first run.
	        	if(!CommandHome.tpQueue.contains(player.getUniqueId())) {
					Bukkit.getScheduler().cancelTask(taskId);
					player.sendMessage(ChatColor.translateAlternateColorCodes('&', messages.getString("Messages.main.teleport-cancel")));
	        		return;
	        	}
	        }
	    }, 0, ticks);
	}

	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event) {
		if(!event.getPlayer().equals(player)) return;
		if(!CommandHome.tpQueue.contains(player.getUniqueId())) return;
		if(player.hasPermission("pwh.teleport.move.bypass")) return;
		
		// Only x, y and z are compared, so turning the head does not take the player out of the
		// queue.
		if(event.getFrom().getX() == event.getTo().getX() && event.getFrom().getY() == event.getTo().getY() && event.getFrom().getZ() == event.getTo().getZ()) {
		}else {
			CommandHome.tpQueue.remove(player.getUniqueId());
		}
	}
}
