/*
 * Integer WorldGuard region flag named "timetransition", read as a time-step size.
 */
package me.belbetor.rgweather;

import com.sk89q.worldguard.protection.flags.IntegerFlag;

public class TimeTransitionFlag extends IntegerFlag {

	public TimeTransitionFlag() {
		super("timetransition");
	}

}
