/*
 * Checks /homes as a chat list and as a paged inventory menu, and /delhome. Each test reads the
 * StandIn server's printed lines and the user files on disk.
 */
package lanrevan.perworldhomes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** /homes in chat and in the menu, and /delhome. */
class HomesTest {

	@Test
	void homesListsInChat() throws Exception {
		StandIn server = StandIn.fresh();
		// Steve is op, which lets him name another player.
		server.run("perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass", "@Alex /sethome base", "@Alex /sethome mine", "op Steve");
		assertEquals("[Alex] Your homes: [base, mine]\n", server.run("@Alex /homes"));
		assertEquals("[Steve] Homes of Alex: [base, mine]\n", server.run("@Steve /homes Alex"));
		assertEquals("[Steve] You have no homes here.\n", server.run("@Steve /homes"));
		assertEquals("[Steve] Bob is not online.\n", server.run("@Steve /homes Bob"));
	}

	@Test
	void homesMenu() throws Exception {
		StandIn server = StandIn.fresh();
		StandIn.edit("config.yml", "home-gui", true);
		server.run("pwh reload", "perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass", "group Alex vip");
		// Ten homes, h1 to h10 at x 1 to 10, overflow one page of nine home slots. The vip group
		// raises the home limit from 3 to 10, so all ten fit.
		for (int home = 1; home <= 10; home++) {
			server.run("@Alex move world " + home + " 64 0", "@Alex /sethome h" + home);
		}
		String page1 = server.run("@Alex /homes");
		// Page 1 has h1 to h9 in slots 0 to 8, Close in 13 and Next in 17. Page 2 has h10 in slot
		// 0, Previous in 9, and no Next.
		assertTrue(page1.startsWith("Alex opened Homes\n  0 RED_BED h1 [world, 1.00 64.00 0.00]\n"), page1);
		assertTrue(page1.contains("  8 RED_BED h9 ") && page1.contains("  13 BARRIER Close") && page1.contains("  17 ARROW Next page"), page1);

		String page2 = server.run("@Alex click 17");
		assertTrue(page2.contains("  0 RED_BED h10 [world, 10.00 64.00 0.00]") && page2.contains("  9 ARROW Previous page"), page2);
		assertFalse(page2.contains("h1 ") || page2.contains("Next page"), page2);
		assertTrue(server.run("@Alex click 9").contains("  17 ARROW Next page"));

		// Slot 3 is the fourth home, h4. Clicking it closes the menu and starts the normal delayed
		// teleport to x 4.0, the stored x with no centring.
		assertEquals("Alex closed Homes\n[Alex] Teleporting in 3 seconds, do not move.\n", server.run("@Alex click 3"));
		assertTrue(server.pass(3.05).contains("Alex teleported to world 4.0 64.0 0.0"));
		// /home with no name is expected to open the menu. Only the output from the close onward
		// is compared.
		assertEquals("Alex closed Homes\n", server.run("@Alex /home", "@Alex click 13").replaceAll("(?s).*\n(?=Alex closed)", ""));
		// Once the menu is closed, a click finds no inventory.
		assertEquals("Alex has no inventory open\n", server.run("@Alex click 13"));

		server.run("op Steve", "@Steve /homes Alex");
		// In Steve's menu of Alex's homes, slot 1 is h2 at x 2.0. One tick suffices, so the op
		// skips the delay.
		server.run("@Steve click 1");
		assertTrue(server.pass(0.05).contains("Steve teleported to world 2.0 64.0 0.0"));
	}

	@Test
	void delhomeDeletesAHome() throws Exception {
		StandIn server = StandIn.fresh();
		server.run("perm Alex pwh.users", "perm Alex pwh.command.cooldown.bypass", "@Alex /sethome base", "@Alex /sethome mine");
		// Names match regardless of case: BASE deletes base.
		assertEquals("[Alex] Home deleted.\n", server.run("@Alex /delhome BASE"));
		assertEquals("[Alex] That home does not exist.\n", server.run("@Alex /delhome base"));
		assertFalse(StandIn.userFile("Alex").contains("survival.base"));

		assertEquals("[Steve] Home of Alex deleted.\n", server.run("op Steve", "@Steve /delhome Alex mine"));
		// Deleting the last home of a group removes the group's section too.
		assertFalse(StandIn.userFile("Alex").contains("survival"), "an emptied group goes");
		assertEquals("[Steve] Alex has no such home.\n", server.run("@Steve /delhome Alex mine"));
	}
}
