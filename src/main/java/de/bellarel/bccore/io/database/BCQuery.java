/*
 * Raw SQL with %s prefix placeholders, plus a type deciding generated-key retrieval.
 */
package de.bellarel.bccore.io.database;

public interface BCQuery {

    public String getRawQuery();

    public BCQueryType getType();

    public enum BCQueryType {

        QUERY,
        MANIPULATION,
        MANIPULATION_WITH_RESULT,
        DEFINITION
    }
}
