/*
 * Represents a CSS @font-face rule: a parent style sheet and parent rule plus a style declaration
 * that holds its descriptors. Parents pass through JLitConvertKit in the constructor and
 * resetParent, and the style passes through it in setStyle. getCssText puts @font-face before the
 * declaration's own text. duplate builds a new rule with the same parents and hands the current
 * style to setStyle.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSFontFaceRule;

import org.w3c.dom.css.CSSFontFaceRule;
import org.w3c.dom.css.CSSRule;
import org.w3c.dom.css.CSSStyleDeclaration;
import org.w3c.dom.css.CSSStyleSheet;

public class JCSSFontFaceRuleImpl implements JCSSFontFaceRule{
	
	private static final long serialVersionUID = 1048832L;
	
	private CSSStyleSheet      parentStyleSheet = null;
	private CSSRule            parentRule       = null;
	/**
	 * The constructor leaves this null; only setStyle assigns it.
	 */
	private CSSStyleDeclaration style            = null;
	
	/**
	 * The constructor.
	 * 
	 * @param parentStyleSheet
	 *  Parent style sheet.
	 * @param parentRule
	 *  Parent rule.
	 */
	public JCSSFontFaceRuleImpl(CSSStyleSheet parentStyleSheet,
			                    CSSRule       parentRule) {
		
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parentStyleSheet);
		this.parentRule       = JLitConvertKit.cvCSSRule(parentRule);
	}
	
	@Override
	public short getType() {
		return CSSRule.FONT_FACE_RULE;
	}
	
	@Override
	public String getCssText() {
		// The style must be set first, since a null style makes this call throw
		// NullPointerException.
		return "@font-face " + getStyle().getCssText();
	}

	@Override
	public void setCssText(String cssText) {
		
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
	public CSSStyleDeclaration getStyle() {
		return style;
	}

	@Override
	public void setStyle(CSSStyleDeclaration style) {
		
		this.style = JLitConvertKit.cvCSSStyleDeclaration(style);
	}

	@Override
	public void resetParent(CSSStyleSheet parent, CSSRule parentRule) {
		
		this.parentStyleSheet = JLitConvertKit.cvStyleSheet(parent);
		this.parentRule = JLitConvertKit.cvCSSRule(parentRule);
	}

	@Override
	public CSSFontFaceRule duplate() {
		
		// The constructor takes no style, so the copy receives it through setStyle and the same
		// conversion that any other setStyle call applies.
		JCSSFontFaceRule fontfacerule = new JCSSFontFaceRuleImpl(parentStyleSheet, parentRule);
		fontfacerule.setStyle(style);
		
		return fontfacerule;
	}
}
