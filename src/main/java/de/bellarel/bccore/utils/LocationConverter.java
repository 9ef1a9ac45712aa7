package de.bellarel.bccore.utils;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCReadableSerializer;

import org.bukkit.Location;

/**
 * A readable serializer for locations: "world,x,y,z,yaw,pitch"
 *
 */
public class LocationConverter implements BCReadableSerializer
{

    /**
     * Converts a location to a readable string, which holds no ';'
     *
     * @param l The location to be converted
     * @return The readable string of the location
     */
    public static String getString(Location l)
    {
	return l.getWorld().getName() + "," + l.getX() + "," + l.getY() + "," + l.getZ() + "," + l.getYaw() + "," + l.getPitch();
    }

    /**
     * Converts a string made by {@link #getString(Location)} to a location
     *
     * @param s The string to be converted
     * @param plugin The plugin whose server holds the world
     * @return The converted location
     */
    public static Location getLocation(String s, BCCore plugin)
    {
	String[] split = s.split(",");
	return new Location(plugin.getServer().getWorld(split[0]), Double.parseDouble(split[1]), Double.parseDouble(split[2]), Double.parseDouble(split[3]), Float.parseFloat(split[4]), Float.parseFloat(split[5]));
    }

    @Override
    public String getReadableSerializedString(BCCore plugin, Object o)
    {
	return getString((Location) o);
    }

    @Override
    public Object getObjectFromString(BCCore plugin, String s)
    {
	return getLocation(s, plugin);
    }

}
