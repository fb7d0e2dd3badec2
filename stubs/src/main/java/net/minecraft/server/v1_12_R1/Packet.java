package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's Packet: a message to one client, printed by toString. */
public interface Packet {
}
