package de.bellarel.bccore.utils;

/**
 *
 * A class to organize or listing some methds for Strings
 *
 */
public class StringUtils
{

    /**
     * Trims a string to a given length. if the The string is shorter then the length it is returned from start on.
     *
     * @param s The String to be trimmed
     * @param start The begin index of the substring
     * @param end The end index of the substring
     * @return The trimmed String
     */
    public static String secSubString(String s, int start, int end)
    {
	// Only end is compared with the length. start must lie between 0 and end, and not beyond the
	// length, or substring throws.
	if (s.length() <= end)
	{
	    return s.substring(start);
	}
	return s.substring(start, end);
    }
}
