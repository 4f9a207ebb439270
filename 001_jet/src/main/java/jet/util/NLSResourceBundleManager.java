/*
 * Static helpers that find, load, sort, merge and save NLS property bundles for reports and
 * field-value lookups, all created through newNLSResourceBundleInstance. Raw bundle keys carry a
 * category prefix from INDEX_TO_CATEGORY. getAvailableCategoryContents splits a bundle into one
 * map per category, and saveContentsToBundle and the refresh, reset, build and save methods turn
 * such maps back into raw keys. Locale discovery scans a directory for files named prefix,
 * separator, locale and extension, and keeps only suffixes whose language and country are ISO
 * codes. Font entries can be rewritten through a settings map that maps an old font name and point
 * size to a new name and an absolute or relative size.
 */
package jet.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.report.JReportNLSSupport;
import jet.report.JetRptObject;
import jet.reportset.JetRptReportSet;

public class NLSResourceBundleManager
{
    /**
     * Each IDX_ initializer below bumps this counter. Static fields initialize in textual order,
     * so the indices run 0 to 6 and the counter ends at 7, which is the length of every
     * category-map array built here.
     */
    private static int CATEGORY_COUNT = 0;

    public static int IDX_CATEGORY_LABEL_TEXT = CATEGORY_COUNT++;

    public static int IDX_CATEGORY_COLUMN_TEXT = CATEGORY_COUNT++;

    public static int IDX_CATEGORY_FORMAT_TEXT = CATEGORY_COUNT++;

    public static int IDX_CATEGORY_FIELD_VALUE = CATEGORY_COUNT++;

    public static int IDX_CATEGORY_FONT_TEXT = CATEGORY_COUNT++;

    public static int IDX_CATEGORY_PARAM_PROMPT = CATEGORY_COUNT++;

    public static int IDX_CATEGORY_TOC_TEXT = CATEGORY_COUNT++;

    /**
     * Key prefixes indexed by the IDX_ constants, so the order must match their declaration order.
     * getAvailableCategoryContents and saveContentsToBundle test keys against these in array order
     * and stop at the first prefix that matches.
     */
    public static final String[] INDEX_TO_CATEGORY = new String[]
            { JReportNLSSupport.CATEGORY_LABEL_TEXT, JReportNLSSupport.CATEGORY_COLUMN_TEXT,
                    JReportNLSSupport.CATEGORY_FORMAT_TEXT, "FIELD_VALUE",
                    JReportNLSSupport.CATEGORY_FONT_TEXT,
                    JReportNLSSupport.CATEGORY_PARAMETER_PROMPTTXT, JReportNLSSupport.CATEGORY_TOC_TEXT,
            };

    /**
     * Display names parallel to INDEX_TO_CATEGORY, one per index, so the two arrays must change
     * together.
     */
    public static final String[] INDEX_TO_CATEGORYNAME = new String[]
            { "Label", "Column", "Format", "DataMapping", "FontFace/Name",
                    "Prompt",
            "TOC" };

    /**
     * Every bundle this class creates comes from here, so each one is flagged isNewVersion before
     * any content is loaded or stored.
     */
    public static NLSResourceBundle newNLSResourceBundleInstance()
    {
        NLSResourceBundle res = new NLSResourceBundle();

        res.isNewVersion = true;

        return res;
    }

    /**
     * Lists the report's sibling files that start with the report name, as reduced by
     * getReportNameFromFileName, and end with the properties extension, then turns their suffixes
     * into locales. A path that is a directory yields an empty array.
     */
    public static Locale[] getAvailableLocalesOfReport(String strJrxmlPath)
    {
        File fReportPath = new File(strJrxmlPath);
        String strFileName;

        if (!fReportPath.isDirectory()) {
            strFileName = fReportPath.getName();
            File fDir = fReportPath.getParentFile();

            strFileName = NLSResourceBundle
                    .getReportNameFromFileName(strFileName);
            File[] tmpFiles = listFilesWithPrefix(strFileName,
                    NLSResourceBundle.PROPS_FILE_EXTENSION, fDir);

            return loadLocalesFromFiles(tmpFiles, strFileName);
        }

        return new Locale[0];
    }

    /**
     * Works like getAvailableLocalesOfReport, but for field NLS files named by an explicit prefix
     * under root. A root that is not a directory gives an empty array.
     */
    public static Locale[] getAvailableLocalesOfFieldNLS(String root,
            String prefix)
    {
        File fRoot = new File(root);

        if (fRoot.isDirectory()) {
            File[] tmpFiles = listFilesWithPrefix(prefix,
                    NLSResourceBundle.PROPS_FILE_EXTENSION, fRoot);

            return loadLocalesFromFiles(tmpFiles, prefix);
        }

        return new Locale[0];
    }

    /**
     * Charset.availableCharsets returns a map sorted by canonical name, so the array holds the
     * JVM's charset names in that order and is sized exactly to the map.
     */
    public static String[] getAvailableEncoding()
    {
        String[] names = null;
        Iterator iter = null;
        Map.Entry e = null;
        Map charsetMap = Charset.availableCharsets();
        int idx = 0;

        iter = charsetMap.entrySet().iterator();
        names = new String[charsetMap.size()];

        while (iter.hasNext()) {
            e = (Map.Entry) iter.next();
            names[idx++] = ((Charset) e.getValue()).name();
        }

        return names;
    }

    protected static Locale[] getAvailableLocales()
    {
        return Locale.getAvailableLocales();
    }

    /**
     * Scans dirName for properties files and cuts each name down to the part before its locale
     * suffix, so several locale files of one resource give a single prefix. An empty string is
     * inserted at position 0 of the result. A path that is not a directory returns an empty list
     * without that entry.
     */
    public static List getAvailableNLSResourceFilePrefix(String dirName)
    {
        File fDir = new File(dirName);

        if (!fDir.isDirectory()) {
            return new Vector();
        }

        File[] fTargets = fDir.listFiles(new FileFilter() {
            public boolean accept(File f)
            {
                String fname;

                if (f.isDirectory()) {
                    return false;
                }

                // The extension test here ignores case, while listFilesWithPrefix matches
                // case-sensitively.
                fname = f.getName().toLowerCase();

                // must have the properties file extension
                if (!fname
                        .endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION
                                .toLowerCase())) {
                    return false;
                }

                return true;
            }
        });

