/*
 * Per-side border widths and line types with one color, a pattern and one further int value.
 */
package jet.export.pdf;

import java.awt.Color;

class GeoBdrInfo
{

	/**
	 * Parameter order: left, top, right, bottom widths, then pattern, color, the four side types
	 * in the same order, then extra.
	 */
	GeoBdrInfo(float f, float f1, float f2, float f3, int i, Color color1, int j, int k, int l, int i1, 
			int j1)
	{
		pattern = i;
		leftWidth = f;
		topWidth = f1;
		rightWidth = f2;
		bottomWidth = f3;
		color = color1;
		leftType = j;
		topType = k;
		rightType = l;
		bottomType = i1;
		extra = j1;
	}

	float leftWidth;
	float topWidth;
	float rightWidth;
	float bottomWidth;
	int pattern;
	Color color;
	int leftType;
	int topType;
	int rightType;
	int bottomType;
	int extra;
}
