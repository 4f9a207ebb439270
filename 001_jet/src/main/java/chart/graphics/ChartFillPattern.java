/*
 * The contract every chart fill follows: getPaint gives a Paint for a rectangle, fill paints a
 * shape, and highLightFill paints a shape shifted by a degree.
 */
package chart.graphics;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * A fill of a chart area: a color, a gradient, a texture or a customized image pattern.
 */
public interface ChartFillPattern extends Cloneable
{
	public Paint getPaint(Graphics2D g, Rectangle2D rect);

	public void fill(Graphics2D g, Shape shape);

	public void highLightFill(Graphics2D g, Shape shape, int highLightDegree);

	public float getAlpha();

	public void setAlpha(float alpha);

	public Object clone();
}
