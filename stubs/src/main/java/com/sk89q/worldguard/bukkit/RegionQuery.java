package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.Flag;
import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.Collection;

import org.bukkit.Location;

/** Stand-in for WorldGuard 6's RegionQuery. */
public class RegionQuery {

	private final Collection<ProtectedRegion> regions;

	RegionQuery(Collection<ProtectedRegion> regions) {
		this.regions = regions;
	}

	/** The flag's value from the regions holding the location (the one defined last wins), else null. */
	public <V> V queryValue(Location location, LocalPlayer player, Flag<V> flag) {
		V value = null;
		for (ProtectedRegion region : regions) {
			if (region.contains(location) && region.getFlag(flag) != null) {
				value = region.getFlag(flag);
			}
		}
		return value;
	}
}
