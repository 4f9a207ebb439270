/*
 * Represents a CSS @charset rule, holding an encoding string plus the parent style sheet and
 * parent rule. The constructor and resetParent pass both parents through JLitConvertKit before
 * storing them. setCssText parses text of the form @charset "enc"; into the encoding, and
 * getCssText and toString rebuild that text from it. duplate builds a new rule from the same
 * parents and encoding.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSCharsetRule;
import com.mirevo.dom.css.JCSSStyleSheet;

import org.w3c.dom.DOMException;
import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

public class JCSSCharsetRuleImpl implements JCSSCharsetRule{
	
	private static final long serialVersionUID = 1048832L;
	
	/**
	 * These fields are package-private and stay null until the constructor or resetParent assigns
	 * them; with the default constructor the encoding also stays null.
	 */
	CSSStyleSheet parentStyleSheet = null;
	CSSRule       parentRule       = null;
	String        encoding         = null;
	
	/**
	 * The constructor.
	 * 
	 * @param parentSheet
	 *  ParentStyleSheet.
	 * @param parentRule
	 *  Parent rule.
	 * @param encoding
	 *  Charset encoding.
	 */
	public JCSSCharsetRuleImpl(CSSStyleSheet parentSheet,
			                   CSSRule       parentRule,
			                   String        encoding) {
		
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentSheet);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
		this.encoding         = encoding;
	}
	
	/**
	 * The default constructor.
	 */
	public JCSSCharsetRuleImpl() {}
	
	@Override
	public short getType() {
		return CSSRule.CHARSET_RULE;
	}
	
	@Override
	public String getCssText() {
		// A null encoding yields @charset "null"; because string concatenation prints null.
		return "@charset \"" + getEncoding() + "\";";
	}

	@Override
	public void setCssText(String rulestr) throws DOMException {
		
		// The read-only check runs before any parsing, so a read-only parent sheet rejects even
		// valid text and leaves the encoding unchanged.
		if (parentStyleSheet != null &&
			((JCSSStyleSheet)parentStyleSheet).isReadOnly()) {
			
			throw new JDOMException(
					DOMException.NO_MODIFICATION_ALLOWED_ERR,
		    		2);
		}
		
		// Positions are found in a lowercased copy so @CHARSET also matches, but the encoding is
		// cut from the original rulestr to keep its case; e.g. @charset "UTF-8"; puts the quotes
		// at 9 and 15 and the semicolon at 16, giving UTF-8.
		final String srclowcase = rulestr.toLowerCase();
		int charsetpos = srclowcase.indexOf("@charset");
		
		if (charsetpos >= 0) {
			
			// expects: @charset "<encoding>";
			int quotpos1 = srclowcase.indexOf("\"", charsetpos + 1);
			int quotpos2 = srclowcase.indexOf("\"", quotpos1 + 1);
			int semipos  = srclowcase.indexOf(";", quotpos1 + 1);
			
			// quotpos1 > 0 rejects a missing opening quote, for which indexOf returns -1, and the
			// semicolon must come after the closing quote.
			if (quotpos1 > 0 && quotpos2 > quotpos1 && semipos > quotpos2){
				setEncoding(rulestr.substring(quotpos1 + 1, quotpos2));
				return;
			}
		}
		// Reached when @charset is absent or the quotes or semicolon are missing or out of order.
		throw new JDOMException(DOMException.SYNTAX_ERR, 0);
	}

	@Override
	public CSSStyleSheet getParentStyleSheet() {
		return parentStyleSheet;
	}

	@Override
	public CSSRule getParentRule() {
		return parentRule;
	}

	@Override
	public String getEncoding() {
		return encoding;
	}

	@Override
	public void setEncoding(String encoding) {
		
		this.encoding = encoding;
	}

	@Override
	public CSSCharsetRule duplate() {
		
		return new JCSSCharsetRuleImpl(parentStyleSheet, parentRule, encoding);
	}

	@Override
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule) {
		
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
	}
	
	/**
	 * Return the CSS text declaration.
	 * @return String<getCssText()>.
	 */
	@Override
	public String toString() {
		return getCssText();
	}
}
