package org.bukkit.event;

/** Stand-in for Bukkit 1.12's Event: what PluginManager.callEvent hands to listeners. */
public abstract class Event {
}
