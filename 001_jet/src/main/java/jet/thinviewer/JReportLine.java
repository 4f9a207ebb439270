/*
 * Draws a straight line between two points given in parent coordinates. setProperty reads the
 * color, style and pixel width. setCoordinates stores the end points and sizes the component to
 * enclose them. paintShape then draws the line shifted into the component's own coordinates.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.FigurePeer;
import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.export.util.CCUtil;
import jet.udo.JRObjectRender;
import jet.util.PropertySetable;

public class JReportLine extends TComponent implements JRObjectRender,FigurePeer {
	int startX, startY, endX, endY;
	int lineWidth;
	int lineStyle;

	public JReportLine() {
		super();
		setEraser(false);
	}
	
	public void setProperty(PropertySetable ps) {
		JRObjectResult props = (JRObjectResult) ps;
		int resolution = props.getResolution();
		
		setForeground(CCUtil.getColorPropertyByName(props,"LineColor"));
		lineStyle = CCUtil.getIntPropertyByName(props,"LineStyle");
		lineWidth = CCUtil.getIntPropertyByName(props,"LineWidth");
		lineWidth = Unit.convertUnitToPixel(lineWidth,resolution);
	}

	public void setProperty(PropertySetable ps, Record rec) {
	}

	public void setCoordinates(int x1,int y1,int x2,int y2) {
		startX = x1;
		startY = y1;
		endX = x2;
		endY = y2;
		updateBounds();
	}

	/**
	 * The box covers both end points inclusively. A line that spans fewer pixels than its pen
	 * width in one direction is widened to the pen width and centered. For example, (10,20) to
	 * (50,20) with width 4 gives the box 10,20,41,1, which then becomes y 18 and height 4. This
	 * reads lineWidth, so setProperty must run before setCoordinates for the widening to apply.
	 */
	private void updateBounds() {
		Rectangle r = new Rectangle(
			(endX < startX ? endX : startX),
			(endY < startY ? endY : startY),
			(endX > startX ? endX - startX + 1 : startX - endX + 1),
			(endY > startY ? endY - startY + 1 : startY - endY + 1));
		if (lineWidth > 1) {
			if (Math.abs(endX - startX) < lineWidth) {
				r.x -= (lineWidth / 2);
				r.width = lineWidth;
			}
			if (Math.abs(endY - startY) < lineWidth) {
				r.y -= (lineWidth / 2);
				r.height = lineWidth;
			}
		}
		
		setBounds(r);
	}
	
	public final void paintShape(Graphics g) {
		Point p = getLocation();
		// The location is subtracted because the end points are in parent coordinates, while g
		// draws in this component's space.
		Painter.drawLine(g,startX - p.x, startY - p.y,
						 endX - p.x, endY - p.y,
						 getForeground(),lineWidth,lineStyle);
	}

	public final void paintInterior(Graphics g) {
	}
}
