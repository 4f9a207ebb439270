/*
 * Represents a style rule made of a selector list and a declaration block. Selectors can come in
 * as any SelectorList and are held as a MirevoSelectorList; its toString serves as the selector
 * text and its duplate is used when the rule is copied. Setting the text parses a whole rule and
 * takes its selectors and declaration, while setting the selector text parses only the selectors.
 * Both check the parent sheet with checkWritable before changing anything.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.MirevoSelectorList;
import com.mirevo.css.sac.impl.JRSelectorListImpl;
import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSStyleDeclaration;
import com.mirevo.dom.css.JCSSStyleRule;

import java.io.StringReader;
import java.util.Hashtable;

import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.Selector;
import org.w3c.css.sac.SelectorList;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

/**
 * A style rule: its selectors and its declaration block.
 */
public class JCSSStyleRuleImpl implements JCSSStyleRule {
	private static final long serialVersionUID = 1048832L;

	private CSSStyleSheet       parentStyleSheet = null;
	private CSSRule             parentRule       = null;
	private MirevoSelectorList  selectors        = null;
	private CSSStyleDeclaration style            = null;

	/**
	 * The rule keeps its own editable copy of the selector list.
	 */
	public JCSSStyleRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, SelectorList selectors) {
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
		this.selectors        = toSelectorList(selectors);
		// Every rule starts with an empty declaration whose parent is this rule.
		this.style            = new JCSSStyleDeclarationImpl(this);
	}

	/**
	 * A rule of the one selector.
	 */
	public JCSSStyleRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, Selector selector) {
		this(parentStyleSheet, parentRule, new JRSelectorListImpl(selector));
	}

	private static MirevoSelectorList toSelectorList(SelectorList selectors) {
		// A MirevoSelectorList is kept as the same object, not copied. Any other list is copied
		// selector by selector, and null gives an empty list.
		if (selectors instanceof MirevoSelectorList)
			return (MirevoSelectorList) selectors;
		JRSelectorListImpl list = new JRSelectorListImpl();
		if (selectors != null) {
			for (int i = 0; i < selectors.getLength(); i++)
				list.addSelector(selectors.item(i));
		}
		return list;
	}

	public short getType() {
		return CSSRule.STYLE_RULE;
	}

	public String getCssText() {
		// Selector text "p" gives "p " followed by the declaration text, or "p {}" with no
		// declaration.
		return getSelectorText() + " " + (style != null ? style.getCssText() : "{}");
	}

	/**
	 * Parses the text as one style rule and takes its selectors and declarations.
	 */
	public void setCssText(String cssText) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		CSSRule rule = JLitConvertKit.parseRule(parentStyleSheet, parentRule, cssText);
		if (!(rule instanceof JCSSStyleRuleImpl))
			throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR, 13, "not a style rule: " + cssText);
		JCSSStyleRuleImpl parsed = (JCSSStyleRuleImpl) rule;
		// The parsed rule's list is taken as it is; setStyle then makes this rule the parent of
		// the parsed declaration.
		selectors = parsed.selectors;
		setStyle(parsed.style);
	}

	public String getSelectorText() {
		return selectors.toString();
	}

	public void setSelectorText(String selectorText) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		try {
			selectors = toSelectorList(JCSSDOMParser.newInstance().parseSelectors(
					new InputSource(new StringReader(selectorText))));
		} catch (Exception e) {
			// A parser failure becomes SYNTAX_ERR carrying the parser's message. The old selectors
			// stay, since the field is assigned only after a successful parse.
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, e.getMessage());
		}
	}

	public SelectorList getSelectors() {
		return selectors;
	}

	public CSSStyleDeclaration getStyle() {
		return style;
	}

	/**
	 * The declaration is taken as it is and gets this rule as its parent.
	 */
	public void setStyle(CSSStyleDeclaration style) {
		this.style = JLitConvertKit.cvCSSStyleDeclaration(style);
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

	/**
	 * The copy has its own selector list and declaration; the selectors and property values
	 * themselves are shared.
	 */
	public CSSStyleRule duplate() {
		// The duplicated selector list goes through toSelectorList in the constructor, and
		// setStyle reparents the declaration copy to the new rule.
		JCSSStyleRuleImpl rule = new JCSSStyleRuleImpl(parentStyleSheet, parentRule, selectors.duplate());
		if (style != null)
			rule.setStyle(((JCSSStyleDeclaration) style).duplate());
		return rule;
	}

	public String toString() {
		return getCssText();
	}
}
