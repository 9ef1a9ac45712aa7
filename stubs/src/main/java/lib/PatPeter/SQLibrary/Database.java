package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for SQLibrary's Database: one JDBC connection, opened by the constructors of the
 * subclasses and again by open().
 */
public abstract class Database {

    protected final Logger logger;
    protected final String prefix;
    private Connection connection;

    protected Database(Logger logger, String prefix) {
        this.logger = logger;
        this.prefix = prefix;
    }

    /**
     * The JDBC address of the database.
     */
    protected abstract String getUrl();

    /**
     * Connects; false, with the reason logged, where the database does not answer.
     */
    public boolean open() {
        try {
            connection = connect();
            return true;
        } catch (SQLException e) {
            logger.log(Level.SEVERE, prefix + "Could not open the database: " + e.getMessage());
            return false;
        }
    }

    protected Connection connect() throws SQLException {
        return DriverManager.getConnection(getUrl());
    }

    public boolean isOpen() {
        try {
            return connection != null && !connection.isClosed();
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * The connection, or null where none was ever made.
     */
    public Connection getConnection() {
        return connection;
    }

    public PreparedStatement prepare(String query) throws SQLException {
        return connection.prepareStatement(query);
    }
}
