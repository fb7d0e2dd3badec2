package org.bukkit.entity;

import org.bukkit.Location;

/** Stand-in for Bukkit 1.12's Player, with the members the plugin calls. */
public interface Player {

	Location getLocation();

	boolean isOnline();

	/** Sends the world's own weather to this player's client again. */
	void resetPlayerWeather();

	/** Lets this player follow the world's time again, starting with the world's time now. */
	void resetPlayerTime();
}
