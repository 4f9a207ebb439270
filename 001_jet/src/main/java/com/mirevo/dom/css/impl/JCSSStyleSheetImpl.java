/*
 * Keeps one CSS style sheet as a DOM CSSStyleSheet: its flags, location, title and media, links to
 * an owner rule, parent sheet and owner node, and an ordered rule list. insertRule and deleteRule
 * first check the read-only flag through JLitConvertKit, then check the index against the list,
 * and only then change the list in place through a JCSSRuleList cast. duplate and mergeIngorePRI
 * repoint the rules they take over at the receiving sheet; mergeIngorePRI does this only for style
 * rules, which it duplicates first.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSRuleList;
import com.mirevo.dom.css.JCSSStyleRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.Node;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;
import org.w3c.dom.stylesheets.StyleSheet;

/**
 * A CSS style sheet: its address, title, media and rules.
 */
public class JCSSStyleSheetImpl implements JCSSStyleSheet {
	private static final long serialVersionUID = 1048832L;

	private boolean       disabled         = false;
	private boolean       readOnly         = false;
	private String        href             = null;
	private String        title            = null;
	/**
	 * Starts as an empty list, so getMedia has a list to return even when the constructor is given
	 * null media.
	 */
	private MediaList     media            = new JMediaListImpl();
	private CSSRule       ownerRule        = null;
	private StyleSheet    parentStyleSheet = null;
	/**
	 * Marked transient, so a sheet that is serialized and restored comes back with no owner node.
	 */
	private transient Node ownerNode       = null;
	/**
	 * Starts empty. insertRule, deleteRule, duplate and mergeIngorePRI all cast it, so a list
	 * passed to setRuleList must match those casts.
	 */
	private CSSRuleList   cssRules         = new JCSSRuleListImpl();

	public JCSSStyleSheetImpl() {
	}

	public JCSSStyleSheetImpl(String href, String title, MediaList media) {
		this.href  = href;
		this.title = title;
		if (media != null)
			this.media = media;
	}

	public String getType() {
		return "text/css";
	}

	public boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public Node getOwnerNode() {
		return ownerNode;
	}

	public StyleSheet getParentStyleSheet() {
		return parentStyleSheet;
	}

	public String getHref() {
		return href;
	}

	public String getTitle() {
		return title;
	}

	public MediaList getMedia() {
		return media;
	}

	public CSSRule getOwnerRule() {
		return ownerRule;
	}

	/**
	 * Set for a sheet read through an @import rule; the rule's sheet is then its parent.
	 */
	public void setOwnerRule(CSSRule ownerRule) {
		this.ownerRule = ownerRule;
		// The parent sheet is read from the owner rule at this moment and is cleared along with
		// it; a later change to the rule's own sheet is not followed here.
		this.parentStyleSheet = ownerRule != null ? ownerRule.getParentStyleSheet() : null;
	}

	public CSSRuleList getCssRules() {
		return cssRules;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	/**
	 * Parses the rule and inserts it at the index; returns the index.
	 */
	public int insertRule(String rule, int index) throws DOMException {
		JLitConvertKit.checkWritable(this);
		// An index equal to the length appends. With three rules, 0 to 3 are accepted, while 4 or
		// -1 throw INDEX_SIZE_ERR before any parsing is done.
		if (index < 0 || index > cssRules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		// The rule is parsed with this sheet as its sheet and no parent rule. Text that fails to
		// parse already throws SYNTAX_ERR inside parseRule; text that holds no rule returns null
		// and is caught on the next line.
		CSSRule parsed = JLitConvertKit.parseRule(this, null, rule);
		if (parsed == null)
			throw new JDOMException(DOMException.SYNTAX_ERR, 0, "no rule in: " + rule);
		((JCSSRuleList) cssRules).insert(parsed, index);
		return index;
	}

	public void deleteRule(int index) throws DOMException {
		JLitConvertKit.checkWritable(this);
		// Unlike insertRule, the index must name an existing rule, so with three rules only 0 to 2
		// are accepted.
		if (index < 0 || index >= cssRules.getLength())
			throw new JDOMException(DOMException.INDEX_SIZE_ERR, 1);
		((JCSSRuleList) cssRules).delete(index);
	}

	public void setRuleList(CSSRuleList ruleList) {
		// Null is replaced by a fresh empty list, so getCssRules, insertRule and deleteRule never
		// work on a null list.
		cssRules = ruleList != null ? ruleList : new JCSSRuleListImpl();
	}

	/**
	 * The copy has its own copies of the rules, which get the copy as their sheet.
	 */
	public CSSStyleSheet duplate() {
		// The media are copied by writing out their text and reading it back, so the copy gets a
		// media list of its own.
		JCSSStyleSheetImpl sheet = new JCSSStyleSheetImpl(href, title, new JMediaListImpl(media.getMediaText()));
		sheet.disabled = disabled;
		sheet.readOnly = readOnly;
		// The owner rule, parent sheet and owner node are shared with the original, not copied.
		sheet.ownerRule = ownerRule;
		sheet.parentStyleSheet = parentStyleSheet;
		sheet.ownerNode = ownerNode;
		CSSRuleList rules = ((JCSSRuleList) cssRules).duplate();
		for (int i = 0; i < rules.getLength(); i++)
			JLitConvertKit.resetParent(rules.item(i), sheet, null);
		sheet.cssRules = rules;
		return sheet;
	}

	/**
	 * Merges the rules of the other sheet into this one. Style rules of the same selector take
	 * the other sheet's declarations even over important ones of this sheet; other rules are
	 * merged as the rule list merges them.
	 */
	public void mergeIngorePRI(JCSSStyleSheetImpl other) {
		// This sheet's list must be a JCSSRuleListImpl; the other sheet's list only needs the
		// CSSRuleList getters.
		JCSSRuleListImpl rules = (JCSSRuleListImpl) cssRules;
		CSSRuleList others = other.getCssRules();
		for (int i = 0; i < others.getLength(); i++) {
			CSSRule rule = others.item(i);
			if (rule.getType() == CSSRule.STYLE_RULE) {
				// Style rules are duplicated and repointed at this sheet before merging, so the
				// other sheet's style rule objects stay unchanged. Other kinds of rule are handed
				// to addAndMerge as they are.
				CSSStyleRule copy = ((JCSSStyleRule) rule).duplate();
				((JCSSStyleRule) copy).resetParent(this, null);
				rules.addAndMergeIngoreImportant(copy);
			} else {
				rules.addAndMerge(rule);
			}
		}
	}

	public String toString() {
		// Only the rules are written; href, title and media are not part of the text.
		return cssRules.toString();
	}
}
