package com.sk89q.worldguard.protection.flags.registry;

/** Stand-in for WorldGuard 6's FlagConflictException: a flag name is already taken. */
public class FlagConflictException extends Exception {

	public FlagConflictException(String message) {
		super(message);
	}
}
