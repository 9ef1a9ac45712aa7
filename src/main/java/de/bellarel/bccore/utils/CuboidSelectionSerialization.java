package de.bellarel.bccore.utils;

import com.sk89q.worldedit.bukkit.selections.CuboidSelection;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCReadableSerializer;

/**
 * A readable serializer for CuboidSelections
 *
 */
public class CuboidSelectionSerialization implements BCReadableSerializer
{

    /**
     * Converts a CuboidSelection to a readable string
     *
     * @param plugin The plugin this is Serialization is for
     * @param o The Object to be serialized. must be a CuboidSelection
     * @return The readable string of the CuboidSelection
     */
    @Override
    public String getReadableSerializedString(BCCore plugin, Object o)
    {
	// Stored as "min;max", with both corners in LocationConverter's string form.
	CuboidSelection sel = (CuboidSelection) o;
	return LocationConverter.getString(sel.getMinimumPoint()) + ";" + LocationConverter.getString(sel.getMaximumPoint());
    }

    /**
     * Converts a String to a CuboidSelection
     *
     * @param plugin The plugin this is Serialization is for
     * @param s The String to be converted
     * @return The converted CuboidSelection
     */
    @Override
    public Object getObjectFromString(BCCore plugin, String s)
    {
	// The string must contain a ';' or split[1] fails. The world is taken from the first corner
	// only.
	String[] split = s.split(";");
	return new CuboidSelection(LocationConverter.getLocation(split[0], plugin).getWorld(), LocationConverter.getLocation(split[0], plugin), LocationConverter.getLocation(split[1], plugin));
    }

    /**
     * Registers this instance on the given plugin
     *
     * @param plugin The plugin to register this instance on
     */
    public void register(BCCore plugin)
    {
	if (!plugin.getReadableSerializers().containsKey(CuboidSelection.class))
	{
	    // The first serializer registered for CuboidSelection is kept. Registering again never
	    // replaces it.
	    plugin.registerReadableSerializerClass(CuboidSelection.class, this);
	}
    }

}
