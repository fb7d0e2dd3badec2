/*
 * Declares a WorldGuard region flag named "weather" limited to RAIN, SUN or SNOW.
 */
package me.belbetor.rgweather;

import com.sk89q.worldguard.protection.flags.EnumFlag;

public class WeatherFlag extends EnumFlag {

	public enum WeatherEnum {
		RAIN, SUN, SNOW;
	}
	
	public WeatherFlag() {
		super("weather", WeatherEnum.class);
	}

}
