package com.comphenix.protocol.events;

import org.bukkit.entity.Player;

/** Stand-in for ProtocolLib 4's PacketEvent: a packet on its way to one player. */
public class PacketEvent {

	private final Player player;
	private boolean cancelled;

	public PacketEvent(Player player) {
		this.player = player;
	}

	public Player getPlayer() {
		return player;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
