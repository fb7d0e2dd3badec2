/*
 * Declares a WorldGuard region flag named "time" that holds an integer.
 */
package me.belbetor.rgweather;

import com.sk89q.worldguard.protection.flags.IntegerFlag;

public class TimeFlag extends IntegerFlag {
	
	public TimeFlag() {
		super("time");
	}

}
