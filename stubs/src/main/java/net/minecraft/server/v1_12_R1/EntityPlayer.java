package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's EntityPlayer: a named player with its connection. */
public class EntityPlayer extends Entity {

	private final String name;
	public final PlayerConnection playerConnection = new PlayerConnection(this);

	public EntityPlayer(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
