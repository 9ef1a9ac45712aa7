package de.bellarel.bccore.utils;

/**
 * Some methods for reflections
 *
 */
public class ReflectionUtils
{

    /**
     * Checks whether the given class is a primitive, a wrapper class or a String
     *
     * @param c The class to be checked
     * @return whether the given class is a primitive, a wrapper class or a String
     */
    public static boolean isPrimitiveOrWrapperClassOrString(Class c)
    {
	// Primitives are accepted through isPrimitive.
	return c.isPrimitive()
		|| Integer.class.isAssignableFrom(c)
		|| Long.class.isAssignableFrom(c)
		|| Short.class.isAssignableFrom(c)
		|| Double.class.isAssignableFrom(c)
		|| Float.class.isAssignableFrom(c)
		|| Byte.class.isAssignableFrom(c)
		|| Character.class.isAssignableFrom(c)
		|| String.class.isAssignableFrom(c)
		|| Boolean.class.isAssignableFrom(c);
    }

    /**
     * Returns the given object casted to the given Class if it's type is a primitive, a primitive wrapper class or a String. Otherwise the given Object is returned.
     *
     * @param c The class the Object will be casted to
     * @param o The Object to be casted
     * @return The casted Object
     */
    public static Object castToPrimitiveOrWrapperClassOrString(Class c, Object o)
    {
	if (int.class.isAssignableFrom(c) || Integer.class.isAssignableFrom(c))
	{
	    // Strings are parsed, and a malformed one throws NumberFormatException. A null o throws on
	    // getClass.
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		return Integer.parseInt(o.toString());
	    }
	    // Unboxing cast, so o must already be an Integer. A Long or other number throws
	    // ClassCastException.
	    return (int) o;
	}
	if (long.class.isAssignableFrom(c) || Long.class.isAssignableFrom(c))
	{
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		return Long.parseLong(o.toString());
	    }
	    return (long) o;
	}
	if (short.class.isAssignableFrom(c) || Short.class.isAssignableFrom(c))
	{
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		return Short.parseShort(o.toString());
	    }
	    return (short) o;
	}
	if (double.class.isAssignableFrom(c) || Double.class.isAssignableFrom(c))
	{
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		return Double.parseDouble(o.toString());
	    }
	    return (double) o;
	}
	if (float.class.isAssignableFrom(c) || Float.class.isAssignableFrom(c))
	{
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		return Float.parseFloat(o.toString());
	    }
	    return (float) o;
	}
	if (byte.class.isAssignableFrom(c) || Byte.class.isAssignableFrom(c))
	{
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		return Byte.parseByte(o.toString());
	    }
	    return (byte) o;
	}
	if (boolean.class.isAssignableFrom(c) || Boolean.class.isAssignableFrom(c))
	{
	    if (String.class.isAssignableFrom(o.getClass()))
	    {
		// Any string other than "true", ignoring case, gives false.
		return Boolean.parseBoolean(o.toString());
	    }
	    return (boolean) o;
	}
	if (char.class.isAssignableFrom(c) || Character.class.isAssignableFrom(c))
	{
	    // Any object is accepted here through toString. An empty string yields null, otherwise
	    // only the first character is kept.
	    String s = o.toString();
	    return s.isEmpty() ? null : s.charAt(0);
	}
	// Classes not listed above pass o through unchanged.
	return o;
    }
}
