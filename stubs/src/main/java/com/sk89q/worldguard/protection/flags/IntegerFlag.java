package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard 6's IntegerFlag. */
public class IntegerFlag extends Flag<Integer> {

	public IntegerFlag(String name) {
		super(name);
	}

	@Override
	public Integer parseInput(String input) {
		// Bad input throws NumberFormatException, not WorldGuard's InvalidFlagFormat.
		return Integer.valueOf(input);
	}
}
