/*
 * Holds the SQLite statements for the achievement manager, each with its kind: MANIPULATION for
 * the insert and QUERY for the three selects. "%s" comes before "achievements" where the table
 * prefix belongs, and each statement filters by player and plugin name.
 */
package de.bellarel.bccore.achievement;

import de.bellarel.bccore.io.database.BCQuery;

public enum BCAchievementSQLiteQuery implements BCQuery {

    INSERT_ACHIEVEMENT("INSERT INTO %sachievements (player, achievementId, data, plugin) VALUES(?,?,?,?);", BCQueryType.MANIPULATION),
    SELECT_PLAYER_ACHIEVEMENTS("SELECT * FROM %sachievements WHERE player=? AND plugin=?;", BCQueryType.QUERY),
    SELECT_PLAYER_ACHIEVEMENTS_WITH_ID("SELECT * FROM %sachievements WHERE player=? AND achievementId=? AND plugin=?;", BCQueryType.QUERY),
    /**
     * Groups by achievement id and returns the row count as anzahl, the column the manager reads.
     */
    SELECT_PLAYER_ACHIEVEMENT_COUNT("SELECT achievementId, COUNT(time) AS anzahl FROM %sachievements WHERE player=? AND plugin=? GROUP BY achievementId;", BCQueryType.QUERY),
    ;

    private final String rawQuery;
    private final BCQueryType type;

    private BCAchievementSQLiteQuery(String rawQuery, BCQueryType type) {
        this.rawQuery = rawQuery;
        this.type = type;
    }

    @Override
    public String getRawQuery() {
        return rawQuery;
    }

    @Override
    public BCQueryType getType() {
        return type;
    }

}
