/*
 * Accepts names that start with the prefix and end with a dot plus the suffix, and a null prefix
 * or suffix skips that test. For example, prefix "rpt" and suffix "cls" accept "rpt1.cls" but not
 * "rpt1cls".
 */
package jet.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * File list use
 */
class FileListFilter implements FilenameFilter {
    private String prefix;
    private String suffix;
    
    public FileListFilter(String prefix,String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }
    
    public boolean accept(File dir, String name) {
        boolean b = true;
        if (prefix != null) {
            b &=  name.startsWith(prefix);
        }
        if (suffix != null) {
            b &=  name.endsWith('.' + suffix);
        }
        
        return b;
    }
}
