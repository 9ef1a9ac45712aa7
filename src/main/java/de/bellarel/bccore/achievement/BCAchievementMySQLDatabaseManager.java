/*
 * Stores achievement unlocks in a MySQL table through BCMySQLDatabaseIO, using the queries in
 * BCAchievementMySQLQuery. Every row is tagged with the player's UUID and the owning plugin's
 * name, so several plugins can share the table without mixing rows. unlock looks for an earlier
 * row and inserts a new one according to the achievement's State. It also decides whether an
 * online player is sent the unlocked and description messages. The read methods turn rows back
 * into BCAchievement objects through knownAchievements and silently skip ids that are not
 * registered.
 */
package de.bellarel.bccore.achievement;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.database.BCDatabaseException;
import de.bellarel.bccore.io.database.BCMySQLDatabaseIO;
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

public class BCAchievementMySQLDatabaseManager extends BCMySQLDatabaseIO implements BCAchievementManager {

    /**
     * Schema version reported by getVersion. Both onUpgrade and onDowngrade return false whatever
     * version they are given.
     */
    private static final int VERSION = 1;

    /**
     * Maps achievement id to achievement. A later achievement with the same id replaces the
     * earlier one, both in the constructors and in addKnownAchievements.
     */
    private final Map<String, BCAchievement> knownAchievements = new HashMap<>();

