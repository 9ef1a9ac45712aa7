package de.bellarel.bccore.utils;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCReadableSerializer;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.Inventory;

/**
 * A readable serializer for inventories: the size and the contents in
 * {@link ItemStackSerialization}'s base 64 form
 *
 */
public class InventorySerialization implements BCReadableSerializer
{

    @Override
    public String getReadableSerializedString(BCCore plugin, Object o)
    {
	Inventory inv = (Inventory) o;
	return inv.getSize() + ";" + ItemStackSerialization.serializeToBase64(inv.getContents());
    }

    /**
     * Converts a string to a new inventory of the server holding the stored contents
     *
     * @param plugin The plugin this serialization is for
     * @param s The String to be converted
     * @return The inventory, or null if the contents cannot be read
     */
    @Override
    public Object getObjectFromString(BCCore plugin, String s)
    {
	String[] split = s.split(";", 2);
	try
	{
	    Inventory inv = plugin.getServer().createInventory(null, Integer.parseInt(split[0]));
	    inv.setContents(ItemStackSerialization.deserializeFromBase64(split[1]));
	    return inv;
	} catch (IOException ex)
	{
	    Logger.getLogger(InventorySerialization.class.getName()).log(Level.SEVERE, null, ex);
	}
	return null;
    }

}
