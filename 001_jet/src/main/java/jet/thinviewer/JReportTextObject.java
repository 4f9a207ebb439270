/*
 * Draws a text object's box (fill, border lines and shadow) before its contents in the thin
 * viewer. setProperty copies border, line and shadow settings from a DSTextObj into fields, and
 * paint later reads only those fields, so setProperty must run before paint.
 */
package jet.thinviewer;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;

import jet.datastream.DSTextObj;
import jet.util.PropertySetable;

public class JReportTextObject extends JReportContainer implements PainterConstants {
	Color borderColor;
	int borderWidth;
	int topLine = 0;
	int bottomLine = 0;
	int leftLine;
	int rightLine;
	boolean shadow;
	Color shadowColor;
	int shadowWidth;
	boolean startLine;
	boolean finish;

	public void setProperty(PropertySetable obj) {
		super.setProperty(obj);

		DSTextObj dsTextObj = (DSTextObj) obj;

		// A start Y position of zero marks the first piece of the text object, and only that piece
		// reads TopLine; later pieces keep topLine at 0, so no top edge is drawn on them.
		startLine = ((DSTextObj) obj).getStartYPos() == 0;
		finish = ((DSTextObj) obj).isFinish();
		borderColor = getColorPropertyByName(dsTextObj, "BorderColor");
		borderWidth = getIntPropertyByName(dsTextObj, "BorderWidth");
		borderWidth = Unit.convertUnitToPixel(borderWidth, resolution);

		if (startLine) {
			topLine = getIntPropertyByName(dsTextObj, "TopLine");
		}
		// Only the piece flagged finish reads BottomLine; other pieces keep bottomLine at 0, so
		// only that piece gets a bottom edge.
		if (finish) {
			bottomLine = getIntPropertyByName(dsTextObj, "BottomLine");
		}
		leftLine = getIntPropertyByName(dsTextObj, "LeftLine");
		rightLine = getIntPropertyByName(dsTextObj, "RightLine");

		shadow = getBooleanPropertyByName(dsTextObj, "Shadow");
		shadowColor = getColorPropertyByName(dsTextObj, "ShadowColor");
		shadowWidth = Unit.convertUnitToPixel(DEFAULT_SHADOW_WIDTH, resolution);
	}

	public void paint(Graphics g) {

		int top = topLine;
		int bottom = bottomLine;
		int left = leftLine;
		int right = rightLine;
		// The bottom shadow belongs only to the piece flagged finish, while the right shadow is
		// drawn on every shadowed piece.
		boolean showBottomShadow = shadow && finish;
		boolean showRightShadow = shadow;
		Color fillColor = (this.hasEraser() ? getBackground() : null);

		Painter.drawBorder(g, getSize(),
				fillColor, borderColor,
				borderWidth,
				top,
				bottom,
				left,
				right,
				showBottomShadow,
				showRightShadow,
				showBottomShadow,
				startLine,
				shadowColor,
				shadowWidth
		);

		// Called after the border so that contained content is painted over the fill and lines.
		super.paint(g);
	}
}
