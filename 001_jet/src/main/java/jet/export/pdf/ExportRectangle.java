/*
 * Rectangle to export: bounds, a back color, a separate line style for each side and shadow flags
 * per side. Each border starts null and each shadow flag false until a setter assigns them.
 */
package jet.export.pdf;

import java.awt.Color;

class ExportRectangle
{

	/**
	 * Keeps references to box and color, so changing either later changes this rectangle.
	 */
	ExportRectangle(Box box, Color color)
	{
		leftBorder = null;
		rightBorder = null;
		topBorder = null;
		bottomBorder = null;
		shadowLeft = false;
		shadowTop = false;
		shadowRight = false;
		shadowBottom = false;
		bounds = box;
		backColor = color;
	}

	/**
	 * One style object serves all four sides, so a change to it shows on every side.
	 */
	public void setExpRectLine(ExportLineStyle exportlinestyle)
	{
		bottomBorder = exportlinestyle;
		topBorder = exportlinestyle;
		rightBorder = exportlinestyle;
		leftBorder = exportlinestyle;
	}

	/**
	 * Arguments go in the order left, top, right, bottom, which differs from the field order.
	 */
	public void setExpRectBorder(ExportLineStyle exportlinestyle, ExportLineStyle exportlinestyle1, ExportLineStyle exportlinestyle2, ExportLineStyle exportlinestyle3)
	{
		leftBorder = exportlinestyle;
		topBorder = exportlinestyle1;
		rightBorder = exportlinestyle2;
		bottomBorder = exportlinestyle3;
	}

	public void setLeftBorder(ExportLineStyle exportlinestyle)
	{
		leftBorder = exportlinestyle;
	}

	public void setTopBorder(ExportLineStyle exportlinestyle)
	{
		topBorder = exportlinestyle;
	}

	public void setRightBorder(ExportLineStyle exportlinestyle)
	{
		rightBorder = exportlinestyle;
	}

	public void setBottomBorder(ExportLineStyle exportlinestyle)
	{
		bottomBorder = exportlinestyle;
	}

	public void setExpRectBackground(Color color)
	{
		backColor = color;
	}

	/**
	 * Flags go in the order left, top, right, bottom; shadowWidth is 0 until this is called.
	 */
	public void setShadow(boolean flag, boolean flag1, boolean flag2, boolean flag3, Color color, int i)
	{
		shadowLeft = flag;
		shadowTop = flag1;
		shadowRight = flag2;
		shadowBottom = flag3;
		shadowWidth = i;
		shadowColor = color;
	}

	Box bounds;
	ExportLineStyle leftBorder;
	ExportLineStyle rightBorder;
	ExportLineStyle topBorder;
	ExportLineStyle bottomBorder;
	Color backColor;
	boolean shadowLeft;
	boolean shadowTop;
	boolean shadowRight;
	boolean shadowBottom;
	Color shadowColor;
	int shadowWidth;
}
