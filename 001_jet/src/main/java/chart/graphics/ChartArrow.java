/*
 * Paints small arrowhead shapes at a point through a Graphics2D, chosen by the style codes ARROW1
 * to ARROW4. Any other code, including NONE, paints nothing. Every shape points toward smaller y
 * from its anchor (x, y). The angled draw rotates the graphics about the anchor by -angle, paints,
 * and then rotates back by +angle so the caller's transform is restored; the unangled draw paints
 * the same shapes upright.
 */
package chart.graphics;

import java.awt.Graphics2D;

public class ChartArrow
{
  public static final int ARROW1 = 0;
  public static final int ARROW2 = 1;
  public static final int ARROW3 = 2;
  public static final int ARROW4 = 3;
  public static final int NONE = -1;
  
	/**
	 * Half the base width of the triangles, so their bases span 10 pixels; ARROW2 uses twice this
	 * value for its half-height.
	 */
	private static int arrowSize = 5;

	/**
	 * The angle is in radians, as Graphics2D.rotate expects. A positive angle turns the arrow
	 * counter-clockwise in the usual y-down screen space.
	 */
	public static void draw(Graphics2D g2d, int x, int y, double angle, int flag) {
		switch (flag) {
		case NONE:
			return;
		case ARROW1:
			drawArrow1(g2d, x, y, angle);
			break;
		case ARROW2:
			drawArrow2(g2d, x, y, angle);
			break;
		case ARROW3:
			drawArrow3(g2d, x, y, angle);
			break;
		case ARROW4:
			drawArrow4(g2d, x, y, angle);
			break;
		}
	}
	
	public static void draw(Graphics2D g2d, int x, int y, int flag) {
		switch (flag) {
		case ARROW1:
			drawArrow1(g2d, x, y);
			break;
		case ARROW2:
			drawArrow2(g2d, x, y);
			break;
		case ARROW3:
			drawPolygon(g2d, x, y);
			break;
		case ARROW4:
			drawArrow4(g2d, x, y);
			break;
		}
	}

	/**
	 * A filled triangle with its base on y and its tip 12 pixels above, at (x, y - 12).
	 */
	private static void drawArrow3(Graphics2D g2d, int x, int y, double angle) {
		int nx[] = { x - arrowSize, x + arrowSize, x };
		int ny[] = { y, y, y - 12 };
		int nPoints = 3;
		// This rotation and the one after the fill must stay paired; dropping the second would
		// leave every later drawing on g2d rotated.
		g2d.rotate(-angle, x, y);
		g2d.fillPolygon(nx, ny, nPoints);
		g2d.rotate(angle, x, y);
	}

	/**
	 * A filled four-point dart with its tip at (x, y - 10), wings at (x ± 8, y + 10) and a notch
	 * back at (x, y), which gives a concave arrowhead.
	 */
	public static void drawArrow2(Graphics2D g2d, int x, int y, double angle) {
		int nx[] = { x - 8, x, x + 8, x };
		int ny[] = { y + arrowSize * 2, y - arrowSize * 2, y + arrowSize * 2, y };
		int nPoints = 4;
		g2d.rotate(-angle, x, y);
		g2d.fillPolygon(nx, ny, nPoints);
		g2d.rotate(angle, x, y);
	}

	/**
	 * The same triangle as ARROW3 but taller, with its tip 22 pixels above the base.
	 */
	public static void drawArrow1(Graphics2D g2d, int x, int y, double angle) {
		int nx[] = { x - arrowSize, x + arrowSize, x };
		int ny[] = { y, y, y - 22 };
		int nPoints = 3;
		g2d.rotate(-angle, x, y);
		g2d.fillPolygon(nx, ny, nPoints);
		g2d.rotate(angle, x, y);
	}

	/**
	 * The same outline as ARROW1, but drawn with drawPolygon, so only the edges are stroked and
	 * the inside stays hollow.
	 */
	public static void drawArrow4(Graphics2D g2d, int x, int y, double angle) {
		int nx[] = { x - arrowSize, x + arrowSize, x };
		int ny[] = { y, y, y - 22 };
		int nPoints = 3;
		g2d.rotate(-angle, x, y);
		g2d.drawPolygon(nx, ny, nPoints);
		g2d.rotate(angle, x, y);
	}

	/**
	 * The upright form of ARROW3: a 10-by-12 filled triangle.
	 */
	private static void drawPolygon(Graphics2D g2d, int x, int y) {
		int nx[] = { x - arrowSize, x + arrowSize, x };
		int ny[] = { y, y, y - 12 };
		int nPoints = 3;
		g2d.fillPolygon(nx, ny, nPoints);
	}

	public static void drawArrow2(Graphics2D g2d, int x, int y) {
		int nx[] = { x - 8, x, x + 8, x };
		int ny[] = { y + arrowSize * 2, y - arrowSize * 2, y + arrowSize * 2, y };
		int nPoints = 4;
		g2d.fillPolygon(nx, ny, nPoints);
	}

	public static void drawArrow1(Graphics2D g2d, int x, int y) {
		int nx[] = { x - arrowSize, x + arrowSize, x };
		int ny[] = { y, y, y - 22 };
		int nPoints = 3;
		g2d.fillPolygon(nx, ny, nPoints);
	}

	public static void drawArrow4(Graphics2D g2d, int x, int y) {
		int nx[] = { x - arrowSize, x + arrowSize, x };
		int ny[] = { y, y, y - 22 };
		int nPoints = 3;
		g2d.drawPolygon(nx, ny, nPoints);
	}
}
