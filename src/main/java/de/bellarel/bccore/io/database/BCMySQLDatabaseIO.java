/*
 * Opens a MySQL database through SQLibrary and, before marking itself initialized, keeps a version
 * record per plugin in the shared __bcversion__ table. checkVersion creates that table if needed
 * and reads the latest row for the key prefix + plugin name + suffix. If no row exists, it records
 * the current version and calls onFirstCreate; on a mismatch, it records the new version and calls
 * onUpgrade or onDowngrade with the stored one. Any failure there surfaces as a
 * BCDatabaseException from the constructor, so no instance is created.
 */
package de.bellarel.bccore.io.database;

import de.bellarel.bccore.BCCore;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.MySQL;

/**
 * This abstract extension of BCIO makes handling databases easier. If your
 * plugin is be set up this abstracted way (simple), you may also add more
 * control by overriding provided methods, or even set up the database by
 * yourself. You will need the SQLibrary for this!
 */
public abstract class BCMySQLDatabaseIO extends BCDatabaseIO {

    public BCMySQLDatabaseIO(BCCore plugin, String prefix, String database, String username, String password, String hostname, int port) throws BCDatabaseException {
        this.plugin = plugin;
        // A null prefix or the text null becomes the empty string; the shorter constructors keep
        // the prefix as given.
        this.prefix = prefix != null && !prefix.equalsIgnoreCase("null") ? prefix : "";
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), hostname, port, database, username, password);
        if (!db.isOpen()) {
            db.open();
        }
        // checkVersion runs from the constructor, so subclass overrides of getVersion,
        // getPluginSuffix and the hooks execute before the subclass's own fields are initialized.
        checkVersion();
        initialized = true;
    }

    public BCMySQLDatabaseIO(BCCore plugin, String prefix, String database, String username, String password) throws BCDatabaseException {
        this.plugin = plugin;
        this.prefix = prefix;
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database, username, password);
        if (!db.isOpen()) {
            db.open();
        }
        checkVersion();
        initialized = true;
    }

    public BCMySQLDatabaseIO(BCCore plugin, String prefix, String database, String username) throws BCDatabaseException {
        this.plugin = plugin;
        this.prefix = prefix;
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database, username);
        if (!db.isOpen()) {
            db.open();
        }
        checkVersion();
        initialized = true;
    }

    public BCMySQLDatabaseIO(BCCore plugin, String prefix, String database) throws BCDatabaseException {
        this.plugin = plugin;
        this.prefix = prefix;
        db = new MySQL(Logger.getLogger("Minecraft"), plugin.getMessageHandler().getPrefix(), database);
        // Only this constructor fails early when SQLibrary reports no connection.
        if (db.getConnection() == null) {
            throw new BCDatabaseException("No connection could be established", "");
        }
        if (!db.isOpen()) {
            db.open();
        }
        checkVersion();
        initialized = true;
    }

    private void checkVersion() throws BCDatabaseException {
        Connection connection = db.getConnection();
        Statement stat = null;
        try {
            stat = connection.createStatement();
            // Auto-commit makes each version insert and delete take effect immediately.
            connection.setAutoCommit(true);
        } catch (SQLException ex) {
            throw new BCDatabaseException("Error when trying to create a statement", "");
        }

        ResultSet rs;

        try {
            stat.executeUpdate("CREATE TABLE IF NOT EXISTS `__bcversion__` ("
                    + "  `id` int(11) NOT NULL AUTO_INCREMENT,"
                    + "  `version` int(11) NOT NULL,"
                    + "  `plugin` text NOT NULL,"
                    + "  `ts` timestamp NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,"
                    + "  PRIMARY KEY (`id`)"
                    + ") ENGINE=MyISAM DEFAULT CHARSET=utf8;");
        } catch (SQLException ex) {
            throw new BCDatabaseException("Error when trying to create version table", "Create statement");
        }

        try {
            // The version key is built here: prefix bc_, plugin Shop and an empty suffix give
            // 'bc_Shop'. Only rows with the newest ts for that key are returned.
            rs = stat.executeQuery("SELECT * FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "')");
        } catch (SQLException ex) {
            throw new BCDatabaseException("Error when trying to lookup the database version", "SELECT * FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND ts = (SELECT MAX(ts) FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "')");
        }

        try {
            // Moving to the last row and reading its row number counts the rows; 0 means no
            // version was ever recorded.
            rs.last();
            if (rs.getRow() <= 0) {
                stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                onFirstCreate();
            } else {
                // If several rows share the newest ts, the first one returned decides.
                rs.first();
                int dbver = rs.getInt("version");
                if (dbver != getVersion()) {
                    // Removing rows that already carry the current version before inserting keeps
                    // one row per version, and the new row's timestamp makes it the latest.
                    stat.executeUpdate("DELETE FROM `__bcversion__` WHERE plugin = '" + prefix + plugin.getName() + getPluginSuffix() + "' AND version = " + getVersion() + ";");
                    stat.executeUpdate("INSERT INTO `__bcversion__` (version,plugin,ts) VALUES (" + getVersion() + ",'" + prefix + plugin.getName() + getPluginSuffix() + "',CURRENT_TIMESTAMP);");
                    // The hooks run after the new version is recorded, and their boolean results
                    // are not checked. For example, stored 1 and current 2 calls onUpgrade(1).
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
