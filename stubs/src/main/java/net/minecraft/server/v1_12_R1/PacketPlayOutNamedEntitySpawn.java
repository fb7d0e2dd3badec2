package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's packet that spawns a player for another client. */
public class PacketPlayOutNamedEntitySpawn implements Packet {

	private final String name;

	public PacketPlayOutNamedEntitySpawn(EntityPlayer player) {
		name = player.getName();
	}

	@Override
	public String toString() {
		return "spawn " + name;
	}
}
