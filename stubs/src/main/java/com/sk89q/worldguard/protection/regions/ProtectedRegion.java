package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Location;

/** Stand-in for WorldGuard 6's ProtectedRegion: a box of blocks, corners inclusive, with flag values. */
public class ProtectedRegion {

	private final int[] min = new int[3];
	private final int[] max = new int[3];
	private final Map<Flag<?>, Object> flags = new HashMap<>();

	/** x1 y1 z1 x2 y2 z2: two opposite corners. */
	public ProtectedRegion(int[] corners) {
		for (int i = 0; i < 3; i++) {
			min[i] = Math.min(corners[i], corners[i + 3]);
			max[i] = Math.max(corners[i], corners[i + 3]);
		}
	}

	public boolean contains(Location location) {
		int[] block = {location.getBlockX(), location.getBlockY(), location.getBlockZ()};
		for (int i = 0; i < 3; i++) {
			if (block[i] < min[i] || block[i] > max[i]) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public <V> V getFlag(Flag<V> flag) {
		return (V) flags.get(flag);
	}

	public void setFlag(Flag<?> flag, Object value) {
		flags.put(flag, value);
	}
}
