/*
 * OpenTypeFont derives a pixel size from it as points × resolution / 72.
 */
package com.mirevo.awt;

/**
 * The device a JFont is measured for: its resolution and the point size at that resolution.
 */
public interface JFontEnv
{
	public int getResolution();

	public float getPoints();
}
