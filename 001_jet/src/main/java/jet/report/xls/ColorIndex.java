/*
 * Keeps one palette color with weighted HSB values that act as coordinates for a distance, and
 * records the closest color found, as a search updates it through setNearest.
 */
package jet.report.xls;

import java.awt.Color;

/**
 * A registered color and its palette index, with its hue, saturation and brightness (scaled for
 * the distance the palette compaction measures) and the nearest palette color found so far.
 */
class ColorIndex extends PaletteColorIndex {

	private int color;
	private float hue;
	private float saturation;
	private float brightness;
	private int nearestColor;
	private float nearestDistance = Float.MAX_VALUE;

	ColorIndex(int index, int color) {
		super(index);
		// The mask drops everything above the 24 RGB bits.
		this.color = color & 0xffffff;
		this.nearestColor = this.color;
		float[] hsb = Color.RGBtoHSB((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, null);
		// Hue weighs eight times as much as saturation and brightness: pure red 0xFF0000 gives hue
		// 0, saturation .1 and brightness .1.
		hue = (float) (hsb[0] * .8);
		saturation = (float) (hsb[1] * .1);
		brightness = (float) (hsb[2] * .1);
	}

	int getColor() {
		return color;
	}

	float getHue() {
		return hue;
	}

	float getSaturation() {
		return saturation;
	}

	float getBrightness() {
		return brightness;
	}

	int getNearestColor() {
		return nearestColor;
	}

	float getNearestDistance() {
		return nearestDistance;
	}

	void setNearest(float distance, int color) {
		nearestDistance = distance;
		nearestColor = color;
	}
}
