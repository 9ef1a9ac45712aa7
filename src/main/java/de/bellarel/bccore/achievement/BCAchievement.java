/*
 * Describes one achievement: its id, its numeric value, its title and message, and a State that
 * managers use to decide whether to store repeats and whether to notify.
 */
package de.bellarel.bccore.achievement;

import de.bellarel.bccore.message.BCMessage;

public interface BCAchievement {

    public static enum State {
        REPEATING_SILENT,
        REPEATING_FIRST_TIME,
        REPEATING_EVERY,
        NOT_REPEATING,
        NOT_REPEATING_SILENT
    }

    String getAchievementId();

    int getValue();

    BCMessage getTitle();

    BCMessage getMessage();

    State getState();
}
