package chart.graphics;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The ChartGradientPattern class represents a gradual transition between ChartColorPatterns within a specified area.
 */
public class ChartGradientPattern implements ChartFillPattern
{
	/**
	 * linearGradient pattern. Use a <i>GradientPaint</i> pattern.
	 */
	private static final int LINEAR = 0;
	/**
	 * Cyclic linearGradient pattern.
	 */
	private static final int CYCLIC_LINEAR = 1;
	/**
	 * Square RadialGradient.
	 */
	private static final int SQUARE_RADIAL = 2;
	/**
	 * Round RadialGradient.
	 */
	private static final int ROUND_RADIAL = 3;

	/**
	 * Order must match the pattern constants, since getBuiltinGradient returns the array position
	 * as the pattern.
	 */
	private static final String builtinNames[] = { "Linear", "Cyclic Linear", "Square Radial", "Round Radial" };

	private int pattern;
	private boolean cyclic;
	private ChartColorPattern startColor, endColor;
	private Point2D.Float startPoint, endPoint;

	/**
	 * Constructs a ChartGradientPattern with pattern, cyclic condition, strating color, end color, start point, and end point associated with a ChartGradientPattern.
	 * @param pattern The pattern.
	 * @param cyclic  The cyclic condition.
	 * @param startColor  The start color.
	 * @param startPoint  The start position of the gradation.
	 * @param endColor  The end color.
	 * @param endPoint  The end position of the gradation.
	 */
	public ChartGradientPattern( int pattern, boolean cyclic, ChartColorPattern startColor, Point2D.Float startPoint, ChartColorPattern endColor, Point2D.Float endPoint ) 
	{
		this.pattern = pattern;
		this.cyclic = cyclic;
		this.startColor = startColor;
		this.startPoint = startPoint;
		this.endColor = endColor;
		this.endPoint = endPoint;
	}

	/**
	 * Constructs a ChartGradientPattern with the default settings of a built-in pattern.
	 * @param pattern The pattern.
	 */
	public ChartGradientPattern( int pattern ) 
	{
		this.pattern = pattern;
		
		switch (pattern)
		{
			case LINEAR:
				this.startColor = new ChartColorPattern( "Navy" );
				this.endColor = new ChartColorPattern( "LightCoral" );
				this.startPoint = new Point2D.Float( 0.50f, 0.28f );
				this.endPoint = new Point2D.Float( 0.50f, 0.93f );
				this.cyclic = false;
				break;
			case CYCLIC_LINEAR:
				this.startColor = new ChartColorPattern( "Blue" );
				this.endColor = new ChartColorPattern( "White" );
				this.startPoint = new Point2D.Float( 0.40f, 0.60f );
				this.endPoint = new Point2D.Float( 0.60f, 0.40f );
				this.cyclic = true;
				break;
			case SQUARE_RADIAL:
				this.startColor = new ChartColorPattern( "White" );
				this.endColor = new ChartColorPattern( "Navy" );
				this.startPoint = new Point2D.Float( 0.35f, 0.37f );
				this.endPoint = new Point2D.Float( 0.70f, 0.84f );
				this.cyclic = false;
				break;
			case ROUND_RADIAL:
				this.startColor = new ChartColorPattern( "White" );
				this.endColor = new ChartColorPattern( "Black" );
				this.startPoint = new Point2D.Float( 0.28f, 0.19f );
				this.endPoint = new Point2D.Float( 0.98f, 0.75f );
				this.cyclic = false;
				break;
			default:
				// An unknown pattern leaves the colors and points null, and getPaint, fill and
				// clone then throw.
				Thread.dumpStack();
				break;
		}
	}

	/**
	 * Constructs a ChartGradientPattern associated with a name.
	 * @param name The name.
	 */
	public ChartGradientPattern( String name ) 
	{
		// An unknown name gives -1, which lands in the default branch above.
		this( getBuiltinGradient(name) );
	}

	/**
	 * Gets the pattern.
	 * @return The pattern.
	 */
	public int getPattern() 
	{
		return pattern;
	}

	/**
	 * Gets the start color.
	 * @return The start color.
	 */
	public ChartColorPattern getStartColor() 
	{
		return this.startColor;
	}

	/**
	 * Gets the end color.
	 * @return The end color.
	 */
	public ChartColorPattern getEndColor() 
	{
		return this.endColor;
	}

	/**
	 * Gets the start point.
	 * @return The start point.
	 */
	public Point2D.Float getStartPoint() 
	{
		return this.startPoint;
	}

