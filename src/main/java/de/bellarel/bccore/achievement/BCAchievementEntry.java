/*
 * Immutable record of one stored unlock: which achievement, which player, the free-text data saved
 * with it, and when it was received.
 */
package de.bellarel.bccore.achievement;

import java.util.Date;

import org.bukkit.OfflinePlayer;

public class BCAchievementEntry {

    private final BCAchievement type;
    private final OfflinePlayer player;
    private final String data;
    /**
     * Parsed by the managers from the table's time column, which the database fills itself on
     * insert.
     */
    private final Date recieved;

    public BCAchievementEntry(BCAchievement type, OfflinePlayer player, String data, Date recieved) {
        this.type = type;
        this.player = player;
        this.data = data;
        this.recieved = recieved;
    }

    public String getData() {
        return data;
    }

    public OfflinePlayer getPlayer() {
        return player;
    }

    public Date getRecieved() {
        return recieved;
    }

    public BCAchievement getType() {
        return type;
    }
}
