/*
 * Adapts RadialGradientPaint to a center-plus-vector form and delegates all painting to it.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.RadialGradientPaint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

/**
 * A round gradient: the center color at the center point, fading to the outer color at the
 * distance given by the length of the radius vector and beyond.
 */
class RoundGradientPaint implements Paint {
	private RadialGradientPaint paint;

	RoundGradientPaint(Point2D center, Color centerColor, Point2D radius, Color outerColor) {
		// The radius is the length of the vector, so (3, 4) gives 5. A zero vector becomes 1,
		// because RadialGradientPaint rejects a radius that is not positive.
		float r = (float) radius.distance(0, 0);
		// With stops at 0 and 1 and the default no-cycle method, the outer color continues past
		// the radius.
		paint = new RadialGradientPaint(center, r > 0 ? r : 1, new float[] { 0f, 1f },
				new Color[] { centerColor, outerColor });
	}

	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		return paint.createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	public int getTransparency() {
		return paint.getTransparency();
	}
}
