package lanrevan.perworldhomes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.YamlConfiguration;

import standin.StandInServer;

/** The plug-in on the stand-in server, in the tests' working folder, fed typed lines. */
class StandIn {
	/**
	 * Relative to the working folder, like the plugins folder of a real server.
	 */
	static final File DATA = new File("plugins", "PerWorldHomes");

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private final StandInServer server;

	/** A server started on the plugins folder as it is now. */
	StandIn() throws ReflectiveOperationException {
		server = new StandInServer(new PrintStream(out, true));
	}

	/** A server started on an empty plugins folder. */
	static StandIn fresh() throws Exception {
		clean();
		return new StandIn();
	}

	static void clean() throws IOException {
		if (new File("plugins").exists()) {
			try (Stream<Path> paths = Files.walk(new File("plugins").toPath())) {
				// Deepest paths first, since File.delete fails on a folder that is not empty.
				paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	/** Runs the lines; returns what the server printed meanwhile. */
	String run(String... lines) {
		// Only the bytes written from this offset on are returned.
		int start = out.size();
		for (String line : lines) {
			server.run(line);
		}
		return printedSince(start);
	}

	/** Lets the seconds pass on the server clock; returns what it printed meanwhile. */
	String pass(double seconds) {
		int start = out.size();
		// 20 ticks a second, and a fraction of a tick rounds up: 0.05 gives 1 tick and 2.5 gives
		// 50.
		for (int tick = 0; tick < seconds * 20; tick++) {
			server.tick();
		}
		return printedSince(start);
	}

	private String printedSince(int start) {
		return new String(out.toByteArray(), start, out.size() - start, StandardCharsets.UTF_8);
	}

	/** Sets a key of a data file in the plugins folder, as an owner edits it. */
	static void edit(String file, String path, Object value) {
		// A missing file loads empty and is then created; the plugin sees the change after pwh
		// reload.
		YamlConfiguration yml = YamlConfiguration.loadConfiguration(new File(DATA, file));
		yml.set(path, value);
		try {
			yml.save(new File(DATA, file));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The player's user file as it is on disk. */
	static YamlConfiguration userFile(String player) {
		return YamlConfiguration.loadConfiguration(new File(DATA, "userdata/" + new OfflinePlayer(player).getUniqueId() + ".yml"));
	}
}
