/*
 * Adds to the DOM style sheet duplate, a read-only query, and setRuleList for replacing its rules.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSRuleList;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSStyleSheet extends CSSStyleSheet, Serializable {
	public CSSStyleSheet duplate();

	public boolean isReadOnly();

	public void setRuleList(CSSRuleList ruleList);
}
