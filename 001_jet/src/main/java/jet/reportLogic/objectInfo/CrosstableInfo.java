package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.report.JetRptCTCrossTab;
import jet.reportLogic.objectLogic.CrosstabLogic;
import jet.reportLogic.objectLogic.DataContainerLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.crosstabLogic.CrosstableStructureState;
import jet.reportset.JetRptDataSet;

/**
 * A CrosstableInfo contains information of a crosstable.
 */
public class CrosstableInfo {
	/**
	 * Filled only by getCrosstableInfo, which writes into this table directly because there is no
	 * setter; the getter hands out copies.
	 */
	private Hashtable rowSingleTotalProperties = new Hashtable();
	private Hashtable columnSingleTotalProperties = new Hashtable();

	public Hashtable getRowSingleTotalProperties() {
	        // A shallow copy sized to the current entry count. Callers can add or remove keys
	        // without touching this table, but the values are shared.
	        Hashtable prop = new Hashtable(this.rowSingleTotalProperties.size());
	        prop.putAll(this.rowSingleTotalProperties);
	        return prop;
	}
	
	public Hashtable getColumnSingleTotalProperties() {
	        Hashtable prop = new Hashtable(this.columnSingleTotalProperties.size());
	        prop.putAll(this.columnSingleTotalProperties);
	        return prop;
	}

	/**
	 * Stays 0 unless the nine-argument constructor or setHeight gives it a value, and likewise for
	 * width.
	 */
	private int height;
    private int width;
    private IExpression filter;
    /**
     * Defaults to true; getCrosstableInfo always overwrites it from the report definition.
     */
    private boolean inheritDataSet = true;
    private JetRptDataSet dataSet;

    /**
     * These three Vectors are kept by reference, not copied, so the add, remove and clear methods
     * below change the caller's Vector. A null Vector makes those methods throw
     * NullPointerException.
     */
    private Vector columnFldInfos;
    private Vector rowFldInfos;
    private Vector summaryFldInfos;

    private boolean horizontal; //orientation

    private int boundary;
    private boolean repeatAgg;

    private boolean outSetTitle;

    private boolean tableStyle;
	private int hGap;
	private int vGap;
	
	private boolean repeatColumnHeader = false;
	private boolean columnTotalOnLeft = false; // display total on left
	private boolean rowTotalOnTop = false;	// display total on top
	
	private String style;
	private boolean styleInherit = true;
	private boolean clearCurStyle = false;
	
	private boolean suppressXHeaderSubTotal;
	private boolean suppressYHeaderSubTotal;
	private boolean suppressYHeaderGroundTotal;
	private boolean suppressXHeaderGroundTotal;
	
	private Hashtable properties;
	
	/**
	 * Constructor for <code>CrosstableInfo</code>.
	 * @param filter the filter of this crosstable.
	 * @param dataset the JetRptDataSet of this crosstable.
	 * @param columnFldInfos All of the columns fields information.
	 * @param rowFldInfos All of rows fields information.
	 * @param summaryFldInfos All of the summary fields information.
	 * @see jet.reportLogic.objectInfo.CTHdFldInfo
	 * @see jet.reportLogic.objectInfo.CTSumFldInfo
	 */
	public CrosstableInfo(IExpression filter, JetRptDataSet dataset,
                          Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos) {
		// Omitting the orientation means horizontal, i.e. true.
		this(filter, dataset, columnFldInfos, rowFldInfos, summaryFldInfos, true);
    }

