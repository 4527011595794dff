// Stand-in for Bukkit's scheduler: repeating tasks that the server's main thread runs, one tick every 50 ms.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler
{
	private static class Task
	{
		Runnable runnable;
		long next;
		long period;
	}

	private final List<Task> tasks = new ArrayList<>();
	private long ticks;

	/** A period below one tick runs the task every tick. */
	public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable runnable, long delay, long period)
	{
		Task task = new Task();
		task.runnable = runnable;
		task.next = this.ticks + delay;
		task.period = Math.max(1, period);
		this.tasks.add(task);
		return this.tasks.size();
	}

	public void tick()
	{
		for (Task task : new ArrayList<>(this.tasks))
		{
			if (task.next > this.ticks) continue;
			task.next += task.period;
			try
			{
				task.runnable.run();
			}
			catch (RuntimeException e)
			{
				e.printStackTrace(System.out);
			}
		}
		this.ticks++;
	}
}
