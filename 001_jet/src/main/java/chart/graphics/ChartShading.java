/*
 * Wraps a pattern so that its plain fill becomes a highlighted fill; every other call passes
 * through to the wrapped pattern.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Shading of the faces of 3D-looking bars and areas: a face is filled with its pattern lightened
 * (positive degree) or darkened (negative degree).
 */
public class ChartShading {
	private ChartShading() {
	}

	/**
	 * A pattern whose fill draws the given pattern highlighted by the degree.
	 */
	public static ChartFillPattern HighLightPattern(ChartFillPattern pattern, int degree) {
		return new Shaded(pattern, degree);
	}

	private static class Shaded implements ChartFillPattern {
		private ChartFillPattern pattern;
		private int degree;

		Shaded(ChartFillPattern pattern, int degree) {
			this.pattern = pattern;
			this.degree = degree;
		}

		public Paint getPaint(Graphics2D g, Rectangle2D rect) {
			// Returns the plain, unshaded Paint; only fill and highLightFill apply the degree.
			return pattern.getPaint(g, rect);
		}

		public void fill(Graphics2D g, Shape shape) {
			pattern.highLightFill(g, shape, degree);
		}

		public void highLightFill(Graphics2D g, Shape shape, int highLightDegree) {
			// Degrees add up: a pattern shaded by 20 and highlighted by -10 fills at 10.
			pattern.highLightFill(g, shape, degree + highLightDegree);
		}

		public float getAlpha() {
			return pattern.getAlpha();
		}

		public void setAlpha(float alpha) {
			// Alpha is set on the wrapped pattern, so any other holder of that pattern sees the
			// change too.
			pattern.setAlpha(alpha);
		}

		public Object clone() {
			// Copies the wrapped pattern as well, so alpha changes on the clone do not reach the
			// source.
			return new Shaded((ChartFillPattern) pattern.clone(), degree);
		}
	}
}
