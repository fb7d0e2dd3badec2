package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;

/** Stand-in for ProtocolLib 4's PacketContainer: a server packet and its type. */
public class PacketContainer {

	private final PacketType type;
	private final Object handle;

	public PacketContainer(PacketType type, Object handle) {
		this.type = type;
		this.handle = handle;
	}

	public PacketType getType() {
		return type;
	}

	public Object getHandle() {
		return handle;
	}

	/** The packet's long fields, in the order they are declared. */
	public StructureModifier<Long> getLongs() {
		return new StructureModifier<>(handle, long.class);
	}
}
