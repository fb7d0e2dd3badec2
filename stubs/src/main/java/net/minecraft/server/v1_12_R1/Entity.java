package net.minecraft.server.v1_12_R1;

/** Stand-in for the Minecraft 1.12 server's Entity: a type in the signatures CustomChunk overrides. */
public class Entity {
}
