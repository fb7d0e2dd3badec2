package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's unload chunk packet. */
public class PacketPlayOutUnloadChunk implements Packet {

	private final int x;
	private final int z;

	public PacketPlayOutUnloadChunk(int x, int z) {
		this.x = x;
		this.z = z;
	}

	@Override
	public String toString() {
		return "unload chunk " + x + " " + z;
	}
}
