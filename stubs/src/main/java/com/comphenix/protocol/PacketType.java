package com.comphenix.protocol;

import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketPlayOutUpdateTime;

/** Stand-in for ProtocolLib 4's PacketType: a kind of packet, known by the server's packet class. */
public class PacketType {

	final Class<? extends Packet> packetClass;

	private PacketType(Class<? extends Packet> packetClass) {
		this.packetClass = packetClass;
	}

	public static class Play {

		public static class Server {

			/** The world's full time, then the time of day. */
			public static final PacketType UPDATE_TIME = new PacketType(PacketPlayOutUpdateTime.class);
		}
	}
}
