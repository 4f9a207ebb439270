/*
 * Keeps server-side editing sessions for report translations and font maps, plus font size and
 * locale helpers. Report sessions are NLSStorage objects in ALLNLSCONTENTS under a generated id.
 * initStorage fills one from the NLSManager, one content per locale; callers then edit through
 * addNewContent, setContent and removeLocale, and submitContent saves the remaining locales and
 * deletes the removed ones. Font map edits work the same way through TEMPFONTMAPS, starting from
 * createTempFontMapContent or initFontMapContent and ending with submitFontMap. All session state
 * lives in static maps shared by every caller.
 */
package jet.server.jrc.resource.nls;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import jet.cs.util.APIUtil;
import jet.server.api.exception.NoPrivilegeException;
import jet.server.api.exception.UnknownResource;
import jet.server.intf.resource.NLSManager;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.FontSets;
import jet.util.NLSResourceBundle;

public class NLSWebPageHelper
{
	/**
	 * Maps a session id to its NLSStorage. Entries are added by createNLSStorage and dropped only
	 * by removeNSLStorage, not by submitContent.
	 */
	public static Map ALLNLSCONTENTS = new HashMap();
	/**
	 * Maps a font map session id to the NLSFontMap being edited. An entry is removed only after a
	 * successful submitFontMap.
	 */
	public static Hashtable TEMPFONTMAPS = new Hashtable();
	// per storage id: user name -> parameter names map
	private static Map PARAMETERNAMESMAPS = new HashMap();
	
	/**
	 * Any storage already held under the same id is replaced by the new, empty one.
	 */
	public static NLSStorage createNLSStorage(String uuid )
	{
		NLSStorage nlsStorage = new NLSStorage(uuid);
		ALLNLSCONTENTS.put(uuid, nlsStorage);
		return nlsStorage;
	}
	
	/**
	 * Also drops the parameter names cache for the id, so a later getParameterNamesMap with the
	 * same id loads it again.
	 */
	public static void removeNSLStorage(String uuid )
	{
		ALLNLSCONTENTS.remove(uuid);
		PARAMETERNAMESMAPS.remove(uuid);
	}
	
	/**
	 * Returns null if the manager throws or returns null. A non-null array, even an empty one, is
	 * returned as is, because the length check passes for any length.
	 */
	public static Locale[] getAvailableLocalesOfReport(String rptPath, int rptVersion, String scope )
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		try
		{
			Locale[] locales = rds.getAvailableLocalesOfReport(rptPath, rptVersion, scope);
			if(locales!=null && locales.length>=0)
			{
				return locales;
			}
		}
		catch (UnknownResource e)
		{
			ServiceLogger.logError(e);
			return null;
		} catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
		
