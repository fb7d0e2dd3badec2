package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.v1_12_R1.Packet;

import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

/**
 * Stand-in for ProtocolLib 4's ProtocolManager: a packet sent through it goes to each listener
 * that asked for its type, and reaches the client unless one of them cancelled it.
 */
public class ProtocolManager {

	private final List<PacketAdapter> listeners = new ArrayList<>();

	public void addPacketListener(PacketAdapter listener) {
		listeners.add(listener);
	}

	public PacketContainer createPacket(PacketType type) {
		try {
			return new PacketContainer(type, type.packetClass.getDeclaredConstructor().newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public void sendServerPacket(Player player, PacketContainer packet) throws InvocationTargetException {
		PacketEvent event = new PacketEvent(player);
		for (PacketAdapter listener : listeners) {
			if (listener.getTypes().contains(packet.getType())) {
				listener.onPacketSending(event);
			}
		}
		if (!event.isCancelled()) {
			((CraftPlayer) player).getHandle().playerConnection.sendPacket((Packet) packet.getHandle());
		}
	}
}
