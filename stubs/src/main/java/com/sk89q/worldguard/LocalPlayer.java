package com.sk89q.worldguard;

/** Stand-in for WorldGuard 6's LocalPlayer: the player a region query is asked for. */
public class LocalPlayer {
}
