package jet.report.xls;

import jet.log.JRLogger;

/**
 * Settings of an area chart: normal, stacked or 100% stacked.
 */
public class AreaInfo extends ChartTypeInfo {
	public static final short NORMAL = (short) 0x0;
	public static final short STACKED = (short) 0x1;
	/**
	 * 100% stacked is 0x3, the stacked bit 0x1 combined with 0x2; bit 0x4 of the same field holds
	 * the shadow.
	 */
	public static final short F100STACKED = (short) 0x3;

	short style;
	
	private static JRLogger logger = JRLogger.getLogger(AreaInfo.class.getName());

	public AreaInfo(short chartFlags, boolean vertical, Info3D info3D, short style){
		super(chartFlags, vertical, info3D);
		this.style = style;
	}

	public int getChartType() {
		return 5;
	}

	/**
	 * @return the style
	 */
	public short getStyle() {
		return style;
	}

	/**
	 * @param style the style to set
	 */
	public void setStyle(short style) {
		this.style = style;
	}
	

	/**
	 * @return true if the chart is 2D and the shadow bit is set
	 */
	public boolean hasShadow(){
		// A 3D chart never reports a shadow, even when bit 0x4 is set.
		if(is3D) return false;
		
		return (style & 0x4) == 0x4;
	}
	
	/**
	 * If chart is 3D, then drop shadow is not apply to.
	 * @param hasShadow
	 */
	public void setHasShadow(boolean hasShadow){
		// The bit is set or cleared even for a 3D chart; in that case an error is only logged,
		// nothing is thrown.
		style = hasShadow ? (short) (style | 0x4) : (short) (style & ~0x4);
		if(is3D && logger.isErrorEnabled())
			logger.error("", new RuntimeException("the chart is 3D_Chart, and it can't be set shadow"));
	}
}
