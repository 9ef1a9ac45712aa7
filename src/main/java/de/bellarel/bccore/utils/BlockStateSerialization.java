package de.bellarel.bccore.utils;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCReadableSerializer;

import org.bukkit.Material;
import org.bukkit.block.BlockState;

/**
 * A readable serializer for block states: the block's location and the type
 *
 */
public class BlockStateSerialization implements BCReadableSerializer
{

    @Override
    public String getReadableSerializedString(BCCore plugin, Object o)
    {
	BlockState state = (BlockState) o;
	return LocationConverter.getString(state.getLocation()) + ";" + state.getType().name();
    }

    /**
     * Converts a string to the state of the block at its location with its type, which
     * {@link BlockState#update(boolean)} applies to the block
     *
     * @param plugin The plugin this serialization is for
     * @param s The String to be converted
     * @return The converted block state
     */
    @Override
    public Object getObjectFromString(BCCore plugin, String s)
    {
	String[] split = s.split(";");
	BlockState state = LocationConverter.getLocation(split[0], plugin).getBlock().getState();
	state.setType(Material.valueOf(split[1]));
	return state;
    }

}
