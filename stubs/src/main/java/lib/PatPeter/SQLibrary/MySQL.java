package lib.PatPeter.SQLibrary;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * Stand-in for SQLibrary's MySQL: a MySQL database over Connector/J. The shorter constructors take
 * localhost, port 3306, the user root and an empty password for what they lack.
 */
public class MySQL extends Database {

    private final String hostname;
    private final int port;
    private final String database;
    private final String username;
    private final String password;

    public MySQL(Logger logger, String prefix, String hostname, int port, String database, String username, String password) {
        super(logger, prefix);
        this.hostname = hostname;
        this.port = port;
        this.database = database;
        this.username = username;
        this.password = password;
        // Connects already in the constructor, unlike SQLibrary, where open() must be called; a
        // failed connect is only logged, so check isOpen().
        open();
    }

    public MySQL(Logger logger, String prefix, String database, String username, String password) {
        this(logger, prefix, "localhost", 3306, database, username, password);
    }

    public MySQL(Logger logger, String prefix, String database, String username) {
        this(logger, prefix, "localhost", 3306, database, username, "");
    }

    public MySQL(Logger logger, String prefix, String database) {
        this(logger, prefix, "localhost", 3306, database, "root", "");
    }

    @Override
    protected String getUrl() {
        return "jdbc:mysql://" + hostname + ":" + port + "/" + database + "?useSSL=false";
    }

    @Override
    protected Connection connect() throws SQLException {
        return DriverManager.getConnection(getUrl(), username, password);
    }
}
