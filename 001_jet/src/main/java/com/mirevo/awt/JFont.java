/*
 * Fonts that measure and draw their own text. When a Font subclass implements it, JGraphics2D
 * hands drawString to draw, passing the wrapper itself, and hands getFontMetrics(Font) to
 * getFontMetrics(). writeTo emits the font data.
 */
package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

/**
 * A font of the product's own font library (read from a TrueType file): it measures and draws
 * its text itself and can write its data for embedding.
 */
public interface JFont
{
	public void draw(Graphics g, String str, float x, float y);

	public FontMetrics getFontMetrics();

	public FontMetrics getFontMetrics(JFontEnv env);

	public JFontHeader getFontHeader();

	public int[] getWidths();

	public boolean isValid();

	public String getMapFontName();

	public boolean isAsiaFont();

	public String getPSName();

	public String getBaseName();

	public int getStyle();

	public void writeTo(RandomOutputable out) throws IOException;

	public void unload();
}
