/*
 * Covers enabling, the /pwh subcommands (help, version, reload, convert, import), and permission
 * and sender checks. Each test runs on a StandIn server, and config edits apply after "pwh
 * reload".
 */
package lanrevan.perworldhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** Enabling, /pwh, and who may run what. */
class PluginTest {

	@Test
	void enablingWritesTheDataFiles() throws Exception {
		StandIn.fresh();
		// Each data file and the userdata folder must exist right after startup.
		for (String file : new String[] { "config.yml", "messages.yml", "gui.yml" }) {
			assertTrue(new File(StandIn.DATA, file).isFile(), file);
		}
		assertTrue(new File(StandIn.DATA, "userdata").isDirectory());
	}

	@Test
	void pwhHelpVersionAndReload() throws Exception {
		StandIn server = StandIn.fresh();
		assertTrue(server.run("pwh help").contains("[console] [PerWorldHomes] /sethome <home> sets a home where you stand"));
		assertTrue(server.run("pwh").contains("[console] [PerWorldHomes] /sethome <home>"), "no argument gives the help");
		assertTrue(server.run("pwh version").contains("[console] [PerWorldHomes] PerWorldHomes version 1.0\n"));

		// A single reload picks up both the messages.yml edit and the config.yml edit. %version%
		// becomes the description's version, 1.0.
		StandIn.edit("messages.yml", "Messages.main.version", "&aRunning %version%");
		StandIn.edit("config.yml", "home-gui", true);
		server.run("perm Alex pwh.users", "@Alex /sethome base");
		assertTrue(server.run("pwh reload").contains("PerWorldHomes reloaded."));
		assertTrue(server.run("pwh version").contains("[console] [PerWorldHomes] Running 1.0"));
		assertTrue(server.run("@Alex /homes").contains("Alex opened Homes"), "config.yml is read again");
	}

	@Test
	void permissionsAndSenders() throws Exception {
		StandIn server = StandIn.fresh();
		// With no nodes at all, every player command and /pwh version are refused.
		for (String command : new String[] { "/sethome base", "/home base", "/homes", "/delhome base", "/pwh version" }) {
			assertEquals("[Alex] You do not have permission to do that.\n", server.run("@Alex " + command), command);
		}
		// pwh.users alone does not cover another player's name, so the extra argument gives the
		// usage text. Steve's home survives the /delhome attempt.
		server.run("perm Alex pwh.users", "perm Alex pwh.main", "op Steve", "@Steve /sethome base");
		assertTrue(server.run("@Alex /sethome Steve base").contains("Usage: /sethome"));
		assertTrue(server.run("@Alex /home Steve base").contains("Usage: /home"));
		assertTrue(server.run("@Alex /homes Steve").contains("Usage: /homes"));
		assertTrue(server.run("@Alex /delhome Steve base").contains("Usage: /delhome"));
		assertTrue(StandIn.userFile("Steve").contains("survival.base"));

		// Even with pwh.main, convert and import are refused to a player.
		assertTrue(server.run("@Alex /pwh convert").contains("[Alex] Only the console can use this command."));
		assertTrue(server.run("@Alex /pwh import").contains("[Alex] Only the console can use this command."));
		// The console may not run the player commands.
		for (String command : new String[] { "sethome base", "home base", "homes", "delhome base" }) {
			assertEquals("[console] Only players can use this command.\n", server.run(command), command);
		}
	}

	@Test
	void convertMovesGlobalHomesIntoTheirWorldsGroups() throws Exception {
		StandIn server = StandIn.fresh();
		// With per-world-homes off, both homes go under global, whatever world they were set in.
		// Steve only joins and sets none.
		StandIn.edit("config.yml", "per-world-homes", false);
		server.run("pwh reload", "perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass",
				"@Alex /sethome base", "@Alex move creative 5 64 5", "@Alex /sethome shop", "@Steve move world 1 64 1");
		// convert refuses while the option is still false, and the global home stays.
		assertTrue(server.run("pwh convert").contains("per-world-homes option is false"));
		assertTrue(StandIn.userFile("Alex").contains("global.shop"));

		StandIn.edit("config.yml", "per-world-homes", true);
		// After the option is turned on, convert moves base, set in world, to survival.base with x
		// 0.5, and shop, set in creative, to creative.shop with x 5.0. The global section is
		// emptied away, and a second run finds nothing to convert.
		String out = server.run("pwh reload", "pwh convert");
		assertTrue(out.contains("Player Steve has not homes!"), out);
		assertTrue(out.contains("Conversion Complete!"), out);
		YamlConfiguration alex = StandIn.userFile("Alex");
		assertFalse(alex.contains("global"));
		assertEquals(0.5, alex.getDouble("survival.base.x"));
		assertEquals(5.0, alex.getDouble("creative.shop.x"));
		assertTrue(server.run("pwh convert").contains("Player Alex has not global homes or already has converted!"));

		StandIn.edit("config.yml", "per-world-homes", false);
		server.run("pwh reload", "perm Bob pwh.users", "@Bob move creative 6 64 6", "@Bob /sethome den");
		StandIn.edit("config.yml", "per-world-homes", true);
		// When a configured group is itself named global and holds creative, Bob's den from
		// creative stays under global.
		StandIn.edit("config.yml", "groups.global.worlds", Arrays.asList("creative"));
		server.run("pwh reload", "pwh convert");
		assertEquals(6.0, StandIn.userFile("Bob").getDouble("global.den.x"), "a group named global keeps its homes");
	}

	@Test
	void importCopiesEssentialsHomes() throws Exception {
		StandIn server = StandIn.fresh();
		// With no Essentials plug-in, import stops at once.
		assertTrue(server.run("pwh import").contains("You dont have Essentials or is disabled!"));

		StandIn.clean();
		// The Essentials file is named by the UUID an offline-mode server gives Alex, and it holds
		// one home, farm, in world_nether.
		File essentials = new File("plugins/Essentials/userdata/" + new OfflinePlayer("Alex").getUniqueId() + ".yml");
		essentials.getParentFile().mkdirs();
		Files.write(essentials.toPath(), ("homes:\n  farm:\n    world: world_nether\n"
				+ "    x: 12.5\n    y: 70.0\n    z: -3.5\n    yaw: 90.0\n    pitch: 0.0\n").getBytes(StandardCharsets.UTF_8));
		// Not fresh, so the server starts with the Essentials file in place.
		server = new StandIn();
		String out = server.run("@Alex move world 1 64 1", "@Steve move world 1 64 1", "pwh import");
		assertTrue(out.contains("Player Steve has not Essentials data!"), out);
		assertTrue(out.contains("Import Complete!"), out);
		YamlConfiguration alex = StandIn.userFile("Alex");
		assertEquals("Alex", alex.getString("Player"));
		// farm goes to survival, the group that holds world_nether, with its coordinates kept.
		assertEquals("world_nether", alex.getString("survival.farm.world"));
		assertEquals(-3.5, alex.getDouble("survival.farm.z"));
		// Alex now has a user file, so a second import skips him.
		assertTrue(server.run("pwh import").contains("Player Alex has homes already with PerWorldHomes!"));
	}
}
