package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for ProtocolLib 4's ProtocolLibrary. */
public final class ProtocolLibrary {

	private ProtocolLibrary() {
	}

	/** The manager of the ProtocolLib plugin, or null when the server has none. */
	public static ProtocolManager getProtocolManager() {
		Plugin plugin = Bukkit.getPluginManager().getPlugin("ProtocolLib");
		return plugin instanceof ProtocolLib ? ((ProtocolLib) plugin).protocolManager : null;
	}
}
