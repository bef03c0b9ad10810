package org.bukkit.scheduler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler: tasks for the server's thread, and asynchronous tasks, timed in ticks of 50 ms. */
public class BukkitScheduler {
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<Runnable>();
	private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});

	/** The server's thread runs the task once the chat event that queued it is over. */
	public void runTask(Plugin plugin, Runnable task) {
		tasks.add(task);
	}

	public void runTasks() {
		for (Runnable task = tasks.poll(); task != null; task = tasks.poll()) {
			task.run();
		}
	}

	public void runTaskAsynchronously(Plugin plugin, Runnable task) {
		pool.execute(task);
	}

	public void runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		pool.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS);
	}

	/** When the server stops: running and waiting tasks finish, repeating ones end. */
	public void stop() throws InterruptedException {
		pool.shutdown();
		pool.awaitTermination(5, TimeUnit.SECONDS);
	}
}
