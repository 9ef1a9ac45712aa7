package lib.PatPeter.SQLibrary;

import java.io.File;
import java.util.logging.Logger;

/**
 * Stand-in for SQLibrary's SQLite: the database file FILENAME.db in the given folder, which is
 * made where it is missing.
 */
public class SQLite extends Database {

    private final File file;

    public SQLite(Logger logger, String prefix, String directory, String filename) {
        super(logger, prefix);
        new File(directory).mkdirs();
        this.file = new File(directory, filename + ".db");
        open();
    }

    @Override
    protected String getUrl() {
        return "jdbc:sqlite:" + file.getAbsolutePath();
    }
}
