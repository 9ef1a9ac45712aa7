package de.bellarel.bccore.utils;

import de.bellarel.bccore.BCCore;
import de.bellarel.bccore.io.BCReadableSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;
import org.yaml.snakeyaml.external.biz.base64Coder.Base64Coder;

/**
 * A readable serializer for item stack arrays
 *
 */
public class ItemStackSerialization implements BCReadableSerializer
{

    /**
     * Converts an encoded itemstack array string to said array
     *
     * @param plugin The plugin this serialization is for
     * @param s The String to be serialized
     * @return The item stack array the given Object was serialized to
     */
    @Override
    public Object getObjectFromString(BCCore plugin, String s)
    {
	// Read failures are logged and turned into a null result instead of an exception.
	try
	{
	    return deserializeFromBase64(s);
	} catch (IOException ex)
	{
	    Logger.getLogger(ItemStackSerialization.class.getName()).log(Level.SEVERE, null, ex);
	}
	return null;
    }

    /**
     * Encode a given itemstack array
     *
     * @param plugin The plugin this serialization is for
     * @param o The Object to be serialized to a readable string
     * @return The encoded string
     */
    @Override
    public String getReadableSerializedString(BCCore plugin, Object o)
    {
	return serializeToBase64((ItemStack[]) o);
    }

    /**
     * Converts an array of itemstacks to a an encoded string.
     *
     * @param iss The item stacks to be encoded
     * @return The encoded string
     * @throws IllegalStateException If an {@link IOException} is thrown by serialization
     */
    public static String serialize(ItemStack[] iss)
    {
	ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	try (BukkitObjectOutputStream dataOutput = new BukkitObjectOutputStream(outputStream))
	{
	    // The count is written first and each item after it. deserialize reads in the same order,
	    // so both must change together. Null entries are written and read back as null slots.
	    dataOutput.writeInt(iss.length);
	    for (ItemStack item : iss)
	    {
		dataOutput.writeObject(item);
	    }
	    // ISO-8859-1 maps every byte to one char, so the binary data survives the round trip
	    return new String(outputStream.toByteArray(), StandardCharsets.ISO_8859_1);
	} catch (IOException e)
	{
	    throw new IllegalStateException("Unable to save item stacks.", e);
	}
    }

    /**
     * Converts an array of item stacks to a an encoded base 64 string.
     *
     * @param iss The item stacks to be encoded
     * @return The encoded string
     * @throws IllegalStateException If an {@link IOException} is thrown by serialization
     */
    public static String serializeToBase64(ItemStack[] iss)
    {
	// Base64Coder.decodeLines in deserializeFromBase64 is the counterpart that reverses this
	// encoding.
	return Base64Coder.encodeLines(serialize(iss).getBytes(StandardCharsets.ISO_8859_1));
    }

    /**
     * Deserializes an encoded string to an array of item stacks
     *
     * @param data To be deserialized
     * @return The deserialized object
     * @throws IOException If reading from the {@link BukkitObjectInputStream} fails
     */
    public static ItemStack[] deserialize(String data) throws IOException
    {
	ByteArrayInputStream inputStream = new ByteArrayInputStream(data.getBytes(StandardCharsets.ISO_8859_1));
	ItemStack[] iss = null;
	try (BukkitObjectInputStream dataInput = new BukkitObjectInputStream(inputStream))
	{
	    // The length prefix written by serialize sizes the array, so exactly that many objects are
	    // read.
	    iss = new ItemStack[dataInput.readInt()];
	    for (int i = 0; i < iss.length; i++)
	    {
		iss[i] = (ItemStack) dataInput.readObject();
	    }
	} catch (ClassNotFoundException ex)
	{
	    // Wrapped so callers only have to handle IOException.
	    throw new IOException("Unable to decode class type.", ex);
	}
	return iss;
    }

    /**
     * Deserializes an encoded string to an array of item stacks
     *
     * @param data To be deserialized
     * @return The deserialized object
     * @throws IOException If reading from the {@link BukkitObjectInputStream} fails
     */
    public static ItemStack[] deserializeFromBase64(String data) throws IOException
    {
	return deserialize(new String(Base64Coder.decodeLines(data), StandardCharsets.ISO_8859_1));
    }

}