	/**
	 * Gets the end point.
	 * @return The end point.
	 */
	public Point2D.Float getEndPoint() 
	{
		return this.endPoint;
	}

	/**
	 * Gets the alpha.
	 * @return The alpha.
	 */
	public float getAlpha() 
	{
			// Reads the end color only when the start color is empty; it does not check whether
			// the two alphas differ.
			return this.startColor.isNoColor() ? this.endColor.getAlpha() : this.startColor.getAlpha();
	}

	/**
	 * Sets the alpha.
	 * @param alpha The alpha.
	 */
	public void setAlpha(float alpha) 
	{
		startColor.setAlpha(alpha);
		endColor.setAlpha(alpha);
	}

	/**
	 * Gets the cyclic condition.
	 * @return The cyclic condition.
	 */
	public boolean isCyclic() 
	{
		return this.cyclic;
	}

	/**
	 * Gets the Paint instance.
	 * @param g The graphics reference.
	 * @param rect The rectangle to which the paint is applied.
	 * @return The Paint instance, or null for radial patterns.
	 */
	public Paint getPaint( Graphics2D g, Rectangle2D rect )
	{
		Color sc = this.startColor.getColor();
		Color ec = this.endColor.getColor();
		
		// When one end is missing it is made from the other, brighter for the start and darker for
		// the end; with both missing nothing is painted.
		if (sc == null)
		{
			if (ec == null)
				return null;
			sc = ec.brighter();
		}
		
		if (ec == null)
		{
			if (sc == null)
				return null;
			ec = sc.darker();
		}

		float x0 = (float)rect.getX();
		float y0 = (float)rect.getY();
		float w = (float)rect.getWidth();
		float h = (float)rect.getHeight();
		
		// Points map from fractions onto the rectangle: with x0 10, w 200 and startPoint.x 0.5,
		// p1.x is 110.
		Point2D.Float p1 = new Point2D.Float( x0 + w * startPoint.x, y0 + h * startPoint.y );
		Point2D.Float p2 = new Point2D.Float( x0 + w * endPoint.x, y0 + h * endPoint.y );
		Paint p;
		
		switch (pattern)
		{
			case LINEAR:
			case CYCLIC_LINEAR:
				p = new GradientPaint( p1, sc, p2, ec, cyclic );
				break;
			// Radial patterns have no single Paint here; they are drawn only through fill.
			default:
				p = null;
		}
		
		return p;
	}

	/**
	 * Fills a given shape.
	 * @param g The graphics reference.
	 * @param shape The shape to filled.
	 */
	public void fill( Graphics2D g, Shape shape )
	{
		Color sc = startColor.getColor();
		Color ec = endColor.getColor();

		if (sc == null)
		{
			if (ec == null)
				return;
			sc = ec.brighter();
		}
		
		if (ec == null)
		{
			if (sc == null)
				return;
			ec = sc.darker();
		}
		
		Rectangle2D rect = shape.getBounds2D();
		float x0 = (float)rect.getX();
		float y0 = (float)rect.getY();
		float w = (float)rect.getWidth();
		float h = (float)rect.getHeight();
		
		Point2D.Float p1 = new Point2D.Float( x0 + w * startPoint.x, y0 + h * startPoint.y );
		Point2D.Float p2 = new Point2D.Float( x0 + w * endPoint.x, y0 + h * endPoint.y );
		
		switch (pattern)
		{
			case LINEAR:
			case CYCLIC_LINEAR:
				
				g.setPaint(new GradientPaint( p1, sc, p2, ec, cyclic ));
				g.fill(shape);
				
				break;
				
			case SQUARE_RADIAL: 
				
				// The square radial fill paints four quadrants around p1, each with a linear
				// gradient pointing outwards from p1, so the color bands form squares.
				float inclinedW = Math.abs(p2.x - p1.x);
				float inclinedH = Math.abs(p2.y - p1.y);
				p2.x = p1.x - inclinedW;
				p2.y = p1.y - inclinedH;
				g.setPaint(new GradientPaint( p1, sc, p2, ec, false));
				
				Rectangle2D.Double region = new Rectangle2D.Double( x0, y0, p1.x - x0, p1.y - y0 ); // northwest region
				Shape shapeOld = g.getClip();
				
				// Each quadrant is clipped to its region and the shape and the old clip is
				// restored right after, so the four fills do not overlap.
				g.clip(intersect(region, shape));
				g.fill(shape);
				g.setClip(shapeOld);
				
				p2.x = p1.x + inclinedW;
				g.setPaint(new GradientPaint( p1, sc, p2, ec, false));
				region.x = p1.x;
				// region.width still holds the northwest width here, so w minus it gives the width
				// east of p1.
				region.width = w - region.width;
				region.height = region.height;
				shapeOld =  g.getClip();
				g.clip(intersect(region, shape));
				g.fill(shape);
				g.setClip(shapeOld);
				
				p2.x = p1.x - inclinedW;
				p2.y = p1.y + inclinedH;
				g.setPaint(new GradientPaint( p1, sc, p2, ec, false));
				region.x = x0;
				region.y = p1.y;
				region.width = p1.x - x0;
				// region.height still holds the upper height here, so h minus it gives the height
				// south of p1.
				region.height = h - region.height;
				shapeOld = g.getClip();
				g.clip(intersect( region, shape));
				g.fill(shape);
				g.setClip(shapeOld);
				
				p2.x = p1.x + inclinedW;
				p2.y = p1.y + inclinedH;
				g.setPaint(new GradientPaint( p1, sc, p2, ec, false));
				region.x = p1.x;
				region.y = p1.y;
				region.height = region.height;
				// region.width holds the southwest width at this point, so the last quadrant
				// reaches the right edge.
				region.width = w - region.width;
				shapeOld = g.getClip();
				g.clip(intersect(region, shape));
				g.fill(shape);
				g.setClip(shapeOld);
				
				break;
				
			case ROUND_RADIAL:
				
				double d = Point2D.distance( p1.x, p1.y, p2.x, p2.y );
				// A zero distance between the points is raised to 1 so the radial spread is never
				// zero.
				if ( d <= 0 )
					d = 1;
				
				Point2D.Double spread = new Point2D.Double( 0, d );
				g.setPaint(new RoundGradientPaint( p1, sc, spread, ec ));
				g.fill(shape);
				break;
		}
	}

