package com.sk89q.worldguard.bukkit;

import com.sk89q.worldguard.protection.regions.ProtectedRegion;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for WorldGuard 6's RegionContainer: the regions of the server's one world, in the order defined. */
public class RegionContainer {

	final Map<String, ProtectedRegion> regions = new LinkedHashMap<>();

	public RegionQuery createQuery() {
		return new RegionQuery(regions.values());
	}
}
