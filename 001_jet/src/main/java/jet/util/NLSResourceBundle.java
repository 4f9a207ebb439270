package jet.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class reads resources from resource files similar to the Java 
 * ResourceBundle class.  It is the mechanism that is used to store 
 * resources that have been localized and keyed off of a key.  The 
 * difference between this class and ResourceBundler is that this class
 * storesits resources to a file that can be updated dynamically.  This
 * will allow the resources to be translated outside of the product.  
 * This saves having to completely recompile the product when files get
 * translated. 
 */

public class NLSResourceBundle {

	public static String RPT_FILE_EXTENSION = ".rpt";
	public static String CLS_FILE_EXTENSION = ".cls";
	public static String PROPS_FILE_EXTENSION = ".properties";
	public static String FILENAME_CONCAT_CHAR = "_";

	public static String RESOURCE_HEADER = null;
	public static String COMMENT_LINE0 = "#JReport Resources of ";
	public static String COMMENT_LINE1 = "# ---------------------------------------------------------- #";
	public static String COMMENT_LINE2 = "# Note: You must provide correct encoding after 'encoding='. #";
	public static String COMMENT_LINE3 = "# ---------------------------------------------------------- #";
	public static String KEY_ENCODING = "encoding";
	public static String KEY_VALUE_SEPARATOR = "=";
	protected static String CATEGORY_DEFAULT = "KEY";
	public static String CATEGORY_KEY_CONCAT_CHAR = "_";

	protected Properties propResources = new Properties();
	protected String strEncoding = null;
	
	protected static final String KEY_COPYRIGHT = "copyright";

	protected boolean isNewVersion = false;
	
	public static final String VALUES_CONCAT_CHAR = ",";

	/**
	 * Reads the resources from the specified stream into the resource map.
	 * Does nothing if the stream is null.
	 * @param in the stream to read from
	 */

	public void load(InputStream in) throws IOException {
		if (in == null) {
			return;
		}

		propResources.load(in);

		// When the file names no encoding, values are taken to be ISO-8859-1. In that case
		// decodeValue re-decodes them byte for byte into the same text.
		strEncoding = propResources.getProperty(KEY_ENCODING);
		if (strEncoding == null)
			strEncoding = "8859_1";
		isNewVersion = 
			propResources.getProperty(KEY_COPYRIGHT) != null
				&& propResources.getProperty(KEY_COPYRIGHT).equalsIgnoreCase(
					"Mirevo Software");

	}

