package com.sk89q.worldguard.protection.flags;

/** Stand-in for WorldGuard 6's Flag: a named region setting of type T. */
public abstract class Flag<T> {

	private final String name;

	protected Flag(String name) {
		this.name = name;
	}

	public final String getName() {
		return name;
	}

	/** Reads a value as typed on the console; throws IllegalArgumentException for one it can't read. */
	public abstract T parseInput(String input);
}
