package jet.report.xls;

/**
 * Format information for a chart axis: the axis line, the font of the labels
 * and the tick marks. Tick marks can be one of four types: inside, outside,
 * cross or none at all.
 */

public class AxisInfo {
	/**
	 * Tick mark positions relative to the axis line, kept in tickType.
	 */
	public static final byte NONE = (byte) 0x00;
	public static final byte INSIDE = (byte) 0x01;
	public static final byte OUTSIDE = (byte) 0x02;
	public static final byte CROSS = (byte) 0x03;

	LineFormatInfo axisLine;
	FontInfo labelInfo;

	byte tickType;
	short nTick;
	boolean showLabel;

	/**
	 * Leaves every field at its default: null line and font, tick type NONE, nTick 0 and labels
	 * hidden.
	 */
	public AxisInfo() {
	}

	public AxisInfo(LineFormatInfo axisInfo, FontInfo labelInfo, byte tickType,
			short nTick, boolean showLabel) {
		this.axisLine = axisInfo;
		this.labelInfo = labelInfo;
		this.tickType = tickType;
		this.nTick = nTick;
		this.showLabel = showLabel;
	}

	/**
	 * This contains information about the color, weight and patterns that determine
	 * the axis lines.
	 * @param axisInfo the axisInfo to set
	 */
	public void setAxisLine(LineFormatInfo axisInfo) {
		this.axisLine = axisInfo;
	}

	/**
	 * This contains information about the color, weight and patterns that determine
	 * the axis lines.
	 * @return the axisInfo
	 */
	public LineFormatInfo getAxisLine() {
		return axisLine;
	}

	/**
	 * The font information for the text used on the axis categories.
	 * @param labelInfo the labelInfo to set
	 */
	public void setLabelInfo(FontInfo labelInfo) {
		this.labelInfo = labelInfo;
	}

	/**
	 * The font information for the text used on the axis categories.
	 * @return the labelInfo
	 */
	public FontInfo getLabelInfo() {
		return labelInfo;
	}

	/**
	 * Describes the location of tick marks in relation to the axis line. Choices are
	 * none, inside, outside and cross.
	 * @param tickType the tickType to set
	 */
	public void setTickType(byte tickType) {
		this.tickType = tickType;
	}

	/**
	 * Describes the location of tick marks in relation to the axis line. Choices are
	 * none, inside, outside and cross.
	 * @return the tickType
	 */
	public byte getTickType() {
		return tickType;
	}


	/**
	 * Specifies how often tick marks of the axis are labeled.
	 * @param nTick the nTick to set
	 */
	public void setNTick(short nTick) {
		this.nTick = nTick;
	}

	/**
	 * Specifies how often tick marks of the axis are labeled.
	 * @return the nTick
	 */
	public short getNTick() {
		return nTick;
	}

	/**
	 * Whether show the lable of axis
	 * @param showLabel the showLabel to set
	 */
	public void setShowLabel(boolean showLabel) {
		this.showLabel = showLabel;
	}

	/**
	 * Whether show the lable of axis
	 * @return the showLabel
	 */
	public boolean getShowLabel() {
		return showLabel;
	}
}
