/*
 * Cell edges given as left, top, right and bottom coordinates, with a color.
 */
package jet.export.pdf;

import java.awt.Color;

class GridBox
{

	GridBox(float f, float f1, float f2, float f3, Color color1)
	{
		left = f;
		top = f1;
		right = f2;
		bottom = f3;
		color = color1;
	}

	float left;
	float top;
	float right;
	float bottom;
	Color color;
}
