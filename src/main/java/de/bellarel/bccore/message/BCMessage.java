/*
 * Supplies the key used to look up a message's text.
 */
package de.bellarel.bccore.message;

public interface BCMessage {
    public String getId();
}
