/*
 * Drives /home through a StandIn server that starts on an empty plugins folder. Typed lines grant
 * permissions, move players and run commands, and each test compares what the server printed.
 * pass(seconds) runs 20 ticks a second. Config edits take effect only after a "pwh reload" line.
 */
package lanrevan.perworldhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /home, its delay, cooldown, safety check and cost, and its tab completion. */
class HomeTest {

	/**
	 * Sets home base at the join spot, world 0.5 64 0.5, then moves Alex to 40 64 40 so a teleport
	 * visibly brings him back. The cooldown bypass lets a test run /home again at once.
	 */
	private static StandIn alexWithABase() throws Exception {
		StandIn server = StandIn.fresh();
		server.run("perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass", "@Alex /sethome base", "@Alex move world 40 64 40");
		return server;
	}

	@Test
	void homeTeleportsAfterTheDelay() throws Exception {
		StandIn server = alexWithABase();
		assertEquals("[Alex] Teleporting in 3 seconds, do not move.\n", server.run("@Alex /home base"));
		// pass(3) runs 60 ticks and prints no teleport yet. The single tick of pass(0.05) brings
		// it, so the delay takes just over 60 ticks.
		assertFalse(server.pass(3).contains("teleported"));
		assertEquals("Alex teleported to world 0.5 64.0 0.5\n[Alex] Teleported home.\n", server.pass(0.05));
		assertTrue(server.run("@Alex /home attic").contains("That home does not exist."));
	}

	@Test
	void movingCancelsTheTeleport() throws Exception {
		StandIn server = alexWithABase();
		// A move of one block in x before the delay ends cancels the teleport.
		server.run("@Alex /home base", "@Alex move world 41 64 40");
		assertEquals("[Alex] Teleport cancelled: you moved.\n", server.pass(5));
		server.run("@Alex /home base");
		// After 50 ticks, a move is still caught, so movement is checked until the teleport and
		// not only at its start.
		server.pass(2.5);
		server.run("@Alex move world 40 64 41");
		assertEquals("[Alex] Teleport cancelled: you moved.\n", server.pass(2), "a move in the last second");

		// With the move bypass, the same kind of move is ignored and the teleport happens within
		// 80 ticks.
		server.run("perm Alex pwh.teleport.move.bypass", "@Alex /home base", "@Alex move world 42 64 40");
		assertTrue(server.pass(4).contains("Alex teleported to world 0.5 64.0 0.5"));
	}

	@Test
	void homeOfAnotherPlayerWaitsTheSameDelay() throws Exception {
		StandIn server = alexWithABase();
		server.run("perm Steve pwh.users", "perm Steve pwh.home.others", "perm Steve pwh.command.cooldown.bypass");
		// The other player's home is used with Steve's own delay and move check.
		assertEquals("[Steve] Teleporting in 3 seconds, do not move.\n", server.run("@Steve /home Alex base"));
		assertEquals("Steve teleported to world 0.5 64.0 0.5\n[Steve] Teleported home.\n", server.pass(3.05));
		server.run("@Steve /home Alex base", "@Steve move world 1 64 1");
		assertEquals("[Steve] Teleport cancelled: you moved.\n", server.pass(4));
		assertTrue(server.run("@Steve /home Alex attic").contains("Alex has no such home."));
		assertTrue(server.run("@Steve /home Bob base").contains("Bob is not online."));
	}

	@Test
	void tabCompletesHomeNames() throws Exception {
		StandIn server = alexWithABase();
		server.run("@Alex /sethome mine", "op Steve");
		// The trailing space makes the word being typed empty, so every home name is offered.
		assertEquals("[base, mine]\n", server.run("@Alex tab home "));
		assertEquals("[base, mine]\n", server.run("@Steve tab home Alex "));
		// Steve has no homes, and null is what the test expects.
		assertEquals("null\n", server.run("@Steve tab home "), "no homes: the server's own completion");
	}

	@Test
	void unsafeHomesAreRefusedUnlessAllowed() throws Exception {
		StandIn server = alexWithABase();
		// The delay bypass leaves only one tick before a teleport. Homes set at y 70 and at y 60
		// above the join spot are both expected to fail the safety check.
		server.run("perm Alex pwh.teleport.delay.bypass", "@Alex move world 0 70 0", "@Alex /sethome air", "@Alex move world 0 60 0",
				"@Alex /sethome stone");
		assertTrue(server.run("@Alex /home air").contains("That home is not safe to teleport to."));
		assertTrue(server.run("@Alex /home stone").contains("That home is not safe to teleport to."));
		// With teleport-unsafe-locations true and reloaded, the stone home is used, not nudged, at
		// 0.0 60.0 0.0.
		StandIn.edit("config.yml", "teleport-unsafe-locations", true);
		server.run("pwh reload", "@Alex /home stone");
		assertTrue(server.pass(0.05).contains("Alex teleported to world 0.0 60.0 0.0"));
	}

	@Test
	void cooldowns() throws Exception {
		StandIn server = StandIn.fresh();
		server.run("perm Alex pwh.users", "perm Alex pwh.teleport.delay.bypass", "@Alex /sethome base");
		// Without the bypass, a second /sethome right after the first is refused; the pattern
		// accepts 4 or 5 seconds left.
		assertTrue(server.run("@Alex /sethome two").matches("\\[Alex\\] Wait [45] seconds before using this command again.\n"));
		server.run("@Alex /home base");
		assertTrue(server.run("@Alex /home base").contains("before using this command again."));
		server.run("@Alex /delhome base");
		assertTrue(server.run("@Alex /delhome base").contains("before using this command again."));
		// Bob has the bypass, so two /sethome in a row both succeed.
		server.run("perm Bob pwh.users", "perm Bob pwh.command.cooldown.bypass", "@Bob /sethome base");
		assertEquals("[Bob] Home set.\n", server.run("@Bob /sethome two"));
	}

	@Test
	void economyChargesAfterSuccessAndRefunds() throws Exception {
		StandIn server = alexWithABase();
		// Worked numbers: Alex starts at 105. The failed /home attic costs nothing, and /home base
		// costs 10, leaving 95. A home costs 100, which 95 cannot pay. The balance is then set to
		// 100. The refused duplicate base charges nothing, and shop takes 100, leaving 0. The next
		// /home is refused for lack of 10. Deleting shop refunds 50, so 50 is left.
		StandIn.edit("config.yml", "economy.enabled", true);
		server.run("pwh reload", "perm Alex pwh.teleport.delay.bypass", "money Alex 105");
		assertTrue(server.run("@Alex /home attic").contains("That home does not exist."));
		assertTrue(server.run("@Alex /home base").contains("You paid 10 for the teleport."));
		assertEquals("Alex has 95.0\n", server.run("money Alex"));
		assertTrue(server.run("@Alex /sethome shop").contains("A home costs 100."));
		server.run("money Alex 100");
		assertEquals("[Alex] You already have a home of that name.\n", server.run("@Alex /sethome base"));
		assertTrue(server.run("@Alex /sethome shop").contains("You paid 100 for the home."));
		assertTrue(server.run("@Alex /home base").contains("A teleport home costs 10."));
		assertTrue(server.run("@Alex /delhome shop").contains("You got 50 back."));
		assertEquals("Alex has 50.0\n", server.run("money Alex"));
	}
}
