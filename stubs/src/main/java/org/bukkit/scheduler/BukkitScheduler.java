package org.bukkit.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/** Stand-in for Bukkit's BukkitScheduler: asynchronous tasks, timed in ticks of 50 ms. */
public class BukkitScheduler {
	private final ScheduledExecutorService pool = Executors.newScheduledThreadPool(2, task -> {
		Thread thread = new Thread(task);
		thread.setDaemon(true);
		return thread;
	});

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
