/*
 * Rebuilds a style sheet of another CSS object model by joining the CSS text of its rules and
 * parsing that text with JCSSDOMParser. Only the text, address, title and media of the sheet are
 * passed on.
 */
package com.mirevo.css.util;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.util.JRLog;

import java.io.IOException;
import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Turns a style sheet of another CSS object model into a JCSSStyleSheet by reading the CSS text
 * of its rules again.
 */
public class W3CStyleSheetConvert {

	public W3CStyleSheetConvert() {
	}

	/**
	 * A JCSSStyleSheet is returned as it is. The new sheet keeps the address, title and media of
	 * the given one; rules the parser cannot read are left out.
	 */
	public CSSStyleSheet convertW3CStyleSheet(CSSStyleSheet sheet) {
		if (sheet == null || sheet instanceof JCSSStyleSheet)
			return sheet;
		StringBuffer text = new StringBuffer();
		CSSRuleList rules = sheet.getCssRules();
		// A sheet with a null rule list yields an empty text and so a sheet with no rules.
		for (int i = 0; rules != null && i < rules.getLength(); i++)
			text.append(rules.item(i).getCssText()).append("\r\n");
		InputSource source = new InputSource(new StringReader(text.toString()));
		source.setURI(sheet.getHref());
		source.setTitle(sheet.getTitle());
		if (sheet.getMedia() != null)
			source.setMedia(sheet.getMedia().getMediaText());
		try {
			return JCSSDOMParser.newInstance().parseStyleSheet(source);
		} catch (IOException e) {
			JRLog.error(2, 2205003, e.getMessage());
			return null;
		}
	}
}
