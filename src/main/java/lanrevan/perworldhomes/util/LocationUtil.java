/*
 * Judges whether a player can stand at a location. The feet and head blocks must be transparent
 * and neither lava nor fire, the block above the head must not be lava or fire, and the block
 * under the feet must be solid.
 */
package lanrevan.perworldhomes.util;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class LocationUtil {

	/**
	 * These block fields are overwritten by each isSafeLocation call.
	 */
	private Block feet;
	private Block head;
	private Block above;
	private Block ground;
	
	private final Set<Material> UnsafeMaterials = new HashSet<Material>();
	
	public LocationUtil() {
		UnsafeMaterials.addAll(Arrays.asList(Material.LAVA, Material.FIRE));
	}
		
	public boolean isSafeLocation(Location location) {
		feet = location.getBlock();
		head = feet.getRelative(BlockFace.UP);
		if (feet.getType().isTransparent() && !UnsafeMaterials.contains(feet.getType())) {
			if (head.getType().isTransparent() && !UnsafeMaterials.contains(head.getType())) { 
				above = head.getRelative(BlockFace.UP);
				if (UnsafeMaterials.contains(above.getType())) {
					return false; 
				}
				ground = feet.getRelative(BlockFace.DOWN);
				if (!ground.getType().isSolid()) {
					return false; 
				}
				return true;
			}else {
				return false;
			} 
		}else {
			return false;
		}
	}

}
