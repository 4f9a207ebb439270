/*
 * Adds to Properties file loading and saving by name or File, a merge of another set, and typed
 * getters and setters, while every value is still stored as a string. The name-based load and save
 * call the File versions, so a subclass that overrides those changes both.
 */
package jet.cs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Properties with typed values (int, long, boolean) and loading from and saving to a file by
 * name; the server keeps its options (server.properties and the options given at its start) in
 * one. A typed value that is missing or does not parse gives the default.
 */
public class ExProperties extends Properties
{
    public ExProperties()
    {
    }

    public ExProperties(Properties defaults)
    {
        super(defaults);
    }

    public synchronized void load(String fileName) throws IOException
    {
        load(new File(fileName));
    }

    public synchronized void load(File file) throws IOException
    {
        InputStream in = new FileInputStream(file);
        try {
            load(in);
        } finally {
            in.close();
        }
    }

    /**
     * Writes all the properties to the named file, with the header as a comment line when it is
     * not null.
     */
    public synchronized void save(String fileName, String header) throws IOException
    {
        save(new File(fileName), header);
    }

    public synchronized void save(File file, String header) throws IOException
    {
        // getAbsoluteFile gives even a bare name its parent folder, which is made if missing; if
        // that fails, opening the file below throws FileNotFoundException.
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists())
            dir.mkdirs();
        // An existing file is truncated, not appended to.
        OutputStream out = new FileOutputStream(file);
        try {
            store(out, header);
        } finally {
            out.close();
        }
    }

    /** Puts all the properties of the given one into this one, over those of the same key. */
    public synchronized void merge(Properties props)
    {
        if (props == null)
            return;
        // propertyNames also yields the other set's defaults, so those are copied too, as ordinary
        // entries of this set.
        for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
            String key = (String)e.nextElement();
            setProperty(key, props.getProperty(key));
        }
    }

    public int getProperty(String key, int defaultValue)
    {
        String value = getProperty(key);
        if (value == null)
            return defaultValue;
        try {
            // The value is trimmed first: " 42 " gives 42, while "4.2", "0x10" or "3000000000",
            // which is past the int range, give the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public long getProperty(String key, long defaultValue)
    {
        String value = getProperty(key);
        if (value == null)
            return defaultValue;
        try {
            // The same rules apply over the long range, so "3000000000" parses here.
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /** "true" and "false" in any case; any other value gives the default. */
    public boolean getProperty(String key, boolean defaultValue)
    {
        String value = getProperty(key);
        if (value == null)
            return defaultValue;
        // " TRUE " is true, while "yes" or "1" give the default.
        value = value.trim();
        if (value.equalsIgnoreCase("true"))
            return true;
        if (value.equalsIgnoreCase("false"))
            return false;
        return defaultValue;
    }

    /**
     * Stored as decimal text, which the int getter reads back; returns the previous value, or
     * null.
     */
    public synchronized Object setProperty(String key, int value)
    {
        return setProperty(key, String.valueOf(value));
    }

    public synchronized Object setProperty(String key, long value)
    {
        return setProperty(key, String.valueOf(value));
    }

    public synchronized Object setProperty(String key, boolean value)
    {
        return setProperty(key, String.valueOf(value));
    }
}
