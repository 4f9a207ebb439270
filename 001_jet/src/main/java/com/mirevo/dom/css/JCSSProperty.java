/*
 * Declares the accessors that JCSSPropertyImpl provides; the value and the important flag can
 * change after creation, but there is no setter for the name.
 */
package com.mirevo.dom.css;

import java.io.Serializable;

import org.w3c.dom.css.CSSValue;

/**
 * One property of a style declaration: its name, value and !important flag.
 */
public interface JCSSProperty extends Serializable {
	public String getName();

	public CSSValue getValue();

	public void setValue(CSSValue value);

	public boolean isImportant();

	public void setImportant(boolean important);

	public JCSSProperty duplate();
}
