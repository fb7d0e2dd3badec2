package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's game-state change packet (reason, value). */
public class PacketPlayOutGameStateChange implements Packet {

	private final int reason;
	private final float value;

	public PacketPlayOutGameStateChange(int reason, float value) {
		this.reason = reason;
		this.value = value;
	}

	@Override
	public String toString() {
		return "game-state " + reason + " " + value;
	}
}
