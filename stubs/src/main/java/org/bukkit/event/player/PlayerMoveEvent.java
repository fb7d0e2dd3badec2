package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

/** Stand-in for Bukkit 1.12's PlayerMoveEvent: fired before the player is put at getTo(). */
public class PlayerMoveEvent extends PlayerEvent {

	private final Location to;

	public PlayerMoveEvent(Player player, Location to) {
		super(player);
		this.to = to;
	}

	public Location getTo() {
		return to;
	}
}