	/**
 	* Constructor for <code>CrosstableInfo</code>.
 	* @param filter the filter of this crosstable.
 	* @param dataset the JetRptDataSet of this crosstable.
 	* @param columnFldInfos All of the columns fields information.
 	* @param rowFldInfos All of rows fields information.
 	* @param summaryFldInfos All of the summary fields information.
 	* @param horizontal the orientation of this crosstable.
	* @see jet.reportLogic.objectInfo.CTHdFldInfo
	* @see jet.reportLogic.objectInfo.CTSumFldInfo
	*/
	public CrosstableInfo(IExpression filter, JetRptDataSet dataset,
                          Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos, boolean horizontal) {
		this.filter = filter;
		this.dataSet = dataset;

		this.columnFldInfos = columnFldInfos;
		this.rowFldInfos = rowFldInfos;
		this.summaryFldInfos = summaryFldInfos;
		this.horizontal = horizontal;
		// Every constructor creates this table, so setProperty and getProperty can use it without
		// a null check.
		properties = new Hashtable();
    }

	/**
	* Constructor for <code>CrosstableInfo</code>.
	* @param filter the filter of this crosstable.
	* @param dataset the JetRptDataSet of this crosstable.
	* @param columnFldInfos All of the columns fields information.
	* @param rowFldInfos All of rows fields information.
	* @param summaryFldInfos All of the summary fields information.
	* @param width the width of this crosstable.
	* @param height the height of this crosstable.
	* @param boundary the boundary ratio of this crosstable.
	* @param horizontal the orientation of this crosstable.
	* @see jet.reportLogic.objectInfo.CTHdFldInfo
	* @see jet.reportLogic.objectInfo.CTSumFldInfo
	*/
	public CrosstableInfo(IExpression filter, JetRptDataSet dataset,
                          Vector columnFldInfos, Vector rowFldInfos, Vector summaryFldInfos,
                          int width, int height, int boundary, boolean horizontal) {
		// Same as the six-argument constructor, plus the size and boundary values.
		this.filter = filter;
		this.dataSet = dataset;

		this.columnFldInfos = columnFldInfos;
		this.rowFldInfos = rowFldInfos;
		this.summaryFldInfos = summaryFldInfos;
		this.width = width;
		this.height = height;
		this.boundary = boundary;
		this.horizontal = horizontal;
		properties = new Hashtable();
    }

	/**
	 * Check if the total column is on the left side.
	 * @return <code>true</code> to on the left, <code>false</code> to on the right.
	 */
	public boolean isColumnTotalOnLeft() {
		return columnTotalOnLeft;
	}

	/**
	 * Set the total column<br/>
	 * @param totalOnLeft  the total column will be on the left side
	 * or the right side.
	 */
	public void setColumnTotalOnLeft(boolean totalOnLeft) {
		columnTotalOnLeft = totalOnLeft;
	}

	/**
	 * check if the crosstable will repeat its columns every page when
	 * printed into multiple pages.
	 * @return <code>true</code> to repeat, <code>false</code> to discard.
	 */
	public boolean isRepeatColumnHeader() {
		return repeatColumnHeader;
	}

	/**
	 * Set the crosstable whether to repeat its columns every page when printed
	 * into multiple pages.
	 * @param repeatColumnHeader <code>true</code> to repeat, <code>false</code>
	 * discard.
	 */
	public void setRepeatColumnHeader(boolean repeatColumnHeader) {
		this.repeatColumnHeader = repeatColumnHeader;
	}

	/**
	 * Check if the total row is on the top or the bottom of the crosstable.
	 * @return <code>true</code> to on the top side, <code>false</code> to
	 * on the buttom side.
	 */
	public boolean isRowTotalOnTop() {
		return rowTotalOnTop;
	}

	/**
	 * Set the total row on the top or the bottom side of the crosstable.
	 * @param totalOnTop the total row on the top side or the bottom side.
	 */
	public void setRowTotalOnTop(boolean totalOnTop) {
		rowTotalOnTop = totalOnTop;
	}

	/**
	 * Get the style file of this crosstable.
	 * @return file name of the style file.
	 */
	public String getStyle() {
		return style;
	}

	/**
	 * Set style file of this crosstable.
	 * @param style file name of the style file.
	 */
	public void setStyle(String style) {
		this.style = style;
	}