	//return the intersection of two shapes
	private static Shape intersect( Shape shape1, Shape shape2 )
	{
		Area a1 = new Area(shape2);
		Area a2 = new Area(shape1);
		Area a3 = (Area)a1.clone();
		a3.subtract(a2);
		a1.subtract(a3);
		return a1;
	}

	/**
	 * Sets the pattern.
	 * @param pattern The pattern.
	 */
	public void setPattern(int pattern) 
	{
		this.pattern = pattern;
	}

	/**
	 * Sets the start color.
	 * @param startColor The start color.
	 */
	public void setStartColor(ChartColorPattern startColor) 
	{
		this.startColor = startColor;
	}

	/**
	 * Sets the end color.
	 * @param endColor The end color.
	 */
	public void setEndColor(ChartColorPattern endColor) 
	{
		this.endColor = endColor;
	}

	/**
	 * Sets the start point.
	 * @param startPoint The start point.
	 */
	public void setStartPoint(Point2D.Float startPoint) 
	{
		this.startPoint = startPoint;
	}

	/**
	 * Sets the end point.
	 * @param endPoint The end point.
	 */
	public void setEndPoint( Point2D.Float endPoint )
	{
		this.endPoint = endPoint;
	}

	/**
	 * Sets cyclic.
	 * @param cyclic The cyclic.
	 */
	public void setCyclic(boolean cyclic) 
	{
		this.cyclic = cyclic;
	}

	/**
	 * Clones this object.
	 * @return The clone of this object.
	 */
	public Object clone()
	{
		if (this == null)
			return null;

		// Colors are cloned but the points are shared, so changing a point in place changes both
		// copies.
		return new ChartGradientPattern(pattern, cyclic, (ChartColorPattern)startColor.clone(), startPoint, (ChartColorPattern)endColor.clone(), endPoint);
	}

	/**
	 *  Gets names of builtin gradient.
	 *  @return An array of the names of builtin gradient.
	 */
	public static String []getBuiltinGradientNames()
	{
		return builtinNames;
	}

	/**
	 * Gets the builtin gradient for its name.
	 * @param name The name of built-in gradient.
	 * @return int pattern for the built-in gradient. Return -1 if no gradient found.
	 */
	public static int getBuiltinGradient(String name) 
	{
		for (int i = 0; i < builtinNames.length; ++i)
		{
			// The match is exact and case sensitive; a null name throws.
			if (name.equals(builtinNames[i]))
				return i;
		}
		return -1;
	}

	/**
	 * Does nothing.
	 */
	public void highLightFill( Graphics2D g, Shape shape, int highLightDegree )
	{
	}
}
