/* Stand-in for the Bukkit API's Block: stone below y=64 and air from y=64 up, in every world. */
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block {
	private final World world;
	private final int x;
	private final int y;
	private final int z;

	public Block(World world, int x, int y, int z) {
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() {
		return y < 64 ? Material.STONE : Material.AIR;
	}

	public Block getRelative(BlockFace face) {
		return new Block(world, x, y + face.getModY(), z);
	}
}
