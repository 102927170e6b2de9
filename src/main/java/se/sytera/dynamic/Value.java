/*
 * Holds settings loaded by init from an XML properties file into one static Properties table, and
 * serves them as trimmed strings, as ints, or as a listing sorted by key; init must run before any
 * getter.
 */
package se.sytera.dynamic;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

/**
 * The bot's settings, read from a properties XML file (haai.xml).
 */
public class Value
{
    private static Properties mValues;

    public static boolean isInitiated()
    {
        return mValues != null;
    }

    public static void init(File pFile)
    {
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(pFile))
        {
            values.loadFromXML(in);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        // Assigned only after a successful load, so a failed read throws and leaves any earlier
        // settings in place.
        mValues = values;
    }

    public static String getString(String pKey)
    {
        // The key must exist: a missing one gives null here, and trim then throws
        // NullPointerException.
        return mValues.getProperty(pKey).trim();
    }

    public static int get(String pKey)
    {
        // The text is trimmed first, so " 42 " gives 42; text that is not an integer throws
        // NumberFormatException.
        return Integer.parseInt(getString(pKey));
    }

    public static String getValueString()
    {
        String s = "";
        Iterator it = new TreeSet(mValues.stringPropertyNames()).iterator();
        while (it.hasNext())
        {
            String key = (String)it.next();
            s += key + " = " + getString(key) + "\n";
        }
        return s;
    }
}
