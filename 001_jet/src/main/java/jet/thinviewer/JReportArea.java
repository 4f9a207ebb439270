/*
 * Renders a clickable map area of a report as a rectangle, a circle or a polygon sized from its
 * data result. setProperty converts the coordinates and boundary width from report units to pixels
 * at the result's resolution, builds the shape that the inherited contains methods use for hit
 * testing, and scales the outline to the bounds. fillBackground and paint then draw the fill and
 * the outline, choosing the figure by the same shape type. processMouseEvent finds the enclosing
 * JReportViewer, follows a link or drills down on clicks, and picks the cursor when the mouse
 * enters.
 */
package jet.thinviewer;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.datastream.DSArea;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.JRObjectResult;
import jet.datastream.render.Render;
import jet.util.PropertySetable;

import util.RenderToolkit;

public class JReportArea extends JReportAreaComponent implements PainterConstants {

	Color fillColor = null;
	Color boundaryColor = null;
	int boundaryWidth;
	int boundaryStyle;
	int[] xPoints;
	int[] yPoints;
	int pointCount;
	private DSArea area = null;
	private Render render = null;

	public JReportArea() {
		super();
		// Mouse events are enabled so that processMouseEvent receives clicks and entries even when
		// no listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public void setProperty(PropertySetable po) {
		this.area = (DSArea)po;
		super.setProperty(area);

		Rectangle bounds = area.getBounds();
		double actualWidth = 0;
		double ratio = 1;

		shapeType = area.getShapeType();
		boundaryStyle = area.getBoundaryStyle();
		DSMap map = (DSMap)area.getParent();
		int[][] polygon = area.getPolygon();

		fillColor = area.getFillColorValue();
		boundaryColor = area.getBoundaryColorValue();
		boundaryWidth = Unit.convertUnitToPixel(area.getBoundaryWidth(), resolution);

		// shape type 3 is a polygon, 2 a circle, anything else a rectangle
		if (shapeType == 3) {
			pointCount = polygon.length;
			xPoints = new int[pointCount];
			yPoints = new int[pointCount];

			for (int i = 0; i < pointCount; i++) {
				xPoints[i] = Unit.convertUnitToPixel(polygon[i][0], resolution);
				yPoints[i] = Unit.convertUnitToPixel(polygon[i][1], resolution);
			}

			// The pixel width of the converted polygon is compared with the width of the bounds,
			// e.g. bounds 110 px wide and a polygon 100 px wide give ratio 1.1, and then the x and
			// y of each point are both scaled by this width ratio.
			actualWidth = new Polygon(xPoints, yPoints, pointCount).getBounds().width;
			ratio = (double)bounds.width / actualWidth;
			// rescale the points when the polygon width differs from the bounds by more than 3%
				if(Math.abs(ratio - 1.0) > 0.03){
				for (int i = 0; i < pointCount; i++) {
					xPoints[i] = (int)Math.round(xPoints[i] * ratio);
					yPoints[i] = (int)Math.round(yPoints[i] * ratio);
				}
			}
		}

		else {
			// Non-polygon shapes read the comma-separated Coordinates property only to find a
			// ratio, and their outline points are always the four corners of the bounds.
			String s = (String) area.getPropertyByName("Coordinates").getObject();
			int[] coordinates = parseCoordinates(s);
			xPoints = new int[] {0, bounds.width, bounds.width, 0};
			yPoints = new int[] {0, 0, bounds.height, bounds.height};
			pointCount = 4;

			// For a circle the third coordinate is doubled to give the expected width, e.g. 50 px
			// with bounds 100 px wide gives ratio 1, while a rectangle compares the third
			// coordinate with the width directly.
			if (shapeType == 2) {
				actualWidth = coordinates[2] * 2;
				ratio = (double)bounds.width / actualWidth;
			}
			else {
				actualWidth = coordinates[2];
				ratio = (double)bounds.width / actualWidth;
			}
		}

		// Circles get an ellipse filling the bounds, and rectangles and polygons get a polygon of
		// the points; hit testing uses this shape, so clicks outside the figure but inside the
		// bounds miss.
		shape = shapeType == 2 ? new Ellipse2D.Double(0, 0, bounds.width, bounds.height) : new Polygon(xPoints, yPoints, pointCount);

		// The boundary width follows the same ratio as the shape when it differs from 1 by more
		// than 3%, e.g. width 2 with ratio 1.5 becomes 3.
		if(Math.abs(ratio - 1.0) > 0.03){
			boundaryWidth = (int)Math.round(boundaryWidth * ratio);
		}
	}


