/*
 * Adds duplate and resetParent, which takes a new parent sheet and parent rule, to the DOM unknown
 * rule.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleSheet;
import org.w3c.dom.css.CSSUnknownRule;

public interface JCSSUnknownRule extends CSSUnknownRule, Serializable {
	public CSSUnknownRule duplate();

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
