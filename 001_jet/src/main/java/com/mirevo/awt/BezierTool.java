/*
 * Flattens Bezier curves into straight-line samples, either to draw them or to turn a
 * java.awt.Shape outline into an ExPolygon of point lists. The two-dimensional BezierPoints splits
 * interleaved x/y control points into one array per axis, and fillCurvePoints evaluates each array
 * at evenly spaced t values through the single-value de Casteljau BezierPoints. getPolygon walks
 * the shape's path segments and samples quadratic and cubic segments the same way.
 */
package com.mirevo.awt;

import java.awt.Graphics;

public class BezierTool {
	// Perform the Bezier calculation via De Casteljau algorithm.
	private static final double BezierPoints(int order, double[] points, double t) {
		double s = 1.0 - t;
		// Only the first order+1 values are copied. Each pass of the nested loop below blends
		// neighbours and shortens the live range by one, leaving the result in slot 0. With order
		// 2, values 0, 10, 20 and t 0.5, the passes give 5, 15 and then 10.
		double ParaPts[] = new double[order + 1];
		for (int i = 0; i <= order; i++) {
			ParaPts[i] = points[i];
		}
		for (int i = 1; i <= order; i++) {
			for (int j = 0; j <= order - i; j++) {
				ParaPts[j] = s * ParaPts[j] + t * ParaPts[j + 1];
			}
		}
		return ParaPts[0];
	}

	// Fill values for a single Bezier curve
	static final void fillCurvePoints(int order, int resolution, double[] points, double[] result) {
		double t = 0.0;
		// t starts at 0 and stops at (resolution-1)/resolution, never reaching 1: resolution 4
		// gives t 0, 0.25, 0.5, 0.75. With resolution 0 nothing is written.
		double t_step = 1.0/(double)resolution;
		for (int i = 0; i < resolution; i++) {
			result[i] = BezierPoints(order, points, t);
			t += t_step;
		}
	}

	// points holds interleaved x/y pairs; result[0] gets the x values, result[1] the y values
	public static final double [] [] BezierPoints(int order, int resolution, double[] points) {
		double [] [] result = new double[2] [resolution]; 
		// One scratch array serves the x pass and then the y pass; fillCurvePoints finishes
		// reading it before the next pass overwrites it.
		double [] xvalues = new double[order + 1]; 
		for (int i = 0; i < 2; i++) {
			// For order 2, j runs 0, 2, 4 for x and 1, 3, 5 for y, and (j-i)/2 maps both runs to
			// slots 0, 1, 2, so points needs at least 2*(order+1) values.
			for (int j = i; j < (order + 1) * 2; j += 2) {
				xvalues[(j-i)/2] = points[j];
			}
			fillCurvePoints(order, resolution, xvalues, result[i]);
		}
		return result;
	}


	public static final void draw(int order, int resolution, double[] points, Graphics graphics) {
		double [] [] result = BezierPoints(order, resolution, points); 
		// Draws resolution-1 segments between consecutive samples, each end rounded to the nearest
		// pixel; a resolution below 2 draws nothing.
		for (int i = 1; i < resolution; i++) {
			graphics.drawLine((int)Math.round(result[0][i-1]), (int)Math.round(result[1][i-1]), (int)Math.round(result[0][i]), (int)Math.round(result[1][i]));
		}
	}

	public static final int testPoints(int order, int resolution, double[] points) {
		// Returns resolution unchanged; order and points are not read.
		return resolution;
	}

