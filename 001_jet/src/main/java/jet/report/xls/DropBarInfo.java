/*
 * Chart type info that reports type 14 and no shadow, and carries a settable style that starts at
 * 0x0096.
 */
package jet.report.xls;

public class DropBarInfo extends ChartTypeInfo {

	short style;

	public DropBarInfo(short gapWidthPercentage, boolean varColors,
			Info3D info3D) {
		super(gapWidthPercentage, varColors, info3D);
		style = 0x0096;
	}

	public int getChartType() {
		return 14;
	}

	public short getStyle() {
		return style;
	}

	public void setStyle(short style) {
		this.style = style;
	}

	public boolean hasShadow() {
		return false;
	}
}
