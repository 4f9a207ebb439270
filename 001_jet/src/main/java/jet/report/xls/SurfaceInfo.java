package jet.report.xls;

/**
 * Surface chart information.
 */
public class SurfaceInfo extends ChartTypeInfo
{
	/**
	 * normal
	 */
	static public final short NORMAL = (short)0;
	/**
	 * fill surface
	 */
	static public final short FILLSUFACE = (short)1;
	/**
	 * chart type,NORMAL,or FILLSUFACE 
	 */
	short style;
	/**
	 * Whether the surface is shown as a contour.
	 */
	boolean setAnElev;

	/**
	 * Constructor with parameters.
	 * @param style chart style
	 * @param setAnElev boolean
	 */
	public SurfaceInfo(short style, boolean setAnElev)
	{
		// Surface charts are always 3D with a fresh Info3D.
		super((short)0, true, new Info3D());
		if (setAnElev)
		{
			info3D.setAnRot((short)0);
			info3D.setAnElev((short)90);
			// Without contour, the constructor leaves Info3D at its defaults; setContour(false)
			// sets 20, 15 and 30 outright.
			info3D.setPcDist((short)0);
		}
		this.setAnElev = setAnElev;
		this.style = style;
	}

	/**
	 * @see ChartTypeInfo#getChartType()
	 */
	public int getChartType()
	{
		// Every surface chart reports type 8.
		return 8;
	}
	
	/**
	 * Get style,it is SurfaceInfo.NORMAL or SurfaceInfo.FILLSUFACE.
	 * @return short
	 */
	public short getStyle()
	{
		return style;
	}
	
	/**
	 * Set style,it is SurfaceInfo.NORMAL or SurfaceInfo.FILLSUFACE.
	 * @param style
	 */
	public void setStyle(short style)
	{
		this.style = style;
	}
	
	public boolean hasShadow()
	{
		return false;
	}
	
	/**
	 * Set contour 
	 * @param value
	 */
	public void setContour(boolean value)
	{
		setAnElev = value;
		if(setAnElev)
		{
			info3D.setAnRot((short)0);
			info3D.setAnElev((short)90);
			info3D.setPcDist((short)0);
		}
		else
		{
			info3D.setAnRot((short)20);
			info3D.setAnElev((short)15);
			info3D.setPcDist((short)30);
		}
	}
	/**
	 * Get contour
	 * @return contour flag
	 */
	public boolean getContour()
	{
		return setAnElev;
	}
}
