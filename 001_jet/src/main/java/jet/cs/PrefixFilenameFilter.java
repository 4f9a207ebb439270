/*
 * A FilenameFilter for File.list or listFiles that looks only at the name and never at the folder.
 */
package jet.cs;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that start with the prefix.
 */
public class PrefixFilenameFilter implements FilenameFilter
{
    private String prefix;

    public PrefixFilenameFilter(String prefix)
    {
        this.prefix = prefix;
    }

    public boolean accept(File dir, String name)
    {
        // The match is case-sensitive: prefix "rpt" accepts "rpt1.cls" but not "RPT1.cls".
        return name.startsWith(prefix);
    }
}
