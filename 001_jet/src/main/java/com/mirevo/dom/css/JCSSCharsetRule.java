/*
 * Adds duplate, which returns a CSSCharsetRule, and resetParent, which takes a new parent sheet
 * and rule, to the DOM charset rule.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSCharsetRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSCharsetRule extends CSSCharsetRule, Serializable {
	public CSSCharsetRule duplate();

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