	/**
	 * Check if this crosstable uses the table style.
	 * @return <code>true</code> for the table style, <code>false</code> for not.
	 */
	public boolean isTableStyle() {
		return tableStyle;
	}

	/**
	 * Set whether this crosstable uses the table style.
	 * @param isTableStyle <code>true</code> for the table style,
	 * <code>false</code> for not.
	 */
	public void setTableStyle(boolean isTableStyle) {
		this.tableStyle = isTableStyle;
	}

    /**
	 * Get aggregations gap of the crosstable in horizontal direction
	 * @return aggregations gap in horizontal direction.
	 */
	public int getHGap() {
		return hGap;
	}

	/**
	 * Set aggregations gap of the crosstable in horizontal direction
	 * @param gap aggregations gap in horizontal direction.
	 */
	public void setHGap(int gap) {
		this.hGap = gap;
	}

	/**
	 * Check if the titles of the aggregations are placed outside.
	 * @return true for outside, false for not.
	 */
	public boolean isOutSetTitle() {
		return outSetTitle;
	}

	/**
	 * Indicating whether the titles of the aggregations are placed outside.
	 * @param b true for outside, false for not.
	 */
	public void setOutSetTitle(boolean b) {
		outSetTitle = b;
	}

	/**
	 * Checking if the crosstable will repeat its aggregations every page when
	 * printed into multiple pages.
	 * @return true for repeating, false for discard
	 */
	public boolean isRepeatAgg() {
		return repeatAgg;
	}

	/**
	 * Set the crosstable whether to repeat its aggregations every page when 
	 * printed into multiple pages.
	 * @param b true for repeating, false for discard
	 */
	public void setRepeatAgg(boolean b) {
		this.repeatAgg = b;
	}

	/**
	 * Get aggregations gap of the crosstable in vertical direction
	 * @return aggregations gap in vertical direction.
	 */
	public int getVGap() {
		return vGap;
	}

	/**
	 * Set aggregations gap of the crosstable in vertical direction
	 * @param gap aggregations gap in vertical direction.
	 */
	public void setVGap(int gap) {
		this.vGap = gap;
	}

    /**
	  * Return the JetRptDataSet of the crosstable.
	  * @return JetRptDataSet of the crosstable.
	  */
	public JetRptDataSet getDataSet() {
		return dataSet;
	}
	
	/**
	 * Set the JetRptDataSet of the crosstable.
	 * @param ds JetRptDataSet of the crosstable.
	 */
	public void setDataSet(JetRptDataSet ds) {
		this.dataSet = ds;
	}

	/**
	  * Return a IExpression which could be used to filter records.
	  *
	  * @return a IExpression which could be used to filter records
	  */
	public IExpression getFilter() {
		return filter;
	}

	/**
	 * Set the filter used to filter records.
	 * @param filter the filter of this crosstable.
	 */
	public void setFilter(IExpression filter) {
		this.filter = filter;
	}

    /**
	  * Get the Vector of CTHdFldInfo which is the information of the column fields of the crosstable.
	  * @return the Vector of CTHdFldInfo which is the information of the column fields of the crosstable.
	  * @see jet.reportLogic.objectInfo.CTHdFldInfo
	  */
	public Vector getColumnFldInfos() {
		return columnFldInfos;
	}

	/**
	 * Set the Vector of CTHdFldInfo which is the information of the column fields of the crosstable.
	 * @param columnFldInfos the Vector of CTHdFldInfo which is the information of the column fields of the crosstable.
	 * @see jet.reportLogic.objectInfo.CTHdFldInfo
	 */
	public void setColumnFldInfos(Vector columnFldInfos) {
		this.columnFldInfos = columnFldInfos;
	}

	/**
	 * Add a column field information to the table.
	 * @param index the position which to insert the column field.
	 * @param colFldInfo the new column field to be inserted.
	 */
	public void addColumnFldInfo(int index, CTHdFldInfo colFldInfo) {
		// The index must be from 0 to size inclusive, otherwise Vector throws
		// ArrayIndexOutOfBoundsException.
		this.columnFldInfos.add(index, colFldInfo);
	}

