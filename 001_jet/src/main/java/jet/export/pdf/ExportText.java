/*
 * Text string placed at an x, y position with a text style.
 */
package jet.export.pdf;

class ExportText
{

	ExportText(String s, float f, float f1, ExportTextStyle exporttextstyle)
	{
		x = 0.0F;
		y = 0.0F;
		text = s;
		x = f;
		y = f1;
		style = exporttextstyle;
	}

	float x;
	float y;
	String text;
	ExportTextStyle style;
}
