/*
 * Contract for storing achievement unlocks per player and reading them back as entries or as
 * per-achievement counts, limited to achievements the manager knows.
 */
package de.bellarel.bccore.achievement;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public interface BCAchievementManager {

    /**
     * Pattern used to parse the stored time column. It is one shared formatter instance for all
     * implementations.
     */
    public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    void unlock(BCAchievement achievement, OfflinePlayer player, String... args);

    List<BCAchievementEntry> getAchievements(OfflinePlayer player);

    Map<BCAchievement, Integer> getAchievementCounts(OfflinePlayer player);

    void addKnownAchievements(BCAchievement[] achievements);

    BCAchievement[] getKnownAchievements();
}
