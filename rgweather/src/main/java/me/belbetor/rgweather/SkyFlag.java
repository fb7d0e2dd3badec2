/*
 * Declares a WorldGuard region flag named "sky" that holds a double.
 */
package me.belbetor.rgweather;

import com.sk89q.worldguard.protection.flags.DoubleFlag;

public class SkyFlag extends DoubleFlag {

	public SkyFlag() {
		super("sky");
	}

}
