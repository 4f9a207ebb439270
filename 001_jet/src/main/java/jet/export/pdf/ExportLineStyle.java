/*
 * Line width, an int style code and a color, as used for lines and borders.
 */
package jet.export.pdf;

import java.awt.Color;

class ExportLineStyle
{

	ExportLineStyle(float f, int i, Color color1)
	{
		width = 0.0F;
		style = 0;
		color = null;
		width = f;
		style = i;
		color = color1;
	}

	float width;
	int style;
	Color color;
}
