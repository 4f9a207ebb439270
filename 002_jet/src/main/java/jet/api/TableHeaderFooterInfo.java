/*
 * Describes a table header or footer as a width, a height, a flag and a Vector of DisplayFieldInfo
 * entries. The add, get, remove and clear methods act directly on the Vector given to the
 * constructor or setter, so the change shows through every other reference to that Vector.
 */
package jet.api;

import java.util.Vector;

/**
 * 描述表表头和表脚的类
 */
public class TableHeaderFooterInfo
{
	private double width;
	
	private double height;
	
	private Vector displayInfos;
	/**
	 * 表头和表脚是否横向展开
	 */
	private boolean verticalToDetail;
	
	public TableHeaderFooterInfo(Vector displayInfos)
	{
		// Width and height start at 0 with this constructor.
		this(displayInfos, 0, 0);
	}
	
	public TableHeaderFooterInfo(Vector displayInfos, double width, double height)
	{
		this.displayInfos = displayInfos;
		this.width = width;
		this.height = height;
	}
	
	public Vector getDisplayInfos()
	{
		return displayInfos;
	}
	
	
	
	
	public void setDisplayInfos(Vector displayInfos)
	{
		this.displayInfos = displayInfos;
	}
	
	public void addDisplayInfo(int index, DisplayFieldInfo displayInfo)
	{
		// Every list method needs a non-null Vector, else it throws NullPointerException. The
		// index forms throw ArrayIndexOutOfBoundsException when the index is out of range.
		displayInfos.add(index, displayInfo);
	}
	
	public boolean addDisplayInfo(DisplayFieldInfo displayInfo)
	{
		return displayInfos.add(displayInfo);
	}
	
	public void clearDisplayInfos()
	{
		displayInfos.clear();
	}
	
	public DisplayFieldInfo getDisplayInfo(int index)
	{
		// The cast requires the entry to be a DisplayFieldInfo; entries supplied through
		// setDisplayInfos or the constructor are not checked.
		return (DisplayFieldInfo)displayInfos.get(index);
	}
	
	public DisplayFieldInfo removeDisplayInfo(int index)
	{
		return (DisplayFieldInfo)displayInfos.remove(index);
	}
	
	public boolean removeDisplayInfo(DisplayFieldInfo displayInfo)
	{
		// Removes the first entry that equals the argument and reports whether one was found.
		return displayInfos.remove(displayInfo);
	}

	
	public double getHeight()
	{
		return height;
	}
	
	public void setHeight(double height)
	{
		this.height = height;
	}
	
	public double getWidth()
	{
		return width;
	}
	
	public void setWidth(double width)
	{
		this.width = width;
	}
	
	public void setVerticalToDetail(boolean verticalToDetail){
		this.verticalToDetail = verticalToDetail;
	}
	public boolean isVerticalToDetail(){
		return this.verticalToDetail;
	}
	
	
}
