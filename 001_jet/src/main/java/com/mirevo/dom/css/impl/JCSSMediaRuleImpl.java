/*
 * Represents an @media rule that owns a list of child rules. Each child's parent rule is this
 * media rule and its parent sheet is this rule's sheet; setRuleList, resetParent and duplate keep
 * that true whenever the list or the parents change. Edits first check the parent sheet with
 * checkWritable, insertRule parses the text with this rule as parent, and all index checks happen
 * here before the list is touched.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSMediaRule;
import com.mirevo.dom.css.JCSSRuleList;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSMediaRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

/**
 * An @media rule: its media and the rules it holds.
 */
public class JCSSMediaRuleImpl implements JCSSMediaRule {
	private static final long serialVersionUID = 1048832L;

	private CSSStyleSheet parentStyleSheet = null;
	private CSSRule       parentRule       = null;
	private MediaList     media            = null;
	private CSSRuleList   cssRules         = new JCSSRuleListImpl();

	public JCSSMediaRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, MediaList media) {
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
		this.media            = media != null ? media : new JMediaListImpl();
	}

	public short getType() {
		return CSSRule.MEDIA_RULE;
	}

	public String getCssText() {
		StringBuffer buf = new StringBuffer("@media ");
		buf.append(media.getMediaText()).append(" {");
		// Every child's text is followed by one space, so two children give "@media print {R1 R2
		// }".
		for (int i = 0; i < cssRules.getLength(); i++)
			buf.append(cssRules.item(i).getCssText()).append(" ");
		buf.append("}");
		return buf.toString();
	}

	public void setCssText(String cssText) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		CSSRule rule = JLitConvertKit.parseRule(parentStyleSheet, parentRule, cssText);
		if (!(rule instanceof JCSSMediaRuleImpl))
			throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR, 13, "not a media rule: " + cssText);
		media = ((JCSSMediaRuleImpl) rule).media;
		// Goes through setRuleList so the parsed rules are reparented to this rule rather than to
		// the rule the parser built.
		setRuleList(((JCSSMediaRuleImpl) rule).cssRules);
	}

	public MediaList getMedia() {
		return media;
	}

	public CSSRuleList getCssRules() {
		return cssRules;
	}

	/**
	 * Parses the rule and inserts it at the index; returns the index.
	 */
	public int insertRule(String rule, int index) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		// An index equal to the length is allowed and appends the rule; any index outside 0 to
		// length raises INDEX_SIZE_ERR.
		if (index < 0 || index > cssRules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		CSSRule parsed = JLitConvertKit.parseRule(parentStyleSheet, this, rule);
		// Text with no rule in it is a syntax error, and nothing is inserted.
		if (parsed == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, "no rule in: " + rule);
		((JCSSRuleList) cssRules).insert(parsed, index);
		return index;
	}

	public void deleteRule(int index) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		if (index < 0 || index >= cssRules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		((JCSSRuleList) cssRules).delete(index);
	}

	/**
	 * The rules of the list get this rule as their parent.
	 */
	public void setRuleList(CSSRuleList ruleList) {
		// A new list is built, so the list passed in keeps its entries, although those rules now
		// point to this rule.
		JCSSRuleListImpl list = new JCSSRuleListImpl();
		if (ruleList != null) {
			for (int i = 0; i < ruleList.getLength(); i++) {
				CSSRule rule = JLitConvertKit.cvCSSRule(ruleList.item(i));
				JLitConvertKit.resetParent(rule, parentStyleSheet, this);
				list.insert(rule, i);
			}
		}
		cssRules = list;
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
		// The children get the new sheet too, and this rule stays their parent.
		for (int i = 0; i < cssRules.getLength(); i++)
			JLitConvertKit.resetParent(cssRules.item(i), parentStyleSheet, this);
	}

	/**
	 * The copy has its own media list and copies of the rules.
	 */
	public CSSMediaRule duplate() {
		JCSSMediaRuleImpl rule = new JCSSMediaRuleImpl(parentStyleSheet, parentRule,
				new JMediaListImpl(media.getMediaText()));
		// setRuleList reparents the copied children to the copy, not to this rule.
		rule.setRuleList(((JCSSRuleList) cssRules).duplate());
		return rule;
	}

	public String toString() {
		return getCssText();
	}
}
