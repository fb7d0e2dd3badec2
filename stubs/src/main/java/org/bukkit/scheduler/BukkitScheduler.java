package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit 1.12's BukkitScheduler: a task runs on the tick it is due, after the tasks
 * scheduled before it for that tick. A delay below 1 means the next tick.
 */
public class BukkitScheduler {

	private final Map<Long, List<Runnable>> tasks = new HashMap<>();
	private long currentTick;

	public void scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) {
		tasks.computeIfAbsent(currentTick + Math.max(1, delay), tick -> new ArrayList<>()).add(task);
	}

	public void runTaskLater(Plugin plugin, Runnable task, long delay) {
		scheduleSyncDelayedTask(plugin, task, delay);
	}

	/** Advances one tick and runs the tasks due on it. */
	public void tick() {
		List<Runnable> due = tasks.remove(++currentTick);
		if (due != null) {
			due.forEach(Runnable::run);
		}
	}
}
