/*
 * Holds a table template detail. The display field vector and the three layout flags are fixed by
 * the constructor; width and height start at 0 and change only through their setters.
 */
package jet.api;

import java.util.Vector;

/**
 * The detail of a table template: its display fields and how the detail is laid out.
 */
public class TableDetailInfo
{
	private Vector displayInfos;

	private double width;

	private double height;

	private boolean parallel;

	private boolean tileDetail;

	private boolean tileHorizontal;

	public TableDetailInfo(Vector displayInfos, boolean parallel, boolean tileDetail, boolean tileHorizontal)
	{
		// The caller's vector is stored, not copied, so later changes to it show through
		// getDisplayInfos.
		this.displayInfos = displayInfos;
		this.parallel = parallel;
		this.tileDetail = tileDetail;
		this.tileHorizontal = tileHorizontal;
	}

	public Vector getDisplayInfos()
	{
		return displayInfos;
	}

	public double getWidth()
	{
		return width;
	}

	public void setWidth(double width)
	{
		this.width = width;
	}

	public double getHeight()
	{
		return height;
	}

	public void setHeight(double height)
	{
		this.height = height;
	}

	public boolean isParallel()
	{
		return parallel;
	}

	public boolean isTileDetail()
	{
		return tileDetail;
	}

	public boolean isTileHorizontal()
	{
		return tileHorizontal;
	}
}
