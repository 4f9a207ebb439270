/*
 * Static helpers that sit between the NLS manager and the engine. They strip empty entries from
 * category maps, turn locales to and from their stored names, and flatten a locale's NLSFontMap
 * into Properties for the engine.
 */
package jet.server.jrc.resource.nls;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.util.NLSResourceBundle;

/**
 * Helpers of the server's national language support.
 */
public class NLSUtil {
	/** Key of the encoding in the font map properties that getFontMapInfo gives (the engine's nls_encoding). */
	public static final String NLS_ENCODING = "nls_encoding";

	/** Version number of an NLS content whose report path is already a real path (a sub report). */
	public static final int NLS_SUB_REPORT_VERSION_NUMBER = -1;

	/**
	 * Separates the target face, size and relative flag within one value of getFontMapInfo.
	 */
	public static final String VALUES_CONCAT_CHAR = NLSResourceBundle.VALUES_CONCAT_CHAR;

	/**
	 * A copy of the category's map without the entries that carry no text; in the font category an
	 * entry that maps a font to itself replaces nothing and is left out too.
	 */
	public static Map clearEmptyProperty(Map map, int category) {
		// The result is always a new Hashtable, which is empty for a null map, and never the
		// caller's map.
		Hashtable result = new Hashtable();
		if (map == null)
			return result;
		Iterator it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			Object key = e.getKey();
			Object value = e.getValue();
			// Hashtable rejects null keys and values, so those entries are dropped, as are blank
			// texts such as "  ".
			if (key == null || value == null || value.toString().trim().length() == 0)
				continue;
			// In the font category a mapping such as Arial to Arial would replace a font with
			// itself, so it is dropped.
			if (category == NLSManager.IDX_CATEGORY_FONT_TEXT && value.equals(key))
				continue;
			result.put(key, value);
		}
		return result;
	}

	/** The name a locale is stored under, e.g. zh_CN. */
	public static String getLocaleName(Locale locale) {
		return locale.toString();
	}

	/** The locale stored under name (see getLocaleName). */
	public static Locale getLocale(String name) {
		// The limit of 3 keeps a variant that contains underscores whole: "en" gives Locale("en"),
		// "zh_CN" gives language and country, and "ja_JP_JP" gives all three parts.
		String[] parts = name.split("_", 3);
		if (parts.length == 1)
			return new Locale(parts[0]);
		if (parts.length == 2)
			return new Locale(parts[0], parts[1]);
		return new Locale(parts[0], parts[1], parts[2]);
	}

	/** The server's texts of the HTML page navigation for the locale, or null. */
	public static Properties getHtmlNavNLS(Locale locale) {
		NLSManager manager = UserDataToolkit.getNLSManager();
		if (manager == null)
			return null;
		return manager.getGlobalNls(NLSManager.GLOBAL_NLS_HTML_NAV, locale);
	}

	/**
	 * The server's font map of the locale for the engine: original font (face,size or face,*) to
	 * target font (face,size,relative), and the map's encoding under NLS_ENCODING. Null when the
	 * locale has no font map.
	 */
	public static Properties getFontMapInfo(Locale locale) {
		NLSManager manager = UserDataToolkit.getNLSManager();
		// Without a manager or a locale there is nothing to look up, and the method returns null
		// rather than empty properties.
		if (manager == null || locale == null)
			return null;
		NLSFontMap fontMap = manager.getFontMap(locale, null);
		if (fontMap == null)
			return null;
		Properties props = new Properties();
		Enumeration en = fontMap.getFontInfos().elements();
		while (en.hasMoreElements()) {
			NLSFontInfo info = (NLSFontInfo) en.nextElement();
			// A font stored with ignoreSize gets "*" as its key size, so it matches the face at
			// any size.
			String size = info.isIgnoreSize() ? "*" : String.valueOf(info.getOriginalFontSize());
			props.setProperty(NLSResourceBundle.mergeFontContext(info.getOriginalFontFace(), size),
				info.getTargetFontFace() + VALUES_CONCAT_CHAR + info.getTargetFontSize() + VALUES_CONCAT_CHAR + info.isRelative());
		}
		// The encoding key is added only when the map has one; a font map with no entries still
		// yields non-null, empty properties.
		if (fontMap.getEncoding() != null)
			props.setProperty(NLS_ENCODING, fontMap.getEncoding());
		return props;
	}
}
