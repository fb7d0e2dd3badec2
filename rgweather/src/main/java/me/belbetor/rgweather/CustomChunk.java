/*
 * Wraps an existing server chunk in a Chunk subclass that forwards nearly every overridden call to
 * the wrapped instance. Block, light, entity, tile-entity and save state are therefore read and
 * changed on that chunk rather than on this object's inherited fields. The only behavior it adds
 * is a biome override: when biomeByte is positive, getBiome and getBiomeIndex report that single
 * biome for the whole chunk instead of asking the wrapped chunk. Instances come from the static
 * factories, which accept either a server chunk or a Bukkit chunk (cast to CraftChunk). The
 * factories copy the world and coordinates from the source chunk, so the superclass is built at
 * the same position.
 */
package me.belbetor.rgweather;

import com.google.common.base.Predicate;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.server.v1_12_R1.AxisAlignedBB;
import net.minecraft.server.v1_12_R1.BiomeBase;
import net.minecraft.server.v1_12_R1.BlockPosition;
import net.minecraft.server.v1_12_R1.Chunk;
import net.minecraft.server.v1_12_R1.ChunkCoordIntPair;
import net.minecraft.server.v1_12_R1.ChunkGenerator;
import net.minecraft.server.v1_12_R1.ChunkSection;
import net.minecraft.server.v1_12_R1.ChunkSnapshot;
import net.minecraft.server.v1_12_R1.Entity;
import net.minecraft.server.v1_12_R1.EnumSkyBlock;
import net.minecraft.server.v1_12_R1.IBlockData;
import net.minecraft.server.v1_12_R1.IChunkProvider;
import net.minecraft.server.v1_12_R1.TileEntity;
import net.minecraft.server.v1_12_R1.World;
import net.minecraft.server.v1_12_R1.WorldChunkManager;

import org.bukkit.craftbukkit.v1_12_R1.CraftChunk;

public class CustomChunk extends Chunk {

	/**
	 * Delegate for all forwarded calls; every constructor assigns it.
	 */
	private Chunk chunk;
	/**
	 * -1 marks no override. Only values above zero take effect, so 0 and negative bytes also fall
	 * back to the wrapped chunk's biomes.
	 */
	private byte biomeByte = -1;

	public static CustomChunk createCustomChunk(Chunk chunk) {
		return new CustomChunk(chunk.getWorld(), chunk.locX, chunk.locZ, chunk);
	}
	
	/**
	 * Throws ClassCastException if the Bukkit chunk is not a CraftChunk.
	 */
	public static CustomChunk createCustomChunk(org.bukkit.Chunk chunk) {
		return createCustomChunk(((CraftChunk) chunk).getHandle());
	}

	/**
	 * Same as the one-argument factory but also sets the biome override; a non-positive byte
	 * behaves exactly like the one-argument version.
	 */
	public static CustomChunk createCustomChunk(Chunk chunk, byte biome) {
		return new CustomChunk(chunk.getWorld(), chunk.locX, chunk.locZ, chunk, biome);
	}

	public static CustomChunk createCustomChunk(org.bukkit.Chunk chunk, byte biome) {
		return createCustomChunk(((CraftChunk) chunk).getHandle(), biome);
	}

	/**
	 * The superclass constructor still runs and gives this object its own chunk state at the same
	 * coordinates, but the forwarded methods ignore it.
	 */
	private CustomChunk(World world, int x, int z, Chunk nmsChunk) {
		super(world, x, z);
		chunk = nmsChunk;
	}

	private CustomChunk(World world, int x, int z, Chunk nmsChunk, byte biome) {
		super(world, x, z);
		chunk = nmsChunk;
		this.biomeByte = biome;
	}

	/**
	 * Unload flags and neighbor bookkeeping are read and written on the wrapped chunk, so values
	 * set through this wrapper show up on the original.
	 */
	@Override
	public void setShouldUnload(boolean unload) {
		chunk.setShouldUnload(unload);
	}

