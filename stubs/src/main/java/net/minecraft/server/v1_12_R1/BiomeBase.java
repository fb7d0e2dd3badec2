package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's BiomeBase: a biome known by its id. */
public class BiomeBase {

	public final int id;

	private BiomeBase(int id) {
		this.id = id;
	}

	public static BiomeBase getBiome(int id) {
		return new BiomeBase(id);
	}
}
