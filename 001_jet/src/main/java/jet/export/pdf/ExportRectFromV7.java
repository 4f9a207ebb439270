/*
 * Rectangle drawing settings: back color, border width, type, color, dash pattern and fill
 * pattern. filled starts false, and the shadow stays off until setShadow.
 */
package jet.export.pdf;

import java.awt.Color;

class ExportRectFromV7
{

	ExportRectFromV7(Color color, float f, int ai[], Color color1, int i, int j)
	{
		filled = false;
		backColor = color;
		borderWidth = f;
		dashPattern = ai;
		borderColor = color1;
		borderType = i;
		pattern = j;
	}

	public void setShadow(boolean flag, Color color)
	{
		shadow = flag;
		shadowColor = color;
	}

	Color backColor;
	float borderWidth;
	int borderType;
	Color borderColor;
	Color shadowColor;
	boolean shadow;
	int dashPattern[];
	int pattern;
	boolean filled;
}