	@Override
	public boolean isUnloading() {
		return chunk.isUnloading();
	}

	@Override
	public boolean areNeighborsLoaded(int radius) {
		return chunk.areNeighborsLoaded(radius);
	}

	@Override
	public void setNeighborLoaded(int x, int z) {
		chunk.setNeighborLoaded(x, z);
	}

	@Override
	public void setNeighborUnloaded(int x, int z) {
		chunk.setNeighborUnloaded(x, z);
	}

	/**
	 * Unlike the factories, these public constructors create a fresh Chunk from the same arguments
	 * as the delegate and leave biomeByte at -1, so biomes come from that new chunk.
	 */
	public CustomChunk(World world, int x, int z) {
		super(world, x, z);
		chunk = new Chunk(world, x, z);
	}

	public CustomChunk(World world, ChunkSnapshot snapshot, int x, int z) {
		super(world, snapshot, x, z);
		chunk = new Chunk(world, snapshot, x, z);
	}

	@Override
	public boolean a(int x, int z) {
		return chunk.a(x, z);
	}

	@Override
	public int e(BlockPosition blockposition) {
		return chunk.e(blockposition);
	}

	@Override
	public int b(int x, int z) {
		return chunk.b(x, z);
	}

	@Override
	public int g() {
		return chunk.g();
	}

	@Override
	public ChunkSection[] getSections() {
		return chunk.getSections();
	}

	@Override
	public void initLighting() {
		chunk.initLighting();
	}

	@Override
	public int b(BlockPosition blockposition) {
		return chunk.b(blockposition);
	}

	@Override
	public IBlockData a(int x, int y, int z) {
		return chunk.a(x, y, z);
	}

	@Override
	public IBlockData unused(int x, int y, int z) {
		return chunk.unused(x, y, z);
	}

	@Override
	@Nullable
	public IBlockData a(BlockPosition blockposition, IBlockData iblockdata) {
		return chunk.a(blockposition, iblockdata);
	}

	@Override
	public int getBrightness(EnumSkyBlock enumskyblock, BlockPosition blockposition) {
		return chunk.getBrightness(enumskyblock, blockposition);
	}

	@Override
	public void a(EnumSkyBlock enumskyblock, BlockPosition blockposition, int i) {
		chunk.a(enumskyblock, blockposition, i);
	}

	@Override
	public int a(BlockPosition blockposition, int i) {
		return chunk.a(blockposition, i);
	}

	@Override
	public void a(Entity entity) {
		chunk.a(entity);
	}

	@Override
	public void b(Entity entity) {
		chunk.b(entity);
	}

	@Override
	public void a(Entity entity, int i) {
		chunk.a(entity, i);
	}

	@Override
	public boolean c(BlockPosition blockposition) {
		return chunk.c(blockposition);
	}

	@Override
	@Nullable
	public TileEntity a(BlockPosition blockposition, net.minecraft.server.v1_12_R1.Chunk.EnumTileEntityState state) {
		return chunk.a(blockposition, state);
	}

	@Override
	public void a(TileEntity tileentity) {
		chunk.a(tileentity);
	}

	@Override
	public void a(BlockPosition blockposition, TileEntity tileentity) {
		chunk.a(blockposition, tileentity);
	}

	@Override
	public void removeTileEntity(BlockPosition blockposition) {
		chunk.removeTileEntity(blockposition);
	}

	@Override
	public void d(BlockPosition blockposition) {
		chunk.d(blockposition);
	}

	@Override
	public void addEntities() {
		chunk.addEntities();
	}

	@Override
	public void removeEntities() {
		chunk.removeEntities();
	}

	@Override
	public void markDirty() {
		chunk.markDirty();
	}

	@Override
	public void a(@Nullable Entity entity, AxisAlignedBB axisalignedbb, List<Entity> list, Predicate<? super Entity> predicate) {
		chunk.a(entity, axisalignedbb, list, predicate);
	}

