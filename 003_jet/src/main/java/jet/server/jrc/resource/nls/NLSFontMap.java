/*
 * One locale's font replacements, held as NLSFontInfo entries by name together with an encoding.
 * getInstance produces an editable copy.
 */
package jet.server.jrc.resource.nls;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The font replacements of one locale: named NLSFontInfo entries and the encoding they go with.
 */
public class NLSFontMap implements Serializable {
	private Locale locale;
	private String encoding;
	/**
	 * NLSFontMapXMLReader fills this with keys such as FontInfo[0] and FontInfo[1].
	 */
	private Hashtable fontInfos = new Hashtable();

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/** Name to NLSFontInfo. */
	public Hashtable getFontInfos() {
		// Returns the live table, so changes made through it change this map.
		return fontInfos;
	}

	public void setFontInfo(String name, NLSFontInfo info) {
		// Replaces any info already stored under the name; Hashtable throws a NullPointerException
		// for a null name or info.
		fontInfos.put(name, info);
	}

	public void removeFontInfo(String name) {
		fontInfos.remove(name);
	}

	/** A copy that can be edited without touching this map. */
	public NLSFontMap getInstance() {
		NLSFontMap copy = new NLSFontMap();
		copy.locale = locale;
		copy.encoding = encoding;
		// The copy gets its own table, and each info in it is the result of that info's
		// getInstance rather than the same reference.
		Enumeration names = fontInfos.keys();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			copy.fontInfos.put(name, ((NLSFontInfo) fontInfos.get(name)).getInstance());
		}
		return copy;
	}
}
