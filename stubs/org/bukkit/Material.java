/* Stand-in for the Bukkit API's Material: the blocks of the stand-in world, the hazards, and the menu items. */
package org.bukkit;

public enum Material {
	AIR(false, true), STONE(true, false), LAVA(false, false), FIRE(false, true),
	RED_BED(false, false), ARROW(false, false), BARRIER(false, false);

	private final boolean solid;
	private final boolean transparent;

	Material(boolean solid, boolean transparent) {
		this.solid = solid;
		this.transparent = transparent;
	}

	public boolean isSolid() {
		return solid;
	}

	/** True for a block that light passes through. */
	public boolean isTransparent() {
		return transparent;
	}
}
