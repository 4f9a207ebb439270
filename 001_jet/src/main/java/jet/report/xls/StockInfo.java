package jet.report.xls;

/**
 * stock chart infomation. 
 */
public class StockInfo extends ChartTypeInfo
{
	/**
	 * none
	 */
	static public final short NONE = (short) 0x0000;
	/**
	 * square
	 */
	static public final short SQUARE = (short) 0x0001;
	/**
	 * diamond
	 */
	static public final short DIAMOND = (short) 0x0002;
	/**
	 * triangle
	 */
	static public final short TRIANGLE = (short) 0x0003;
	/**
	 * "X"
	 */
	static public final short X = (short) 0x0004;
	/**
	 * star
	 */
	static public final short STAR = (short) 0x0005;
	/**
	 * Dow-Jones
	 */
	static public final short DOWJONES = (short) 0x0006;
	/**
	 * deviation
	 */
	static public final short DEVIATION = (short) 0x0007;
	/**
	 * circle
	 */
	static public final short CIRCLE = (short) 0x0008;
	/**
	 * plussign
	 */
	static public final short PLUSSIGN = (short) 0x0009;
	
	/**
	 * dropline
	 */
	static public final short DROPLINE = (short) 0x0000;
	/**
	 * highlowline
	 */
	static public final short HILOLINE = (short) 0x0001;
	/**
	 * seriesline
	 */
	static public final short SERIESLINE = (short) 0x0002;
	/**
	 * chart style,dropline,highlowline, or seriesline
	 */
	short style;
	/**
	 * mark style
	 */
	short markStyle;
	
	/**
	 * The mark style always starts as NONE; the line style comes from the caller.
	 */
	public StockInfo(short chartType, boolean is3d, Info3D Info3D, short style)
	{
		super(chartType, is3d, Info3D);
		this.style = style;
		this.markStyle = NONE;
	}

	public int getChartType()
	{
		// Every stock chart reports type 13, whatever style is set.
		return 13;
	}
	
	/**
	 * Get style
	 * @return style
	 */
	public short getStyle()
	{
		return style;
	}
	
	/**
	 * Set style
	 * @param style style
	 */
	public void setStyle(short style)
	{
		this.style = style;
	}
	
	/**
	 * Get mark style
	 * @return markStyle
	 */
	public short getMarkStyle()
	{
		return markStyle;
	}
	
	/**
	 * Set mark style
	 * @param markStyle mark style
	 */
	public void setMarkStyle(short markStyle)
	{
		this.markStyle = markStyle;
	}
	
	/**
	 * Stock charts are never drawn with a shadow.
	 */
	public boolean hasShadow()
	{
		return false;
	}
}