	/**
	 * Add a column field information to the table.
	 * @param colFldInfo the new column field to be inserted.
	 * @return true for a successful operation, false for fail.
	 */
	public boolean addColumnFldInfo(CTHdFldInfo colFldInfo) {
		// Vector.add always returns true, so false is never returned here.
		return this.columnFldInfos.add(colFldInfo);
	}

	/**
	 * Clear all the column field information from the table.
	 */
	public void clearColumnFldInfos() {
		this.columnFldInfos.clear();
	}

	/**
	 * Get the info of the column field of the indicated position from the table.
	 * @param index the position of the intended column field.
	 * @return the info of the column field.
	 */
	public CTHdFldInfo getColumnFldInfo(int index) {
		return (CTHdFldInfo)this.columnFldInfos.get(index);
	}

	/**
	 * Remove the info of the column field of the indicated position from the table.
	 * @param index the position of the intended column field.
	 * @return the info of the column field that has been removed.
	 */
	public CTHdFldInfo removeColumnFldInfo(int index) {
		return (CTHdFldInfo)this.columnFldInfos.remove(index);
	}

	/**
	 * Remove the info of the given column field from the table.
	 * @param info the info of the intended column field.
	 * @return true if the column field has been removed.
	 */
	public boolean removeColumnFldInfo(CTHdFldInfo info) {
		// Matches with equals and removes only the first matching entry; duplicates stay.
		return this.columnFldInfos.remove(info);
	}

	/**
	 * Get the Vector of CTSumFldInfo which is the information of the summary fields of the crosstable.
	 * @return the Vector of CTSumFldInfo which is the information of the summary fields of the crosstable.
	 * @see jet.reportLogic.objectInfo.CTSumFldInfo
	 */
	public Vector getSummaryFldInfos() {
		return summaryFldInfos;
	}

	/**
	 * Set the Vector of CTSumFldInfo which is the information of the summary fields of the cross table.
	 * @param summaryFldInfos the Vector of CTSumFldInfo which is the information of the summary fields of the crosstable.
	 */
	public void setsmrFldInfos(Vector summaryFldInfos) {
		// Replaces the Vector by reference; the old one is left as it was.
		this.summaryFldInfos = summaryFldInfos;
	}

	/**
	 * Add a summary field information to the table.
	 * @param index the position which to insert the summary field.
	 * @param summaryFldInfo the new summary field to be inserted.
	 */
	public void addSummaryFldInfo(int index, CTSumFldInfo summaryFldInfo) {
		this.summaryFldInfos.add(index, summaryFldInfo);
	}

	/**
	 * Add a summary field information to the table.
	 * @param summaryFldInfo the new summary field to be inserted.
	 */
	public boolean addSummaryFldInfo(CTSumFldInfo summaryFldInfo) {
		return this.summaryFldInfos.add(summaryFldInfo);
	}

	/**
	 * Clear all the summary field information from the table.
	 */
	public void clearsmrFldInfos() {
		this.summaryFldInfos.clear();
	}

	/**
	 * Get the info of the summary field of the indicated position from the table.
	 * @param index the position of the intended summary field.
	 * @return the info of the summary field.
	 */
	public CTSumFldInfo getSummaryFldInfo(int index) {
		return (CTSumFldInfo)this.summaryFldInfos.get(index);
	}

	/**
	 * Remove the info of the summary field of the indicated position from the table.
	 * @param index the position of the intended summary field.
	 * @return the info of the summary field that has been removed.
	 */
	public CTSumFldInfo removeSummaryFldInfo(int index) {
		return (CTSumFldInfo)this.summaryFldInfos.remove(index);
	}

	/**
	 * Remove the info of the given summary field from the table.
	 * @param info the info of the intended summary field.
	 * @return true if the summary field has been removed.
	 */
	public boolean removeSummaryFldInfo(CTSumFldInfo info) {
		return this.summaryFldInfos.remove(info);
	}

