package org.bukkit.event.weather;

import org.bukkit.event.Event;

/** Stand-in for Bukkit 1.12's WeatherChangeEvent: the world's weather changes. */
public class WeatherChangeEvent extends Event {
}