	public static final ExPolygon getPolygon(java.awt.Shape shape, Graphics graphics, int resolution) {
		double coords[] = new double[8];
		double move[] = new double[8];
		// last holds the start of the current subpath and coords[0..1] the current point;
		// -Double.MAX_VALUE marks "no point", so the closing check cannot match before a
		// SEG_MOVETO.
		double last[] = { -Double.MAX_VALUE, -Double.MAX_VALUE };
		ExPolygon polygon = new ExPolygon();
		if (graphics instanceof JGraphics) {
			// ExPolygon.g is static, so each call replaces the graphics shared by every ExPolygon.
			ExPolygon.g = ((JGraphics) graphics).getImpl();
		} else {
			ExPolygon.g = graphics;
		}
		ExPolygon points = null;
		java.awt.geom.PathIterator iterator = shape.getPathIterator(null);

		// 1 is WIND_NON_ZERO
		if (iterator.getWindingRule() == java.awt.geom.PathIterator.WIND_NON_ZERO) {
			// Only paths using the even-odd rule get past here.
			throw new RuntimeException("Cannot support WindingRule WIND_NON_ZERO");
		}

		int segtype = iterator.currentSegment(move);
		if ((iterator.currentSegment(move)) != java.awt.geom.PathIterator.SEG_MOVETO) {
			throw new RuntimeException("First segment type is not SEG_MOVETO but " + segtype);
		}
		coords[0] = -Double.MAX_VALUE;
		coords[1] = -Double.MAX_VALUE;

		while (!iterator.isDone()) {
			segtype = iterator.currentSegment(move);
			switch (segtype) {
			case java.awt.geom.PathIterator.SEG_MOVETO:
				// A new SEG_MOVETO stores any open subpath as it stands.
				if (points != null) {
					polygon.add(points);
					points = null;
				}
				last[0] = move[0];
				last[1] = move[1];
				coords[0] = move[0];
				coords[1] = move[1];
				break;
			case java.awt.geom.PathIterator.SEG_LINETO:
				// The list is created on the first drawing segment and seeded with the subpath
				// start, so a lone SEG_MOVETO adds nothing.
				if (points == null) {
					points = new ExPolygon();
					points.addPoint(last[0], last[1]);
				}
				points.addPoint(move[0], move[1]);
				coords[0] = move[0];
				coords[1] = move[1];
				// Returning to the subpath start stores the list, and a later segment starts a
				// fresh one.
				if (last[0] == coords[0] && last[1] == coords[1]) {
					polygon.add(points);
					points = null;
				}
				break;
			case java.awt.geom.PathIterator.SEG_QUADTO: {
				if (points == null) {
					points = new ExPolygon();
					points.addPoint(last[0], last[1]);
				}
				// coords[0..1] already holds the current point, so control and end points behind
				// it make the three interleaved points BezierPoints reads for order 2.
				for (int i = 0; i < 4; i++) {
					coords[i + 2] = move[i];
				}
				int order = 2;
				int size = testPoints(order, resolution, coords);
				double result[][] = BezierPoints(order, size, coords);
				for (int i = 0; i < size; i++) {
					points.addPoint(result[0][i], result[1][i]);
				}
				// Samples stop before t 1, so the end point is added explicitly and becomes the
				// current point.
				points.addPoint(move[2], move[3]);
				coords[0] = move[2];
				coords[1] = move[3];
				if (last[0] == coords[0] && last[1] == coords[1]) {
					polygon.add(points);
					points = null;
				}
				break;
			}
			case java.awt.geom.PathIterator.SEG_CUBICTO: {
				if (points == null) {
					points = new ExPolygon();
					points.addPoint(last[0], last[1]);
				}
				// For a cubic, the current point, two control points and the end point fill all
				// eight slots of coords.
				for (int i = 0; i < 6; i++) {
					coords[i + 2] = move[i];
				}
				int order = 3;
				int size = testPoints(order, resolution, coords);
				double result[][] = BezierPoints(order, size, coords);
				for (int i = 0; i < size; i++) {
					points.addPoint(result[0][i], result[1][i]);
				}
				points.addPoint(move[4], move[5]);
				coords[0] = move[4];
				coords[1] = move[5];
				if (last[0] == coords[0] && last[1] == coords[1]) {
					polygon.add(points);
					points = null;
				}
				break;
			}
			case java.awt.geom.PathIterator.SEG_CLOSE:
				if (points != null) {
					polygon.add(points);
					points = null;
				}
				// Restoring the sentinels keeps the closing comparison from matching until the
				// next SEG_MOVETO.
				last[0] = -Double.MAX_VALUE;
				last[1] = -Double.MAX_VALUE;
				coords[0] = -Double.MAX_VALUE;
				coords[1] = -Double.MAX_VALUE;
				break;
			default:
				throw new RuntimeException("Unknown segment type " + segtype);
			}
			iterator.next();
		}
		// A trailing subpath that was neither closed nor returned to its start is still kept.
		if (points != null) {
			polygon.add(points);
		}
		polygon.unfold();
		return polygon;
	}
}
