/*
 * Static face lookup for projected boxes; the private constructor prevents instances.
 */
package chart.chart3d;

import java.awt.geom.Point2D;

/**
 * Helpers for the projected boxes of 3D charts. A box has eight projected corners, the front
 * square at 0..3 and the back square at 4..7; its six faces are numbered as ChartCube paints
 * them and as the compass reports the shown faces.
 */
class Chart3DGraphicsUtil {
	/**
	 * Each row lists a face's corners in order around its edge. Row 3 is the front square and row
	 * 2 is the back square.
	 */
	private static final int[][] FACES = {
		{ 1, 2, 6, 5 },
		{ 0, 3, 7, 4 },
		{ 4, 5, 6, 7 },
		{ 0, 1, 2, 3 },
		{ 3, 2, 6, 7 },
		{ 0, 1, 5, 4 } };

	private Chart3DGraphicsUtil() {
	}

	/**
	 * The four corners of a face of the box whose corners start at index base of the projected
	 * vertices.
	 */
	static Point2D.Float[] getFace(float[][] vertices, int base, int face) {
		Point2D.Float[] points = new Point2D.Float[4];
		for (int i = 0; i < 4; i++) {
			// base picks the box within a shared vertex array: base 8 with face 3 reads vertices 8
			// to 11.
			float[] v = vertices[base + FACES[face][i]];
			points[i] = new Point2D.Float(v[0], v[1]);
		}
		return points;
	}
}
