/*
 * Bootstraps a Bukkit plugin that adds four custom WorldGuard region flags and reacts to players
 * moving between regions. onLoad finds WorldGuard and registers the flags, and records any failure
 * in a field that onEnable checks before it registers move listeners. The ProtocolLib-based
 * listener is added only when that plugin is installed. The remaining methods build raw server
 * packets and write them straight to one player's connection through the CraftBukkit handle, so
 * they depend on the server build these imports target.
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

	/**
	 * Cached by getWorldGuard; stays null when WorldGuard was missing at load.
	 */
	private WorldGuardPlugin worldGuardPlugin;
	
	/**
	 * Each flag object is created once, so the instance registered in onLoad is the same one the
	 * getters hand to region queries.
	 */
	private WeatherFlag weatherFlag = new WeatherFlag();
	
	private SkyFlag skyFlag = new SkyFlag();
	
	private TimeFlag timeFlag = new TimeFlag();
	
	private TimeTransitionFlag timeTransitionFlag = new TimeTransitionFlag();
	
	private ProtocolManager protocolManager;
	
	public static boolean isProtocolLib = false;
	
	/**
	 * Cleared when WorldGuard is absent or a flag name clashes, which makes onEnable disable the
	 * plugin.
	 */
	private boolean enable = true;
	
	@Override
	public void onLoad() {
		if ((worldGuardPlugin = getWorldGuard()) == null) {
			getLogger().info("RegionWeather could not find WorldGuard. Please install WorldGuard and restart your server.");
			enable = false;
			return;
		}
		FlagRegistry registry = worldGuardPlugin.getFlagRegistry();
		// If a later register call throws, flags registered earlier in this block stay registered;
		// only enable is cleared.
		try {
			registry.register(weatherFlag);
			registry.register(skyFlag);
			registry.register(timeFlag);
			registry.register(timeTransitionFlag);
		} catch (FlagConflictException e) {
			getLogger().info("Could not register custom flag. Is it already registered?");
			enable = false;
		}
	}
	
	@Override
	public void onEnable() {
		// Returning after disabling ensures that no listeners get attached.
		if (!enable) {
			Bukkit.getPluginManager().disablePlugin(this);
			return;
		}
		
	    
		Bukkit.getPluginManager().registerEvents(new MoveListener(this), this);
		
		// ProtocolMoveListener's constructor uses its static protocol manager, so init must run
		// before the listener is created.
		if (Bukkit.getServer().getPluginManager().getPlugin("ProtocolLib") != null) {
			protocolManager = ProtocolLibrary.getProtocolManager();
			ProtocolMoveListener.init();
			Bukkit.getPluginManager().registerEvents(new ProtocolMoveListener(this), this);
		}
		
		getLogger().info("RegionWeather by alexsample enabled");
	}

	@Override
	public void onDisable() {
		
		getLogger().info("RegionWeather by alexsample disabled");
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
	
	public TimeTransitionFlag getTimeTransitionFlag() {
		return timeTransitionFlag;
	}
	
	/**
	 * Uses the cache when set; otherwise looks the plugin up by name and returns null when it is
	 * missing or not a WorldGuardPlugin.
	 */
	public WorldGuardPlugin getWorldGuard() {
		if (worldGuardPlugin != null) {
			return worldGuardPlugin;
		}
		
	    Plugin plugin = getServer().getPluginManager().getPlugin("WorldGuard");
	    
	    if (plugin == null || !(plugin instanceof WorldGuardPlugin)) {
	        return null;
	    }

	    return (WorldGuardPlugin) plugin;
	}
	
	public ProtocolManager getProtocolManager() {
		return protocolManager;
	}
	
	/**
	 * Sends one game-state-change packet carrying the given float to this player only.
	 */
	public void sendFadeValuePacket(Player player, float value) {
		PacketPlayOutGameStateChange packet = new PacketPlayOutGameStateChange(7, value);
		sendPacket(packet, player);
	}
	
	public void sendEndRainPacket(Player player) {
		PacketPlayOutGameStateChange packet = new PacketPlayOutGameStateChange(1, 0.0F);
		sendPacket(packet, player);
	}
	
	public void refreshChunk(Chunk chunk, Player player) {

        try {
            PacketPlayOutUnloadChunk unloadChunk = new PacketPlayOutUnloadChunk(chunk.getX(), chunk.getZ());
            sendPacket(unloadChunk, player);
            
            PacketPlayOutMapChunk loadChunk = new PacketPlayOutMapChunk(((CraftChunk) chunk).getHandle(), 65535);
            sendPacket(loadChunk, player);
            
            // The unload also drops entities in that chunk on the client, so spawn packets are
            // resent afterwards.
            respawnPlayer(player); // don't forget to do this as well
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public void respawnPlayer(Player player) {
		respawnPlayer(player, true);
	}
	
	/**
	 * With A, B and C online and A refreshed, A's spawn goes to B and C, and each recursive call
	 * sends B's spawn to A and C and C's to A and B. As a result, every player receives every
	 * other player's spawn once.
	 */
	private void respawnPlayer(Player player, boolean recursive) {
		PacketPlayOutNamedEntitySpawn spawn = new PacketPlayOutNamedEntitySpawn(((CraftPlayer) player).getHandle());
		
		for (Player online : Bukkit.getOnlinePlayers()) {
			if (online.equals(player)) {
				continue;
			}
			sendPacket(spawn, online);
			if (recursive) {
				respawnPlayer(online, false);
			}
		}
	}
	
	/**
	 * Any Player that is not a CraftPlayer makes this cast throw ClassCastException.
	 */
	private void sendPacket(Packet packet, Player player) {
		CraftPlayer craftPlayer = (CraftPlayer) player;
		craftPlayer.getHandle().playerConnection.sendPacket(packet);
	}
	
}
