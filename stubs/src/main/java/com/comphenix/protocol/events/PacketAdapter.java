package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.Arrays;
import java.util.List;

import org.bukkit.plugin.Plugin;

/** Stand-in for ProtocolLib 4's PacketAdapter: a listener for the packet types it names. */
public abstract class PacketAdapter {

	private final List<PacketType> types;

	public PacketAdapter(Plugin plugin, PacketType... types) {
		this.types = Arrays.asList(types);
	}

	public List<PacketType> getTypes() {
		return types;
	}

	/** Called before a packet of one of the types goes to a client. */
	public void onPacketSending(PacketEvent event) {
	}
}