        List fNames = new Vector();
        int fCount = fTargets.length;
        String fName;

        // ex: A_B_C_D_E_F_zh_TW
        for (int i = 0; i < fCount; i++) {
            fName = fTargets[i].getName();
            fName = fName.substring(0, fName.length()
                    - NLSResourceBundle.PROPS_FILE_EXTENSION.length());

            if (fName.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
                // a name starting with the separator is not an NLS file
                continue;
            }

            // StringTokenizer returns no empty tokens, so doubled separators collapse and their
            // positions are lost in the rebuilt prefix.
            StringTokenizer strTkn = new StringTokenizer(fName,
                    NLSResourceBundle.FILENAME_CONCAT_CHAR);
            List tokens = new Vector();

            while (strTkn.hasMoreTokens()) {
                tokens.add(strTkn.nextToken());
            }

            int TKN_COUNT = tokens.size();
            StringBuffer fPrefix = new StringBuffer(fName.length());
            String strTmpToken = null;
            // hasLang stays true while a language-looking token is held back in strLanguageFix,
            // waiting to see whether the next token makes it the start of the locale suffix.
            boolean hasLang = false;

            String strLanguageFix = "";

            // The first token always belongs to the prefix, even when it is a language code.
            fPrefix.append((String) tokens.get(0));

            for (int j = 1; j < TKN_COUNT; j++) {
                strTmpToken = (String) tokens.get(j);

                // A held-back language followed by a non-country token was part of the name, so it
                // is written back, and that token is read again on its own.
                if (hasLang) {
                    if (!isIsoCountry(strTmpToken)) {
                        fPrefix.append(strLanguageFix);
                        strLanguageFix = "";
                        hasLang = false;
                        j--;
                    }
                    else {
                        // A country that is the last or second-to-last token starts the locale
                        // suffix (language, country and possibly one variant). An earlier
                        // language-country pair stays in the name. For example "A_en_US_B_zh_TW"
                        // gives "A_en_US_B", and "Sales_en_report_zh_TW" gives "Sales_en_report".
                        if (j != TKN_COUNT - 1 && j != TKN_COUNT - 2) {
                            hasLang = false;
                            fPrefix
                                    .append(strLanguageFix)
                                    .append(
                                            NLSResourceBundle.FILENAME_CONCAT_CHAR)
                                    .append(strTmpToken);
                            strLanguageFix = "";
                        }
                        else {
                            // the remaining tokens are the locale suffix
                            break;
                        }
                    }
                }
                else {
                    if (isIsoLanguage(strTmpToken)) {
                        // Happened to have a language in the filename.
                        hasLang = true;
                        strLanguageFix = NLSResourceBundle.FILENAME_CONCAT_CHAR
                                + strTmpToken;
                    }
                    else {
                        fPrefix.append(NLSResourceBundle.FILENAME_CONCAT_CHAR)
                                .append(strTmpToken);
                    }
                }
            }

            // A language still held when the loop ends is dropped, so "Sales_en" yields "Sales".
            // addIfAbsent keeps one copy of each prefix, in first-seen order.
            addIfAbsent(fNames, fPrefix.toString());
        }

        // The empty prefix is added after deduplication, so it is at index 0 even when the
        // directory held no matching file.
        fNames.add(0, "");

