package com.sk89q.worldguard.protection.flags;

import java.util.Locale;

/** Stand-in for WorldGuard 6's EnumFlag: one constant of an enum, named in any case. */
public class EnumFlag<T extends Enum<T>> extends Flag<T> {

	private final Class<T> enumClass;

	public EnumFlag(String name, Class<T> enumClass) {
		super(name);
		this.enumClass = enumClass;
	}

	@Override
	public T parseInput(String input) {
		return Enum.valueOf(enumClass, input.toUpperCase(Locale.ROOT));
	}
}
