/*
 * Parses the whole file as DOM and builds one NLSFontMap for each locale element, reading its name
 * and encoding and then each maps element's original and target font. Numbers are parsed with
 * Double.parseDouble, so a missing or non-numeric size attribute makes read throw a
 * NumberFormatException.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSUtil;

/**
 * Reads the fontMap-information document that NLSFontMapXMLWriter writes into a Hashtable of
 * NLSFontMap keyed by Locale.
 */
public class NLSFontMapXMLReader {

	public Hashtable read(String fileName) throws ParserConfigurationException, IOException, SAXException {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
		Hashtable fontMaps = new Hashtable();
		NLSFontInfo info = null;
		// getElementsByTagName searches all descendants, so a locale element at any depth below
		// the root is read.
		NodeList locales = doc.getDocumentElement().getElementsByTagName("locale");
		for (int i = 0; i < locales.getLength(); i++) {
			Element locale = (Element) locales.item(i);
			NLSFontMap fontMap = new NLSFontMap();
			// A missing name gives "", which NLSUtil.getLocale turns into a locale with an empty
			// language.
			fontMap.setLocale(NLSUtil.getLocale(text(locale, "name")));
			fontMap.setEncoding(text(locale, "encoding"));
			NodeList maps = locale.getElementsByTagName("maps");
			for (int j = 0; j < maps.getLength(); j++) {
				Element map = (Element) maps.item(j);
				// Only the first original-font and target-font within each maps element are used;
				// a maps element missing either one is skipped.
				Element original = (Element) map.getElementsByTagName("original-font").item(0);
				Element target = (Element) map.getElementsByTagName("target-font").item(0);
				if (original == null || target == null)
					continue;
				info = new NLSFontInfo();
				info.setOriginalFontFace(original.getAttribute("face"));
				String size = original.getAttribute("size");
				// "*" means any size. Any other value, including the "" that getAttribute returns
				// for a missing attribute, goes to parseDouble.
				if ("*".equals(size))
					info.setIgnoreSize(true);
				else
					info.setOriginalFontSize(Double.parseDouble(size));
				info.setTargetFontFace(target.getAttribute("face"));
				info.setTargetFontSize(Double.parseDouble(target.getAttribute("size")));
				// Boolean.valueOf is true only for "true" in any case; a missing or other value
				// gives false.
				info.setRelative(Boolean.valueOf(target.getAttribute("relative")).booleanValue());
				// The name comes from the maps position j, so a skipped maps element leaves a gap
				// such as FontInfo[0] and FontInfo[2].
				fontMap.setFontInfo("FontInfo[" + j + "]", info);
			}
			// Two locale elements with the same name leave only the later one in the table.
			fontMaps.put(fontMap.getLocale(), fontMap);
		}
		return fontMaps;
	}

	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		// Returns the trimmed text of the first matching descendant, or "" when there is none.
		return list.getLength() == 0 ? "" : list.item(0).getTextContent().trim();
	}
}
