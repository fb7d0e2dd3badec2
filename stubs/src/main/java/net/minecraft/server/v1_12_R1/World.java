package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's World: the handle each chunk belongs to. */
public class World {
}
