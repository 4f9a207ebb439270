/*
 * Adds duplate and resetParent to the DOM import rule; JCSSImportRuleImpl implements both and is
 * serializable.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSImportRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSImportRule extends CSSImportRule, Serializable {
	public CSSImportRule duplate();

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
