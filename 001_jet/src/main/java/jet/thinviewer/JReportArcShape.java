/*
 * Draws an arc whose start and sweep angles come from the StartAngle and ArcAngle properties,
 * which setProperty reads after the inherited properties. paintShape draws only the outline, and
 * paintInterior fills the same arc with the background color, with no border, and only when a
 * background color is set.
 */
package jet.thinviewer;

import guitools.Painter;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportArcShape extends JReportGTBox {

	private int startAngle;
	private int arcAngle;

	public void setProperty(PropertySetable po) {
		super.setProperty(po);
		JRObjectResult obj = (JRObjectResult) po;
		startAngle = getIntPropertyByName(obj, "StartAngle");
		arcAngle = getIntPropertyByName(obj, "ArcAngle");
	}

	public void paintShape(Graphics g) {
		Dimension d = getSize();
		Painter.drawArc(g, 0, 0, d.width, d.height, null, borderColor, borderWidth, borderStyle, startAngle, arcAngle);
	}

	public void paintInterior(Graphics g) {
		if (backgroundColor != null) {
			Dimension d = getSize();
			Painter.drawArc(g, 0, 0, d.width, d.height, backgroundColor, borderColor, 0, 0, startAngle, arcAngle);
		}
	}

}
