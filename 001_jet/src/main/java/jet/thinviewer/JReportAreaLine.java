/*
 * Draws a polyline from a report data result as a chain of straight segments. setProperty keeps
 * the point list and converts the line width to pixels at the resolution, which is 72 unless
 * setResolution is called first. paintLine converts the points to pixels each time it paints and
 * draws each consecutive pair. paintShape and paintInterior draw nothing, so all drawing goes
 * through paintLine.
 */
package jet.thinviewer;

import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSPolyLine;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportAreaLine extends TComponent implements JRObjectRender, FigurePeer {

	private static final long serialVersionUID = 1L;
	int[][] polygon;
	int lineWidth;
	int lineStyle;
	private DSPolyLine polyLine = null;
	private Color lineColor = null;
	private int resolution = 72;

	public JReportAreaLine() {
		super();
		setEraser(false);
	}


	public void setResolution(int resolution) {
		this.resolution = resolution;
	}


	public void setProperty(PropertySetable po) {
		this.polyLine = (DSPolyLine)po;
		lineColor = polyLine.getLineColorValue();
		lineStyle = polyLine.getLineStyle();
		lineWidth = polyLine.getLineWidth();
		// setResolution must run before setProperty for the width to use it, whereas the points
		// are converted at paint time with whatever resolution is current then.
		lineWidth = Unit.convertUnitToPixel(lineWidth, resolution);

		polygon = polyLine.getPolygon();
	}


	public final void paintShape(Graphics g) {
	}


	public void paintLine(Graphics g) {

		int count = polygon.length;
		int[] xPoints;
		int[] yPoints;
		xPoints = new int[count];
		yPoints = new int[count];
		// A list of n points gives n-1 segments, so an empty list or a single point draws nothing;
		// each inner point is converted once as an end and again as the next start.
		for (int i = 0; i < polygon.length - 1; i++) {
			xPoints[i] = Unit.convertUnitToPixel(polygon[i][0], resolution);
			yPoints[i] = Unit.convertUnitToPixel(polygon[i][1], resolution);
			xPoints[i + 1] = Unit.convertUnitToPixel(polygon[i + 1][0], resolution);
			yPoints[i + 1] = Unit.convertUnitToPixel(polygon[i + 1][1], resolution);
			// a line style of -1 draws nothing
			if (lineWidth > 0 && lineColor != null && lineStyle != -1) {
				RenderToolkit.drawLine(g, xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], lineColor, lineWidth, lineStyle);
			}
		}

	}


	public void paintInterior(Graphics g) {
	}

}
