package net.minecraft.server.v1_12_R1;

import com.google.common.base.Predicate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.craftbukkit.v1_12_R1.CraftChunk;

/**
 * Stand-in for the Minecraft 1.12 server's Chunk. Position, world, biome ids and bukkitChunk are
 * real; a new chunk is all plains (1). The other members exist so that CustomChunk can override
 * them, with plain bodies.
 */
public class Chunk {

	public enum EnumTileEntityState {
		IMMEDIATE, QUEUED, CHECK
	}

	private final World world;
	public final int locX;
	public final int locZ;
	private byte[] biomes = new byte[256];
	public org.bukkit.Chunk bukkitChunk;

	public Chunk(World world, int x, int z) {
		this.world = world;
		locX = x;
		locZ = z;
		Arrays.fill(biomes, (byte) 1);
		bukkitChunk = new CraftChunk(this);
	}

	/**
	 * The snapshot is ignored, so this gives a plains chunk with no blocks; the server's
	 * constructor fills its sections from the snapshot.
	 */
	public Chunk(World world, ChunkSnapshot snapshot, int x, int z) {
		this(world, x, z);
	}

	public World getWorld() {
		return world;
	}

	public byte[] getBiomeIndex() {
		return biomes;
	}

	/**
	 * Keeps the given array itself and checks no length, where the server's copies a 256-byte
	 * array into its own.
	 */
	public void a(byte[] bytes) {
		biomes = bytes;
	}

	/**
	 * Always null here; the server's returns the biome at that block, read from the biome index.
	 */
	public BiomeBase getBiome(BlockPosition blockposition, WorldChunkManager worldchunkmanager) {
		return null;
	}

	public void setShouldUnload(boolean unload) {
	}

	public boolean isUnloading() {
		return false;
	}

	public boolean areNeighborsLoaded(int radius) {
		return false;
	}

	public void setNeighborLoaded(int x, int z) {
	}

	public void setNeighborUnloaded(int x, int z) {
	}

	public boolean a(int x, int z) {
		return false;
	}

	public int e(BlockPosition blockposition) {
		return 0;
	}

	public int b(int x, int z) {
		return 0;
	}

	public int g() {
		return 0;
	}

	/**
	 * Null here, where the server's gives the chunk's 16 sections.
	 */
	public ChunkSection[] getSections() {
		return null;
	}

	public void initLighting() {
	}

	public int b(BlockPosition blockposition) {
		return 0;
	}

	public IBlockData a(int x, int y, int z) {
		return null;
	}

	public IBlockData unused(int x, int y, int z) {
		return null;
	}

	public IBlockData a(BlockPosition blockposition, IBlockData iblockdata) {
		return null;
	}

	public int getBrightness(EnumSkyBlock enumskyblock, BlockPosition blockposition) {
		return 0;
	}

	public void a(EnumSkyBlock enumskyblock, BlockPosition blockposition, int i) {
	}

	public int a(BlockPosition blockposition, int i) {
		return 0;
	}

	public void a(Entity entity) {
	}

	public void b(Entity entity) {
	}

	public void a(Entity entity, int i) {
	}

	public boolean c(BlockPosition blockposition) {
		return false;
	}

	public TileEntity a(BlockPosition blockposition, EnumTileEntityState state) {
		return null;
	}

	public void a(TileEntity tileentity) {
	}

	public void a(BlockPosition blockposition, TileEntity tileentity) {
	}

	public void removeTileEntity(BlockPosition blockposition) {
	}

	public void d(BlockPosition blockposition) {
	}

	public void addEntities() {
	}

	public void removeEntities() {
	}

	public void markDirty() {
	}

	public void a(Entity entity, AxisAlignedBB axisalignedbb, List<Entity> list, Predicate<? super Entity> predicate) {
	}

	public <T extends Entity> void a(Class<? extends T> entityClass, AxisAlignedBB axisalignedbb, List<T> list,
			Predicate<? super T> predicate) {
	}

	public boolean a(boolean flag) {
		return false;
	}

	public Random a(long l) {
		return null;
	}

	public boolean isEmpty() {
		return false;
	}

	public void loadNearby(IChunkProvider ichunkprovider, ChunkGenerator chunkgenerator, boolean newChunk) {
	}

	protected void a(ChunkGenerator chunkgenerator) {
	}

	public BlockPosition f(BlockPosition blockposition) {
		return null;
	}

	public void b(boolean flag) {
	}

	public boolean isReady() {
		return true;
	}

	public boolean j() {
		return false;
	}

	public ChunkCoordIntPair k() {
		return null;
	}

	public boolean c(int x, int z) {
		return false;
	}

	public void a(ChunkSection[] sections) {
	}

	public void m() {
	}

	public void n() {
	}

	public void o() {
	}

	public boolean p() {
		return false;
	}

	public int[] r() {
		return null;
	}

	public void a(int[] ints) {
	}

	public Map<BlockPosition, TileEntity> getTileEntities() {
		return null;
	}

	public List<Entity>[] getEntitySlices() {
		return null;
	}

	public boolean isDone() {
		return true;
	}

	public void d(boolean flag) {
	}

	public boolean v() {
		return false;
	}

	public void e(boolean b) {
	}

	public void f(boolean b) {
	}

	public void g(boolean b) {
	}

	public void setLastSaved(long lastSaved) {
	}

	public int w() {
		return 0;
	}

	public long x() {
		return 0;
	}

	public void c(long l) {
	}
}
