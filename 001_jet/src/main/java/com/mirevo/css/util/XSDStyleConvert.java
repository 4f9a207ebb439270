/*
 * Loads a style group and writes each style node of it as a CSS rule. The group is walked depth
 * first, and sub groups are flattened into one sheet. For each node a selector text is built from
 * its type and name, parsed, and given the node's properties as string values. The finished rule
 * is then merged into the sheet's rule list.
 */
package com.mirevo.css.util;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.impl.JCSSPropertyImpl;
import com.mirevo.dom.css.impl.JCSSStyleDeclarationImpl;
import com.mirevo.dom.css.impl.JCSSStyleRuleImpl;
import com.mirevo.dom.css.impl.JCSSStyleSheetImpl;
import com.mirevo.util.JRLog;
import com.steadystate.css.dom.CSSValueImpl;
import com.steadystate.css.parser.LexicalUnitImpl;

import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.export.style.StyleLoader;
import jet.export.xml.LoadXSDException;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;

import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSStyleSheet;
import org.xml.sax.SAXException;

/**
 * Turns a style group (a "_stl.xsd" file) into a CSS style sheet: each style of the group, and of
 * its sub groups, becomes the rule "StyleType.StyleName", whose declarations are the style's
 * properties, each value kept as a CSS string.
 */
public class XSDStyleConvert {

	private XSDStyleConvert() {
	}

	public static XSDStyleConvert newInstance() {
		return new XSDStyleConvert();
	}

	public CSSStyleSheet convertToCssStyleSheet(String fileName) throws SAXException, IOException {
		JetUStyleGroup group;
		try {
			group = new StyleLoader().loadStyleGroup(fileName);
		} catch (LoadXSDException e) {
			// The loader's own exception becomes an IOException, so callers handle only
			// SAXException and IOException.
			throw new IOException(e.getMessage());
		}
		return convertToCssStyleSheet(group);
	}

	public CSSStyleSheet convertToCssStyleSheet(JetUStyleGroup group) {
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl(null, group.getName(), null);
		addStyles(sheet, group);
		return sheet;
	}

	private void addStyles(JCSSStyleSheetImpl sheet, JetUStyleGroup group) {
		// Children are visited in their stored order, so the rules reach addAndMerge in the order
		// the styles appear in the file.
		Vector children = group.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetUStyleGroup) {
				addStyles(sheet, (JetUStyleGroup) child);
			} else if (child instanceof JetUStyleNode) {
				addStyle(sheet, (JetUStyleNode) child);
			}
		}
	}

	private void addStyle(JCSSStyleSheetImpl sheet, JetUStyleNode node) {
		String type = node.getType();
		String name = node.getName();
		// Type "Label" with name "Title" gives "Label.Title"; a blank type gives "*.Title"; a
		// blank name gives just "Label". Both parts are trimmed and escaped first.
		String selectorText = (type == null || type.trim().length() == 0 ? "*" : escapeIdent(type.trim()))
				+ (name == null || name.trim().length() == 0 ? "" : "." + escapeIdent(name.trim()));
		SelectorList selectors;
		try {
			selectors = JCSSDOMParser.newInstance().parseSelectors(new InputSource(new StringReader(selectorText)));
		} catch (IOException e) {
			JRLog.error(2, 2205005, e.getMessage());
			return;
		}
		// A selector text that parses to no selectors adds no rule.
		if (selectors.getLength() == 0)
			return;
		JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(sheet, null, selectors);
		JCSSStyleDeclarationImpl style = (JCSSStyleDeclarationImpl) rule.getStyle();
		Hashtable properties = node.getObjProperties();
		if (properties != null) {
			for (Enumeration e = properties.keys(); e.hasMoreElements();) {
				String propName = (String) e.nextElement();
				// These keys describe the style itself, not its look, so they are skipped whatever
				// their case.
				if (propName.equalsIgnoreCase("StyleName") || propName.equalsIgnoreCase("StyleType")
						|| propName.equalsIgnoreCase("Description"))
					continue;
				Object value = properties.get(propName);
				if (value == null)
					continue;
				// Every value is stored as a CSS string, so a value such as 12 or red is kept as
				// text and never read as a number or colour.
				style.addProperty(new JCSSPropertyImpl(propName,
						new CSSValueImpl(LexicalUnitImpl.createString(null, value.toString())), false));
			}
		}
		((JCSSRuleList) sheet.getCssRules()).addAndMerge(rule);
	}

	/**
	 * Letters, digits, '-' and '_' stand as they are (a leading digit is escaped); any other
	 * character is written as a CSS hex escape.
	 */
	private static String escapeIdent(String ident) {
		StringBuffer buf = new StringBuffer(ident.length() + 8);
		for (int i = 0; i < ident.length(); i++) {
			char c = ident.charAt(i);
			// The c < 0x80 test also escapes non-ASCII letters and digits. A leading digit is
			// escaped as well: "1a" becomes "\31 a", and "a b" becomes "a\20 b". The space after
			// each escape ends the hex digits.
			if ((Character.isLetter(c) || c == '_' || c == '-' || (Character.isDigit(c) && i > 0)) && c < 0x80) {
				buf.append(c);
			} else {
				buf.append('\\').append(Integer.toHexString(c)).append(' ');
			}
		}
		return buf.toString();
	}
}