		return null;
	}
	
	/**
	 * Builds the session id from the scope, the millisecond clock, the path and the version. For
	 * example, scope "S", time 1000, path "/a.cls" and version 2 give "S[1000:/a.cls:2]". Returns
	 * null if listing the locales fails.
	 */
	public static String initStorage(String rptPath, int rptVersion, String scope )
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		Locale[] rptLocales;
		try
		{
			rptLocales = rds.getAvailableLocalesOfReport(rptPath, rptVersion, scope);
			if(rptLocales!=null && rptLocales.length>=0)
			{
				String uuid = scope + "["+System.currentTimeMillis()+":"+rptPath+":"+rptVersion+"]";
				NLSStorage nlsStorage = createNLSStorage(uuid);
				// Each locale's content is loaded separately. A locale whose load throws is logged
				// and left out, so the storage can hold fewer locales than the report lists.
				for(int i=0;i<rptLocales.length;i++)
				{
					Locale locale = rptLocales[i];
					NLSContent nlsContent  = null;
					try
					{
						nlsContent = rds.getAvailableCategoryContents(rptPath, rptVersion, locale, scope);
					}
					catch (UnknownResource e)
					{
						ServiceLogger.logError(e);
						continue;
					} catch (NoPrivilegeException e)
					{
						ServiceLogger.logError(e);
						continue;
					} catch (IOException e)
					{
						ServiceLogger.logError(e);
						continue;
					}
					nlsStorage.setContent(nlsContent);
				}
				return uuid;
			}
			
		}
		catch (UnknownResource e)
		{
			ServiceLogger.logError(e);
			return null;
		} catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
			return null;
		}
		
		return null;
	}
	
	/**
	 * Makes the storage and the locale's content if they are missing. In every case it then resets
	 * that content to six empty tables, so any earlier entries for this locale are discarded.
	 */
	public static void addNewContent(String uuid, String rptPath, int rptVersion, Locale locale)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage==null)
		{
			storage = createNLSStorage(uuid);
		}
		NLSContent content = storage.getContent(locale);
		if(content==null)
		{
			content = new NLSContent(locale);
			storage.setContent(content);
		}
		Hashtable[] result = new Hashtable[6];
		result[0] = new Hashtable();
		result[1] = new Hashtable();
		result[2] = new Hashtable();
		result[3] = new Hashtable();
		result[4] = new Hashtable();
		result[5] = new Hashtable();
		
		content.setContent(result);
		content.setReportPath(rptPath);
		content.setVersionNumber(rptVersion);
	}
	
	/**
	 * Creates the storage on demand, so a call with an unknown id starts a new session under that
	 * id.
	 */
	public static void setContent(String uuid, NLSContent content)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage==null)
		{
			storage = createNLSStorage(uuid);
		}
		storage.setContent(content);
	}
	
	/**
	 * Copies the storage's locale set into an array in the set's iteration order. Returns null for
	 * an unknown id.
	 */
	public static Locale[] getAvailableLocales(String uuid)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage==null)
		{
			return null;
		}
		Set set = storage.getLocales();
		Locale[] locales = new Locale[set.size()];
		Iterator iter = set.iterator();
		int i=0;
		while(iter.hasNext())
		{
			locales[i] = (Locale) iter.next();
			i++;
		}
		return locales;
	}
	
	public static NLSContent getContent(String uuid,Locale locale)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage==null)
		{
			return null;
		}
		return storage.getContent(locale);
	}
	
	/**
	 * Returns null for an unknown id. A known id with an unknown locale calls getEncoding on
	 * whatever getContent returns.
	 */
	public static String getEncoding(String uuid,Locale locale)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage==null)
		{
			return null;
		}
		return storage.getContent(locale).getEncoding();
	}
	
	/**
	 * Saves every locale still in the storage, then deletes every content the storage lists as
	 * removed. Errors are logged for each content separately, so one failure does not stop the
	 * rest. The session is left in place; removeNSLStorage must be called to discard it.
	 */
	public static void submitContent(String uuid, String userName)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage!=null)
		{
			Set locales = storage.getLocales();
			Iterator iter = locales.iterator();
			while(iter.hasNext())
			{
				Locale locale = (Locale) iter.next();
				NLSContent saveContent = storage.getContent(locale);
				submit(saveContent,userName);
			}
			Collection toRemove = storage.getRemovedContents();
			iter = toRemove.iterator();
			while(iter.hasNext())
			{
				NLSContent remove = (NLSContent) iter.next();
				removeReportContent(remove,userName);
			}
		}
	}

	/**
	 * Reports manager exceptions only through the log; the caller gets no sign that the save
	 * failed.
	 */
	private static void submit(NLSContent nlsContent, String userName)
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		try
		{
			rds.saveReportNLS(nlsContent,userName);
		}
		catch (UnknownResource e)
		{
			ServiceLogger.logError(e);
		} catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
		} catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	/**
	 * Only changes the in-memory storage; the deletion reaches the manager at the next
	 * submitContent. An unknown id does nothing.
	 */
	public static void removeLocale(String uuid,Locale locale,String rptPath)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		if(storage!=null)
		{
			storage.removeLocale(locale);
		}
	}

	/**
	 * Like submit, failures are only logged.
	 */
	private static void removeReportContent(NLSContent nlsContent, String userName)
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		try
		{
			rds.removeReportNLS(nlsContent,userName);
		}
		catch (UnknownResource e)
		{
			ServiceLogger.logError(e);
		} catch (NoPrivilegeException e)
		{
			ServiceLogger.logError(e);
		} catch (IOException e)
		{
			ServiceLogger.logError(e);
		}
	}
	
	public static boolean isValidID(String uuid)
	{
		NLSStorage storage = (NLSStorage) ALLNLSCONTENTS.get(uuid);
		return storage!=null;
	}
	
	/**
	 * The id is the user name plus the millisecond clock, for example "bob[1000]".
	 */
	public static String createTempFontMapContent(String userName)
	{
		String uuid = userName+"["+System.currentTimeMillis()+"]";
		NLSFontMap newFontMap = new NLSFontMap();
		TEMPFONTMAPS.put(uuid, newFontMap);
		return uuid;
	}
	
 	/**
 	 * Starts from the user's saved font map for the locale and stores what its getInstance()
 	 * returns, so edits go to that object until submitFontMap.
 	 */
 	public static String initFontMapContent(String userName,Locale loc)
 	{
 		NLSManager rds = UserDataToolkit.getNLSManager();
		String uuid = userName+"["+System.currentTimeMillis()+"]";
		NLSFontMap fontMapInstance = rds.getFontMap(loc,userName).getInstance();
		TEMPFONTMAPS.put(uuid, fontMapInstance);
		return uuid;
	}
	
	/**
	 * Creates the font map if the id is unknown. The entry is stored under a name generated from
	 * the info, which is returned so the caller can later edit or remove it.
	 */
	public static String addFontInfo(String uuid, NLSFontInfo info)
	{
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		if(fontMap==null)
		{
			fontMap = new NLSFontMap();
			TEMPFONTMAPS.put(uuid, fontMap);
		}
		String fontName = createFontInfoName(info);
		fontMap.setFontInfo(fontName, info);
		return fontName;
	}
	
	/**
	 * Stores the new info under the old name, so the key stays stable even when the faces or sizes
	 * change. An unknown id does nothing.
	 */
	public static void editFontInfo(String uuid, String orignName, NLSFontInfo info)
	{
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		if(fontMap==null)
		{
			return;
		}
		fontMap.setFontInfo(orignName, info);
	}
    
	public static void setFontMapEncoding(String uuid,String encoding)
	{
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		if(fontMap==null)
		{
			return;
		}
		fontMap.setEncoding(encoding);
	}
	
	public static void setFontMapLocale(String uuid,Locale locale)
	{
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		if(fontMap==null)
		{
			return;
		}
		fontMap.setLocale(locale);
	}
	
	public static void removeFontInfo(String uuid,String fontName)
	{
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		if(fontMap==null)
		{
			return;
		}
		fontMap.removeFontInfo(fontName);
	}
	
	/**
	 * Saves first and drops the temporary map second, so if setFontMap throws the session stays
	 * available.
	 */
	public static void submitFontMap(String uuid,String userName)
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		if(fontMap==null)
		{
			return;
		}
		rds.setFontMap(fontMap, userName);
		TEMPFONTMAPS.remove(uuid);
	}
	
	/**
	 * Acts directly on the manager, outside any temporary font map session.
	 */
	public static void removeFontMap(Locale locale, String userName)
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		rds.removeFontMap(locale, userName);
	}
	
	public static Locale[] getAvailableLocalesOfFontMaps(String userName)
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		return rds.getAvailableLocalesOfFontMaps(userName);
	}

	public static Locale[] getAllAvailableLocales()
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		return rds.getAvailableLocales();
	}
	
	public static String[] getAvailableEncoding()
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		return rds.getAvailableEncoding();
	}
	
	public static NLSFontMap getFontInfoContent(String uuid)
	{
		NLSFontMap fontMap = (NLSFontMap) TEMPFONTMAPS.get(uuid);
		return fontMap;
	}
	
	/**
	 * Converts units (5760 per inch) to points (72 per inch), that is units divided by 80. The
	 * result is then snapped to the nearest half point. The value is first rounded half-up to one
	 * decimal (mode 4 is ROUND_HALF_UP). That decimal digit is then used: below 5 drops to the
	 * whole number, 5 keeps .5, above 5 rounds up. For example, 1010 gives 12.625, then 12.6, then
	 * 13.0; 980 gives 12.25, then 12.3, then 12.0; 1000 gives 12.5.
	 */
	public static double getPointSize(double originalSize)
	{
		double purePoint = originalSize * 72 / 5760;
		String strPurePoint = String.valueOf(purePoint);
		BigDecimal result = (new BigDecimal(strPurePoint)).setScale(1, 4);
		strPurePoint = String.valueOf(result.doubleValue());
		// After rounding to one decimal, the text after the point is a single digit, for example
		// "0" for "12.0".
		String point = strPurePoint.substring(strPurePoint.indexOf(".") + 1);
		String round = strPurePoint.substring(0, strPurePoint.indexOf("."));
		int pointValue = Integer.parseInt(point);
		int roundValue = Integer.parseInt(round);
		double consequencePoint = 0D;
		if (pointValue < 5)
		{
			consequencePoint = Double.parseDouble(round);
		}
		if (pointValue == 5)
		{
			String strPoint = round + ".5";
			consequencePoint = Double.parseDouble(strPoint);
		}
		if (pointValue > 5)
		{
			roundValue++;
			String intRoundPoint = String.valueOf(roundValue);
			consequencePoint = Double.parseDouble(intRoundPoint);
		}
		return consequencePoint;
	}
	
	/**
	 * Inverse of the point conversion, rounded to the nearest unit. For example, 12.5 points gives
	 * 1000 units.
	 */
	public static long getUnit(double point)
	{
		return Math.round(point * 5760 / 72);
	}
	
	public static String[] parseFontContext(String fontKey)
	{
		return NLSResourceBundle.parseFontContext(fontKey);
	}
	
	public static String mergeFontContext(String fontFace, String fontSize)
	{
       return NLSResourceBundle.mergeFontContext(fontFace,fontSize);
	}
	
	/**
	 * Produces "FontInfo[millis:origFace<sep>origSize:targetFace<sep>targetSize<sep>relative]",
	 * where <sep> is NLSUtil.VALUES_CONCAT_CHAR. When the size is ignored, the original size
	 * becomes "*". The clock part keeps names from different milliseconds distinct even for equal
	 * infos.
	 */
	public static String createFontInfoName(NLSFontInfo fontInfo)
	{
		String originalFontFace = fontInfo.getOriginalFontFace();
		double originalFontSize = fontInfo.getOriginalFontSize();
		String originalFontSizeStr;
		if(!fontInfo.isIgnoreSize())
		{
			originalFontSizeStr = String.valueOf(originalFontSize);
		}
		else
		{
			originalFontSizeStr = "*";
		}
		String originalStr = originalFontFace+NLSUtil.VALUES_CONCAT_CHAR+originalFontSizeStr;
		
		String targetFontFace = fontInfo.getTargetFontFace();
		String targetFontSize = String.valueOf(fontInfo.getTargetFontSize());
		boolean isRelative = fontInfo.isRelative();
		String targetStr = targetFontFace+NLSUtil.VALUES_CONCAT_CHAR+targetFontSize+NLSUtil.VALUES_CONCAT_CHAR+isRelative;
		String fontMapName ="FontInfo["+System.currentTimeMillis()+":"+originalStr+":"+targetStr+"]";
		return fontMapName;
	}

	/**
	 * Returns the sizes "7" to "72" as strings, 66 entries.
	 */
	public static List getSizeList() {
		List fontSizes = new ArrayList();
		for (int i = 7; i < 73; i++) {
			String sizeStr = String.valueOf(i);
			fontSizes.add(sizeStr);
		}
		return fontSizes;
	}

	/**
	 * Only sorts when "Default" had to be added; otherwise the list keeps the order FontSets
	 * returns.
	 */
	public static List getFaceList() {
		List fontFaces = new ArrayList();
		String[] families = FontSets.getAllFonts();
		for (int i = 0; i < families.length; i++) {
			fontFaces.add(families[i]);
		}
		if (!fontFaces.contains("Default")) {
			fontFaces.add("Default");
			NLSSorter.sort(fontFaces, new FontNameComparator());
		}
		return fontFaces;
	}

    /**
     * Parse the Accept-Language header to determine the acceptable languages
     * of the user agent.
     *
     * @param s Header string
     * @return Array of locales in descending order of preference
     */
    public static java.util.Locale[] parseAcceptLanguage(String s) {
        // A null or empty header yields an empty array, not null.
        if ((s == null) || (s.length() == 0)) {
            return new java.util.Locale[0];
        }

        NLSStringParser nlsStringParser = new NLSStringParser();

        // Keys are the negated q values, so the tree's ascending order is descending preference.
        // Locales with equal q share a list and keep the order they had in the header.
        TreeMap treemap = new TreeMap();

        // Normalize string to have no whitespace

        int i = s.indexOf(' ');

        // A tab is looked for only when there is no space. Either way, the loop below strips both
        // spaces and tabs.
        if (i < 0) {
            i = s.indexOf('\t');
        }

        if (i >= 0) {
            StringBuffer buf = new StringBuffer();
            int length = s.length();
            char ch;

            for (i = 0; i < length; i += 1) {
                ch = s.charAt(i);

                if ((ch != ' ') && (ch != '\t')) {
                    buf.append(ch);
                }
            }

            s = buf.toString();
        }

        // i is reused here only as scratch; the loop below reassigns it from the parser's index on
        // each pass.
        nlsStringParser.setString(s);

        // Nasty loop to parse the Accept-Language header
        //
        // Format:
        //   Accept-Language: da, en-gb;q=0.8, en;q=0.7

        int size = nlsStringParser.getLength();
        String segment;
        String langtag;
        double q;
        int ix;
        Double qInverse;
        String lang;
        String country;
        String variant;
        ArrayList locales;

        // Each pass takes the text from the current index up to the next comma, then calls
        // advance() to move the parser on to the next segment.
        while ((i = nlsStringParser.getIndex()) < size) {
            segment = nlsStringParser.extract(i, nlsStringParser.findChar(','));
            segment = segment.trim();

            nlsStringParser.advance();

            langtag = segment;

            q = 1.0;

            ix = segment.indexOf(";q=");

            if (ix >= 0) {
                try {
                    // Text after ";q=" that cannot be parsed becomes q 0, which the check below
                    // then drops. For example, "en;q=abc" is dropped.
                    q = Double.parseDouble(segment.substring(ix + ";q=".length()));
                }
                catch (NumberFormatException exception) {
                    q = 0.0;
                }

                langtag = segment.substring(0, ix);
            }

            // Skips entries with q below 0.00005, which includes q=0, and the wildcard "*".
            if (!(q < 0.00005) && !"*".equals(langtag)) {
                lang = langtag;
                country = "";
                variant = "";

                // "en-gb" splits into language "en" and country "gb", and "a-b-c" gives variant
                // "c". A second dash at the start of the country part, as in "en--x", leaves
                // country "-x" with no variant.
                ix = langtag.indexOf('-');

                if (ix >= 0) {
                    lang = langtag.substring(0, ix);

                    country = langtag.substring(ix + 1);

                    ix = country.indexOf('-');

                    if (ix > 0) {
                        variant = country.substring(ix + 1);

                        country = country.substring(0, ix);
                    }
                    else {
                        variant = "";
                    }
                }

                // For example, "da, en-gb;q=0.8, en;q=0.7" ends as da, then en_GB, then en.
                Locale locale = new Locale(lang, country, variant);

                // Reverse q to get descending ordering

                qInverse = new Double(-q);

                locales = (ArrayList) treemap.get(qInverse);

                if (locales == null) {
                    locales = new ArrayList();

                    treemap.put(qInverse, locales);
                }

                locales.add(locale);
            }
        }

        ArrayList result = new ArrayList();
        Iterator iter = treemap.keySet().iterator();
        ArrayList allLocale;

        while (iter.hasNext()) {
            allLocale = (ArrayList) treemap.get((Double)iter.next());

            for (int k = 0; k < allLocale.size(); k++) {
                result.add(allLocale.get(k));
            }
        }

        Locale[] arrayResult = new Locale[result.size()];

        result.toArray(arrayResult);

        return arrayResult;
    }

	/**
	 * Either manager exception is logged and reported as false.
	 */
	public static boolean isNationalLanguageSupport(String rptPath,
			int rptVersion, String scope) {
		NLSManager rds = UserDataToolkit.getNLSManager();
		boolean flag = true;
		try {
			flag = rds.isNationalLanguageSupport(rptPath, rptVersion, scope);
			return flag;
		} catch (UnknownResource unknownresource) {
			ServiceLogger.logError(unknownresource);
			return false;
		} catch (NoPrivilegeException nOPrivilegeException) {
			ServiceLogger.logError(nOPrivilegeException);
			return false;
		}
	}
    
	/**
	 * When enable_setting_display_language is false or missing, the result is the first
	 * Accept-Language locale that equals an entry of the available list, or null if none does.
	 * Otherwise the result is built from the locale_nls property and not checked against the list;
	 * an empty or missing value gives null.
	 */
	public static Locale getPreferenceLocale(Properties userProperties,
			String accept_language, Vector avaliabelLocales) {
		boolean bEnableSet = APIUtil.getBoolean(userProperties
				.getProperty("enable_setting_display_language"), false);
		Locale prefLocale = null;
		Locale locale = null;
		if (!bEnableSet) {
			Locale[] locales = parseAcceptLanguage(accept_language);
			for (int i = 0; i < locales.length; i++) {
				locale = locales[i];
				if (avaliabelLocales.contains(locale)) {
					prefLocale = locale;
					break;
				}
			}
		} else {
			String strLocale = userProperties.getProperty("locale_nls");
			if (strLocale == null || strLocale.length() == 0) {
				prefLocale = null;
			} else {
				// Splits "lang_COUNTRY_variant" at underscores. For example, "en_US" gives en and
				// US, and "de_DE_x" gives variant x.
				int index = strLocale.indexOf("_");
				String language = "";
				String country = "";
				String variant = "";
				// Requires the underscore after the first character, so a value such as "_US" is
				// taken whole as the language.
				if (index > 0) {
					language = strLocale.substring(0, index);
					strLocale = strLocale.substring(index + 1);
					index = strLocale.indexOf("_");
					if (index > 0) {
						country = strLocale.substring(0, index);
						variant = strLocale.substring(index + 1);
					} else
						country = strLocale;
				} else {
					language = strLocale;
				}
				prefLocale = new Locale(language, country, variant);
			}
		}
		return prefLocale;
	}
	
	/**
	 * Returns null when the manager reports an unknown resource or a missing privilege.
	 */
	public static String[] getAllSubReportsFromMainReportRealPath(String rptPath, int version, String userLoginName)
	{
		NLSManager rds = UserDataToolkit.getNLSManager();
		try
		{
			return rds.getAllSubReportsFromMainReportRealPath(rptPath,version,userLoginName);
		} catch (UnknownResource unknownresource)
		{
			ServiceLogger.logError(unknownresource);
			return null;
		}
		catch (NoPrivilegeException nOPrivilegeException)
		{
			ServiceLogger.logError(nOPrivilegeException);
			return null;
		}
	}
	
	/**
	 * Caches at two levels: session id, then user name, then the map. Each user's map is loaded
	 * once per session until removeNSLStorage. Any exception is logged and gives null. A null from
	 * the manager is stored, but it reads back as missing, so it is requested again on the next
	 * call.
	 */
	public static Map getParameterNamesMap(String uuid, String userName)
	{
		Map paramNamesMap = null;
		try
		{
			Map paramNamesMapCache = (Map)PARAMETERNAMESMAPS.get(uuid);
			if(paramNamesMapCache==null)
			{
				paramNamesMapCache = new HashMap();
				PARAMETERNAMESMAPS.put(uuid, paramNamesMapCache);
			}
			paramNamesMap = (Map)paramNamesMapCache.get(userName);
			if(paramNamesMap==null)
			{
				paramNamesMap = UserDataToolkit.getNLSManager().getParameterNamesMap(userName);
				paramNamesMapCache.put(userName, paramNamesMap);
			}
		} catch (Exception e)
		{
			ServiceLogger.logError(e);
		}
		return paramNamesMap;
	}
}
