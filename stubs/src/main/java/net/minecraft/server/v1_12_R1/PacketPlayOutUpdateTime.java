package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's time update packet: the world's full time, then the time of day. */
public class PacketPlayOutUpdateTime implements Packet {

	private long fullTime;
	private long dayTime;

	public PacketPlayOutUpdateTime() {
	}

	public PacketPlayOutUpdateTime(long fullTime, long dayTime) {
		this.fullTime = fullTime;
		this.dayTime = dayTime;
	}

	@Override
	public String toString() {
		return "time " + fullTime + " " + dayTime;
	}
}
