/*
 * Adds to the DOM style rule access to the parsed selectors and to the declarations by name, plus
 * the setStyle, resetParent and duplate operations that JCSSStyleRuleImpl provides.
 */
package com.mirevo.dom.css;

import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.css.sac.SelectorList;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleRule;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSStyleRule extends CSSStyleRule, Serializable {
	public CSSStyleRule duplate();

	public SelectorList getSelectors();

	/**
	 * The declared properties, by name.
	 */
	public Hashtable getDeclarations();

	public void setStyle(CSSStyleDeclaration style);

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
