package org.bukkit;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Bukkit 1.12's World: the server's one world, with its time, its weather and its
 * chunks. A chunk is made on first use and kept, so one chunk is always the same object.
 */
public class World {

	private final net.minecraft.server.v1_12_R1.World handle = new net.minecraft.server.v1_12_R1.World();
	private final Map<Long, Chunk> chunks = new HashMap<>();
	private long fullTime;
	private boolean storm;

	public Chunk getChunkAt(int x, int z) {
		return chunks.computeIfAbsent(((long) x << 32) ^ (z & 0xFFFFFFFFL),
				key -> new net.minecraft.server.v1_12_R1.Chunk(handle, x, z).bukkitChunk);
	}

	public long getFullTime() {
		return fullTime;
	}

	public void setFullTime(long fullTime) {
		this.fullTime = fullTime;
	}

	public long getTime() {
		return fullTime % 24000;
	}

	public boolean hasStorm() {
		return storm;
	}

	public void setStorm(boolean storm) {
		this.storm = storm;
	}
}