	/**
	 * Get the Vector of CTHdFldInfo which is the information of the row fields of the cross table.
	 * @return the Vector of CTHdFldInfo which is the information of the row fields of the cross table.
	 * @see jet.reportLogic.objectInfo.CTHdFldInfo
	 */
	public Vector getRowFldInfos() {
		return rowFldInfos;
	}

	/**
	 * Set the Vector of CTHdFldInfo which is the information of the row fields of the cross table.
	 * @param rowFldInfos the Vector of CTHdFldInfo which is the information of the row fields of the crosstable.
	 * @see jet.reportLogic.objectInfo.CTHdFldInfo
	 */
	public void setRowFldInfos(Vector rowFldInfos) {
		this.rowFldInfos = rowFldInfos;
	}

	/**
	 * Add a row field information to the table.
	 * @param index the position which to insert the row field.
	 * @param rowFldInfo the new row field to be inserted.
	 */
	public void addRowFldInfo(int index, CTHdFldInfo rowFldInfo) {
		this.rowFldInfos.add(index, rowFldInfo);
	}

	/**
	 * Add a row field information to the table.
	 * @param rowFldInfo the new row field to be inserted.
	 * @return true for a successful operation, false for a fail.
	 */
	public boolean addRowFldInfo(CTHdFldInfo rowFldInfo) {
		return this.rowFldInfos.add(rowFldInfo);
	}

	/**
	 * Clear all the row field information from the table.
	 */
	public void clearRowFldInfos() {
		this.rowFldInfos.clear();
	}

	/**
	 * Get the info of the row field of the indicated position from the table.
	 * @param index the position of the intended row field.
	 * @return the info of the row field.
	 */
	public CTHdFldInfo getRowFldInfo(int index) {
		return (CTHdFldInfo)this.rowFldInfos.get(index);
	}

	/**
	 * Remove the info of the row field of the indicated position from the table.
	 * @param index the position of the intended row field.
	 * @return the info of the row field that has been removed.
	 */
	public CTHdFldInfo removeRowFldInfo(int index) {
		return (CTHdFldInfo)this.rowFldInfos.remove(index);
	}

	/**
	 * Remove the info of the given row field from the table.
	 * @param info the info of the intended row field.
	 * @return true if the row field has been removed.
	 */
	public boolean removeRowFldInfo(CTHdFldInfo info) {
		return this.rowFldInfos.remove(info);
	}

	/**
	 * Get the boundary ratio.
	 * @return boundary ratio.
	 */
	public int getBoundary() {
		return boundary;
	}

	/**
	 * Set the boundary ratio.
	 * @param boundary the boundary ratio.
	 */
	public void setBoundary(int boundary) {
		this.boundary = boundary;
	}

	/**
	 * Checking the orientation of this crosstable.
	 * @return true for horizontal, false for vertical.
	 */
	public boolean isHorizontal() {
		return horizontal;
	}

	/**
	 * Set the orientation of this crosstable.
	 * @param horizontal true for horizontal, false for vertical.
	 */
	public void setHorizontal(boolean horizontal) {
		this.horizontal = horizontal;
	}

	/**
	 * Get the height of the crosstable .
	 * @return the height of the crosstable .
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Set the height of the crosstable .
	 * @param height the height of the crosstable .
	 */
	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * Get the width of the crosstable .
	 * @return the width of the crosstable .
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * Set the width of the crosstable .
	 * @param width the width of the crosstable .
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	/**
	 * Check if this crosstable will inherit the dataset.
	 * @return true for inheriting the dataset, false for not.
	 */
	public boolean isInheritDataSet() {
		return inheritDataSet;
	}

	/**
	 * Set this crosstable whether to inherit the dataset.
	 * @param inheritDataSet true for inheriting the dataset,
	 * false for not.
	 */
	public void setInheritDataSet(boolean inheritDataSet) {
		this.inheritDataSet = inheritDataSet;
	}

