/*
 * Holds a two-color gradient fill for a chart area and registers both colors with the workbook
 * palette as soon as it is built, so the colors exist by the time the fill is written.
 */
package jet.report.xls;

/**
 * A gradient fill of a chart area: its two colors (registered with the workbook palette), the
 * shading style (0 horizontal, 1 vertical, 2 diagonal up, 3 diagonal down, 4 from corner,
 * 5 from center) and the variant (the focus of the gradient, in percent). Type 1 runs between
 * the two colors; type 0 is one color shaded by degree, darker or (reverse) lighter.
 */
public class GradientInfo
{
	int color1;
	int color2;
	int shadingStyle;
	int variant;
	int type;
	int degree;
	boolean reverse;

	public GradientInfo(int color1, int color2, int shadingStyle, int variant, GlobalWorksheet gw)
	{
		this.color1 = color1;
		this.color2 = color2;
		this.shadingStyle = shadingStyle;
		this.variant = variant;
		// Always the two-color form here; degree and reverse keep their defaults of 0 and false,
		// so getDegree returns 0.
		type = 1;
		gw.addColor(color1);
		gw.addColor(color2);
	}

	public int getShadingStyle()
	{
		return shadingStyle;
	}

	public int getVariant()
	{
		return variant;
	}

	public int getType()
	{
		return type;
	}

	public int getDegree()
	{
		return degree;
	}
}
