/* Stand-in for the Bukkit API's BukkitScheduler: repeating tasks run on the server's ticks, 20 a second. */
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
	private static final class Task {
		final Runnable runnable;
		final long period;
		long nextRun;

		Task(Runnable runnable, long period, long nextRun) {
			this.runnable = runnable;
			this.period = period;
			this.nextRun = nextRun;
		}
	}

	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private long currentTick;
	private int lastId;

	/** Runs the task after delay ticks (at the next tick at the soonest), then every period ticks. */
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) {
		tasks.put(++lastId, new Task(task, Math.max(period, 1), currentTick + Math.max(delay, 1)));
		return lastId;
	}

	public void cancelTask(int taskId) {
		tasks.remove(taskId);
	}

	/** One server tick: runs the tasks that are due. */
	public void tick() {
		currentTick++;
		for (Map.Entry<Integer, Task> entry : new ArrayList<>(tasks.entrySet())) {
			Task task = entry.getValue();
			if (tasks.get(entry.getKey()) == task && task.nextRun <= currentTick) {
				task.nextRun += task.period;
				// A throwing task ends this tick's run; Bukkit logs it and runs the rest.
				task.runnable.run();
			}
		}
	}
}
