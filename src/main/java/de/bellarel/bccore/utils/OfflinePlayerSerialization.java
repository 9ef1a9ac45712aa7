/*
 * Stores an offline player as the text form of its unique id, and rebuilds it by asking the
 * plugin's server for the player with that id.
 */
package de.bellarel.bccore.utils;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCReadableSerializer;

import java.util.UUID;

import org.bukkit.OfflinePlayer;

/**
 * A class handling the serialization of {@link OfflinePlayer#getUniqueId()}
 *
 */
public class OfflinePlayerSerialization implements BCReadableSerializer
{

    @Override
    public String getReadableSerializedString(BCCore plugin, Object o)
    {
	// Throws ClassCastException if o is not an OfflinePlayer.
	return ((OfflinePlayer) o).getUniqueId().toString();
    }

    @Override
    public Object getObjectFromString(BCCore plugin, String s)
    {
        // UUID.fromString throws IllegalArgumentException when s is not a well-formed UUID string.
        return plugin.getServer().getOfflinePlayer(UUID.fromString(s));
    }

}
