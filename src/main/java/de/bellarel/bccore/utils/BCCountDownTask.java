package de.bellarel.bccore.utils;

import de.bellarel.bccore.BCCore;

import org.bukkit.scheduler.BukkitRunnable;

/**
 * A countdown
 */
public abstract class BCCountDownTask extends BukkitRunnable
{

    /**
     * The plugin this countdown is for
     */
    private final BCCore plugin;

    /**
     * The countdown time of the count down in seconds.
     */
    private int seconds;

    /**
     * Creates a new count down task.
     *
     * @param plugin The plugin this task is for
     * @param duration The length of the countdown in seconds
     */
    public BCCountDownTask(BCCore plugin, int duration)
    {
        this.plugin = plugin;
        this.seconds = duration;
    }

    /**
     * Starts the countdown task. Has to be called before anything else. of the countdown.
     */
    public final void startCountdown()
    {
        // The first run happens at once (delay 0), then every 20 ticks, about one second. Runs are
        // synchronous, so all callbacks happen on the main server thread. A BukkitRunnable can be
        // scheduled only once.
        this.runTaskTimer(plugin, 0, 20);
    }

    /**
     * Counts the countdown down and does tasks every second depending if the cooldown is complete.
     */
    @Override
    public final void run()
    {
        // Example for duration 3: runs show 3, 2 and 1, and the fourth run calls onFinish. A
        // duration of zero or less finishes on the first run.
        if (getSeconds() > 0)
        {
            onAllSeconds(this.seconds);
            // Above ten only multiples of five are reported. For 30 that is 30, 25, 20, 15, then
            // every second from 10 down to 1.
            if ((getSeconds() > 10 && getSeconds() % 5 == 0) || getSeconds() <= 10)
            {
                onInfoSecond(this.seconds);
            }
            setSeconds(this.seconds - 1);
        }
        else
        {
            onFinish();
            cancel();
        }
    }

    /**
     * The tick called every second
     *
     * @param seconds The current value of seconds left
     */
    public abstract void onAllSeconds(int seconds);

    /**
     * The tick called every 5 seconds and every second if ten or less seconds are left
     *
     * @param seconds The current value of seconds left
     */
    public abstract void onInfoSecond(int seconds);

    /**
     * Called after the counter is finished
     */
    public abstract void onFinish();

    /**
     * @return The remaining length of the countdown in seconds.
     */
    public int getSeconds()
    {
        return this.seconds;
    }

    /**
     * @param seconds Set the remaining length of the countdown in seconds.
     */
    public void setSeconds(int seconds)
    {
        this.seconds = seconds;
    }

}
