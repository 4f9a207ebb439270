/*
 * Draws a box with rounded corners in two passes, outline and fill, so that a container can paint
 * every interior before any outline.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;

import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class JReportRoundBoxShape extends JReportGTBox{
	
	int cornerFactor;

	public void setProperty(PropertySetable p) {
		super.setProperty(p);

		cornerFactor = getIntPropertyByName((JRObjectResult) p, "CornerFactor");
		// CornerFactor arrives in report units; the resolution set by super.setProperty converts
		// it to pixels, so the super call must come first.
		cornerFactor = Unit.convertUnitToPixel(cornerFactor, resolution);
	}

	public void paintShape(Graphics g) {
		Dimension d = getSize();
		Painter.drawRoundBox(
			g, 0, 0, d.width, d.height, 
			null,
			borderColor, borderWidth,
			borderStyle, 
			cornerFactor);
	}
	
	public void paintInterior(Graphics g){
		if (backgroundColor != null){
			Dimension d = getSize();

			Painter.drawRoundBox(
				g, 0, 0, d.width, d.height, 
				backgroundColor,
				borderColor, 0,
				0,  cornerFactor);
		}
	}

}
