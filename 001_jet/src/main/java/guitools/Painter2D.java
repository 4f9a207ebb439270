/*
 * Each figure method builds a fill shape over its bounds and an outline shrunk by half the line
 * width, then passes both to paint, which fills first and strokes after. The caller's stroke is
 * put back after every stroked draw, and the fractional metrics hint is put back after text when
 * one had been set. Text in a box goes back to Painter, so both paths share one layout.
 */
package guitools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

/**
 * The Java 2D drawing behind Painter: shapes are stroked with a line of the given width and style
 * (1 solid, 2 dashed, 3 dotted, 4 dash-dot, as in Painter), and text is drawn with the requested
 * fractional metrics. Only Graphics2D is accepted (Painter checks JavaEnv.is2D first).
 */
public class Painter2D {

	/**
	 * A width below 1 is raised to 1 so the line stays visible; any style other than 2, 3 or 4,
	 * including 0, gives a solid line.
	 */
	private static Stroke stroke(int lineWidth, int style) {
		float w = Math.max(1, lineWidth);
		switch (style) {
			case 2:
				// Dashes of 10 with gaps of 5 whatever the width; 10 is the miter limit
				// BasicStroke also uses by default.
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{10f, 5f}, 0f);
			case 3:
				// Each dot is as long as the line is wide, so with butt caps the dots stay square
				// at any width.
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{w, 5f}, 0f);
			case 4:
				// A 10 dash, a gap, a dot of the line width and another gap, repeated.
				return new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[]{10f, 5f, w, 5f}, 0f);
			default:
				return new BasicStroke(w);
		}
	}

	/**
	 * Fills the shape, then strokes its outline inside the same bounds, as Painter's AWT versions
	 * do: no outline for border 0, no line color, or a line color equal to the fill.
	 */
	private static void paint(Graphics gr, Shape fill, Shape outline, Color fillColor, Color lineColor,
	                          int lineWidth, int border) {
		Graphics2D g = (Graphics2D)gr;
		if (fillColor != null) {
			g.setColor(fillColor);
			g.fill(fill);
		}
		// border is also the stroke style, so 0 means no outline; an outline in the fill color
		// would only repaint pixels the fill already covers.
		if (border != 0 && lineColor != null && !lineColor.equals(fillColor)) {
			Stroke old = g.getStroke();
			g.setColor(lineColor);
			g.setStroke(stroke(lineWidth, border));
			g.draw(outline);
			g.setStroke(old);
		}
	}

	/** The outline runs half a line width inside (x, y, width, height). */
	private static double inset(int lineWidth) {
		// Width 4 gives 2, so a 100 wide box is outlined from x + 2 with width 96 and the stroke's
		// outer edge meets the box; width 0 counts as 1 and gives 0.5.
		return Math.max(1, lineWidth) / 2.0;
	}

	public static void drawBox(Graphics gr, int x, int y, int width, int height, Color fillColor, Color lineColor,
	                    int lineWidth, int border) {
		double d = inset(lineWidth);
		paint(gr, new Rectangle2D.Double(x, y, width, height),
		      new Rectangle2D.Double(x + d, y + d, width - 2 * d, height - 2 * d),
		      fillColor, lineColor, lineWidth, border);
	}

	public static void drawOval(Graphics gr, int x, int y, int width, int height, Color fillColor, Color lineColor,
	                     int lineWidth, int border) {
		double d = inset(lineWidth);
		paint(gr, new Ellipse2D.Double(x, y, width, height),
		      new Ellipse2D.Double(x + d, y + d, width - 2 * d, height - 2 * d),
		      fillColor, lineColor, lineWidth, border);
	}

	public static void drawRoundBox(Graphics gr, int x, int y, int width, int height, Color fillColor, Color lineColor,
	                         int lineWidth, int border, int roundness) {
		double d = inset(lineWidth);
		paint(gr, new RoundRectangle2D.Double(x, y, width, height, roundness, roundness),
		      new RoundRectangle2D.Double(x + d, y + d, width - 2 * d, height - 2 * d, roundness, roundness),
		      fillColor, lineColor, lineWidth, border);
	}

	public static void drawArc(Graphics gr, int x, int y, int width, int height, Color fillColor, Color lineColor,
	                    int lineWidth, int border, int startAngle, int arcAngle) {
		double d = inset(lineWidth);
		// The fill is a pie wedge closed at the centre, but the outline is an open arc, so only
		// the curved edge gets a line.
		paint(gr, new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.PIE),
		      new Arc2D.Double(x + d, y + d, width - 2 * d, height - 2 * d, startAngle, arcAngle, Arc2D.OPEN),
		      fillColor, lineColor, lineWidth, border);
	}

	public static void drawLine(Graphics gr, int startX, int startY, int endX, int endY, Color color,
	                     int lineWidth, int type) {
		// No color means nothing is drawn and the graphics state is left untouched.
		if (color == null)
			return;
		Graphics2D g = (Graphics2D)gr;
		Stroke old = g.getStroke();
		g.setColor(color);
		// type uses the same numbers as a border style, with 0 and unknown values drawn solid.
		g.setStroke(stroke(lineWidth, type));
		g.draw(new Line2D.Double(startX, startY, endX, endY));
		g.setStroke(old);
	}

	public static void drawText(Graphics g, String line, int x, int y) {
		drawText(g, line, x, y, true);
	}

	public static void drawText(Graphics gr, String line, int x, int y, boolean usesFractionalMetrics) {
		Graphics2D g = (Graphics2D)gr;
		Object old = g.getRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, usesFractionalMetrics ?
		                   RenderingHints.VALUE_FRACTIONALMETRICS_ON : RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g.drawString(line, x, y);
		// When no hint had been set before, the new value stays in effect on this Graphics.
		if (old != null)
			g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, old);
	}

	/**
	 * Lays the text out in bounds the same way as the AWT path (Painter.drawTextBox).
	 */
	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color,
	                     boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, int overflowAlign,
	                     char breaker, boolean usesFractionalMetrics) {
		// Wrapping, alignment and overflow live only in Painter, so 2D and AWT drawing lay text
		// out alike.
		Painter.drawTextBox(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align,
		                    overflowAlign, breaker, usesFractionalMetrics);
	}

	public static void drawText(Graphics g, Rectangle bounds, int blank, String line, Font font, Color color,
	                     boolean wordWrap, boolean isUnderlined, boolean isStrike, int align, int overflowAlign,
	                     char breaker) {
		drawText(g, bounds, blank, line, font, color, wordWrap, isUnderlined, isStrike, align, overflowAlign,
		         breaker, true);
	}
}
