/*
 * Drives one achievement manager, built through an Opener, through two rounds of unlocks by an
 * online and an offline player. It then asserts the chat messages, the counts per achievement, the
 * stored entries and the known list. The manager is closed and reopened to show that the counts
 * persist, while a manager opened for the core plugin sees none of them. KNOWN holds one
 * achievement per State, and callers hand it to the managers they build.
 */
package de.bellarel.bccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.bellarel.bccore.achievement.BCAchievement;
import de.bellarel.bccore.achievement.BCAchievement.State;
import de.bellarel.bccore.achievement.BCAchievementEntry;
import de.bellarel.bccore.achievement.BCAchievementManager;
import de.bellarel.bccore.io.database.BCDatabaseIO;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.entity.Player;

/**
 * The rules that every achievement manager keeps, run against one of them.
 */
final class AchievementChecks {

    /**
     * Builds a manager for the given plugin; check calls it twice for the test plugin and once for
     * the core.
     */
    interface Opener {
        BCAchievementManager open(BCCore plugin) throws Exception;
    }

    /**
     * Indexed by State ordinal, and each achievement's id is its state's name, so the keys of
     * counts read as state names.
     */
    static final BCAchievement[] KNOWN = new BCAchievement[State.values().length];

    static {
        for (State state : State.values()) {
            KNOWN[state.ordinal()] = new TestPlugin.Achievement(state.name(), state);
        }
    }

    /**
     * Opens a manager of the test plugin through open, unlocks each state twice (a second apart)
     * for an online player and once for an offline one, and checks what is stored and sent.
     */
    static void check(Server server, Opener open) throws Exception {
        BCCore plugin = (BCCore) server.getPluginManager().getPlugin("testplugin");
        BCAchievementManager manager = open.open(plugin);
        Player alice = server.join("Alice");
        OfflinePlayer bob = server.getOfflinePlayer("Bob");
        BCAchievement unknown = new TestPlugin.Achievement("unknown", State.REPEATING_EVERY);
        Map<State, Integer> sent = new HashMap<>();
        for (int round = 0; round < 2; round++) {
            for (BCAchievement achievement : KNOWN) {
                int before = alice.getMessages().size();
                if (round == 0) {
                    manager.unlock(achievement, alice, "first");
                } else {
                    manager.unlock(achievement, alice);
                }
                // Round 0 adds the message delta once and round 1 adds it ten times: 22 means two
                // messages on each unlock, and 2 means two on the first unlock only.
                sent.merge(achievement.getState(), (alice.getMessages().size() - before) * (round == 0 ? 1 : 10), Integer::sum);
            }
            // unknown is not in KNOWN yet; its unlocks are stored but left out of counts and
            // entries until it is added below.
            manager.unlock(unknown, alice);
            // bob is offline, so this unlock is stored without any message reaching him.
            manager.unlock(KNOWN[State.NOT_REPEATING.ordinal()], bob);
            Thread.sleep(1100);
        }
        // units: messages on the first unlock, tens: on the second
        assertEquals(Map.of(State.REPEATING_SILENT, 0, State.REPEATING_FIRST_TIME, 2, State.REPEATING_EVERY, 22,
                State.NOT_REPEATING, 2, State.NOT_REPEATING_SILENT, 0), sent);
        assertTrue(alice.getMessages().contains("§6[Test]§aAchievement unlocked: Gold digger"));
        assertTrue(alice.getMessages().contains("§6[Test]§aFound gold (5 points)"));
        Map<String, Integer> expected = Map.of("REPEATING_SILENT", 2, "REPEATING_FIRST_TIME", 2, "REPEATING_EVERY", 2,
                "NOT_REPEATING", 1, "NOT_REPEATING_SILENT", 1);
        assertEquals(expected, counts(manager, alice));
        assertEquals(Map.of("NOT_REPEATING", 1), counts(manager, bob));
        assertEquals(List.of(), ((Player) bob).getMessages());

        List<BCAchievementEntry> entries = manager.getAchievements(alice);
        // Two entries each for the three repeating states and one for each of the other two make
        // eight; unknown's two unlocks are not listed.
        assertEquals(8, entries.size());
        Set<String> data = new HashSet<>();
        for (BCAchievementEntry entry : entries) {
            assertEquals(alice, entry.getPlayer());
            assertTrue(Math.abs(entry.getRecieved().getTime() - System.currentTimeMillis()) < 60000);
            if (entry.getType().getState() == State.REPEATING_EVERY) {
                data.add(entry.getData());
            }
        }
        // The second unlock, given no data, is stored with an empty string as its data.
        assertEquals(Set.of("first", ""), data);

        manager.addKnownAchievements(new BCAchievement[]{unknown});
        assertEquals(6, manager.getKnownAchievements().length);
        assertEquals(2, counts(manager, alice).get("unknown"));
        close(manager);
        // The reopened manager again gets KNOWN only, so unknown drops out and the counts match
        // expected.
        BCAchievementManager reopened = open.open(plugin);
        assertEquals(expected, counts(reopened, alice));
        close(reopened);
        // Entries are kept per plugin: a manager for the core finds none of alice's.
        assertEquals(Map.of(), counts(open.open((BCCore) server.getPluginManager().getPlugin("bccore")), alice));
    }

    /**
     * Lets go of a database manager's connection, whose open reads would keep another SQLite
     * connection from writing.
     */
    private static void close(BCAchievementManager manager) throws Exception {
        if (manager instanceof BCDatabaseIO) {
            ((BCDatabaseIO) manager).getDb().getConnection().close();
        }
    }

    /**
     * Keys the counts by achievement id so they compare with plain string maps.
     */
    private static Map<String, Integer> counts(BCAchievementManager manager, OfflinePlayer player) {
        Map<String, Integer> counts = new HashMap<>();
        manager.getAchievementCounts(player).forEach((achievement, count) -> counts.put(achievement.getAchievementId(), count));
        return counts;
    }
}