	/**
	 * Check if the X header ground total is suppressed.
	 * @return true for suppressing, false for not.
	 */
	public boolean isSuppressXHeaderGroundTotal() {
		return suppressXHeaderGroundTotal;
	}

	/**
	 * Set the X header ground total to be suppressed
	 * @param suppress true for suppressing, false for not.
	 */
	public void setSuppressXHeaderGroundTotal(boolean suppress) {
		this.suppressXHeaderGroundTotal = suppress;
	}
	
	/**
	 * Check if the X header all sub total is suppressed.
	 * @return true for suppressing, false for not.
	 */
	public boolean isSuppressXHeaderSubTotal() {
		return suppressXHeaderSubTotal;
	}

	/**
	 * Set the X header all sub total to be suppressed
	 * @param suppress true for suppressing, false for not.
	 */
	public void setSuppressXHeaderSubTotal(boolean suppress) {
		this.suppressXHeaderSubTotal = suppress;
	}
	
	/**
	 * Check if the Y header ground total is suppressed.
	 * @return true for suppressing, false for not.
	 */
	public boolean isSuppressYHeaderGroundTotal() {
		return suppressYHeaderGroundTotal;
	}

	/**
	 * Set the Y header ground total to be suppressed
	 * @param suppress true for suppressing, false for not.
	 */
	public void setSuppressYHeaderGroundTotal(boolean suppress) {
		this.suppressYHeaderGroundTotal = suppress;
	}
	
	/**
	 * Check if the Y header all sub total is suppressed.
	 * @return true for suppressing, false for not.
	 */
	public boolean isSuppressYHeaderSubTotal() {
		return suppressYHeaderSubTotal;
	}

	/**
	 * Set the Y header all sub total to be suppressed
	 * @param suppress true for suppressing, false for not.
	 */
	public void setSuppressYHeaderSubTotal(boolean suppress) {
		this.suppressYHeaderSubTotal = suppress;
	}
	
	/**
	 * Get a copy of the properties of this crosstable.
	 * @return the properties of this crosstable
	 */
	public Hashtable getProperties() {
		 // If properties is null, this empty table becomes the stored one and is returned itself,
		 // so later puts into it show up here. Otherwise a shallow copy is returned.
		 Hashtable prop = new Hashtable();
	        if (this.properties == null) {
	            this.properties=prop;
	        }
	        else{
	            prop.putAll(this.properties);
	        }
		return prop;
	}


	/**
 	* Replace the properties with a copy of the given ones.
 	* @param props the new properties.
    */
	public void setProperties(Hashtable props) {
		// The new table is created before the copy, so a null argument throws NullPointerException
		// from putAll and leaves properties empty.
		properties = new Hashtable();
		properties.putAll(props);
	}

	/**
	 * add new property to the properties.
	 * @param propertyName the name of the property.
	 * @param property the value of the property.
	 * @return the return value of <code>put</code> method of <code>Hashtable</code>.
	 */
	public Object setProperty(String propertyName, String property) {
		// Hashtable rejects a null name or value with NullPointerException. Returns the value
		// previously stored under the name, or null if there was none.
		return properties.put((Object)propertyName, (Object)property);
	}

	/**
	 * Get the property of the component by name.
	 * @param name the name of the property
	 * @return the property stored in the component
	 */
   	public Object getProperty(String name) {
		// A null name throws NullPointerException; an unknown name gives null.
		return properties.get((Object)name);
	}

