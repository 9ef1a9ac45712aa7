package de.bellarel.bccore.io;

import de.bellarel.bccore.BCCore;

/**
 * Do not use this, if you don't know you need it!
 */
public interface BCReadableSerializer {

    /**
     * Has to produce a serialized string representation of the object
     */
    public String getReadableSerializedString(BCCore plugin, Object object);

    /**
     * This function has to produce an object by the string it previously
     * produced by getReadableSerializedString
     */
    public Object getObjectFromString(BCCore plugin, String serialized);
}
