/*
 * Bukkit plugin entry point: during load it finds WorldGuard and registers the weather, sky and
 * time region flags, recording any failure in a field that onEnable reads to shut the plugin down.
 * When enabled it registers a move listener that is handed this instance. Only if a plugin named
 * ProtocolLib is present does it fetch the ProtocolLib manager, call ProtocolMoveListener.init()
 * and register a second listener. The other methods are flag getters and senders that write raw
 * server packets straight to a player's connection, to change game state, resend a chunk or
 * re-announce player entities.
 */
package me.belbetor.rgweather;

import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.registry.FlagConflictException;
import com.sk89q.worldguard.protection.flags.registry.FlagRegistry;

import me.belbetor.rgweather.listener.MoveListener;
import me.belbetor.rgweather.listener.ProtocolMoveListener;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_12_R1.PacketPlayOutMapChunk;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedEntitySpawn;
import net.minecraft.server.v1_12_R1.PacketPlayOutUnloadChunk;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.craftbukkit.v1_12_R1.CraftChunk;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	private WorldGuardPlugin worldGuardPlugin;
	/**
	 * The flag objects are built along with the plugin, so the getters never return null, even
	 * when registration fails.
	 */
	private WeatherFlag weatherFlag = new WeatherFlag();
	private SkyFlag skyFlag = new SkyFlag();
	private TimeFlag timeFlag = new TimeFlag();
	private ProtocolManager protocolManager;
	public static boolean isProtocolLib = false;
	/**
	 * Cleared in onLoad when WorldGuard is missing or a flag name is already taken; onEnable then
	 * disables the plugin instead of registering listeners.
	 */
	private boolean enable = true;
	
	public void onLoad() {
		worldGuardPlugin = getWorldGuard();
		// The field is still null at this point, so getWorldGuard looks the plugin up by name;
		// this is the only place the field is filled.
		if(worldGuardPlugin == null) {
			getLogger().info("RegionWeather could not find WorldGuard. Please install WorldGuard and restart your server.");
			enable = false;
			return;
		}
		FlagRegistry registry = worldGuardPlugin.getFlagRegistry();
		try {
			registry.register(weatherFlag);
			registry.register(skyFlag);
			registry.register(timeFlag);
		} catch (FlagConflictException e) {
			getLogger().info("Could not register custom flag. Is it already registered?");
			enable = false;
		}
	}

	@Override
	public void onEnable() {
		if(!enable) {
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		Bukkit.getPluginManager().registerEvents(new MoveListener(this), this);
		// protocolManager stays null when ProtocolLib is absent, so callers of getProtocolManager
		// must handle null.
		if(Bukkit.getServer().getPluginManager().getPlugin("ProtocolLib") != null) {
			protocolManager = ProtocolLibrary.getProtocolManager();
			ProtocolMoveListener.init();
			Bukkit.getPluginManager().registerEvents(new ProtocolMoveListener(this), this);
		}
		getLogger().info("RegionWeather by jdoe enabled");
	}

	@Override
	public void onDisable() {
		getLogger().info("RegionWeather by jdoe disabled");
	}

	public WeatherFlag getWeatherFlag() {
		return weatherFlag;
	}
	
	public SkyFlag getSkyFlag() {
		return skyFlag;
	}
	
	public TimeFlag getTimeFlag() {
		return timeFlag;
	}
	
	public WorldGuardPlugin getWorldGuard() {
		if(worldGuardPlugin != null) return worldGuardPlugin;
		Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
		// Returns null both when nothing is registered as WorldGuard and when the registered
		// plugin is some other class.
		if(plugin == null || !(plugin instanceof WorldGuardPlugin)) return null;
		return (WorldGuardPlugin) plugin;
	}
	
	public ProtocolManager getProtocolManager() {
		return protocolManager;
	}
	
	public void sendFadeValuePacket(Player player, float fadeValue) {
		PacketPlayOutGameStateChange packet = new PacketPlayOutGameStateChange(7, fadeValue);
		sendPacket(packet, player);
	}
	
	public void sendEndRainPacket(Player player) {
		PacketPlayOutGameStateChange packet = new PacketPlayOutGameStateChange(1, 0.0F);
		sendPacket(packet, player);
	}
	
	/**
	 * Unloads the chunk on the client before sending its full data again, then re-sends player
	 * spawns. Any exception, such as a chunk that is not a CraftChunk, is printed and the
	 * remaining steps are skipped.
	 */
	public void refreshChunk(Chunk chunk, Player player) {
		try {
			PacketPlayOutUnloadChunk unloadChunk = new PacketPlayOutUnloadChunk(chunk.getX(), chunk.getZ());
			sendPacket(unloadChunk, player);
			// The mask argument 65535 has all of its low 16 bits set.
			PacketPlayOutMapChunk loadChunk = new PacketPlayOutMapChunk(((CraftChunk) chunk).getHandle(), 65535);
			sendPacket(loadChunk, player);
			respawnPlayer(player);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void respawnPlayer(Player player) {
		respawnPlayer(player, true);
	}
	
	/**
	 * Sends player's spawn packet, built once and reused, to every other online player. With
	 * recursive set, each of those players' own spawns is also sent to everyone but themselves,
	 * one level deep only. With 3 players online that is 2 direct sends plus 2 times 2 nested
	 * sends, 6 packets in all.
	 */
	private void respawnPlayer(Player player, boolean recursive) {
		PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(((CraftPlayer) player).getHandle());
		for(Player p : Bukkit.getOnlinePlayers()) {
			if(p.equals(player)) {
				continue;
			}
			sendPacket(spawn, p);
			if(recursive) {
				respawnPlayer(p, false);
			}
		}
	}
	
	/**
	 * Casts to CraftPlayer, so a Player from any other implementation throws ClassCastException.
	 */
	private void sendPacket(Packet packet, Player player) {
		CraftPlayer craftPlayer = (CraftPlayer) player;
		craftPlayer.getHandle().playerConnection.sendPacket(packet);
	}
	
}
