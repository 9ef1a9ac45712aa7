/*
 * Stores achievement unlocks in an SQLite table through BCSQLiteDatabaseIO, using the statements
 * in BCAchievementSQLiteQuery. Rows are tagged with the player's UUID and the owning plugin's
 * name. unlock first checks for an earlier row and then, depending on the achievement's State,
 * inserts and messages an online player. The read methods map stored ids back through
 * knownAchievements and drop unknown ones.
 */
package de.bellarel.bccore.achievement;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.database.BCDatabaseException;
import de.bellarel.bccore.io.database.BCSQLiteDatabaseIO;
import de.bellarel.bccore.message.CoreMessage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.OfflinePlayer;

public class BCAchievementSQLiteDatabaseManager extends BCSQLiteDatabaseIO implements BCAchievementManager {

    /**
     * Version reported to the database layer. onUpgrade and onDowngrade return false for every
     * version.
     */
    private static final int VERSION = 1;

    /**
     * Id-to-achievement lookup. A duplicate id overwrites the earlier entry.
     */
    private final Map<String, BCAchievement> knownAchievements = new HashMap<>();

    public BCAchievementSQLiteDatabaseManager(BCCore plugin, BCAchievement[] achievements, String prefix, String database) throws BCDatabaseException {
        super(plugin, prefix, database);
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public void unlock(BCAchievement achievement, OfflinePlayer player, String... args) {
        // Returns without storing or messaging when there is no connection.
        if (!isConnected()) {
            return;
        }
        try {
            boolean firstUnlock = true;

            PreparedStatement ps = prepare(BCAchievementSQLiteQuery.SELECT_PLAYER_ACHIEVEMENTS_WITH_ID);
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, achievement.getAchievementId());
            ps.setString(3, plugin.getName());
            ResultSet rs = ps.executeQuery();
            // rs.next() is true when at least one earlier unlock exists for this player, id and
            // plugin. Then only REPEATING states insert again, and the NOT_REPEATING states store
            // nothing.
            if (rs.next()) {
                firstUnlock = false;
                switch (achievement.getState()) {
                    case REPEATING_EVERY:
                    case REPEATING_FIRST_TIME:
                    case REPEATING_SILENT:
                        insertAchievement(achievement, player, args);
                        break;
                }
            } else {
                // A first unlock is always stored, silent states included.
                insertAchievement(achievement, player, args);
            }

            // Only online players are messaged. A first unlock notifies for NOT_REPEATING and
            // REPEATING_FIRST_TIME, every unlock notifies for REPEATING_EVERY, and the silent
            // states never notify.
            if (player.isOnline() && ((achievement.getState() == BCAchievement.State.NOT_REPEATING && firstUnlock)
                    || achievement.getState() == BCAchievement.State.REPEATING_EVERY
                    || (achievement.getState() == BCAchievement.State.REPEATING_FIRST_TIME && firstUnlock))) {
                plugin.getMessageHandler().sendSuccessMsg(CoreMessage.ACHIEVEMENT_UNLOCKED, player.getPlayer(), plugin.getMessageHandler().getTextValue(achievement.getTitle()));
                plugin.getMessageHandler().sendSuccessMsg(CoreMessage.ACHIEVEMENT_DESC, player.getPlayer(), plugin.getMessageHandler().getTextValue(achievement.getMessage()), achievement.getValue() + "");
            }
        } catch (SQLException | BCDatabaseException e) {
            e.printStackTrace();
        }
    }

    private void insertAchievement(BCAchievement achievement, OfflinePlayer player, String... args) throws BCDatabaseException, SQLException {
        PreparedStatement ps = prepare(BCAchievementSQLiteQuery.INSERT_ACHIEVEMENT);
        ps.setString(1, player.getUniqueId().toString());
        ps.setString(2, achievement.getAchievementId());
        // Stores args[0] as data, or an empty string when no arguments were given. Later arguments
        // are ignored.
        ps.setString(3, args.length > 0 ? args[0] : "");
        ps.setString(4, plugin.getName());
        ps.executeUpdate();
    }

    @Override
    public List<BCAchievementEntry> getAchievements(OfflinePlayer player) {
        List<BCAchievementEntry> entries = new ArrayList<>();
        try {
            PreparedStatement ps = prepare(BCAchievementSQLiteQuery.SELECT_PLAYER_ACHIEVEMENTS);
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                // Skips rows for unregistered ids.
                if (knownAchievements.containsKey(rs.getString("achievementId"))) {
                    try {
                        // A time that DATE_FORMAT cannot parse is logged and only that row is
                        // dropped.
                        entries.add(new BCAchievementEntry(knownAchievements.get(rs.getString("achievementId")), player, rs.getString("data"), DATE_FORMAT.parse(rs.getString("time"))));
                    } catch (ParseException ex) {
                        Logger.getLogger(BCAchievementSQLiteDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } catch (BCDatabaseException | SQLException ex) {
            Logger.getLogger(BCAchievementSQLiteDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public Map<BCAchievement, Integer> getAchievementCounts(OfflinePlayer player) {
        Map<BCAchievement, Integer> entries = new HashMap<>();
        try {
            // The count includes repeat rows, so a REPEATING_EVERY achievement unlocked three
            // times maps to 3.
            PreparedStatement ps = prepare(BCAchievementSQLiteQuery.SELECT_PLAYER_ACHIEVEMENT_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                if (knownAchievements.containsKey(rs.getString("achievementId"))) {
                    entries.put(knownAchievements.get(rs.getString("achievementId")), rs.getInt("anzahl"));
                }
            }
        } catch (BCDatabaseException | SQLException ex) {
            Logger.getLogger(BCAchievementSQLiteDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public void addKnownAchievements(BCAchievement[] achievements) {
        // Adds to or overwrites registrations and never removes any.
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public BCAchievement[] getKnownAchievements() {
        return knownAchievements.values().toArray(new BCAchievement[0]);
    }

    @Override
    public String getPluginSuffix() {
        return "__achievements";
    }

    @Override
    public void onFirstCreate() {
        try {
            Statement stat = db.getConnection().createStatement();
            // SQLite uses INTEGER PRIMARY KEY AUTOINCREMENT and TEXT columns. As in the MySQL
            // table, time defaults to the current timestamp, so inserts leave it out.
            stat.executeUpdate(new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS `").append(prefix).append("achievements`  (").toString()
                    + "  `id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
                    + "  `player` TEXT NOT NULL,"
                    + "  `achievementId` TEXT NOT NULL,"
                    + "  `data` TEXT, "
                    + "  `time` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP,"
                    + "  `plugin` TEXT NOT NULL"
                    + ");");
            stat.close();
        } catch (SQLException e) {
            e.printStackTrace();
            plugin.getLogger().log(Level.SEVERE, plugin.getMessageHandler().getPrefix() + "Failed to create tables", e);
        }
    }

    @Override
    public boolean onDowngrade(int fromVersion) {
        return false;
    }

    @Override
    public boolean onUpgrade(int fromVersion) {
        return false;
    }

    @Override
    public int getVersion() {
        return VERSION;
    }

}