    /**
     * The overloads differ only in which connection settings they pass to the superclass. Each one
     * then registers the given achievements in the same way.
     */
    public BCAchievementMySQLDatabaseManager(BCCore plugin, BCAchievement[] achievements, String prefix, String database, String username, String password, String hostname, int port) throws BCDatabaseException {
        super(plugin, prefix, database, username, password, hostname, port);
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    public BCAchievementMySQLDatabaseManager(BCCore plugin, BCAchievement[] achievements, String prefix, String database, String username, String password) throws BCDatabaseException {
        super(plugin, prefix, database, username, password);
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    public BCAchievementMySQLDatabaseManager(BCCore plugin, BCAchievement[] achievements, String prefix, String database, String username) throws BCDatabaseException {
        super(plugin, prefix, database, username);
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    public BCAchievementMySQLDatabaseManager(BCCore plugin, BCAchievement[] achievements, String prefix, String database) throws BCDatabaseException {
        super(plugin, prefix, database);
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public void unlock(BCAchievement achievement, OfflinePlayer player, String... args) {
        // When there is no connection, nothing is stored and no message is sent.
        if (!isConnected()) {
            return;
        }
        try {
            boolean firstUnlock = true;

            // Looks for any earlier row with the same player, achievement id and plugin name.
            // Whether one exists decides both storage and notification.
            PreparedStatement ps = prepare(BCAchievementMySQLQuery.SELECT_PLAYER_ACHIEVEMENTS_WITH_ID);
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, achievement.getAchievementId());
            ps.setString(3, plugin.getName());
            ResultSet rs = ps.executeQuery();
            // True when at least one earlier row exists. In that case only the three REPEATING
            // states store another row, while NOT_REPEATING and NOT_REPEATING_SILENT store
            // nothing.
            if (rs.first()) {
                firstUnlock = false;
                switch (achievement.getState()) {
                    case REPEATING_EVERY:
                    case REPEATING_FIRST_TIME:
                    case REPEATING_SILENT:
                        insertAchievement(achievement, player, args);
                        break;
                }
            } else {
                // A first unlock is stored for every state, the silent ones included.
                insertAchievement(achievement, player, args);
            }

            // Messages go only to online players. NOT_REPEATING and REPEATING_FIRST_TIME notify on
            // the first unlock only, REPEATING_EVERY notifies every time, and the silent states
            // never notify. For example, a second REPEATING_FIRST_TIME unlock stores a row but
            // sends nothing.
            if (player.isOnline() && ((achievement.getState() == BCAchievement.State.NOT_REPEATING && firstUnlock)
                    || achievement.getState() == BCAchievement.State.REPEATING_EVERY
                    || (achievement.getState() == BCAchievement.State.REPEATING_FIRST_TIME && firstUnlock))) {
                plugin.getMessageHandler().sendSuccessMsg(CoreMessage.ACHIEVEMENT_UNLOCKED, player.getPlayer(), plugin.getMessageHandler().getTextValue(achievement.getTitle()));
                // The second message carries the achievement's value as a string after the
                // description text.
                plugin.getMessageHandler().sendSuccessMsg(CoreMessage.ACHIEVEMENT_DESC, player.getPlayer(), plugin.getMessageHandler().getTextValue(achievement.getMessage()), achievement.getValue() + "");
            }
        } catch (SQLException | BCDatabaseException e) {
            e.printStackTrace();
        }
    }

    private void insertAchievement(BCAchievement achievement, OfflinePlayer player, String... args) throws BCDatabaseException, SQLException {
        PreparedStatement ps = prepare(BCAchievementMySQLQuery.INSERT_ACHIEVEMENT);
        ps.setString(1, player.getUniqueId().toString());
        ps.setString(2, achievement.getAchievementId());
        // Only the first extra argument is stored as data. With no arguments an empty string is
        // stored, and any further arguments are dropped.
        ps.setString(3, args.length > 0 ? args[0] : "");
        ps.setString(4, plugin.getName());
        ps.executeUpdate();
    }

    @Override
    public List<BCAchievementEntry> getAchievements(OfflinePlayer player) {
        List<BCAchievementEntry> entries = new ArrayList<>();
        try {
            PreparedStatement ps = prepare(BCAchievementMySQLQuery.SELECT_PLAYER_ACHIEVEMENTS);
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                // Rows whose achievementId is not registered here are skipped, so achievements
                // removed from the plugin disappear from the results.
                if (knownAchievements.containsKey(rs.getString("achievementId"))) {
                    try {
                        // The time column is read as a string and parsed with DATE_FORMAT. A row
                        // whose time does not parse is logged and left out, and the rest still
                        // load.
                        entries.add(new BCAchievementEntry(knownAchievements.get(rs.getString("achievementId")), player, rs.getString("data"), DATE_FORMAT.parse(rs.getString("time"))));
                    } catch (ParseException ex) {
                        Logger.getLogger(BCAchievementMySQLDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
                    }
                }
            }
        } catch (BCDatabaseException | SQLException ex) {
            // On a database error, whatever entries were collected so far are returned, which may
            // be none.
            Logger.getLogger(BCAchievementMySQLDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public Map<BCAchievement, Integer> getAchievementCounts(OfflinePlayer player) {
        Map<BCAchievement, Integer> entries = new HashMap<>();
        try {
            // Returns one count per achievement id, each repeat row included. Unknown ids are
            // skipped, and a failure leaves the map partly filled or empty.
            PreparedStatement ps = prepare(BCAchievementMySQLQuery.SELECT_PLAYER_ACHIEVEMENT_COUNT);
            ps.setString(1, player.getUniqueId().toString());
            ps.setString(2, plugin.getName());
            ResultSet rs = ps.executeQuery();

            while (rs.next()) {
                if (knownAchievements.containsKey(rs.getString("achievementId"))) {
                    entries.put(knownAchievements.get(rs.getString("achievementId")), rs.getInt("anzahl"));
                }
            }
        } catch (BCDatabaseException | SQLException ex) {
            Logger.getLogger(BCAchievementMySQLDatabaseManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        return entries;
    }

    @Override
    public void addKnownAchievements(BCAchievement[] achievements) {
        for (BCAchievement ach : achievements) {
            knownAchievements.put(ach.getAchievementId(), ach);
        }
    }

    @Override
    public BCAchievement[] getKnownAchievements() {
        // Order follows the HashMap and is not stable.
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
            // The table name is the prefix followed by "achievements", which matches the
            // "%sachievements" pattern in the queries. The time column defaults to the current
            // timestamp, which is why the insert never sets it.
            stat.executeUpdate(new StringBuilder()
                    .append("CREATE TABLE IF NOT EXISTS `").append(prefix).append("achievements`  (").toString()
                    + "  `id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "  `player` varchar(36) NOT NULL,"
                    + "  `achievementId` varchar(36) NOT NULL,"
                    + "  `data` varchar(128), "
                    + "  `time` timestamp DEFAULT CURRENT_TIMESTAMP,"
                    + "  `plugin` varchar(32) NOT NULL,"
                    + "  PRIMARY KEY (`id`)"
                    + ") ENGINE=MyISAM DEFAULT CHARSET=utf8 AUTO_INCREMENT=1;");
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