   	/**
   	 * Get the crosstable information from the report file format.
   	 * @param xt the crosstable defined in the report file format.
   	 * @return the CrossTableInfo that includes information of the crosstable.
   	 */
	public static CrosstableInfo getCrosstableInfo(JetRptCTCrossTab xt) {
		CrosstabLogic ffxt = ObjectLogicFactory.getCrosstabLogic();
		DataContainerLogic fff = ObjectLogicFactory.getDataContainerLogic();
		// The structure state builds the column, row and summary Vectors, which are passed on by
		// reference.
		CrosstableStructureState cxtss = new CrosstableStructureState(xt);
		IExpression filter = null;
		// If the condition cannot be built, the error is logged and the crosstable is still
		// created, with a null filter.
		try {
			filter = fff.getIExpression(xt);
		} catch (ConditionException e) {
			JRLog.error(3, e);
		}
		CrosstableInfo crosstableInfo = new CrosstableInfo(filter,
														   (JetRptDataSet)fff.getUsedDataSet(xt),
														   cxtss.vecCol, cxtss.vecRow,
														   cxtss.vecSum);
		// Written directly into the private tables because there are no setters for them; entries
		// already present are kept.
		crosstableInfo.rowSingleTotalProperties.putAll(cxtss.getRowSingleTotalProperties());
		crosstableInfo.columnSingleTotalProperties.putAll(cxtss.getColumnSingleTotalProperties());
		crosstableInfo.setInheritDataSet(xt.dataInherit.get());
		crosstableInfo.setBoundary(xt.boundaryValue.get());
		// Both gaps are taken as unit values through getUnit, not as the raw property.
		crosstableInfo.setHGap(xt.hGap.getUnit());
		// The report stores a vertical flag, so the orientation is its inverse; this overrides the
		// constructor's default of true.
		crosstableInfo.setHorizontal(!xt.verticalLayout.get());
		crosstableInfo.setOutSetTitle(xt.isOutSideAggTitle.get());
		crosstableInfo.setRepeatAgg(xt.repeatAgg.get());
		// The column-header repeat flag is read from the repeatRowHeader property.
		crosstableInfo.setRepeatColumnHeader(xt.repeatRowHeader.get());
		crosstableInfo.setRowTotalOnTop(xt.rowTotalOnTop.get());
		crosstableInfo.setColumnTotalOnLeft(xt.columnTotalOnLeft.get());
		crosstableInfo.setStyle(xt.styleFile.get());
		crosstableInfo.setStyleInherit(xt.styleInherit.get()); 
		// The second argument picks the header: true for X, false for Y, for both the ground total
		// and all subtotals.
		crosstableInfo.setSuppressXHeaderGroundTotal(ffxt.isSuppressGroundTotal(xt, true));
		crosstableInfo.setSuppressXHeaderSubTotal(ffxt.isSuppressAllSubTotal(xt, true));
		crosstableInfo.setSuppressYHeaderGroundTotal(ffxt.isSuppressGroundTotal(xt, false));
		crosstableInfo.setSuppressYHeaderSubTotal(ffxt.isSuppressAllSubTotal(xt, false));

		crosstableInfo.setTableStyle(xt.isTableStyle.get());
		crosstableInfo.setVGap(xt.vGap.getUnit());

		// Every value is cast to JetProperty, so any other value type here throws
		// ClassCastException; keys are cast to String the same way.
		Hashtable props = xt.getProperties();
        Enumeration keysEnum = props.keys();
		Object cxtAttrProperty = null;
		Object objProperty=null;
		
		while (keysEnum.hasMoreElements()) {
			String csrName = (String) keysEnum.nextElement();
			objProperty = props.get(csrName);
			String sPro = ((JetProperty) objProperty).toUnitString();
			// Skipped because a Hashtable cannot hold a null value and setProperty would throw.
			if (sPro == null) {
				continue;
			}
			crosstableInfo.setProperty(csrName, sPro);
		}

		return crosstableInfo;
	}

	
	public boolean isStyleInherit() {
		return styleInherit;
	}

	public void setStyleInherit(boolean b) {
		styleInherit = b;
	}
	public boolean isClearCurStyle() {
		return clearCurStyle;
	}

	public void setClearCurStyle(boolean b) {
		this.clearCurStyle = b;
	}

}
