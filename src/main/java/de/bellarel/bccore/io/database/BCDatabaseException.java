package de.bellarel.bccore.io.database;

/**
 * The database exception displays information about errors. It should be highly
 * informative.
 */
public class BCDatabaseException extends Exception {

    private final String message;
    private final String query;

    /**
     * Create an exception.
     *
     * @param msg Define the purpose of this exception
     * @param query the statement or query involved, if relevant
     */
    public BCDatabaseException(String msg, String query) {
        super(msg);
        this.message = msg;
        this.query = query;
    }

    /**
     * Appends the query on a new line. An empty query still adds the label.
     */
    @Override
    public String getMessage() {
        return message + "\n Query was: " + query;
    }
}
