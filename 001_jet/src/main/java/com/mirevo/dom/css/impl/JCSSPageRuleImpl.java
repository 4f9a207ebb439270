/*
 * Represents an @page rule made of a selector string and a declaration block. Setting the text
 * parses it as a whole rule and takes the selector and the declaration from the result, and
 * setStyle makes this rule the parent of any declaration it receives. Writes to the selector or
 * the text first check the parent sheet with checkWritable.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSPageRule;
import com.mirevo.dom.css.JCSSStyleDeclaration;

import java.util.Hashtable;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * An @page rule: its page selector (the page name and pseudo page, such as ":first") and its
 * declarations.
 */
public class JCSSPageRuleImpl implements JCSSPageRule {
	private static final long serialVersionUID = 1048832L;

	private CSSStyleSheet       parentStyleSheet = null;
	private CSSRule             parentRule       = null;
	private String              selectorText     = null;
	private CSSStyleDeclaration style            = null;

	public JCSSPageRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String selectorText) {
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
		// A null selector becomes empty; unlike setSelectorText, the constructor does not trim it.
		this.selectorText     = selectorText != null ? selectorText : "";
		this.style            = new JCSSStyleDeclarationImpl(this);
	}

	public short getType() {
		return CSSRule.PAGE_RULE;
	}

	public String getCssText() {
		String sel = getSelectorText();
		// Selector ":first" gives "@page :first " followed by the declaration text. An empty
		// selector gives "@page " and the declaration, and with no declaration the block is
		// written as "{}".
		return "@page " + (sel.length() > 0 ? sel + " " : "") + (style != null ? style.getCssText() : "{}");
	}

	public void setCssText(String cssText) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		CSSRule rule = JLitConvertKit.parseRule(parentStyleSheet, parentRule, cssText);
		if (!(rule instanceof JCSSPageRuleImpl))
			throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR, 13, "not a page rule: " + cssText);
		selectorText = ((JCSSPageRuleImpl) rule).selectorText;
		setStyle(((JCSSPageRuleImpl) rule).style);
	}

	public String getSelectorText() {
		return selectorText;
	}

	public void setSelectorText(String selectorText) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		// Trimmed, so " :left " is stored as ":left".
		this.selectorText = selectorText != null ? selectorText.trim() : "";
	}

	public CSSStyleDeclaration getStyle() {
		return style;
	}

	public void setStyle(CSSStyleDeclaration style) {
		this.style = JLitConvertKit.cvCSSStyleDeclaration(style);
		// A null declaration is accepted; getCssText then writes "{}" and getDeclarations returns
		// an empty table.
		if (this.style != null)
			((JCSSStyleDeclaration) this.style).setParentRule(this);
	}

	public Hashtable getDeclarations() {
		// With no declaration, a new empty table is returned each time, so entries put into it are
		// not kept.
		return style != null ? ((JCSSStyleDeclaration) style).getElements() : new Hashtable();
	}

	public CSSStyleSheet getParentStyleSheet() {
		return parentStyleSheet;
	}

	public CSSRule getParentRule() {
		return parentRule;
	}

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule) {
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
	}

	public CSSPageRule duplate() {
		JCSSPageRuleImpl rule = new JCSSPageRuleImpl(parentStyleSheet, parentRule, selectorText);
		// The copy gets a duplicate of the declaration, which setStyle reparents to the copy.
		if (style != null)
			rule.setStyle(((JCSSStyleDeclaration) style).duplate());
		return rule;
	}

	public String toString() {
		return getCssText();
	}
}
