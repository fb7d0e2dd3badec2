package org.bukkit.event;

/** Stand-in for Bukkit 1.12's Listener: a holder of EventHandler methods. */
public interface Listener {
}
