/*
 * Shared base for the SQL storage classes. Subclass constructors fill these fields and set
 * initialized, after which prepare turns BCQuery objects into statements.
 */
package de.bellarel.bccore.io.database;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCIO;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

import lib.PatPeter.SQLibrary.Database;

public abstract class BCDatabaseIO implements BCIO {

    protected Database db;
    protected String prefix;
    protected BCCore plugin;
    protected boolean initialized;

    /**
     * True once a Database object exists, whether or not its connection is open.
     */
    public boolean isConnected() {
        return db != null;
    }

    public PreparedStatement prepare(BCQuery query) throws BCDatabaseException {
        if (!initialized) {
            throw new BCDatabaseException("Database is not initialized!", "");
        }
        try {
            if (getDb().getConnection().isClosed()) {
                getDb().open();
            }
            if (query.getType() != BCQuery.BCQueryType.MANIPULATION_WITH_RESULT) {
                // The table prefix fills %s placeholders in the raw query, so '... FROM %susers'
                // with prefix bc_ becomes '... FROM bc_users'. Only MANIPULATION_WITH_RESULT asks
                // the driver for generated keys.
                return getDb().prepare(String.format(query.getRawQuery(), prefix));
            } else {
                return getDb().getConnection().prepareStatement(String.format(query.getRawQuery(), prefix), Statement.RETURN_GENERATED_KEYS);
            }
        } catch (SQLException e) {
            Logger.getGlobal().log(Level.SEVERE, e.getMessage());
            throw new BCDatabaseException("Exception when executing query!", query.getRawQuery());
        }
    }

    public Database getDb() {
        return db;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