	/**
	 * Fills the figure that paint outlines, but only when a fill color is set; the rectangle is
	 * one pixel smaller than the component, matching the box that paint draws.
	 */
	protected void fillBackground(Graphics g) {
		Dimension d = getSize();

		if (fillColor != null) {
			g.setColor(fillColor);
			if (shapeType == 3) {
				g.fillPolygon(xPoints, yPoints, pointCount);
			}
			else if (shapeType == 2) {
				g.fillOval(0, 0, d.width, d.height);
			}
			else {
				g.fillRect(0, 0, d.width - 1, d.height - 1);
			}
		}
	}


	public void paint(Graphics g) {
		Dimension d = getSize();
		// The outline needs a positive width, a color and a nonzero style; super.paint runs after
		// it, so child components are painted over the outline.
		if (boundaryWidth > 0 && boundaryColor != null && boundaryStyle != 0) {
			if (shapeType == 3) {
				for (int i = 0; i < pointCount - 1; i++) {
					RenderToolkit.drawLine(g, xPoints[i], yPoints[i], xPoints[i + 1], yPoints[i + 1], boundaryColor, boundaryWidth, boundaryStyle);
				}

				// Closes the polygon with the edge from the last point back to the first.
				RenderToolkit.drawLine(g, xPoints[0], yPoints[0], xPoints[pointCount - 1], yPoints[pointCount - 1], boundaryColor, boundaryWidth, boundaryStyle);
			}
			else if (shapeType == 2) {
				RenderToolkit.drawOval(g, 0.0F, 0.0F, d.width, d.height, null, boundaryColor, boundaryWidth, boundaryStyle);
			}
			else {
				RenderToolkit.drawBox(g, 0.0F, 0.0F, d.width - 1, d.height - 1, null, boundaryColor, boundaryWidth, boundaryStyle);
			}
		}
		super.paint(g);
	}


	/**
	 * Splits the string on commas, trims each token and converts it to pixels at the current
	 * resolution; an empty string gives an empty array, and a token that is not an integer logs an
	 * error and ends parsing, leaving that entry and all later ones at 0.
	 */
	int[] parseCoordinates(String cstr) {
		StringTokenizer st = new StringTokenizer(cstr, new String(","));
		int size = st.countTokens();
		int[] c = new int[size];
		try {
			for (int i = 0; i < size; i++) {
				String ss = st.nextToken();
				int value = new Integer(ss.trim()).intValue();
				c[i] = Unit.convertUnitToPixel(value, resolution);
			}
		} catch (NumberFormatException nfe) {
			ViewerTools.logError(2401501, nfe);
		}
		return c;
	}