        return fNames;
    }

    /**
     * Linear contains check using equals, so for strings duplicates are detected by content.
     */
    private static void addIfAbsent(List oList, Object element)
    {
        if (oList.contains(element)) {
            return;
        }

        oList.add(element);
    }

    /**
     * Finds the locale in a file name's tail by testing every JVM locale, ignoring case, as a
     * suffix of the name without its extension, and keeps the longest match. On equal lengths the
     * later locale wins because the test uses <=. No match returns a locale whose language,
     * country and variant are all empty.
     */
    public static Locale fieldNLSToLocale(File fNLS)
    {
        String nlsName = fNLS.getName();
        nlsName = nlsName.substring(0, nlsName.length()
                - NLSResourceBundle.PROPS_FILE_EXTENSION.length());

        // find specific locale
        Locale[] fLocales = getAvailableLocales();
        int localeCount = fLocales.length;
        Vector mLocales = new Vector();

        // find out the locale in the nlsName
        for (int i = 0; i < localeCount; i++) {
            if (nlsName.toLowerCase().endsWith(
                    fLocales[i].toString().toLowerCase())) {
                mLocales.add(fLocales[i]);
            }
        }

        // find out the largest locale
        localeCount = mLocales.size();
        Locale targetLocale = new Locale("", "", "");

        // The longest locale string is preferred, so a full language_country match outranks a
        // shorter locale that also ends the name.
        for (int i = 0; i < localeCount; i++) {
            Locale tLocale = (Locale) mLocales.get(i);

            if (targetLocale.toString().length() <= tLocale.toString()
                    .length()) {
                targetLocale = tLocale;
            }
        }

        return targetLocale;
    }

    /**
     * Delegates to NLSResourceBundle.getBundle with the report path and locale unchanged.
     */
    public static NLSResourceBundle loadReportNLS(String strReportPath,
            Locale fLocale) throws IOException
    {
        return NLSResourceBundle.getBundle(strReportPath, fLocale);
    }

    /**
     * Fills a fresh new-version bundle from the stream. The stream is not closed in this method.
     */
    public static NLSResourceBundle loadNLSResource(InputStream inReader)
            throws IOException
    {
        NLSResourceBundle oNLSResourceBundle = newNLSResourceBundleInstance();

        oNLSResourceBundle.load(inReader);

        return oNLSResourceBundle;
    }

    /**
     * The report file name is reduced through getReportNameFromFileName before candidate NLS file
     * names are built from it.
     */
    public static void removeReportNLSResource(String strReportPath,
            Locale fLocale)
    {
        strReportPath = NLSResourceBundle
                .getReportNameFromFileName(strReportPath);

        removeNLSResource(strReportPath, fLocale);
    }

    /**
     * Deletes at most one file: the first that exists of path+separator+full locale+extension,
     * path+separator+language+extension, and path+extension. For locale zh_TW it tries the zh_TW
     * file, then the zh file, then the base file. A path ending in the file separator is ignored,
     * and the result of delete is not checked.
     */
    public static void removeNLSResource(String strFilePath, Locale fLocale)
    {
        if (strFilePath.endsWith(File.separator)) {
            return;
        }

        File f = new File(strFilePath + NLSResourceBundle.FILENAME_CONCAT_CHAR
                + fLocale + NLSResourceBundle.PROPS_FILE_EXTENSION);

        if (!f.exists()) {
            f = new File(strFilePath + NLSResourceBundle.FILENAME_CONCAT_CHAR
                    + fLocale.getLanguage()
                    + NLSResourceBundle.PROPS_FILE_EXTENSION);

            if (!f.exists()) {
                f = new File(strFilePath
                        + NLSResourceBundle.PROPS_FILE_EXTENSION);
            }
        }

        if (f != null && f.exists())
            f.delete();
    }

    /**
     * Splits a bundle's raw properties into one Hashtable per category, indexed by the IDX_
     * constants. Each key goes to the first category whose prefix it starts with. The prefix and
     * the one character after it are cut off, the rest is decoded and rejoined to the prefix with
     * CATEGORY_KEY_CONCAT_CHAR, and the value is decoded too. Keys that match no prefix are left
     * out. A null bundle gives a zero-length array, not seven empty maps.
     */
    public static Map[] getAvailableCategoryContents(NLSResourceBundle res)
    {
        if (res == null) {
            return new Hashtable[0];
        }

        Hashtable[] cateContent = new Hashtable[CATEGORY_COUNT];
        Map.Entry oEntry;
        Set entrySet;
        Iterator itr;

        for (int i = 0; i < CATEGORY_COUNT; i++) {
            // Every category gets a map, even an empty one, so callers can index the result by any
            // IDX_ constant.
            cateContent[i] = new Hashtable();
        }

        entrySet = res.propResources.entrySet();
        itr = entrySet.iterator();

        while (itr.hasNext()) {
            oEntry = (Map.Entry) itr.next();

            String strKey, strTmpKey;
            String decodedKey;

            strKey = (String) oEntry.getKey();

            for (int i = 0; i < CATEGORY_COUNT; i++) {
                if (strKey.startsWith(INDEX_TO_CATEGORY[i])) {
                    // Adding 1 to the prefix length skips the single separator character that
                    // follows the prefix in a raw key.
                    decodedKey = res
                            .decodeKey(strKey.substring(INDEX_TO_CATEGORY[i]
                                    .length() + 1));
                    strTmpKey = INDEX_TO_CATEGORY[i]
                            + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR
                            + decodedKey;

                    cateContent[i].put(strTmpKey, res
                            .decodeValue((String) oEntry.getValue()));
                    break;
                }
            }
        }

        return cateContent;
    }

    /**
     * Collects the resources found in the report set into a temporary bundle and sorts them by
     * category. Field-value keys are included here.
     */
    public static Map[] getAvailableContentsFromReport(JetRptReportSet jrptSet)
    {
        NLSResourceBundle tmpRes = newNLSResourceBundleInstance();

        JReportNLSSupport.abstractResources(jrptSet, tmpRes);

        return getAvailableCategoryContents(tmpRes);
    }

    /**
     * Loads the stored bundle for the path and locale, then folds in the report set's own
     * resources at the raw-key level before sorting. With isOverWrite the report's values replace
     * stored ones; without it they only fill keys the stored bundle lacks. Field-value keys from
     * the report are never merged, so stored field translations stay as loaded.
     */
    public static Map[] getAvailableCategoryContents(String strReportPath,
            Locale loc, JetRptReportSet jrptSet, boolean isOverWrite)
            throws IOException
    {
        NLSResourceBundle tmpRes = loadReportNLS(strReportPath, loc);

        // A missing or empty encoding falls back to the JVM's file.encoding property.
        if (tmpRes.strEncoding == null || tmpRes.strEncoding.length() == 0) {
            tmpRes.strEncoding = System.getProperty("file.encoding");
        }

        // merge the data
        if (jrptSet != null) {
            NLSResourceBundle tmpNLS2 = newNLSResourceBundleInstance();
            Iterator itr;
            Map.Entry entry;
            String key;

            JReportNLSSupport.abstractResources(jrptSet, tmpNLS2);

            itr = tmpNLS2.propResources.entrySet().iterator();

            if (isOverWrite) {
                while (itr.hasNext()) {
                    entry = (Map.Entry) itr.next();
                    key = (String) entry.getKey();

                    if (key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE])) {
                        continue;
                    }

                    tmpRes.propResources.put(key, entry.getValue());
                }
            }
            else {
                while (itr.hasNext()) {
                    entry = (Map.Entry) itr.next();
                    key = (String) entry.getKey();

                    if (key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE])) {
                        continue;
                    }

                    if (tmpRes.propResources.containsKey(key)) {
                        continue;
                    }

                    tmpRes.propResources.put(key, entry.getValue());
                }
            }
        }

        return getAvailableCategoryContents(tmpRes);
    }

    /**
     * Does the same merge as the path-based variant, but after sorting, category by category, on a
     * bundle already loaded. The keys compared are the rebuilt category keys, and the maps
     * returned are the ones built from tmpRes, changed in place.
     */
    public static Map[] getAvailableCategoryContents(NLSResourceBundle tmpRes,
            JetRptReportSet jrptSet, boolean isOverWrite)
    {
        Map[] cateContents = getAvailableCategoryContents(tmpRes);

        // merge the data
        if (jrptSet != null) {
            NLSResourceBundle tmpNLS2 = newNLSResourceBundleInstance();
            Map[] cateContents2;

            JReportNLSSupport.abstractResources(jrptSet, tmpNLS2);
            cateContents2 = getAvailableCategoryContents(tmpNLS2);

            Iterator itr;
            Map.Entry entry;
            String key;
            Map tmpMap;

            if (isOverWrite) {
                for (int i = 0; i < CATEGORY_COUNT; i++) {
                    tmpMap = cateContents[i];
                    itr = cateContents2[i].entrySet().iterator();

                    while (itr.hasNext()) {
                        entry = (Map.Entry) itr.next();
                        key = (String) entry.getKey();

                        if (key
                                .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE])) {
                            continue;
                        }

                        tmpMap.put(key, entry.getValue());
                    }
                }
            }
            else {
                for (int i = 0; i < CATEGORY_COUNT; i++) {
                    tmpMap = cateContents[i];
                    itr = cateContents2[i].entrySet().iterator();

                    while (itr.hasNext()) {
                        entry = (Map.Entry) itr.next();
                        key = (String) entry.getKey();

                        if (key
                                .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE])) {
                            continue;
                        }

                        if (tmpMap.containsKey(key)) {
                            continue;
                        }

                        tmpMap.put(key, entry.getValue());
                    }
                }
            }
        }

        return cateContents;
    }

    /**
     * Copies every raw property of oSub into oMain, so on a shared key oSub's value wins. oMain's
     * strEncoding field is not touched.
     */
    public static void mergeNLSResourceBundle(NLSResourceBundle oMain,
            NLSResourceBundle oSub)
    {
        Iterator itr = oSub.propResources.entrySet().iterator();
        Map.Entry entry;

        while (itr.hasNext()) {
            entry = (Map.Entry) itr.next();

            oMain.propResources.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Returns true when the stored bundle for this path and locale holds at least one key from any
     * category other than field values, so a file holding only field values counts as not ready. A
     * blank path or a null locale returns false without loading anything.
     */
    public static boolean isReportNLSReady(String strReportPath, Locale loc)
            throws IOException
    {
        if (strReportPath == null || strReportPath.trim().length() == 0) {
            return false;
        }

        if (loc == null) {
            return false;
        }

        NLSResourceBundle tmpRes = loadReportNLS(strReportPath, loc);
        int appearCount = 0;

        Iterator itr = tmpRes.propResources.entrySet().iterator();

        Map.Entry entry;
        String key;

        while (itr.hasNext()) {
            entry = (Map.Entry) itr.next();
            key = (String) entry.getKey();

            if (key.startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_LABEL_TEXT])
                    || key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_COLUMN_TEXT])
                    || key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_FORMAT_TEXT])
                    || key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_FONT_TEXT])
                    || key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_PARAM_PROMPT])
                    || key
                            .startsWith(INDEX_TO_CATEGORY[IDX_CATEGORY_TOC_TEXT])) {
                // one item of a report category is enough
                appearCount = 1;
                break;
            }
        }

        tmpRes.clear();
        tmpRes = null;

        return appearCount > 0;
    }

    /**
     * Builds a field-value bundle in which each non-null value maps to itself, then records the
     * encoding both in the field and as the KEY_ENCODING property.
     */
    public static NLSResourceBundle buildResourceBundleByValue(
            List fieldValueNames, String strEncoding)
    {
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();

        refreshResourceBundle(oNLS, fieldValueNames);
        oNLS.strEncoding = strEncoding;
        oNLS.propResources.put(NLSResourceBundle.KEY_ENCODING, strEncoding);

        return oNLS;
    }

    /**
     * Writes every category map into a fresh bundle with overwrite on. No encoding is passed, so
     * refreshResourceBundle sets none.
     */
    public static NLSResourceBundle buildResourceBundleByCategoryContents(
            Map[] oCategoryContents)
    {
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();

        refreshResourceBundle(oNLS, oCategoryContents);

        return oNLS;
    }

    /**
     * Sets strEncoding before the maps are written and adds the encoding entry afterwards, through
     * the bundle's own put rather than propResources.
     */
    public static NLSResourceBundle buildResourceBundleByCategoryContents(
            Map[] oCategoryContents, String encoding)
    {
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();

        oNLS.strEncoding = encoding;

        refreshResourceBundle(oNLS, oCategoryContents);
        oNLS.put(NLSResourceBundle.KEY_ENCODING, encoding);

        return oNLS;
    }

    /**
     * Starts from a copy of every entry in oCommonResource. The encoding defaults to file.encoding
     * but is kept only in strEncoding, not as a property.
     */
    public static NLSResourceBundle buildNLSResourceBundle(
            Properties oCommonResource, String strEncoding)
    {
        NLSResourceBundle nls = newNLSResourceBundleInstance();

        if (strEncoding == null || strEncoding.length() == 0) {
            strEncoding = System.getProperty("file.encoding");
        }

        nls.strEncoding = strEncoding;

        if (oCommonResource != null) {
            nls.propResources.putAll(oCommonResource);
        }

        return nls;
    }

    /**
     * Builds a bundle from a report object's resources, with texts from the stored bundle for the
     * path and locale laid over them. Which texts are laid over, and how fonts change, follows the
     * flags and font rules in oCommonResource (see mergeNLSWithNLSContentAndFontMap). The merged
     * category maps are then written with overwrite into a fresh bundle.
     */
    public static NLSResourceBundle buildNLSResourceBundle(
            Properties oCommonResource, String strEncoding,
            JetRptObject jrptObject, String strReportPath, Locale loc)
            throws IOException
    {
        Map[] tmpContents;
        Map[] oTmpCategoryContents;

        NLSResourceBundle getNLS = loadReportNLS(strReportPath, loc);

        // collect the resources of the report object
        NLSResourceBundle tmpNLS = newNLSResourceBundleInstance();

        JReportNLSSupport.abstractResources(jrptObject, tmpNLS);

        oTmpCategoryContents = getAvailableCategoryContents(getNLS);
        tmpContents = getAvailableCategoryContents(tmpNLS);
        oTmpCategoryContents = mergeNLSWithNLSContentAndFontMap(tmpContents,
                oTmpCategoryContents, oCommonResource);

        NLSResourceBundle getNLS2 = newNLSResourceBundleInstance();

        // Every merged category map, field values included, is written into the new bundle.
        for (int i = 0; i < oTmpCategoryContents.length; i++) {
            saveContentsToBundle(getNLS2, oTmpCategoryContents[i], true);
        }

        getNLS.clear();
        tmpNLS.clear();

        getNLS = null;
        tmpNLS = null;
        tmpContents = null;
        oTmpCategoryContents = null;

        return getNLS2;
    }

    /**
     * Overwrite is on and no fallback encoding is given.
     */
    public static void refreshResourceBundle(NLSResourceBundle oNLS,
            Map[] cateContents)
    {
        refreshResourceBundle(oNLS, cateContents, true);
    }

    public static void refreshResourceBundle(NLSResourceBundle oNLS,
            Map[] cateContents, boolean isOverWrite)
    {
        refreshResourceBundle(oNLS, cateContents, isOverWrite, null);
    }

    /**
     * An encoding is applied only when the bundle has no KEY_ENCODING property yet, so an encoding
     * already recorded is never replaced here.
     */
    public static void refreshResourceBundle(NLSResourceBundle oNLS,
            Map[] cateContents, boolean isOverWrite, String encoding)
    {
        for (Map cateContent : cateContents) {
            saveContentsToBundle(oNLS, cateContent, isOverWrite);
        }

        if (oNLS.propResources.getProperty(NLSResourceBundle.KEY_ENCODING) == null) {
            if (encoding != null && encoding.length() > 0) {
                oNLS.strEncoding = encoding;
                oNLS.propResources.put(NLSResourceBundle.KEY_ENCODING,
                        encoding);
            }
        }
    }

    public static void refreshResourceBundle(NLSResourceBundle oNLS,
            List oFieldValues)
    {
        refreshResourceBundle(oNLS, oFieldValues, null);
    }

    /**
     * Adds each non-null string under the field-value category with itself as the value, but only
     * where no entry exists, so translations already in the bundle survive. A non-empty enc
     * replaces the encoding unconditionally, unlike the category-map variant.
     */
    public static void refreshResourceBundle(NLSResourceBundle oNLS,
            List oFieldValues, String enc)
    {
        int i = 0, size = oFieldValues.size();

        for (i = 0; i < size; i++) {
            if (oFieldValues.get(i) == null) {
                continue;
            }

            String tmp = (String) oFieldValues.get(i);

            if (oNLS.get(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE], tmp) == null) {
                oNLS.put(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE], tmp, tmp);
            }
        }

        if (enc != null && enc.length() > 0) {
            oNLS.strEncoding = enc;
            oNLS.propResources.put(NLSResourceBundle.KEY_ENCODING, enc);
        }
    }

    /**
     * getEncoding is evaluated as an argument before the three-argument overload runs clear, so
     * the encoding in effect before the reset is passed on.
     */
    public static void resetResourceBundle(NLSResourceBundle oNLS,
            List oFieldValues)
    {
        resetResourceBundle(oNLS, oFieldValues, oNLS.getEncoding());
    }

    /**
     * Rebuilds the bundle from scratch: after clear, each non-null value maps to itself, so
     * earlier translations are discarded. Elements are cast to String, so any other element type
     * throws ClassCastException.
     */
    public static void resetResourceBundle(NLSResourceBundle oNLS,
            List oFieldValues, String enc)
    {
        oNLS.clear();

        if (enc != null && enc.length() > 0) {
            oNLS.strEncoding = enc;
            oNLS.propResources.put(NLSResourceBundle.KEY_ENCODING, enc);
        }

        for (int i = 0; i < oFieldValues.size(); i++) {
            String tmpValue = (String) oFieldValues.get(i);

            if (tmpValue == null)
                continue;

            oNLS
                    .put(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE],
                            tmpValue, tmpValue);
        }

    }

    /**
     * Same ordering as the list variant: the encoding is read before clear runs.
     */
    public static void resetResourceBundle(NLSResourceBundle oNLS, Map[] maps)
    {
        resetResourceBundle(oNLS, maps, oNLS.getEncoding());
    }

    /**
     * Clears the bundle, writes all maps with overwrite, then sets a non-empty encoding.
     */
    public static void resetResourceBundle(NLSResourceBundle oNLS, Map[] maps,
            String encoding)
    {
        oNLS.clear();

        for (Map i : maps) {
            saveContentsToBundle(oNLS, i, true);
        }

        if (encoding != null && encoding.length() > 0) {
            oNLS.strEncoding = encoding;
            oNLS.propResources.put(NLSResourceBundle.KEY_ENCODING, encoding);
        }
    }

    /**
     * Writes every category except field values to the report's NLS file for lang. Arrays longer
     * than CATEGORY_COUNT are cut to it. An array no longer than IDX_CATEGORY_FIELD_VALUE (3)
     * holds no field-value map and is written whole. For a full array of 7, the maps at 0, 1, 2,
     * 4, 5 and 6 are written.
     */
    public static void saveReportNLS(String strReportPath, Locale lang,
            String strEncoding, Map[] cateContents) throws IOException
    {
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();
        int len = cateContents.length;
        int i = 0;

        if (len > IDX_CATEGORY_FIELD_VALUE) {
            // the field value category is skipped
            if (len > CATEGORY_COUNT) {
                len = CATEGORY_COUNT;
            }

            for (i = 0; i < IDX_CATEGORY_FIELD_VALUE; i++) {
                saveContentsToBundle(oNLS, cateContents[i], true);
            }

            for (i = IDX_CATEGORY_FIELD_VALUE + 1; i < len; i++) {
                saveContentsToBundle(oNLS, cateContents[i], true);
            }
        }
        else {
            for (i = 0; i < len; i++) {
                saveContentsToBundle(oNLS, cateContents[i], true);
            }
        }

        oNLS.strEncoding = strEncoding;
        oNLS.storeWithEncoding(strReportPath, lang, strEncoding);
    }

    /**
     * Turns category maps back into raw keys. For each entry, the first matching category prefix
     * and the character after it are removed, the rest passes through convertKey, and the key is
     * rebuilt with CATEGORY_KEY_CONCAT_CHAR. Entries whose key matches no prefix are dropped. With
     * isOverWrite the value always replaces the current one; without it only keys with no current
     * value are written.
     */
    protected static void saveContentsToBundle(NLSResourceBundle res,
            Map oCategoryMap, boolean isOverWrite)
    {
        if (isOverWrite) {
            Set entrySet = oCategoryMap.entrySet();
            Iterator itr = entrySet.iterator();
            Map.Entry objElement;
            String strKey, strTmpKey;
            Object strValue;

            while (itr.hasNext()) {
                objElement = (Map.Entry) itr.next();
                strKey = (String) objElement.getKey();

                for (int i = 0; i < CATEGORY_COUNT; i++) {
                    if (strKey.startsWith(INDEX_TO_CATEGORY[i])) {
                        strKey = res
                                .convertKey(strKey.substring(INDEX_TO_CATEGORY[i]
                                        .length() + 1));
                        strTmpKey = INDEX_TO_CATEGORY[i]
                                + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR
                                + strKey;
                        strValue = objElement.getValue();

                        res.propResources.put(strTmpKey, strValue);
                        break;
                    }
                }
            }
        }
        else {
            Set entrySet = oCategoryMap.entrySet();
            Iterator itr = entrySet.iterator();
            Map.Entry objElement;
            String strKey, strTmpKey;
            Object strValue;

            while (itr.hasNext()) {
                objElement = (Map.Entry) itr.next();
                strKey = (String) objElement.getKey();

                for (int i = 0; i < CATEGORY_COUNT; i++) {
                    if (strKey.startsWith(INDEX_TO_CATEGORY[i])) {
                        strKey = res
                                .convertKey(strKey.substring(INDEX_TO_CATEGORY[i]
                                        .length() + 1));
                        strTmpKey = INDEX_TO_CATEGORY[i]
                                + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR
                                + strKey;
                        strValue = objElement.getValue();

                        if (res.propResources.get(strTmpKey) == null) {
                            res.propResources.put(strTmpKey, strValue);
                        }

                        break;
                    }
                }
            }
        }
    }

    /**
     * Writes one category map, with overwrite, into a fresh bundle and stores it to the stream in
     * the given encoding.
     */
    public static void saveNLSResource(OutputStream outputStream,
            String strEncoding, Map oCategoryMap) throws IOException
    {
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();

        saveContentsToBundle(oNLS, oCategoryMap, true);
        oNLS.strEncoding = strEncoding;
        oNLS.storeWithEncoding(outputStream, strEncoding);
    }

    /**
     * Same as the stream variant, but stores to outputPath.
     */
    public static void saveNLSResource(String outputPath, String strEncoding,
            Map oCategoryMap) throws IOException
    {
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();

        saveContentsToBundle(oNLS, oCategoryMap, true);
        oNLS.strEncoding = strEncoding;
        oNLS.storeWithEncoding(outputPath, strEncoding);
    }

    /**
     * The file name is the path, the separator, lang.toString() and the extension; base "names"
     * with locale zh_TW gives names, separator, zh_TW, extension. A path ending in the file
     * separator throws FileNotFoundException before anything is built. Each non-null value is
     * used, through toString, as both key and value.
     */
    public static void saveFieldNLS(String strFilePath, Locale lang,
            String strEncoding, List fieldValues) throws IOException
    {
        if (strFilePath.endsWith(File.separator)) {
            throw new java.io.FileNotFoundException(strFilePath
                    + "doesn't found");
        }

        int i = 0, size;
        NLSResourceBundle oNLS = newNLSResourceBundleInstance();
        String strTmpKey;
        String tmpName = strFilePath.concat(
                NLSResourceBundle.FILENAME_CONCAT_CHAR).concat(
                lang.toString().concat(NLSResourceBundle.PROPS_FILE_EXTENSION));

        oNLS.strEncoding = strEncoding;

        size = fieldValues.size();

        for (i = 0; i < size; i++) {
            if (fieldValues.get(i) == null) {
                continue;
            }

            strTmpKey = fieldValues.get(i).toString();
            oNLS.put(INDEX_TO_CATEGORY[IDX_CATEGORY_FIELD_VALUE], strTmpKey,
                    strTmpKey);
        }

        oNLS.storeWithEncoding(tmpName, strEncoding);
    }

    /**
     * Uses the same file-name rule, but stores the given bundle through store, which takes no
     * encoding argument here.
     */
    public static void saveFieldNLS(String strFilePath, Locale lang,
            NLSResourceBundle oNLS) throws IOException
    {
        if (strFilePath.endsWith(File.separator)) {
            throw new FileNotFoundException(strFilePath + "doesn't found");
        }

        oNLS.store(strFilePath.concat(NLSResourceBundle.FILENAME_CONCAT_CHAR)
                .concat(lang.toString()).concat(NLSResourceBundle.PROPS_FILE_EXTENSION));
    }

    /**
     * Reads the locale from each file name after cutting pName's length from the front and the
     * extension from the back. The rest must start with the separator. Then the text up to the
     * next '_' is the language, the next part is the country, and anything after a second '_' is
     * the variant; "_zh_TW" gives zh and TW, and "_en" gives en. The base file, or a file whose
     * name only begins with pName such as "ReportX_en", gets an empty language and is rejected.
     */
    private static Locale[] loadLocalesFromFiles(File[] tmpFiles, String pName)
    {
        int rLen = pName.length();
        // listFiles can return null, which is treated here as no files.
        int count = tmpFiles == null ? 0 : tmpFiles.length;
        List locales = new Vector(count);

        String strTmpName = null;
        String strPostLocales = null;
        String lang = null;
        String country = null;
        String variant = null;
        int index;
        int index2;

        for (int i = 0; i < count; i++) {
            strTmpName = tmpFiles[i].getName();
            strPostLocales = strTmpName.substring(rLen,
                    strTmpName.length()
                            - NLSResourceBundle.PROPS_FILE_EXTENSION
                                    .length());
            lang = "";
            country = "";
            variant = "";

            if (strPostLocales.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
                index = strPostLocales.indexOf('_', 1);

                if (index > 0) {
                    lang = strPostLocales.substring(1, index);
                    index2 = strPostLocales.indexOf('_', index + 1);

                    if (index2 > 0) {
                        country = strPostLocales.substring(index + 1, index2);
                        variant = strPostLocales.substring(index2 + 1);
                    }
                    else {
                        country = strPostLocales.substring(index + 1,
                                strPostLocales.length());
                    }
                }
                else {
                    lang = strPostLocales.substring(1);
                }
            }

            if (isValidLocale(country, lang, variant)) {
                locales.add(new Locale(lang, country, variant));
            }
        }

        // Copies the locales into a typed array in the order of the directory listing.
        Locale[] ret = new Locale[locales.size()];

        for (int i = 0; i < locales.size(); i++) {
            ret[i] = (Locale) locales.get(i);
        }

        return ret;
    }

    /**
     * Matches both prefix and extension case-sensitively. listFiles returns null when fRoot is not
     * a readable directory.
     */
    private static File[] listFilesWithPrefix(final String pName,
            final String extName, File fRoot)
    {
        return fRoot.listFiles(new FilenameFilter() {
            public boolean accept(File dir, String name)
            {
                if (name.endsWith(extName) && name.startsWith(pName)) {
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * A language is required, an empty country is accepted, and the variant is never checked.
     */
    private static boolean isValidLocale(String country, String language,
            String variant)
    {
        if (!isIsoLanguage(language)) {
            return false;
        }

        if (country == null || country.length() == 0) {
            return true;
        }

        return isIsoCountry(country);
    }

    /**
     * Compares, ignoring case, against the JVM's ISO 639 language codes, so "EN" passes. Null or
     * empty input fails.
     */
    private static boolean isIsoLanguage(String strLang)
    {
        if (strLang == null || strLang.length() == 0) {
            return false;
        }

        String[] isoLangs = Locale.getISOLanguages();

        for (int i = 0; i < isoLangs.length; i++) {
            if (isoLangs[i].equalsIgnoreCase(strLang)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares, ignoring case, against the ISO 3166 country codes from Locale.getISOCountries.
     */
    private static boolean isIsoCountry(String strCountry)
    {
        String[] isoCountries = Locale.getISOCountries();

        for (int i = 0; i < isoCountries.length; i++) {
            if (isoCountries[i].equalsIgnoreCase(strCountry)) {
                return true;
            }
        }

        return false;
    }

    /***
     * Merges the localized label, format and font texts according to the settings map.
     * 
     * @param tmpContents original category contents
     * @param oTmpCategoryContents report category contents
     * @param CommonResource setting MAP
     * @return Map[]
     */
    public static Map[] mergeNLSWithNLSContentAndFontMap(Map[] tmpContents,
            Map[] oTmpCategoryContents, Map CommonResource)
    {
        // With no stored contents, only the font category is rewritten through the settings;
        // labels, formats and the rest are returned as given.
        if (oTmpCategoryContents == null) {
            return applyFontSettings(tmpContents, CommonResource);
        }
        Map labels = new Hashtable();
        Map formats = new Hashtable();
        Map fonts = new Hashtable();
        Map fonts2 = new Hashtable();

        // Each flag turns its override off only when it equals "false", ignoring case; a missing
        // flag counts as enabled.
        String is_aLabel = (String) CommonResource
                .get("is_enable_label");
        String is_aFormat = (String) CommonResource
                .get("is_enable_format");
        String is_aFont = (String) CommonResource
                .get("is_enable_font");

        /****** Label ******/
        if (is_aLabel != null && is_aLabel.equalsIgnoreCase("false")) {
            // if not to overwrite
            labels = tmpContents[IDX_CATEGORY_LABEL_TEXT];
        }
        else {
            // replace the overlap texts
            Map tmpContentsN = tmpContents[IDX_CATEGORY_LABEL_TEXT];
            Map oTmpCategoryCont = oTmpCategoryContents[IDX_CATEGORY_LABEL_TEXT];
            Iterator itr;
            String key;

            // Only keys in the original contents are kept. A stored translation replaces the
            // original text for the same key, and stored keys absent from the original are not
            // added. If either map is null, the label category ends up empty.
            if (tmpContentsN != null && oTmpCategoryCont != null) {
                itr = tmpContentsN.keySet().iterator();

                while (itr.hasNext()) {
                    key = (String) itr.next();

                    if (oTmpCategoryCont.containsKey(key)) {
                        labels.put(key, oTmpCategoryCont.get(key));
                    }
                    else {
                        labels.put(key, tmpContentsN.get(key));
                    }
                }
            }
        }

        /****** Format ******/
        if (is_aFormat != null && is_aFormat.equalsIgnoreCase("false")) {
            // if not to overwrite
            formats = tmpContents[IDX_CATEGORY_FORMAT_TEXT];
        }
        else {
            // replace the overlap texts
            Map tmpContentsN = tmpContents[IDX_CATEGORY_FORMAT_TEXT];
            Map oTmpCategoryCont = oTmpCategoryContents[IDX_CATEGORY_FORMAT_TEXT];
            Iterator itr;
            String key;

            // Format texts follow the same rule as labels: original keys only, with stored values
            // taking precedence.
            if (tmpContentsN != null && oTmpCategoryCont != null) {
                itr = tmpContentsN.keySet().iterator();

                while (itr.hasNext()) {
                    key = (String) itr.next();

                    if (oTmpCategoryCont.containsKey(key)) {
                        formats.put(key, oTmpCategoryCont.get(key));
                    }
                    else {
                        formats.put(key, tmpContentsN.get(key));
                    }
                }
            }
        }

        /****** Font ******/
        if (is_aFont != null && is_aFont.equalsIgnoreCase("false")) {
            // if not to overwrite
            fonts2 = tmpContents[IDX_CATEGORY_FONT_TEXT];
            // With the font override off, the original font entries are kept, but their names and
            // sizes still pass through the settings.
            fonts = CommonResource.size() == 0 ? new Hashtable()
                    : convertFontMap(fonts2, CommonResource);
        }
        else {
            // With the override on, a stored font entry is used verbatim, and the remaining
            // original entries are converted through the settings.
            fonts = mergeFontMaps(tmpContents[IDX_CATEGORY_FONT_TEXT],
                    oTmpCategoryContents[IDX_CATEGORY_FONT_TEXT],
                    CommonResource);
        }

        // The input array is changed in place and returned; the column, field-value, prompt and
        // TOC maps pass through untouched.
        tmpContents[IDX_CATEGORY_LABEL_TEXT] = labels;
        tmpContents[IDX_CATEGORY_FORMAT_TEXT] = formats;
        tmpContents[IDX_CATEGORY_FONT_TEXT] = fonts;
        return tmpContents;
    }

    /**
     * Each value is split by parseFontContext into a name and an integer size in 1/5760-inch
     * units, converted to points and resolved against the settings. With null settings the value
     * is copied as is. A size that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static Map convertFontMap(Map oCategoryMap, Map oCommonResource)
    {
        Map fonts = new Hashtable();

        if (oCategoryMap != null) {
            Iterator itr = oCategoryMap.keySet().iterator();
            String key;
            String fontSize = "";
            String fontName = "";

            while (itr.hasNext()) {
                key = (String) itr.next();
                if (oCommonResource != null) {
                    String[] result = NLSResourceBundle.parseFontContext((String) oCategoryMap
                            .get(key));
                    fontName = result[0];
                    fontSize = result[1];
                    fonts.put(key, resolveFontContext(fontName, scaleToPoints(Integer
                            .parseInt(fontSize)), oCommonResource));
                }
                else {
                    fonts.put(key, oCategoryMap.get(key));
                }
            }
        }

        return fonts;
    }

    /**
     * For every key of fonts, the result takes the stored value if oCategoryContents has that key,
     * and otherwise the converted original. Stored keys missing from fonts are not added.
     */
    private static Map mergeFontMaps(Map fonts, Map oCategoryContents,
            Map oCommonResource)
    {
        Map mergedMap = new Hashtable();

        if (fonts != null) {
            Iterator itr = fonts.keySet().iterator();
            String key = "";
            String fontname = "";
            String fontsize = "";

            while (itr.hasNext()) {
                key = (String) itr.next();
                if (oCategoryContents.containsKey(key)) {
                    mergedMap.put(key, oCategoryContents.get(key));
                }
                else {
                    if (oCommonResource != null) {
                        String[] result = NLSResourceBundle
                                .parseFontContext((String) fonts.get(key));
                        fontname = result[0];
                        fontsize = result[1];
                        mergedMap.put(key, resolveFontContext(fontname, scaleToPoints(Integer
                                .parseInt(fontsize)), oCommonResource));
                    }
                    else {
                        mergedMap.put(key, fonts.get(key));
                    }
                }
            }
        }

        return mergedMap;
    }

    /**
     * Converts every font entry without merging; a null font category becomes an empty map.
     */
    private static Map[] applyFontSettings(Map[] tmpContents,
            Map oCommonResource)
    {
        Map fonts = new Hashtable();
        Map fonts2 = new Hashtable();

        fonts = tmpContents[IDX_CATEGORY_FONT_TEXT];

        if (fonts != null) {
            Iterator itr = fonts.keySet().iterator();
            String key;

            while (itr.hasNext()) {
                key = (String) itr.next();
                String[] result = NLSResourceBundle.parseFontContext((String) fonts.get(key));
                fonts2.put(key, resolveFontContext(result[0], scaleToPoints(Integer
                        .parseInt(result[1])), oCommonResource));
            }
        }

        tmpContents[IDX_CATEGORY_FONT_TEXT] = fonts2;
        return tmpContents;
    }

    /**
     * Looks up name + concat char + size in the settings, then falls back to name + concat char +
     * "*". Because the size is a double, the key text carries a decimal such as 12.0, so a setting
     * written with 12 would not match. A found value has three parts: new name, amount and flag.
     * Flag "true" adds the amount to the old size (a negative amount lowers it); anything else
     * uses the amount as the new size.
     */
    private static String resolveFontContext(String originalFontName,
            double originalSize, Map oCommonResource)
    {
        String key = originalFontName
                + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR
                + originalSize;

        if ((String) oCommonResource.get(key) == null) {
            key = originalFontName + NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR
                    + "*";
        }

        String value = (String) oCommonResource.get(key);
        String fontname = originalFontName;
        double fontsize = originalSize;

        // Size 12.0 with value name, -1.5, true gives 10.5; with value name, 9, false it gives
        // 9.0. Without a match, the original name and size are kept.
        if (value != null) {
            int index = value.indexOf(NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR);
            fontname = value.substring(0, index);

            value = value.substring(index + 1);

            index = value.indexOf(NLSResourceBundle.CATEGORY_KEY_CONCAT_CHAR);
            double specifiVal = Double.parseDouble(value.substring(0, index));
            String isIncrease = value.substring(index + 1);
            boolean isPlus = false;

            if (isIncrease.equalsIgnoreCase("true")) {
                isPlus = true;
            }

            if (isPlus) {
                // adjust the original font size by the given amount
                if (specifiVal < 0) {
                    fontsize = originalSize - Math.abs(specifiVal);
                }
                else {
                    fontsize = originalSize + specifiVal;
                }
            }
            else {
                // using new font size directly
                fontsize = specifiVal;
            }
        }

        // The size is rounded to a half point before ValueToUnit converts it, and mergeFontContext
        // then rejoins it with the name.
        return NLSResourceBundle.mergeFontContext(fontname, String
                .valueOf(ValueToUnit.convertPointToUnit(roundDecimal(fontsize))));
    }

    /**
     * convert a size in units of 1/5760 inch to points
     * 
     * @param dataValue original value
     * @return double
     */
    private static double scaleToPoints(double dataValue)
    {
        // There are 72 points per inch, so 960 units give 12.0 points and 1100 units give 13.75,
        // which roundDecimal turns into 14.0.
        double result = 0;

        result = (dataValue * 72) / 5760;

        return roundDecimal(result);
    }

    /**
     * Rounds half-up to one decimal, then snaps to a whole or half number by that digit: below 5
     * the digit is dropped, 5 keeps .5, and above 5 goes to the next integer. So 12.3 becomes
     * 12.0, 12.46 becomes 12.5 and 12.7 becomes 13.0.
     */
    private static double roundDecimal(double dataValue)
    {
        double dRet = 0;

        // Building the BigDecimal from the double's string form rounds the printed value rather
        // than its binary expansion.
        BigDecimal bigdecimal = new BigDecimal(String.valueOf(dataValue));
        String value = String.valueOf(bigdecimal.setScale(1,
                BigDecimal.ROUND_HALF_UP).doubleValue());

        String middle_value = value.substring(value.indexOf(".") + 1);
        String newV = value.substring(0, value.indexOf("."));
        int middle = Integer.parseInt(middle_value);
        int newInt = Integer.parseInt(newV);

        // round to the nearest half
        if (middle < 5) {
            dRet = Double.parseDouble(newV);
        }
        if (middle == 5) {
            dRet = Double.parseDouble(newV + ".5");
        }
        if (middle > 5) {
            dRet = Double.parseDouble(String.valueOf(newInt + 1));
        }

        return dRet;
    }
}
