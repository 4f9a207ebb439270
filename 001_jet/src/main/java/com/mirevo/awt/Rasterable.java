/*
 * Mirrors Graphics.fillPolygon but takes double arrays, so fractional vertices reach the surface
 * as given.
 */
package com.mirevo.awt;

/**
 * A drawing surface that fills polygons of double coordinates itself, without rounding them to
 * whole pixels first.
 */
public interface Rasterable {
	public void fillPolygon(double[] xPoints, double[] yPoints, int nPoints);
}
