package com.comphenix.protocol;

import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for ProtocolLib 4's plugin: holds the server's one ProtocolManager. */
public class ProtocolLib extends JavaPlugin {

	final ProtocolManager protocolManager = new ProtocolManager();
}
