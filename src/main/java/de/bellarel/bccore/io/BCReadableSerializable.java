package de.bellarel.bccore.io;

/**
 * A readable serializable object is an object that can convert itself into a
 * loadable string.
 */
public interface BCReadableSerializable {

    /**
     * Has to produce a serialized string representation of the object
     */
    public String getReadableSerializedString();

    /**
     * This function has to produce an object by the string it previously
     * produced by getReadableSerializedString
     */
    public Object getObjectFromString(String serialized);
}
