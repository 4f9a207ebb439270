/*
 * Brings CSS objects of any DOM implementation into this package's classes. It also holds helpers
 * the sheet uses when editing rules: parsing one rule from text, checking the read-only flag, and
 * repointing a rule at a new sheet and parent rule. A foreign rule is converted by first
 * converting its parent sheet and parent rule, then parsing its CSS text with those as context.
 * Conversion therefore climbs the nesting chain until it reaches null or an object of this
 * package.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.css.util.W3CStyleSheetConvert;
import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSFontFaceRule;
import com.mirevo.dom.css.JCSSImportRule;
import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;
import com.mirevo.dom.css.JCSSUnknownRule;

import java.io.StringReader;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * Turns objects of another CSS object model into this package's: a sheet, rule or declaration that
 * is already one of ours is returned as it is, any other is read again from its CSS text.
 */
public class JLitConvertKit {

	public static CSSStyleSheet cvStyleSheet(CSSStyleSheet sheet) {
		// Null, and sheets that already implement JCSSStyleSheet, come back as the same object;
		// any other sheet is handed to W3CStyleSheetConvert.
		if (sheet == null || sheet instanceof JCSSStyleSheet)
			return sheet;
		return new W3CStyleSheetConvert().convertW3CStyleSheet(sheet);
	}

	public static CSSRule cvCSSRule(CSSRule rule) {
		if (rule == null || isOwnRule(rule))
			return rule;
		// The parent rule is converted before this rule is parsed, so for a rule nested two levels
		// deep this recurses twice before the innermost parse runs.
		return parseRule(cvStyleSheet(rule.getParentStyleSheet()), cvCSSRule(rule.getParentRule()), rule.getCssText());
	}

	/**
	 * The rule the text holds (null for none); a text that does not parse is a syntax error.
	 */
	static CSSRule parseRule(CSSStyleSheet sheet, CSSRule parentRule, String cssText) {
		try {
			// A new parser is made on every call, so no parser state carries over between rules.
			return JCSSDOMParser.newInstance().parseRule(sheet, parentRule, new InputSource(new StringReader(cssText)));
		} catch (Exception e) {
			// Any exception from parsing, runtime ones included, becomes SYNTAX_ERR with key 0 and
			// the original message; the original exception object is not kept.
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	/**
	 * The rules of a read-only sheet may not be changed.
	 */
	static void checkWritable(CSSStyleSheet sheet) {
		// A null sheet counts as writable. A non-null sheet that is not a JCSSStyleSheet fails the
		// cast with ClassCastException.
		if (sheet != null && ((JCSSStyleSheet) sheet).isReadOnly())
			throw new JDOMException(DOMException.NO_MODIFICATION_ALLOWED_ERR, 2);
	}

	public static CSSStyleDeclaration cvCSSStyleDeclaration(CSSStyleDeclaration style) {
		if (style == null || style instanceof JCSSStyleDeclaration)
			return style;
		// The declaration's parent rule is converted first, which may reparse that rule, and the
		// new declaration is tied to the converted rule.
		JCSSStyleDeclarationImpl decl = new JCSSStyleDeclarationImpl(cvCSSRule(style.getParentRule()));
		// The text is set after construction, so the declarations are parsed again from the
		// foreign declaration's CSS text.
		decl.setCssText(style.getCssText());
		return decl;
	}

	private static boolean isOwnRule(CSSRule rule) {
		// These are the same seven interfaces that resetParent handles; a rule of any other class
		// is reparsed by cvCSSRule every time it is converted.
		return rule instanceof JCSSStyleRule || rule instanceof JCSSMediaRule
				|| rule instanceof JCSSPageRule || rule instanceof JCSSImportRule
				|| rule instanceof JCSSCharsetRule || rule instanceof JCSSFontFaceRule
				|| rule instanceof JCSSUnknownRule;
	}

	/**
	 * Gives one of our rules a new sheet and parent rule; other rules are left alone.
	 */
	static void resetParent(CSSRule rule, CSSStyleSheet sheet, CSSRule parentRule) {
		if (rule instanceof JCSSStyleRule)
			((JCSSStyleRule) rule).resetParent(sheet, parentRule);
		else if (rule instanceof JCSSMediaRule)
			((JCSSMediaRule) rule).resetParent(sheet, parentRule);
		else if (rule instanceof JCSSPageRule)
			((JCSSPageRule) rule).resetParent(sheet, parentRule);
		else if (rule instanceof JCSSImportRule)
			((JCSSImportRule) rule).resetParent(sheet, parentRule);
		else if (rule instanceof JCSSCharsetRule)
			((JCSSCharsetRule) rule).resetParent(sheet, parentRule);
		else if (rule instanceof JCSSFontFaceRule)
			((JCSSFontFaceRule) rule).resetParent(sheet, parentRule);
		else if (rule instanceof JCSSUnknownRule)
			((JCSSUnknownRule) rule).resetParent(sheet, parentRule);
	}
}
