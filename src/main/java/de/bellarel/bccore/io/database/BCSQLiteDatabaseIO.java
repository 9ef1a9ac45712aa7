/*
 * Opens an SQLite database file in the plugin's data folder through SQLibrary and keeps a
 * __bcversion__ table inside that file. checkVersion creates the table and reads the newest row
 * for the key prefix + plugin name + suffix. It then records the current version and calls
 * onFirstCreate, onUpgrade or onDowngrade, all before initialized is set.
 */
package de.bellarel.bccore.io.database;

import de.bellarel.bccore.BCCore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.SQLite;

/**
 * This abstract extension of BCIO makes handling databases easier. If your
 * plugin is be set up this abstracted way (simple), you may also add more
 * control by overriding provided methods, or even set up the database by
 * yourself. You will need the SQLibrary for this!
 */
public abstract class BCSQLiteDatabaseIO extends BCDatabaseIO {

    public BCSQLiteDatabaseIO(BCCore plugin, String prefix, String database) throws BCDatabaseException {
        this.plugin = plugin;
        // A null prefix or the text null becomes the empty string.
        this.prefix = prefix != null && !prefix.equalsIgnoreCase("null") ? prefix : "";
        db = new SQLite(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), plugin.getDataFolder().getAbsolutePath(), database);
        if (!db.isOpen()) {
            db.open();
        }
        // This runs inside the constructor, so overrides of getVersion, getPluginSuffix and the
        // hooks see subclass fields still unset.
        checkVersion();
        initialized = true;
    }

    private void checkVersion() throws BCDatabaseException {
        Connection connection = db.getConnection();
        Statement stat = null;

        try {
            stat = connection.createStatement();
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            throw new BCDatabaseException("Error when trying to create a statement", "");
        }

        ResultSet rs;

        try {
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `__bcversion__` ("
                    + " `id` INTEGER PRIMARY KEY,"
                    + " `version` INTEGER NOT NULL,"
                    + " `plugin` text NOT NULL,"
                    + " `ts` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP"
                    + ");");
        } catch (SQLException ex) {
            throw new BCDatabaseException("Error when trying to create version table", "Create statement");
        }

        try {
            rs = stat.executeQuery("SELECT * FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "')");
        } catch (SQLException ex) {
            throw new BCDatabaseException("Error when trying to lookup the database version", "SELECT * FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "')");
        }

        try {
            // rs.next returning false means no version row exists; otherwise the cursor already
            // sits on the first row with the newest ts.
            if (!rs.next()) {
                stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                onFirstCreate();
            } else {
                int dbver = rs.getInt("version");
                if (dbver != getVersion()) {
                    // Deleting rows that hold the current version before the insert keeps one row
                    // per version, and the fresh timestamp makes the new row the latest.
                    stat.executeUpdate("DELETE FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND version = " + getVersion() + ";");
                    stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                    // The hooks receive the stored version and run after the new row is written.
                    // For example, stored 3 with current 2 calls onDowngrade(3).
                    if (getVersion() < dbver) {
                        onDowngrade(dbver);
                    } else {
                        onUpgrade(dbver);
                    }
                }
            }
            // Closing the statement closes its result set too.
            stat.close();

        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new BCDatabaseException("Error when working with version info", "unknown, maybe insert or delete.");
        }
    }

    /**
     * Overwrite this and return a suffix. You may cause some trouble, so you
     * can just leave this blank.
     */
    public String getPluginSuffix() {
        return "";
    }
}
