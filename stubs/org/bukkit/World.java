/* Stand-in for the Bukkit API's World: a flat world of stone below y=64 and air from y=64 up (see Block). */
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
