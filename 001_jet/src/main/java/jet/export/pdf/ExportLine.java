/*
 * Line segment from a start point to an end point, with an optional line style that stays null
 * until set.
 */
package jet.export.pdf;

class ExportLine
{

	ExportLine(float f, float f1, float f2, float f3)
	{
		startX = f;
		startY = f1;
		endX = f2;
		endY = f3;
	}

	public void setExpLineStyle(ExportLineStyle exportlinestyle)
	{
		lineStyle = exportlinestyle;
	}

	float startX;
	float startY;
	float endX;
	float endY;
	ExportLineStyle lineStyle;
}
