/*
 * Gives File.list a filter that keeps only names matching a wildcard in full; the upgrade tool
 * builds one for each listing to find source files and catalogs.
 */
package jet.upgrade.toolkit;

import java.io.File;
import java.io.FilenameFilter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <code>UpgradeFileFilter</code> accepts file names matching a wildcard
 * pattern ('*' and '?'), ignoring case.
 */
class UpgradeFileFilter implements FilenameFilter {

    private Pattern pattern;

    UpgradeFileFilter(String pattern)     {
        // Dots are escaped first, then each run of '*' becomes '.*' and '?' becomes '.', so
        // "**.cls" turns into .*\.cls and matches Sales.CLS.
        pattern = pattern.replaceAll("\\.", "\\\\.");
        pattern = pattern.replaceAll("\\*+", ".*");
        pattern = pattern.replaceAll("\\?", ".");
        this.pattern = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE
                | Pattern.UNICODE_CASE);
    }

    public boolean accept(File dir, String name)     {
        // Only the last path element is tested, so a name given with directory parts is judged by
        // its file name alone.
        name = new File(name).getName();
        Matcher matcher = pattern.matcher(name);
        return matcher.matches();
    }
}
