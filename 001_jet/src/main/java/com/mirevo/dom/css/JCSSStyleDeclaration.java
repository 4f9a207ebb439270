/*
 * The page and style rules use this interface in three ways: setParentRule ties a declaration to
 * the rule that takes it in setStyle, getElements backs their getDeclarations, and duplate
 * supplies the declaration a copied rule receives.
 */
package com.mirevo.dom.css;

import java.io.Serializable;
import java.util.Hashtable;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * A style declaration made of JCSSProperty entries that can be copied, appended to another and
 * moved under another rule.
 */
public interface JCSSStyleDeclaration extends CSSStyleDeclaration, Serializable {
	public CSSStyleDeclaration duplate();

	public void setParentRule(CSSRule aParentRule);

	public void appendDeclarations(CSSStyleDeclaration aCSSStyleDeclaration);

	public void addProperty(JCSSProperty aJCSSProperty);

	public void setProperty(String aPropertyName, String aValue, boolean aImportant);

	public Hashtable getElements();
}
