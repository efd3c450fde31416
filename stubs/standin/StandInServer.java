/*
 * Stand-in for a Minecraft server, to run the plug-in without one. In the working folder it loads
 * the stand-in Vault plug-in, a stand-in Essentials plug-in when plugins/Essentials/ exists, and
 * the plug-in that plugin.yml on the class path names; then it takes the lines that README.md
 * lists on standard input and runs them on the server thread, which ticks 20 times a second.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class StandInServer {
	private final Server server;

	public StandInServer(PrintStream out) throws ReflectiveOperationException {
		server = new Server(out);
		Bukkit.setServer(server);
		for (String world : new String[] { "world", "world_nether", "world_the_end" }) {
			server.createWorld(world);
		}
		server.loadPlugin(new Vault(), new PluginDescriptionFile("Vault", "stand-in", Vault.class.getName()));
		if (new File("plugins", "Essentials").isDirectory()) {
			server.loadPlugin(new JavaPlugin() {
			}, new PluginDescriptionFile("Essentials", "stand-in", JavaPlugin.class.getName()));
		}
		PluginDescriptionFile description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
		server.loadPlugin((JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance(), description);
	}

	/** Runs one typed line; false for "stop". */
	public boolean run(String line) {
		String[] words = line.trim().split(" +");
		if (words[0].startsWith("@")) {
			Player player = server.join(words[0].substring(1));
			String rest = line.replaceFirst("^\\s*@\\S+ +", "");
			if (rest.startsWith("/")) {
				player.performCommand(rest.substring(1));
			} else if (words[1].equals("move")) {
				player.move(new Location(server.createWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]),
						Double.parseDouble(words[5]), player.getLocation().getYaw(), player.getLocation().getPitch()));
			} else if (words[1].equals("tab")) {
				server.print(String.valueOf(server.tabComplete(player, rest.substring(4))));
			} else if (words[1].equals("click")) {
				click(player, Integer.parseInt(words[2]));
			}
			return true;
		}
		switch (words[0]) {
		case "stop":
			return false;
		case "op":
			server.setOp(words[1]);
			break;
		case "perm":
			server.grant(words[1], words[2]);
			break;
		case "group":
			server.getServicesManager().load(Permission.class).setPrimaryGroup(words[1], words[2]);
			break;
		case "money":
			Economy economy = server.getServicesManager().load(Economy.class);
			if (words.length > 2) {
				economy.setBalance(words[1], Double.parseDouble(words[2]));
			} else {
				server.print(words[1] + " has " + economy.getBalance(words[1]));
			}
			break;
		default:
			server.dispatchCommand(server.getConsoleSender(), String.join(" ", words));
		}
		return true;
	}

	/** A click on a slot of the open inventory; an item the handlers leave free is taken out. */
	private void click(Player player, int slot) {
		InventoryView view = player.getOpenInventory();
		if (view == null) {
			server.print(player.getName() + " has no inventory open");
			return;
		}
		InventoryClickEvent event = new InventoryClickEvent(view, player, slot);
		server.getPluginManager().callEvent(event);
		// An uncancelled click here only empties the slot, where a real server would put the item
		// on the player's cursor.
		if (!event.isCancelled() && player.getOpenInventory() == view && event.getCurrentItem() != null) {
			server.print(player.getName() + " took " + event.getCurrentItem().getType() + " out of slot " + slot);
			view.getTopInventory().setItem(slot, null);
		}
	}

	/** One server tick: the scheduler's due tasks. */
	public void tick() {
		// Unlike a real server's tick, only the scheduler's due tasks run here, with no world or
		// entity updates.
		server.getScheduler().tick();
	}

	public void stop() {
		server.getPluginManager().disablePlugins();
	}

	public static void main(String[] args) throws Exception {
		StandInServer standIn = new StandInServer(System.out);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		}, "stdin");
		reader.setDaemon(true);
		reader.start();
		long nextTick = System.nanoTime();
		for (boolean running = true; running;) {
			try {
				for (String line = lines.poll(); running && line != null; line = lines.poll()) {
					running = line.trim().isEmpty() || standIn.run(line);
				}
				standIn.tick();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			nextTick += TimeUnit.MILLISECONDS.toNanos(50);
			TimeUnit.NANOSECONDS.sleep(nextTick - System.nanoTime());
		}
		standIn.stop();
	}
}
