package net.minecraft.server.v1_12_R1;

import java.util.TreeSet;

/**
 * Stand-in for the Minecraft 1.12 server's map chunk packet. With the mask 65535 (every section)
 * it carries the chunk's biome ids, read from getBiomeIndex().
 */
public class PacketPlayOutMapChunk implements Packet {

	private final int x;
	private final int z;
	private final TreeSet<Byte> biomes = new TreeSet<>();

	public PacketPlayOutMapChunk(Chunk chunk, int mask) {
		x = chunk.locX;
		z = chunk.locZ;
		if (mask == 65535) {
			for (byte biome : chunk.getBiomeIndex()) {
				biomes.add(biome);
			}
		}
	}

	@Override
	public String toString() {
		return "map chunk " + x + " " + z + " biomes " + biomes;
	}
}
