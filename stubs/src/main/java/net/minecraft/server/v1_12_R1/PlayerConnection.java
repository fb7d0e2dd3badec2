package net.minecraft.server.v1_12_R1;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Minecraft 1.12 server's PlayerConnection: what would go to the client is
 * printed as "name <- packet" and kept in sent.
 */
public class PlayerConnection {

	private final EntityPlayer player;
	public final List<Packet> sent = new ArrayList<>();

	public PlayerConnection(EntityPlayer player) {
		this.player = player;
	}

	public void sendPacket(Packet packet) {
		sent.add(packet);
		System.out.println(player.getName() + " <- " + packet);
	}
}
