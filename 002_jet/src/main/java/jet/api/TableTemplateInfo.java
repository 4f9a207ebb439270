/*
 * Describes one table node: its data source name, optional header and footer, size, layout and
 * style flags, and a Vector of child objects. The constructor sets only the source, header,
 * footer, children and horizontal flag. The other fields keep their declared defaults until their
 * setters run. The child methods operate on the Vector passed in, so any other holder of that
 * Vector sees every change.
 */
package jet.api;

import java.util.Vector;

/**
 * 表的数据结构
 */
public class TableTemplateInfo
{
	/**
	 * 表数据源
	 */
	private String dataSet;
	
	/**
	 * 表头
	 */
	private TableHeaderFooterInfo headerInfo;
	
	/**
	 * 表脚
	 */
	private TableHeaderFooterInfo footerInfo;
	
	/**
	 * 孩子节点
	 */
	private Vector children;
	
	/**
	 * 数据表的行表头是否横向展开
	 */
	private boolean horizontal;
	
	/**
	 * Width and height are not set by the constructor and stay 0 until setWidth or setHeight.
	 */
	private double height;
	private double width;

	/**
	 * 是否继承父结点表格设计模板, default:true 
	 */
	private boolean styleInherit = true;
	
	/**
	 * 清除本结点原来的格式, default:false
	 */
	private boolean clearCurStyle = false;
	
	/**
	 *  水平/竖直方向汇总单元
	 */
	private boolean alignSummaryVertically;

	/**
	 * 数据源是否继承
	 */
	private boolean inheritDataSet;

    
	public TableTemplateInfo(String dataSet, TableHeaderFooterInfo headerInfo, TableHeaderFooterInfo footerInfo,
							 Vector children, boolean horizontal)
	{
		this.dataSet = dataSet;
		this.headerInfo = headerInfo;
		this.footerInfo = footerInfo;
		// The Vector is stored as given, not copied; if it is null, every child method throws
		// NullPointerException.
		this.children = children;
		this.horizontal = horizontal;
	}
	
	public String getDataSet()
	{
		return dataSet;
	}
	
	public void setDataSet(String dataSet)
	{
		this.dataSet = dataSet;
	}
	
	public Vector getChildren()
	{
		return children;
	}
	
	public void setChildren(Vector children)
	{
		this.children = children;
	}
	
	/**
	 * Children are untyped Objects, so any value is accepted and getChild callers must cast. The
	 * index form throws ArrayIndexOutOfBoundsException when the index is below 0 or above the
	 * current size.
	 */
	public void addChild(int index, Object child)
	{
		children.add(index, child);
	}
	
	public boolean addChild(Object child)
	{
		return children.add(child);
	}
	
	public void clearChildren()
	{
		children.clear();
	}
	
	public Object getChild(int index)
	{
		return children.get(index);
	}
	
	public Object removeChild(int index)
	{
		return children.remove(index);
	}
	
	/**
	 * Removes the first child equal to the argument and returns whether one was removed;
	 * removeChild(int) returns the removed child instead.
	 */
	public boolean removeChild(Object child)
	{
		return children.remove(child);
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

	public TableHeaderFooterInfo getFooterInfo()
	{
		return footerInfo;
	}
	
	public void setFooterInfo(TableHeaderFooterInfo footerInfo)
	{
		this.footerInfo = footerInfo;
	}
	
	public TableHeaderFooterInfo getHeaderInfo()
	{
		return headerInfo;
	}
	
	public void setHeaderInfo(TableHeaderFooterInfo headerInfo)
	{
		this.headerInfo = headerInfo;
	}
	
	public boolean isHorizontal()
	{
		return horizontal;
	}
	
	public void setHorizontal(boolean horizontal)
	{
		this.horizontal = horizontal;
	}

	public boolean isStyleInherit() {
		return styleInherit;
	}
	public void setStyleInherit(boolean styleInherit) {
		this.styleInherit = styleInherit;
	}

	public boolean isClearCurStyle() {
		return clearCurStyle;
	}
	public void setClearCurStyle(boolean isClearCurStyle) {
		this.clearCurStyle = isClearCurStyle;
	}
	/**
	 * Starts false, since neither the constructor nor the field initializer sets it;
	 * inheritDataSet likewise starts false.
	 */
	public boolean isAlignSummaryVertically(){
		
		return alignSummaryVertically;
	}
	
	public void setAlignSummaryVertically(
			boolean alignSummaryVertically) {
		this.alignSummaryVertically = alignSummaryVertically;
	}
	
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}
	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}
}