	@Override
	public <T extends Entity> void a(Class<? extends T> entityClass, AxisAlignedBB axisalignedbb, List<T> list,
			Predicate<? super T> predicate) {
		chunk.a(entityClass, axisalignedbb, list, predicate);
	}

	@Override
	public boolean a(boolean flag) {
		return chunk.a(flag);
	}

	@Override
	public Random a(long l) {
		return chunk.a(l);
	}

	@Override
	public boolean isEmpty() {
		return chunk.isEmpty();
	}

	@Override
	public void loadNearby(IChunkProvider ichunkprovider, ChunkGenerator chunkgenerator, boolean newChunk) {
		chunk.loadNearby(ichunkprovider, chunkgenerator, newChunk);
	}

	/**
	 * Java forbids calling a protected method on the wrapped Chunk from this package, so this one
	 * runs on this object's inherited state instead of being forwarded.
	 */
	@Override
	protected void a(ChunkGenerator chunkgenerator) {
		super.a(chunkgenerator);
	}

	@Override
	public BlockPosition f(BlockPosition blockposition) {
		return chunk.f(blockposition);
	}

	@Override
	public void b(boolean flag) {
		chunk.b(flag);
	}

	@Override
	public boolean isReady() {
		return chunk.isReady();
	}

	@Override
	public boolean j() {
		return chunk.j();
	}

	@Override
	public ChunkCoordIntPair k() {
		return chunk.k();
	}

	@Override
	public boolean c(int x, int z) {
		return chunk.c(x, z);
	}

	@Override
	public void a(ChunkSection[] sections) {
		chunk.a(sections);
	}

	@Override
	public BiomeBase getBiome(BlockPosition blockposition, WorldChunkManager worldchunkmanager) {
		// For example, a chunk created with biome byte 3 returns BiomeBase.getBiome(3) for every
		// position, ignoring both arguments.
		if (biomeByte > 0) {
			return BiomeBase.getBiome(biomeByte);
		}

		return chunk.getBiome(blockposition, worldchunkmanager);
	}

	@Override
	public byte[] getBiomeIndex() {
		// Builds a new 256-entry array on each call, one entry per column of the 16 by 16 chunk,
		// all set to biomeByte, so a caller that changes it does not affect later calls.
		if (biomeByte > 0) {
			byte[] array = new byte[256];
			Arrays.fill(array, biomeByte);
			return array;
		}

		return chunk.getBiomeIndex();
	}

	@Override
	public void a(byte[] bytes) {
		chunk.a(bytes);
	}

	@Override
	public void m() {
		chunk.m();
	}

	@Override
	public void n() {
		chunk.n();
	}

	@Override
	public void o() {
		chunk.o();
	}

	@Override
	public boolean p() {
		return chunk.p();
	}

	/**
	 * Reports the wrapped chunk's world, which the factories also passed to the superclass, so the
	 * two agree.
	 */
	@Override
	public World getWorld() {
		return chunk.getWorld();
	}

	@Override
	public int[] r() {
		return chunk.r();
	}

	@Override
	public void a(int[] ints) {
		chunk.a(ints);
	}

	@Override
	public Map<BlockPosition, TileEntity> getTileEntities() {
		return chunk.getTileEntities();
	}

	@Override
	public List<Entity>[] getEntitySlices() {
		return chunk.getEntitySlices();
	}

	@Override
	public boolean isDone() {
		return chunk.isDone();
	}

	@Override
	public void d(boolean flag) {
		chunk.d(flag);
	}

	@Override
	public boolean v() {
		return chunk.v();
	}

	@Override
	public void e(boolean b) {
		chunk.e(b);
	}

	@Override
	public void f(boolean b) {
		chunk.f(b);
	}

	@Override
	public void g(boolean b) {
		chunk.g(b);
	}

	@Override
	public void setLastSaved(long lastSaved) {
		chunk.setLastSaved(lastSaved);
	}

	@Override
	public int w() {
		return chunk.w();
	}

	@Override
	public long x() {
		return chunk.x();
	}

	@Override
	public void c(long l) {
		chunk.c(l);
	}

}
