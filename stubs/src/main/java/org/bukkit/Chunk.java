package org.bukkit;

/** Stand-in for Bukkit 1.12's Chunk: its chunk coordinates. */
public interface Chunk {

	int getX();

	int getZ();
}
