/*
 * Adds three operations to the DOM font-face rule: duplate, setStyle to replace its declaration
 * block, and resetParent, which takes a new parent sheet and parent rule.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

public interface JCSSFontFaceRule extends CSSFontFaceRule, Serializable {
	public CSSFontFaceRule duplate();

	public void setStyle(CSSStyleDeclaration style);

	public void resetParent(CSSStyleSheet parent, CSSRule parentRule);
}
