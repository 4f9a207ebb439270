/*
 * Passes the font up to FontMetrics and adds nothing; subclasses supply every measurement.
 */
package com.mirevo.awt;

import java.awt.Font;
import java.awt.FontMetrics;

/**
 * Metrics of a JFont, computed from the font's own tables rather than by the AWT toolkit.
 */
public abstract class JFontMetrics extends FontMetrics
{
	protected JFontMetrics(Font font)
	{
		super(font);
	}
}