	/**
	 * read a file into the resource map
	 * @param fileName the file name.
	 */
	public void load(String fileName) throws IOException {
		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				6205002,
				new String[] { fileName });
		if (fileName == null)
			return;
		// A null name has already returned above, so the stream opened here is always closed by
		// the finally block, even when load throws.
		FileInputStream in = new FileInputStream(fileName);
		try{
		load(in);
		}finally{
			in.close();
		}
	}

	/**
	 * read a localized resource file into the resouce map
	 * @param baseName the file name without the locale specific suffix.
	 * @param locale the resource specific locale
	 */

	public void load(String baseName, Locale locale) throws IOException {
		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				6205004,
				new String[] { baseName, locale + "" });

		if (baseName == null || locale == null)
			return;

		// A report name such as a.rpt or a.cls is cut down to "a" so that its properties file is
		// looked up as a_<locale>.properties next to it.
		if (baseName.endsWith(CLS_FILE_EXTENSION)) //$NON-NLS-1$
			{
			baseName =
				baseName.substring(
					0,
					baseName.length() - CLS_FILE_EXTENSION.length());
		} else if (baseName.endsWith(RPT_FILE_EXTENSION)) {
			baseName =
				baseName.substring(
					0,
					baseName.length() - RPT_FILE_EXTENSION.length());
		}

		File resFile =
			new File(
				baseName
					+ FILENAME_CONCAT_CHAR
					+ locale
					+ PROPS_FILE_EXTENSION);
		// The lookup goes from the full locale, such as a_en_US, to the language alone, such as
		// a_en, and then to the plain a.properties.
		if (!resFile.exists()) {
			resFile =
				new File(
					baseName
						+ FILENAME_CONCAT_CHAR
						+ locale.getLanguage()
						+ PROPS_FILE_EXTENSION);

			if (!resFile.exists())
				resFile = new File(baseName + PROPS_FILE_EXTENSION);
		}

		// When even the plain file is missing, nothing is loaded and the bundle keeps whatever it
		// held before.
		if (resFile != null && resFile.exists()) {
			if (JRLog.isTrace(6))
				JRLog.trace(
					6,
					6205005,
					new String[] { resFile.getAbsolutePath()});
			FileInputStream in = new FileInputStream(resFile);
			try{
				load(in);
			}finally{
				in.close();
			}
			
		} else {
			if (JRLog.isTrace(6))
				JRLog.trace(
					6,
					6205006,
					new String[] { baseName, locale + "" });
		}

		if (JRLog.isTrace(6))
			JRLog.trace(
				6,
				6205007,
				new String[] { baseName, locale + "" });

		return;
	}

	/**
	 * Writes this NLSResourceBundle to the specified OutputStream
	 * @param out the OutputStream to write to
	 */
	public void store(OutputStream out) throws IOException {
		// The encoding written into the file is the JVM default file encoding, not the encoding
		// that was read by load.
		storeWithEncoding(out, System.getProperty("file.encoding")); //$NON-NLS-1$
	}

	public void store(String fileName) throws IOException {
		storeWithEncoding(fileName, System.getProperty("file.encoding")); //$NON-NLS-1$
	}

	public void store(String baseName, Locale loc) throws IOException {
		storeWithEncoding(
			baseName,
			loc,
			System.getProperty("file.encoding")); //$NON-NLS-1$
	}

	protected void storeWithEncoding(
		String baseName,
		Locale loc,
		String encoding)
		throws IOException {
		if (baseName.endsWith(CLS_FILE_EXTENSION)) //$NON-NLS-1$
			{
			baseName =
				baseName.substring(
					0,
					baseName.length() - CLS_FILE_EXTENSION.length());
		} else if (baseName.endsWith(RPT_FILE_EXTENSION)) {
			baseName =
				baseName.substring(
					0,
					baseName.length() - RPT_FILE_EXTENSION.length());
		}
		// The third argument is the bare report name, without its directory, and is used only in
		// the header comment.
		storeToFile(
			baseName + FILENAME_CONCAT_CHAR + loc + PROPS_FILE_EXTENSION,
			encoding,
			baseName.substring(baseName.lastIndexOf(File.separator) + 1),
			loc);
	}

	protected void storeWithEncoding(String fileName, String encoding)
		throws IOException {
		// A file name without a recognised locale suffix is written in the non-localized layout,
		// with no report header line.
		Object[] locInfo = parseLocaleSuffix(fileName);
		OutputStream o = new FileOutputStream(fileName);
		try{
				if (locInfo == null) {
			// Default: non localized
			storeWithEncoding(o, encoding);
			return;
		}

		// Localized
		writeLocalized(o, encoding, (String) locInfo[0], (Locale) locInfo[1]);
		}finally{
			o.close();
		}
	}

	protected void storeWithEncoding(OutputStream o, String encoding)
		throws IOException {
		// Properties.store writes keys and values with escapes. The trailer lines after it are
		// ISO-8859-1 and are appended to the same stream.
		propResources.store(o, RESOURCE_HEADER);

		OutputStreamWriter osw = new OutputStreamWriter(o, "8859_1"); //$NON-NLS-1$
		PrintWriter out = new PrintWriter(osw, true);
		out.println(COMMENT_LINE1);
		out.println(COMMENT_LINE2);
		out.println(COMMENT_LINE3);
		// The encoding key is written as a plain line after the property block, so load will read
		// it back as an ordinary property.
		out.println(KEY_ENCODING + KEY_VALUE_SEPARATOR + encoding);

		if (isNewVersion)
			out.println(KEY_COPYRIGHT + KEY_VALUE_SEPARATOR + "Mirevo Software"); //$NON-NLS-1$
	}

	private void storeToFile(
		String filename,
		String encoding,
		String reportname,
		Locale locale)
		throws IOException {
		OutputStream o = new FileOutputStream(filename);
		try{
		writeLocalized(o, encoding, reportname, locale);
		}finally{
			o.close();
		}
	}

	private void writeLocalized(
		OutputStream o,
		String encoding,
		String reportname,
		Locale locale)
		throws IOException {
		OutputStreamWriter osw = new OutputStreamWriter(o, "8859_1"); //$NON-NLS-1$
		PrintWriter out = new PrintWriter(osw, true);

		// The header line goes out before propResources.store. The PrintWriter is auto-flushing,
		// so println flushes it ahead of the property block and the order stays intact.
		out.println(COMMENT_LINE0 + reportname + " On " + locale.toString());

		propResources.store(o, RESOURCE_HEADER);

		out.println(COMMENT_LINE1);
		out.println(COMMENT_LINE2);
		out.println(COMMENT_LINE3);
		out.println(KEY_ENCODING + KEY_VALUE_SEPARATOR + encoding);

		if (isNewVersion)
			out.println(KEY_COPYRIGHT + KEY_VALUE_SEPARATOR + "Mirevo Software"); //$NON-NLS-1$
	}

	//
	// If this is not a localized file, then return <code>null</code>
	//
	private Object[] parseLocaleSuffix(String fileName) {
		// This assumes the name ends in .properties; the last 11 characters are removed without
		// being checked.
		fileName =
			fileName.substring(
				fileName.lastIndexOf(File.separator) + 1,
				fileName.length() - PROPS_FILE_EXTENSION.length());

		Locale[] locales = Locale.getAvailableLocales();
		String _fileName = fileName.toLowerCase();
		for (int i = 0; i < locales.length; i++) {

			String sLoc = locales[i].toString();
			// The loop takes the first available locale whose name matches the end of the file
			// name. For example, "rep_fr" may match locale fr before any longer code would be
			// tried.
			if (_fileName.endsWith(sLoc.toLowerCase()) == false)
				continue;

			// The report name drops the locale and the "_" in front of it; for example,
			// "rep_en_US" gives "rep" and en_US.
			return new Object[] {
				fileName.substring(0, fileName.length() - sLoc.length() - 1),
				locales[i]};
		}

		return null;
	}

	/** Inserts the value into this resouce bundle.
	 *  @param the property category (key).
	 *  @param key the property name
	 * 	@param value the property value
	 */
	public void put(String category, String key, String value) {
		// Stored keys take the form category_convertedKey. For example, put("KEY","a:b","v")
		// stores KEY_a_cb.
		propResources.put(
			category + CATEGORY_KEY_CONCAT_CHAR + convertKey(key),
			value);
	}

	/** Inserts the value into this resouce bundle.
	 *  @param key the property name
	 * 	@param value the property value
	 */
	public void put(String key, String value) {
		// The key is encoded once inside put(category,...), so "a_b" is stored as KEY_a__b,
		// which is the key that get(key) looks for.
		put(CATEGORY_DEFAULT, key, value);
	}

	/** Gets the value from this resouce bundle when given a key and a category.
	 * 	@param category the property category (key).
	 * 	@param key the property name
	 */
	public String get(String category, String key) {
		return decodeValue(
			propResources.getProperty(
				category + CATEGORY_KEY_CONCAT_CHAR + convertKey(key)));
	}

	protected String decodeValue(String value) {
		if (isNewVersion)
			return value;

		final int maxChar = 256;
		if (value != null) {
			int len = value.length();
			for (int i = 0; i < len; i++) {
				// A value that holds a character above 256 has already been decoded as Unicode and
				// is returned unchanged.
				if (value.charAt(i) > maxChar) {
					return value;
				}
			}
			try {
				// The chars are read back as raw ISO-8859-1 bytes and decoded with the declared
				// encoding. If the encoding is unknown, the value stays as it was.
				value = new String(value.getBytes("8859_1"), strEncoding); //$NON-NLS-1$				
			} catch (UnsupportedEncodingException e) {
			}
		}

		return value;
	}

	/** Gets the value from this resouce bundle when given a key in the default category.
	 * 	@param key the property name
	 */
	public String get(String key) {
		return get(CATEGORY_DEFAULT, key);
	}

	/**
	 * Empties all the property key, value pairs from this resource
	 */
	public void clear() {
		propResources.clear();
	}

	// convert [:=\s_] to [_c|_e|_s|__] For example, abc:a=b => abc_ca_eb 
	protected String convertKey(String key) {
		int n = key.length();
		StringBuffer out = new StringBuffer(n);
		for (int i = 0; i < n; i++) {
			char ch = key.charAt(i);
			// Escaping '_' itself as "__" keeps the mapping reversible, because "_c", "_e" and
			// "_s" are the only other escape forms.
			if (ch == '=' || ch == ':' || ch == ' ' || ch == '_') {
				int x = 'c';
				if (ch == '=')
					x = 'e';
				else if (ch == ':')
					x = 'c';
				else if (ch == ' ')
					x = 's';
				else if (ch == '_')
					x = '_';
				out.append('_').append((char) x);
			} else
				out.append(ch);
		}
		return out.toString();
	}

	// the reverse of convertKey 
	// convert _c|_e|_s|__ to [:|=|\s|_]. For example, abc_ca_eb => abc:a=b
	protected String decodeKey(String key) {
		int pos = key.indexOf('_');

		// A key with no '_', or with '_' only as its last character, is returned unchanged.
		if (pos < 0 || pos == key.length() - 1)
			return key;

		StringBuffer out = new StringBuffer();

		do {
			String prefix = key.substring(0, pos);
			out.append(prefix);
			char ch = key.charAt(pos + 1);
			if (ch == '_') {
				out.append('_');
				key = key.substring(pos + 2);
			} else if (ch == 's') {
				out.append(' ');
				key = key.substring(pos + 2);
			} else if (ch == 'e') {
				out.append('=');
				key = key.substring(pos + 2);
			} else if (ch == 'c') {
				out.append(':');
				key = key.substring(pos + 2);
			} else {
				// An unknown escape keeps the '_' and continues right after it, so "a_x" decodes
				// to "a_x".
				out.append(key.charAt(pos));
				key = key.substring(pos + 1);
			}

			pos = key.indexOf('_');
		} while (pos >= 0);

		out.append(key);
		return out.toString();
	}

	/**
	 * Utility method to create a nls resourcebundle and load
	 * the resource file.
	 * @param baseName 		the fully qualified path to the resource file.
	 * @param loc 		the resource specific locale.
	 * @return NLSResourceBundle
	 */
	public static NLSResourceBundle getBundle(String baseName, Locale loc)
		throws IOException {
		NLSResourceBundle bundle = new NLSResourceBundle();
		bundle.load(baseName, loc);
		return bundle;
	}

	/**
	 *	generates a list of available localized resource bundles for a given base name
	 *  @param fullyPathedReportName name of the report
	 *  @return Vector of available localized resource(s).
	 */
	public static Vector getAvailableLocales(String fullyPathedReportName) {
		return getAvailableLocales(new File(fullyPathedReportName));
	}

	/**
	 *	generates a list of available localized resource bundles for a given base name
	 *  @param fullyPathedReportName File object of the report
	 *  @return Vector of available localized resource(s).
	 */
	public static synchronized Vector getAvailableLocales(File fullyPathedReportFile) {
		Vector availableLocales = new Vector();

		File dir = new File(fullyPathedReportFile.getParent());

		String fileName =
			getReportNameFromFileName(fullyPathedReportFile.getName());
		String wildCardName =
			fileName
				+ FILENAME_CONCAT_CHAR
				+ LocaleUtil.LOCALE_ID_WILDCARD
				+ PROPS_FILE_EXTENSION;

		// The first pass matches two-character locale suffixes, such as rep_en.properties.
		String[] availableFiles =
			dir.list(new WildcardMatcher(wildCardName, false, 2));
		for (int i = 0; i < availableFiles.length; i++) {
			availableLocales.addElement(getLocaleFromFileName(availableFiles[i]));
		}

		// This changes a shared static wildcard, and it is reset in the finally block below, even
		// when dir.list throws or returns null.
		LocaleUtil.LOCALE_ID_WILDCARD = "?????"; //$NON-NLS-1$
		try {
		wildCardName =
			fileName
				+ FILENAME_CONCAT_CHAR
				+ LocaleUtil.LOCALE_ID_WILDCARD
				+ PROPS_FILE_EXTENSION;

		// The second pass matches five-character suffixes, such as rep_en_US.properties.
		availableFiles =
			dir.list(new WildcardMatcher(wildCardName, false, 2));
		for (int i = 0; i < availableFiles.length; i++) {
			availableLocales.addElement(getLocaleFromFileName(availableFiles[i]));
		}

		} finally {
		// ?? is the default wildcard.
		LocaleUtil.LOCALE_ID_WILDCARD = "??"; //$NON-NLS-1$
		}

		return availableLocales;
	}

	/**
	 * get the file encoding.
	 * @return the current file encoding property as a string
	 */
	public String getEncoding() {
		return strEncoding;
	}

	protected static String getReportNameFromFileName(String fileName) {
		if (fileName.endsWith(CLS_FILE_EXTENSION)) {
			return fileName.substring(
				0,
				fileName.length() - CLS_FILE_EXTENSION.length());
		} else if (fileName.endsWith(RPT_FILE_EXTENSION)) {
			return fileName.substring(
				0,
				fileName.length() - RPT_FILE_EXTENSION.length());
		} else {
			return fileName;
		}
	}

	protected static String getLocaleFromFileName(String fileName) {
		if (fileName.endsWith(PROPS_FILE_EXTENSION))
			fileName =
				fileName.substring(
					0,
					fileName.length() - PROPS_FILE_EXTENSION.length());

		// The suffix length follows the current wildcard length, so the result depends on
		// LOCALE_ID_WILDCARD at the moment of the call.
		if (fileName.length() > 3)
			return fileName.substring(
				fileName.length() - LocaleUtil.LOCALE_ID_WILDCARD.length(),
				fileName.length());
		return null;
	}

	/**
	 * Reads the localized resource property file for the given base name
	 * and locale into the resource map, without any trace logging.
	 * @param baseName the fully qualified path to resource property file.
	 * @param loc the resource specific locale
	 */
	public void loadFieldNLS(String baseName, Locale loc) throws IOException {

		// This uses the same fallback order as load(String, Locale), but it does not strip .rpt or
		// .cls and writes no trace.
		File resFile =
			new File(
				baseName + FILENAME_CONCAT_CHAR + loc + PROPS_FILE_EXTENSION);
		if (!resFile.exists()) {
			resFile =
				new File(
					baseName
						+ FILENAME_CONCAT_CHAR
						+ loc.getLanguage()
						+ PROPS_FILE_EXTENSION);

			if (!resFile.exists())
				resFile = new File(baseName + PROPS_FILE_EXTENSION);
		}

		if (resFile != null && resFile.exists()) {

			FileInputStream in = new FileInputStream(resFile);
			try{
				load(in);
			}finally{
			in.close();
			}
			
		}

	}

	/** 
	 * Inserts the font replacement value into this resource bundle.
	 *  @param category 		the property category for font replacement.
	 *  @param fontName 		the font name. It won't be case insensitive
	 * 	@param fontStyleSize 	the font replacement descriptor
	 */
	public void putFontText(
		String category,
		String fontName,
		String fontStyleSize) {
		// The key and the value are both "fontName,fontStyleSize". The key then goes through
		// convertKey.
		put(
			category,
			fontName.concat(VALUES_CONCAT_CHAR).concat(fontStyleSize),
			fontName.concat(VALUES_CONCAT_CHAR).concat(fontStyleSize));
	}

	/** 
	 * Gets the font replacement value from this resource bundle
	 * when given a category and a font specification.
	 * 	@param category 		the property category for font replacement.
	 *	@param fontName 		the font name. It won't be case insensitive
	 * 	@param fontStyleSize 	the font replacement descriptor
	 * 	@return the result font descriptor. If cannot find replacement, null
	 * 			will be returned instead.
	 */
	public String getFontText(
		String category,
		String fontName,
		String fontStyleSize) {
		return get(
			category,
			fontName.concat(VALUES_CONCAT_CHAR).concat(fontStyleSize));
	}

	/**
	 *	A utility routine which divides a font specification resource key
	 * into the set of its conponent tokens.
	 * @param the source font specification resource key
	 * @return the array containing all components of the source.
	 */
	public static String[] parseFontContext(String strContext) {
		// Separators in a row produce no empty tokens, and an empty context gives a zero-length
		// array.
		StringTokenizer st =
			new StringTokenizer(strContext, VALUES_CONCAT_CHAR);
		Vector vecParts = new Vector();

		while (st.hasMoreTokens()) {
			vecParts.add(st.nextToken());
		}

		String[] sParts = new String[vecParts.size()];
		for (int i = 0; i < vecParts.size(); i++) {
			sParts[i] = (String) vecParts.get(i);
		}

		return sParts;
	}

	public static String mergeFontContext(String fontName, String strStyleCode) {
		return fontName.concat(VALUES_CONCAT_CHAR).concat(strStyleCode);
	}

}
