/*
 * Smoothed line for scatter charts. paint copies a prefix of the points, and drawCurve turns each
 * pair of neighbouring points into one cubic segment whose control points come from the points on
 * either side.
 */
package chart.chart2d;

import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;

/**
 * Draws a smooth curve through a run of screen points: a Catmull-Rom spline, drawn as cubic
 * Bezier segments, that passes through every point in order. Two points give a straight segment.
 * The spline is parametric, so it follows the points whatever the chart's orientation.
 */
class Graph2DScatterCurve {
	/** The chart is drawn on a turned (bench) coordinate system. */
	boolean isBench;
	/** The number of points of tpoint1 that paint draws. */
	int col;
	/** The screen points paint draws through. */
	float[][] tpoint1;

	/**
	 * Draws the curve through the first col points of tpoint1 (all of them when col is not
	 * set), as the mean line of the given type.
	 */
	void paint(Graphics2D g, int type) {
		if (tpoint1 == null)
			return;
		// A col outside 1 to the number of points means all points; drawing 3 of 5 points gives
		// two segments.
		int count = col > 0 && col <= tpoint1.length ? col : tpoint1.length;
		float[][] points = new float[count][];
		System.arraycopy(tpoint1, 0, points, 0, count);
		drawCurve(g, points);
	}

	void drawCurve(Graphics2D g, float[][] points) {
		// Fewer than two points draw nothing.
		if (points == null || points.length < 2)
			return;
		GeneralPath path = new GeneralPath();
		path.moveTo(points[0][0], points[0][1]);
		int n = points.length;
		for (int i = 0; i < n - 1; i++) {
			// At the ends the missing neighbour is the end point itself, which shortens the
			// tangent there.
			float[] p0 = points[i == 0 ? 0 : i - 1];
			float[] p1 = points[i];
			float[] p2 = points[i + 1];
			float[] p3 = points[i + 2 < n ? i + 2 : n - 1];
			// Each control point lies a sixth of the neighbour span from its end. Through (0,0),
			// (10,10) and (20,0), the first segment's control points are (1.67,1.67) and
			// (6.67,10).
			path.curveTo(p1[0] + (p2[0] - p0[0]) / 6, p1[1] + (p2[1] - p0[1]) / 6,
					p2[0] - (p3[0] - p1[0]) / 6, p2[1] - (p3[1] - p1[1]) / 6,
					p2[0], p2[1]);
		}
		g.draw(path);
	}
}
