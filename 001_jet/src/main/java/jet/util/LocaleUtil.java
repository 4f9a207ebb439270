/*
 * Builds the locale id that names the localized resource files of a report, and holds the file
 * name wildcard used for that id.
 */
package jet.util;

import java.util.Locale;

/**
 * Locale ids as the localized resource files of a report are named: "en" or "en_US".
 */
public class LocaleUtil {
    /**
     * The file name wildcard for the locale id part: "??" for a language, "?????" for a language
     * with its country.
     */
    public static String LOCALE_ID_WILDCARD = "??";

    /**
     * The language, followed by '_' and the country when the locale has one.
     */
    public static String getLocaleId(Locale locale) {
        // Locale.getCountry gives an empty string when no country is set, so Locale.FRENCH gives
        // "fr" and Locale.US gives "en_US".
        String country = locale.getCountry();
        return country.length() == 0 ? locale.getLanguage() : locale.getLanguage() + "_" + country;
    }
}
