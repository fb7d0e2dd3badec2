package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard 6's DoubleFlag. */
public class DoubleFlag extends Flag<Double> {

	public DoubleFlag(String name) {
		super(name);
	}

	@Override
	public Double parseInput(String input) {
		// Bad input throws NumberFormatException, not WorldGuard's InvalidFlagFormat.
		return Double.valueOf(input);
	}
}