	protected void processMouseEvent(MouseEvent e) {

		// When the area is both a link and a drill-down field, a Ctrl single click drills down and
		// a plain single click follows the link; otherwise any click without the meta flag, which
		// AWT sets for the right button, drills down if possible and else follows the link.
		if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			if (isLinkTarget()) {
				if (e.getClickCount()==1 && e.isControlDown()) {
					JReportViewer aViewer = findViewer();
					if (isDrillDownField(aViewer)) {
						DSSection drillSection = area.getSection();
						if(drillSection != null) {
							String drillGroup = getStringPropertyByName(drillSection, "Group");
							// The wait cursor is set before the drill-down and is not restored in
							// this method.
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							try {
								aViewer.drillDown(drillGroup, drillSection);
							} catch (JRStopEngineException e1) {
								ViewerTools.logError(131600, e1);
							}
						}
					}
				} else
				if (e.getClickCount()==1) {
					JReportViewer viewer = findViewer();

					// Links are followed only outside drill-down viewers, while the section's
					// record is passed to clickOnField whenever the area has a section.
					if (viewer.hasLinkTarget(area) && !(viewer instanceof JReportDrillDownViewer)) {
						try {
							viewer.followLink(area);
						} catch (JRStopEngineException e2) {
							ViewerTools.logError(131600, e2);
						}
					}
					if (area.getSection() != null)
						viewer.clickOnField(area.getSection().getRecord());
				}
			} else
			if (!e.isMetaDown()) {
				JReportViewer aViewer = findViewer();

				if (isDrillDownField(aViewer)) {
					DSSection drillSection = area.getSection();
					if(drillSection != null) {
						String drillGroup = getStringPropertyByName(drillSection, "Group");
						setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						try {
							aViewer.drillDown(drillGroup, drillSection);
						} catch (JRStopEngineException e2) {
							ViewerTools.logError(131600, e2);
						}
					}
				}
				else {
					JReportViewer viewer = findViewer();
					if (viewer.hasLinkTarget(area) && !(viewer instanceof JReportDrillDownViewer)) {
						try {
							viewer.followLink(area);
						} catch (JRStopEngineException e2) {
							ViewerTools.logError(131600, e2);
						}
					}
					if (area.getSection() != null)
						viewer.clickOnField(area.getSection().getRecord());
				}
			}

		} else
		if (e.getID() == MouseEvent.MOUSE_ENTERED) {
			JReportViewer viewer = findViewer();
			if (isDrillDownField(viewer)) {
				DSSection drillSection = area.getSection();
				if (drillSection != null && (viewer.getMainCommunicator().isMain(drillSection.getDataStream().getSubIndex()))) {
					if (viewer.hasLinkTarget(area))
						setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
					else
						setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
			if (!(viewer instanceof JReportDrillDownViewer)) {
				if (!viewer.hasLinkTarget(area) && !isDrillDownField(viewer))
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				else
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}
		}
		// Passing the event on lets registered mouse listeners still receive it after the viewer
		// actions.
		super.processMouseEvent(e);
	}


	/**
	 * True only when the area has a link in a viewer that is not a drill-down viewer and is also a
	 * drill-down field.
	 */
	private boolean isLinkTarget() {
		JReportViewer viewer = findViewer();
		boolean isLinkTarget = false;
		boolean isDrillDown = false;
		boolean isAllowed = false;
		if (viewer.hasLinkTarget(area) && !(viewer instanceof JReportDrillDownViewer))
			isLinkTarget = true;

		isDrillDown = isDrillDownField(viewer);
		return (isLinkTarget && isDrillDown);
	}

	private boolean isDrillDownField(JReportViewer viewer) {
		boolean isDrillDown = false;
		DSSection section = area.getSection();
		// Only sections of object type 515 or 518 qualify, and only when the group check passes
		// and the viewer supports the section's Group property.
		if (section != null && (section.getObjectType() == 515 || section.getObjectType() == 518)) {
			String drillGroup = getStringPropertyByName(section, "Group");
			if (checkGroup(section)) {
				if (viewer.isSupported(drillGroup))
					isDrillDown = true;
			}
		}
		return isDrillDown;
	}


	/**
	 * Takes the last child of object type 44 before the section in its subreport; with no such
	 * group the answer is false, a group with any of Grant, Groups or Role set yields its Cascade
	 * flag, and a group with none of them yields true.
	 */
	private boolean isGroupAllowed(DSSection section) {
		DSSubReport subReport = (DSSubReport) section.getParent();
		Vector nodes = subReport.getChildren();
		DSGroup group = null;
		// find the last group that precedes the section
		for (int i = 0;i < nodes.size();i++) {
			Object ob = nodes.elementAt(i);
			if (ob == section) break;
			if (((JRObjectResult)ob).getObjectType() == 44)
				group = (DSGroup) nodes.elementAt(i);
		}
		if (group == null)
			return false;
		else {
			if (!getStringPropertyByName(group, "Grant").equals("") || !getStringPropertyByName(group, "Groups").equals("") || !getStringPropertyByName(group, "Role").equals(""))
				return getBooleanPropertyByName(group, "Cascade");
			else return true;
		}
	}


	// the group permission check is switched off, so this always returns false
	private boolean checkGroup(DSSection section) {
		boolean grant = false;
		if (grant)
			return isGroupAllowed(section);
		else return false;
	}


	/**
	 * The component must sit inside a JReportViewer, because the loop climbs parents until it
	 * finds one and would throw a NullPointerException on reaching a null parent.
	 */
	private JReportViewer findViewer() {
		Container aParent = getParent();
		while (!(aParent instanceof JReportViewer))
			aParent = aParent.getParent();
		return (JReportViewer)aParent;
	}

}
