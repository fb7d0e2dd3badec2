package org.bukkit.craftbukkit.v1_12_R1.entity;

import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.entity.Player;

/** Stand-in for CraftBukkit 1.12's CraftPlayer: a player of the stand-in server. */
public class CraftPlayer implements Player {

	private final CraftServer server;
	private final EntityPlayer handle;
	private Location location;

	public CraftPlayer(CraftServer server, String name, Location location) {
		this.server = server;
		handle = new EntityPlayer(name);
		this.location = location;
	}

	public EntityPlayer getHandle() {
		return handle;
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	/**
	 * Just stores the location; CraftBukkit's teleport also fires an event, moves the entity and
	 * returns whether it worked.
	 */
	public void teleport(Location location) {
		this.location = location;
	}

	@Override
	public boolean isOnline() {
		return server.getPlayer(handle.getName()) == this;
	}

	@Override
	public void resetPlayerWeather() {
		// Game-state 2 begins rain on the client, 1 ends it.
		handle.playerConnection.sendPacket(new PacketPlayOutGameStateChange(location.getWorld().hasStorm() ? 2 : 1, 0));
	}

	@Override
	public void resetPlayerTime() {
		server.sendTime(this);
	}
}
