/*
 * Writes a table of locale font maps to a UTF-8 XML file. writeFontMapInfo first builds the whole
 * document in a reused StringBuffer and then writes that buffer to disk. The document has a
 * fontMap-information root with one locale element per map; each locale holds its name, its
 * encoding and one maps element per font info, which pairs an original-font with a target-font.
 */
package jet.server.jrc.resource.nls.xml;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import jet.server.jrc.resource.nls.NLSFontInfo;
import jet.server.jrc.resource.nls.NLSFontMap;
import jet.server.jrc.resource.nls.NLSUtil;

public class NLSFontMapXMLWriter {
	/**
	 * The buffer is shared between calls and emptied at the start of buildXml, so the text from an
	 * earlier call never leaks into the next file.
	 */
	private StringBuffer xml;
	
	public NLSFontMapXMLWriter() {
		xml = new StringBuffer();
	}
	
	public void writeFontMapInfo(String fileName, Hashtable fontMaps) throws IOException {
		buildXml(fontMaps);
		writeFile(fileName);
	}

	private void buildXml(Hashtable fontMaps) {
		// Reset filled string buffer
		xml.delete(0, xml.length());

		// Write out XML
		xml.append("<?xml version=\"1.0\" encoding=\"" + "UTF-8" + "\"?>" + "\n");
		xml.append("<").append("fontMap-information").append(">" + "\n");

	
		// Keys must be Locale objects and values NLSFontMap objects. Locales come out in Hashtable
		// enumeration order, which is not sorted.
		Enumeration e = fontMaps.keys();
		while (e.hasMoreElements()) {
			NLSFontMap fontMap = (NLSFontMap) fontMaps.get((Locale) e
					.nextElement());
			append(xml, fontMap);
		}
		
		xml.append("</").append("fontMap-information").append(">");
	}
	
	private void append(StringBuffer sb, NLSFontMap fontMap) {
		sb.append("\t<").append("locale").append(">" + "\n");
		
		String n = NLSUtil.getLocaleName(fontMap.getLocale());
		sb.append("\t\t<").append("name").append(">").append(escapeXml(n)).append("</").append("name").append(">" + "\n");
		
		String e = fontMap.getEncoding();
		sb.append("\t\t<").append("encoding").append(">").append(escapeXml(e)).append("</").append("encoding").append(">" + "\n");
		
		// One maps element is written for each font info, in the enumeration order of the map's
		// font info collection.
		Enumeration en = fontMap.getFontInfos().elements();
		NLSFontInfo fontInfo = null;
		while(en.hasMoreElements()) {
			fontInfo = (NLSFontInfo) en.nextElement();
			
			String size = null;
			// A font info that ignores size writes "*" as the original size; otherwise the numeric
			// original size is written, for example 12 becomes size="12".
			if(fontInfo.isIgnoreSize()) {
				size = "*";
			} else {
				size = String.valueOf(fontInfo.getOriginalFontSize());
			}
			
			sb.append("\t\t<").append("maps").append(">" + "\n");
		    
		    // original-font
			sb.append("\t\t\t<").append("original-font").append(" ");
		    sb.append("face").append("=").append("\"").append(fontInfo.getOriginalFontFace()).append("\"");
		    sb.append(" ");
		    
			sb.append("size").append("=").append("\"").append(size).append("\"");
			sb.append("/" + ">" + "\n");
		    
		    // target-font
			sb.append("\t\t\t<").append("target-font").append(" ");
		    sb.append("face").append("=").append("\"").append(fontInfo.getTargetFontFace()).append("\"");
		    sb.append(" ");
		    
			sb.append("size").append("=").append("\"").append(fontInfo.getTargetFontSize()).append("\"");
			sb.append(" ");
			
			sb.append("relative").append("=").append("\"").append(fontInfo.isRelative()).append("\"");
		    sb.append("/" + ">" + "\n");
		    
		    sb.append("\t\t</").append("maps").append(">" + "\n");
		}
		sb.append("\t</").append("locale").append(">" + "\n");
	}

	private void writeFile(String fname) throws IOException, UnsupportedEncodingException {
		// Creates or overwrites the named file and encodes the text as UTF-8, which matches the
		// encoding in the XML declaration.
		FileOutputStream fis = new FileOutputStream(fname);
		OutputStreamWriter writer = new OutputStreamWriter(fis, "UTF-8");

		writer.write(xml.toString());
		writer.close();
	}

	/**
	 * Replaces '<' (char 60) and '&' (char 38) with entities and copies every other character, so
	 * "a<b&c" becomes "a&lt;b&amp;c". The name must not be null.
	 */
	private String escapeXml(String name) {
		String escapeName = "";
		for (int i = 0; i < name.length(); i++) {
			char item = name.charAt(i);
			if (item == 60) {
				escapeName += "&lt;";
			} else if (item == 38) {
				escapeName += "&amp;";
			} else {
				escapeName += item;
			}
		}
		return escapeName;
	}
}
