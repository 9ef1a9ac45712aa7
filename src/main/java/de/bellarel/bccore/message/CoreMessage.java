/*
 * Core messages keyed by lower-cased constant name: NO_PERMISSION looks up "no_permission".
 */
package de.bellarel.bccore.message;

public enum CoreMessage implements BCMessage {
    ACHIEVEMENT_UNLOCKED, ACHIEVEMENT_DESC, COMMANDS, CORRECT_USAGE, DEVELOPED_BY, HELP, HINT_HELP,
    MUST_BE_EXECUTED_AS_PLAYER, NO_PERMISSION, PAGE, UNKNOWN_COMMAND, VERSION;

    @Override
    public String getId() {
        return name().toLowerCase();
    }
}
