/*
 * Accepts names ending in the given text, but only when they are listed from the directory given
 * at construction; the same names from any other directory are rejected.
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;

public class Filter implements FilenameFilter {
    private File directory;
    private String endsWith;

    public Filter(File dir, String endsWith)
    {
      directory = dir;
      this.endsWith = endsWith;
    }

    public boolean accept(File dir, String name)
    {
      return (dir.equals(directory) && (name.endsWith(endsWith)));
    }
}
