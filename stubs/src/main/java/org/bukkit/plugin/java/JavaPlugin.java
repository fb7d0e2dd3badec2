package org.bukkit.plugin.java;

import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit 1.12's JavaPlugin. Its logger is the one named after the plugin, and prints
 * "[name] message" on the console.
 */
public abstract class JavaPlugin implements Plugin {

	private static final Handler CONSOLE = new Handler() {
		@Override
		public void publish(LogRecord record) {
			System.out.println("[" + record.getLoggerName() + "] " + record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};

	private String name;
	private Logger logger;
	private boolean enabled;

	/** Called once by the PluginManager that loads this plugin. */
	public final void init(String name) {
		this.name = name;
		logger = Logger.getLogger(name);
		logger.setUseParentHandlers(false);
		logger.removeHandler(CONSOLE);
		logger.addHandler(CONSOLE);
	}

	@Override
	public final String getName() {
		return name;
	}

	public Logger getLogger() {
		return logger;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	@Override
	public final boolean isEnabled() {
		return enabled;
	}

	/** Calls onEnable or onDisable when the state changes. */
	public final void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			if (enabled) {
				onEnable();
			} else {
				onDisable();
			}
		}
	}

	@Override
	public void onLoad() {
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	@Override
	public boolean onCommand(String label, String[] args) {
		return false;
	}
}
