/*
 * Adds duplate, resetParent and getDeclarations to the DOM page rule; JCSSPageRuleImpl answers
 * getDeclarations from its style declaration's getElements.
 */
package com.mirevo.dom.css;

import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.dom.css.CSSPageRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSPageRule extends CSSPageRule, Serializable {
	public CSSPageRule duplate();

	/**
	 * The declared properties, by name.
	 */
	public Hashtable getDeclarations();

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
