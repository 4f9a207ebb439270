/*
 * Represents an @import rule and reads the sheet it names only when first asked. The parent
 * sheet's href is the base for resolving href, JCSSDOMParser parses the sheet, and the result is
 * cached together with a loaded flag. setCssText replaces href and media and clears both the cache
 * and the flag, so the next getStyleSheet reads again. Writes first pass the parent sheet to
 * JLitConvertKit.checkWritable.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.css.sac.impl.parser.JCSSDOMParser;
import com.mirevo.dom.css.JCSSImportRule;

import java.net.URL;

import org.w3c.css.sac.InputSource;
import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.stylesheets.MediaList;

/**
 * An @import rule. The imported sheet is read on first use, its address taken relative to the
 * address of the sheet holding the rule.
 */
public class JCSSImportRuleImpl implements JCSSImportRule {
	private static final long serialVersionUID = 1048832L;

	private CSSStyleSheet parentStyleSheet = null;
	private CSSRule       parentRule       = null;
	private String        href             = null;
	private MediaList     media            = null;
	private CSSStyleSheet styleSheet       = null;
	/**
	 * Set before the first read is attempted, so a failed read is not retried and getStyleSheet
	 * keeps returning null.
	 */
	private boolean       loaded           = false;

	public JCSSImportRuleImpl(CSSStyleSheet parentStyleSheet, CSSRule parentRule, String href, MediaList media) {
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
		this.href             = href;
		// A null media list is replaced by an empty one, so getCssText and duplate can call
		// getMediaText without a check.
		this.media            = media != null ? media : new JMediaListImpl();
	}

	public short getType() {
		return CSSRule.IMPORT_RULE;
	}

	public String getCssText() {
		String mediaText = media.getMediaText();
		// With href "a.css" and media text "print" this gives "@import url(a.css) print;"; with
		// empty media text the space is left out.
		return "@import url(" + href + ")" + (mediaText.length() > 0 ? " " + mediaText : "") + ";";
	}

	public void setCssText(String cssText) throws DOMException {
		JLitConvertKit.checkWritable(parentStyleSheet);
		CSSRule rule = JLitConvertKit.parseRule(parentStyleSheet, parentRule, cssText);
		if (!(rule instanceof JCSSImportRuleImpl))
			throw new JDOMException(DOMException.INVALID_MODIFICATION_ERR, 13, "not an import rule: " + cssText);
		href       = ((JCSSImportRuleImpl) rule).href;
		media      = ((JCSSImportRuleImpl) rule).media;
		styleSheet = null;
		loaded     = false;
	}

	public String getHref() {
		return href;
	}

	public MediaList getMedia() {
		return media;
	}

	/**
	 * The imported sheet, or null when it cannot be read.
	 */
	public CSSStyleSheet getStyleSheet() {
		if (!loaded) {
			loaded = true;
			try {
				String base = parentStyleSheet != null ? parentStyleSheet.getHref() : null;
				URL url = base != null ? new URL(new URL(base), href) : new URL(new java.io.File(".").toURI().toURL(), href);
				InputSource source = new InputSource(url.toString());
				styleSheet = JCSSDOMParser.newInstance().parseStyleSheet(source);
				if (styleSheet instanceof JCSSStyleSheetImpl)
					((JCSSStyleSheetImpl) styleSheet).setOwnerRule(this);
			} catch (Exception e) {
				styleSheet = null;
			}
		}
		return styleSheet;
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

	public CSSImportRule duplate() {
		// The copy gets a new media list built from the text and has not loaded its sheet yet.
		return new JCSSImportRuleImpl(parentStyleSheet, parentRule, href, new JMediaListImpl(media.getMediaText()));
	}

	public String toString() {
		return getCssText();
	}
}
