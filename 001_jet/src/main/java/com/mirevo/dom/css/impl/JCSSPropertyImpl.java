/*
 * Holds one property's name, value and important flag; the value and the flag can change after
 * creation, but the name cannot.
 */
package com.mirevo.dom.css.impl;

import com.mirevo.dom.css.JCSSProperty;

import org.w3c.dom.css.CSSValue;

/**
 * One declared property: its name, its value and whether it is marked !important.
 */
public class JCSSPropertyImpl implements JCSSProperty {
	private static final long serialVersionUID = 1048832L;

	private String   name      = null;
	private CSSValue value     = null;
	private boolean  important = false;

	public JCSSPropertyImpl(String name, CSSValue value, boolean important) {
		this.name      = name;
		this.value     = value;
		this.important = important;
	}

	public String getName() {
		return name;
	}

	public CSSValue getValue() {
		return value;
	}

	public void setValue(CSSValue value) {
		this.value = value;
	}

	public boolean isImportant() {
		return important;
	}

	public void setImportant(boolean important) {
		this.important = important;
	}

	/**
	 * The copy shares the value object.
	 */
	public JCSSProperty duplate() {
		// The copy's flag and value can then be set without touching this property.
		return new JCSSPropertyImpl(name, value, important);
	}

	/**
	 * "name: value", followed by " !important" when the property is important.
	 */
	public String toString() {
		// With name "color", a value whose toString is "red" and the flag set, this gives "color:
		// red !important"; a null value gives "color: ".
		return name + ": " + (value != null ? value.toString() : "")
				+ (important ? " !important" : "");
	}
}
