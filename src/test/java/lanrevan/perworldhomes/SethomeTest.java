/*
 * Checks /sethome: what it writes to the user file, setting a home for another player, the name
 * and count limits, and how worlds map to home groups. In the default config, world, world_nether
 * and world_the_end share the survival group.
 */
package lanrevan.perworldhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** /sethome, its limits, and the groups of worlds that homes are kept in. */
class SethomeTest {

	@Test
	void sethomeSavesWhereThePlayerStands() throws Exception {
		StandIn server = StandIn.fresh();
		// The home is kept at survival.base with its world and the exact coordinates typed.
		assertEquals("[Alex] Home set.\n", server.run("perm Alex pwh.users", "@Alex move world_nether 3.5 70 -2", "@Alex /sethome base"));
		YamlConfiguration alex = StandIn.userFile("Alex");
		assertEquals("world_nether", alex.getString("survival.base.world"));
		assertEquals(3.5, alex.getDouble("survival.base.x"));
		assertEquals(-2.0, alex.getDouble("survival.base.z"));
	}

	@Test
	void adminSetsAHomeForAnotherPlayer() throws Exception {
		StandIn server = StandIn.fresh();
		// Alex must be online; the home takes Steve's position, x 7.
		String out = server.run("op Steve", "@Alex move world 0 64 0", "@Steve move world 7 64 7", "@Steve /sethome Alex base");
		assertTrue(out.contains("[Steve] Home set for Alex."), out);
		assertEquals(7.0, StandIn.userFile("Alex").getDouble("survival.base.x"));
		assertTrue(server.run("@Steve /sethome Alex base").contains("Alex already has a home of that name."));
		assertTrue(server.run("@Steve /sethome Bob base").contains("Bob is not online."));
	}

	@Test
	void sethomeRefusals() throws Exception {
		StandIn server = StandIn.fresh();
		server.run("perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass", "@Alex /sethome base");
		// 17 letters exceed the 16-character limit.
		assertTrue(server.run("@Alex /sethome abcdefghijklmnopq").contains("at most 16 characters"));
		assertTrue(server.run("@Alex /sethome BASE").contains("You already have a home of that name."));
		assertTrue(server.run("@Alex /sethome").contains("Usage: /sethome"));
		// A name with a dot gets the usage text, and base keeps its x.
		assertTrue(server.run("@Alex /sethome base.x").contains("Usage: /sethome"));
		assertEquals(0.5, StandIn.userFile("Alex").getDouble("survival.base.x"), "a dot in the name splits it");

		server.run("@Alex /sethome two", "@Alex /sethome three");
		// Alex has three homes, the default group's limit.
		assertTrue(server.run("@Alex /sethome four").contains("You have as many homes here as you may."), "default rank: 3");
		// Given in upper case, VIP still gets the vip limit.
		server.run("group Alex VIP");
		assertEquals("[Alex] Home set.\n", server.run("@Alex /sethome four"), "the vip rank: 10");
		assertEquals(4, StandIn.userFile("Alex").getConfigurationSection("survival").getKeys(false).size());

		server.run("op Steve", "@Steve /sethome a", "@Steve /sethome b", "@Steve /sethome c");
		// op-unlimited-homes is on by default, so Steve's fourth home is allowed; turned off, he
		// falls back to the default limit.
		assertEquals("[Steve] Home set.\n", server.run("@Steve /sethome d"), "ops are unlimited");
		StandIn.edit("config.yml", "op-unlimited-homes", false);
		server.run("pwh reload");
		assertTrue(server.run("@Steve /sethome e").contains("You have as many homes here as you may."));
	}

	@Test
	void homeGroups() throws Exception {
		StandIn server = StandIn.fresh();
		server.run("perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass", "@Alex /sethome base");
		// world_the_end shares survival with world, so base is listed there.
		assertTrue(server.run("@Alex move world_the_end 0 64 0", "@Alex /homes").contains("Your homes: [base]"), "same group");

		assertTrue(server.run("@Alex move creative 0 64 0", "@Alex /homes").contains("You have no homes here."), "a world in no group");
		assertTrue(server.run("@Alex /sethome build").contains("You have as many homes here as you may."), "max-homes has no creative group");

		// With per-world-homes off, every home goes under global, and /homes no longer lists the
		// survival home base.
		StandIn.edit("config.yml", "per-world-homes", false);
		server.run("pwh reload", "@Alex /sethome shared");
		assertTrue(StandIn.userFile("Alex").contains("global.shared"));
		assertFalse(server.run("@Alex move world 0 64 0", "@Alex /homes").contains("base"));
	}
}
