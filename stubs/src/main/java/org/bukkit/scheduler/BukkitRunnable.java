package org.bukkit.scheduler;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for Bukkit's BukkitRunnable: a task that the server's scheduler runs on 50 ms ticks
 * until it is cancelled.
 */
public abstract class BukkitRunnable implements Runnable {

    private static final long TICK_MILLIS = 50;

    private volatile boolean cancelled;
    private ScheduledFuture<?> task;

    /**
     * Runs the task on the main server thread after delay ticks, then every period ticks.
     */
    public synchronized void runTaskTimer(Plugin plugin, long delay, long period) {
        if (task != null) {
            throw new IllegalStateException("Already scheduled");
        }
        task = plugin.getServer().getScheduler().scheduleAtFixedRate(() -> {
            if (!cancelled) {
                run();
            }
        }, delay * TICK_MILLIS, period * TICK_MILLIS, TimeUnit.MILLISECONDS);
        if (cancelled) {
            task.cancel(false);
        }
    }

    public synchronized void cancel() {
        cancelled = true;
        if (task != null) {
            task.cancel(false);
        }
    }
}
