package com.sk89q.worldguard.protection.flags.registry;

import com.sk89q.worldguard.protection.flags.Flag;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Stand-in for WorldGuard 6's FlagRegistry: flags by name, in any case. */
public class FlagRegistry {

	private final Map<String, Flag<?>> flags = new HashMap<>();

	/**
	 * Unlike WorldGuard, this accepts new flags even after WorldGuard has enabled.
	 */
	public void register(Flag<?> flag) throws FlagConflictException {
		if (flags.putIfAbsent(flag.getName().toLowerCase(Locale.ROOT), flag) != null) {
			throw new FlagConflictException("A flag already exists by the name " + flag.getName());
		}
	}

	public Flag<?> get(String name) {
		return flags.get(name.toLowerCase(Locale.ROOT));
	}
}
