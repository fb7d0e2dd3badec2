package org.bukkit.craftbukkit.v1_12_R1;

import org.bukkit.Chunk;

/** Stand-in for CraftBukkit 1.12's CraftChunk: the Bukkit face of a server chunk. */
public class CraftChunk implements Chunk {

	private final net.minecraft.server.v1_12_R1.Chunk handle;

	public CraftChunk(net.minecraft.server.v1_12_R1.Chunk handle) {
		this.handle = handle;
	}

	public net.minecraft.server.v1_12_R1.Chunk getHandle() {
		return handle;
	}

	@Override
	public int getX() {
		return handle.locX;
	}

	@Override
	public int getZ() {
		return handle.locZ;
	}
}
