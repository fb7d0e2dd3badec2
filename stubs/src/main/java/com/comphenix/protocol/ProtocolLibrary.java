package com.comphenix.protocol;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

/** Stand-in for ProtocolLib 4's ProtocolLibrary. */
public final class ProtocolLibrary {

	private ProtocolLibrary() {
	}

	/**
	 * The manager of the ProtocolLib plugin. A server without that plugin has none of its classes,
	 * so a call fails as the missing class would.
	 */
	public static ProtocolManager getProtocolManager() {
		Plugin plugin = Bukkit.getPluginManager().getPlugin("ProtocolLib");
		if (!(plugin instanceof ProtocolLib)) {
			throw new NoClassDefFoundError("com/comphenix/protocol/ProtocolLibrary");
		}
		return ((ProtocolLib) plugin).protocolManager;
	}
}
