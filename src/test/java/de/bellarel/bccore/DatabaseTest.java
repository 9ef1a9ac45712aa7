/*
 * Runs the shared achievement checks against the SQLite and MySQL achievement managers, and checks
 * the version callbacks and prepare of the database stores on both backends. A Recorder store logs
 * each callback together with whether prepare answered inside it. checkVersionsAndPrepare opens
 * stores at changing versions, compares that log, then reads the table prefix back through a
 * query. Every test starts its own server with the core and the test plugin in a temporary folder.
 */
package de.bellarel.bccore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.bellarel.bccore.achievement.BCAchievementMySQLDatabaseManager;
import de.bellarel.bccore.achievement.BCAchievementSQLiteDatabaseManager;
import de.bellarel.bccore.io.BCIO;
import de.bellarel.bccore.io.database.BCDatabaseException;
import de.bellarel.bccore.io.database.BCDatabaseIO;
import de.bellarel.bccore.io.database.BCMySQLDatabaseIO;
import de.bellarel.bccore.io.database.BCQuery;
import de.bellarel.bccore.io.database.BCSQLiteDatabaseIO;

import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SQLite in the plugin's data folder; MySQL where the settings bccore.mysql.host, port, database,
 * user and password (or BCCORE_MYSQL_HOST and so on) point.
 */
class DatabaseTest {

    /** Fresh tables and version keys for each run on the shared MySQL database. */
    private static final String RUN = "t" + System.currentTimeMillis() % 100000000 + "_";

    @TempDir
    Path dir;

    /**
     * Looks up the system property bccore.mysql.NAME, then the environment variable
     * BCCORE_MYSQL_NAME in upper case, then def; for "port" with neither set, the result is
     * "3306".
     */
    private static String setting(String name, String def) {
        String value = System.getProperty("bccore.mysql." + name, System.getenv("BCCORE_MYSQL_" + name.toUpperCase()));
        return value != null ? value : def;
    }

    private static final String HOST = setting("host", "localhost");
    private static final int PORT = Integer.parseInt(setting("port", "3306"));
    private static final String DATABASE = setting("database", "bccore_test");
    private static final String USER = setting("user", "bccore");
    private static final String PASSWORD = setting("password", "bccore");

    /**
     * prepare fills the placeholder with the store's table prefix, so PREFIX reads that prefix
     * back as column p.
     */
    enum Query implements BCQuery {
        PREFIX;

        public String getRawQuery() {
            return "SELECT '%s' AS p";
        }

        public BCQueryType getType() {
            return BCQueryType.QUERY;
        }
    }

    /** Records the version callbacks and whether prepare() answers inside them. */
    interface Recorder extends BCIO {
        /**
         * Interface fields are static, so this log and the version cell are shared by every store;
         * openers set VERSION[0] before building a store, and the store reads it through
         * getVersion.
         */
        List<String> CALLS = new ArrayList<>();
        int[] VERSION = {1};

        /**
         * Declared so the default methods can call it; each store inherits it from its database
         * superclass.
         */
        PreparedStatement prepare(BCQuery query) throws BCDatabaseException;

        default void record(String call) {
            try {
                prepare(Query.PREFIX);
                CALLS.add(call);
            } catch (BCDatabaseException e) {
                CALLS.add(call + " / " + e.getMessage().split("\n")[0]);
            }
        }

        default void onFirstCreate() {
            record("create");
        }

        default boolean onDowngrade(int fromVersion) {
            record("downgrade " + fromVersion);
            return true;
        }

        default boolean onUpgrade(int fromVersion) {
            record("upgrade " + fromVersion);
            return true;
        }

        default int getVersion() {
            return VERSION[0];
        }
    }

    static class SQLiteStore extends BCSQLiteDatabaseIO implements Recorder {
        SQLiteStore(BCCore plugin, String prefix) throws BCDatabaseException {
            super(plugin, prefix, "store");
        }
    }

    static class MySQLStore extends BCMySQLDatabaseIO implements Recorder {
        MySQLStore(BCCore plugin, String prefix) throws BCDatabaseException {
            super(plugin, prefix, DATABASE, USER, PASSWORD, HOST, PORT);
        }

        public String getPluginSuffix() {
            return RUN;
        }
    }

    interface StoreOpener {
        BCDatabaseIO open(int version) throws Exception;
    }

    private static void checkVersionsAndPrepare(StoreOpener open) throws Exception {
        Recorder.CALLS.clear();
        // Each store's connection is closed before the next store opens, as
        // AchievementChecks.close does for SQLite.
        open.open(1).getDb().getConnection().close();
        Thread.sleep(1100);
        // Reopening at version 1 gives no callback; version 2 then upgrades from 1, and reopening
        // at 1 downgrades from 2.
        open.open(1).getDb().getConnection().close();
        open.open(2).getDb().getConnection().close();
        BCDatabaseIO store = open.open(1);
        String refused = " / Database is not initialized!";
        // Every callback ran while prepare was still refused, so version callbacks cannot query
        // through prepare.
        assertEquals(List.of("create" + refused, "upgrade 1" + refused, "downgrade 2" + refused), Recorder.CALLS);

        // These stores are built with "null" or null as their prefix, and both read back an empty
        // prefix.
        assertEquals("", prefixOf(store));
        store.getDb().getConnection().close();
        // prepare still answers after its connection was closed.
        assertEquals("", prefixOf(store));
    }

    private static String prefixOf(BCDatabaseIO store) throws Exception {
        ResultSet rs = store.prepare(Query.PREFIX).executeQuery();
        rs.next();
        return rs.getString("p");
    }

    private Server start() throws Exception {
        return TestPlugin.start(dir, TestPlugin.CORE, TestPlugin.FOLDER);
    }

    @Test
    void sqliteAchievements() throws Exception {
        // The SQLite manager is given t_ as its prefix and ../achievements as its name.
        AchievementChecks.check(start(), plugin -> new BCAchievementSQLiteDatabaseManager(plugin, AchievementChecks.KNOWN, "t_", "../achievements"));
    }

    @Test
    void mysqlAchievements() throws Exception {
        AchievementChecks.check(start(), plugin -> new BCAchievementMySQLDatabaseManager(plugin, AchievementChecks.KNOWN, RUN, DATABASE, USER, PASSWORD, HOST, PORT));
    }

    @Test
    void sqliteVersionsAndPrepare() throws Exception {
        BCCore plugin = (BCCore) start().getPluginManager().getPlugin("testplugin");
        checkVersionsAndPrepare(version -> {
            Recorder.VERSION[0] = version;
            return new SQLiteStore(plugin, "null");
        });
        // A prefix that is given is read back unchanged.
        assertEquals("x_", prefixOf(new SQLiteStore(plugin, "x_")));
    }

    @Test
    void mysqlVersionsAndPrepare() throws Exception {
        BCCore plugin = (BCCore) start().getPluginManager().getPlugin("testplugin");
        checkVersionsAndPrepare(version -> {
            Recorder.VERSION[0] = version;
            return new MySQLStore(plugin, null);
        });
        assertEquals("x_", prefixOf(new MySQLStore(plugin, "x_")));
    }
}
