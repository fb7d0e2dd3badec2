package org.bukkit.plugin;

/** Stand-in for Bukkit 1.12's Plugin, with the members the server calls. */
public interface Plugin {

	String getName();

	boolean isEnabled();

	void onLoad();

	/** Handles a console command; false when the command is not this plugin's. */
	boolean onCommand(String label, String[] args);
}
