/*
 * Declares the contract for reading and writing a report's national-language resources: the
 * locales a report has, its content and encoding per category, saving and removing that content,
 * font maps per locale, and global properties per module. Most report methods come in pairs. One
 * takes a user name, and often a node type, and can throw NoPrivilegeException. The other takes no
 * user and declares only UnknownResource and I/O or read failures.
 */
package jet.server.intf.resource;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.jetc.ReadFailureException;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.jrc.resource.nls.NLSContent;
import jet.server.jrc.resource.nls.NLSFontMap;

public interface NLSManager {
    /**
     * Category indexes numbered 0 to 5 without gaps, meant for the int category arguments below.
     */
    public static final int IDX_CATEGORY_LABEL_TEXT = 0;
    public static final int IDX_CATEGORY_FORMAT_TEXT = 1;
    public static final int IDX_CATEGORY_FONT_TEXT = 2;
    public static final int IDX_CATEGORY_COLUMN_TEXT = 3;
    public static final int IDX_CATEGORY_PARAM_PROMPT = 4;
    public static final int IDX_CATEGORY_TOC_TEXT = 5;

    /**
     * Module key for getGlobalNls and saveGlobalNls. It has the same value 0 as
     * IDX_CATEGORY_LABEL_TEXT, so the two sets of constants cannot be told apart by value and must
     * not be mixed.
     */
    public static final int GLOBAL_NLS_HTML_NAV = 0;

    Locale[] getAvailableLocalesOfReport(String reportPath, int nodeType, String userName) throws UnknownResource, NoPrivilegeException;

    Locale[] getAvailableLocalesOfReport(String reportPath) throws UnknownResource;

    NLSContent getAvailableCategoryContents(String reportPath, int category, Locale locale, String userName) throws UnknownResource, NoPrivilegeException, IOException;

    NLSContent getAvailableCategoryContents(String reportPath, Locale locale) throws UnknownResource, IOException;

    /**
     * Narrows the returned maps to one category, locale and name pattern, and checks the user's
     * privilege on the node type. The getAll variant below takes neither a category nor a pattern.
     */
    Map[] getAvailableContentsFromReport(String reportPath, int nodeType, String userName, int category, Locale locale, String namePattern) throws UnknownResource, NoPrivilegeException, ReadFailureException;

    Map[] getAllAvailableContentsFromReport(String reportPath, String userName, Locale locale) throws UnknownResource, ReadFailureException;

    String[] getAvailableEncoding();

    Locale[] getAvailableLocales();

    void saveReportNLS(NLSContent content, String userName) throws UnknownResource, NoPrivilegeException, IOException;

    void removeReportNLS(NLSContent content, String userName) throws UnknownResource, NoPrivilegeException, IOException;

    /**
     * Shares the same privilege and I/O failures as the content reads, so callers handle the same
     * three exceptions.
     */
    String getEncoding(String reportPath, int category, Locale locale, String userName) throws UnknownResource, NoPrivilegeException, IOException;

    void setFontMap(NLSFontMap content, String userName);

    Locale[] getAvailableLocalesOfFontMaps(String userName);

    NLSFontMap getFontMap(Locale locale, String userName);

    void removeFontMap(Locale locale, String userName);

    boolean isNationalLanguageSupport(String userName, int nodeType, String reportPath) throws UnknownResource, NoPrivilegeException;

    String[] getAllSubReportsFromMainReportRealPath(String mainReportPath, int nodeType, String userName) throws UnknownResource, NoPrivilegeException;

    Properties getGlobalNls(int module, Locale locale);

    void saveGlobalNls(int module, Locale locale, Properties prop);

    Map getParameterNamesMap(String reportPath);
}
