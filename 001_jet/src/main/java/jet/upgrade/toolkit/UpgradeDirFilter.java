/*
 * Lets File.listFiles keep only entries that are directories; the upgrade tool passes one in when
 * it walks the subdirectories of a source directory.
 */
package jet.upgrade.toolkit;

import java.io.File;
import java.io.FileFilter;

/**
 * <code>UpgradeDirFilter</code> accepts directories only.
 */
class UpgradeDirFilter implements FileFilter{
    private String basePath;

    UpgradeDirFilter(String basePath) {
        this.basePath = basePath;
    }

    public boolean accept(File file) {
        return file.isDirectory();
    }

    public boolean accept(File file, String name) {
      return new File(name).isDirectory();
    }

}
