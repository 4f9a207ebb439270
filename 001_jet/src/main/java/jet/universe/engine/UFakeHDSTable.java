package jet.universe.engine;

import java.util.Vector;

import jet.datasource.InputStreamFactory;
import jet.util.Containable;

/**
 * 表示一个层次数据源的实体
 */
public class UFakeHDSTable extends UFakeTable implements Containable
{
	Vector subTables = new Vector();
	UFakeHDSTable parent;
	String uri;
	boolean attrib = false;
	private InputStreamFactory streamFactory;

	/**
	 * 以指定的实体全名作为参数，创建UFakeHDSTable对象
	 * @param name 实体全名。
	 */
	public UFakeHDSTable(String name) {
		super(name);
	}

	/**
	 * 以指定的实体全名、父实体作为参数，创建UFakeHDSTable对象。
	 * @param name 实体全名。
	 * @param parent 父实体。
	 */
	public UFakeHDSTable(String name, UFakeHDSTable parent)
	{
		// The child registers itself with its parent, so the parent's subTables keep creation
		// order.
		super(name);
		this.parent = parent;
		if(parent!=null)
		{
			parent.subTables.addElement(this);
		}
	}

	/**
	 * 以指定的列名、列全名、是否在Where子句中出现过、列的字段类型、格式、是否数组、
	 * 是否属性、列号作为参数，添加一个列到UFakeHDSTable中。
	 * @param name 列名。
	 * @param fullName 列全名。
	 * @param fieldInWhere 是否在where子句中出现过。
	 * @param sqlType 列的字段类型。
	 * @param format 格式
	 * @param isArray 是否是数组。
	 * @param isAttr 是否是属性。
	 * @param colIndex 列号。 
	 */
	public void appendColumn(String name,String fullName, boolean fieldInWhere, int sqlType,String format,boolean isArray,boolean isAttr,int colIndex) {
		columns.addElement(new UFakeHDSColumn(name, fullName,fieldInWhere, sqlType,format,isArray, isAttr, colIndex));
	}

	/**
	 * 设置此实体的URI。
	 * @param uri 此实体的URI。
	 */
	public void setURI(String uri) {
		this.uri = uri;
	}

	/**
	 * 获得此实体的URI。
	 * @return 此实体的URI。
	 */
	public String getURI() {
		return uri;
	}

	/**
	 * 获得此实体的名称。
	 * @return 此实体的名称。
	 */
	public String getName() {
		return name;
	}

	/**
	 * 返回UFakeHDSTable的全名。
	 * @return UFakeHDSTable的全名
	 */
	public String getFullName()
	{
		return name;
	}

	/**
	 * 返回UFakeHDSTable的名称。
	 * @return UFakeHDSTable的名称。
	 */
	public String getTableName()
	{
		return (getFullName().substring(getFullName().lastIndexOf(".")+1));
	}

	/**
	 * 返回此实体下的所有列。
	 * @return 此实体下的所有列。
	 */
	public Vector getCols() {
		return columns;
	}

	/**
	 * 返回此实体下的所有实体。
	 * @return 此实体下的所有实体。
	 */
	public Vector getTabs() {
		return subTables;
	}
	/**
	 * The dotted path is resolved against child tables, case-insensitively and one segment at a
	 * time, starting below this table. For "b.c" the first child named "b" is taken and searched
	 * for "c", with no fallback to later children. A null result means no match.
	 */
	public UFakeHDSTable findTableByName(String strTableName){
		Vector vecTables=this.getTabs();
		UFakeHDSTable hdsTab=null;
		for(int i=0;i<vecTables.size();i++){
			UFakeHDSTable hdsTmpTab = (UFakeHDSTable)vecTables.elementAt(i);
			int iTokenAt = strTableName.indexOf(".");
			if(iTokenAt>-1){
				if(hdsTmpTab.getTableName().equalsIgnoreCase(strTableName.substring(0,iTokenAt))){
					hdsTab = hdsTmpTab.findTableByName(strTableName.substring(iTokenAt+1));
					return hdsTab;
				}
			}
			else{
				if(hdsTmpTab.getTableName().equalsIgnoreCase(strTableName)){
					return hdsTmpTab;
				}
			}

		}
		return null;
	}

	public Vector getChildren() {
		// Columns come first, then sub-tables. The clone keeps this list separate from the table's
		// own columns.
		Vector lists = (Vector)this.columns.clone();
		lists.addAll(this.subTables);
		return lists;
	}

	/**
	 * 设置为属性列的标记。如果该标记设为真，则该列是属性列。
	 * @param attribute 属性列的标记。
	 */
	public void setAttrib(boolean attribute)
	{
		attrib = attribute;
	}

	/**
	 * 获得属性列的标记，如果该标记设为真，则该列是属性列。
	 * @return 属性列的标记。
	 */
	public boolean getAttrib()
	{
		return attrib;
	}

	/**
	 * 返回所有列，包括子实体的列。
	 * @return 所有列，包括子实体的列。
	 */
	public Vector getAllCols()
	{
		// Columns from attribute sub-tables are merged in depth-first. If this table is itself an
		// attribute, all sub-tables are merged.
		Vector allCols = new Vector();
		allCols.addAll(columns);

		UFakeHDSTable table;
		for(int i=0;i< subTables.size();i++)
		{
			table = (UFakeHDSTable)subTables.elementAt(i);
			if(attrib || table.attrib)
			{
				allCols.addAll(table.collectCols(true));
			}
		}

		int size=allCols.size();
		// Indexes are renumbered only when sub-table columns were added, as 1-based positions in
		// this merged list. This changes the shared column objects, so a later call on another
		// table may overwrite them.
		if(size>columns.size())
		{
			for(int i=0;i<size;i++)
			{
				((UFakeHDSColumn)allCols.elementAt(i)).colIndex=(i+1);
			}
		}
		return allCols;
	}

	/**
	 * 辅助函数，返回此实体及其子实体的列。checkAttrib为true时包含所有子实体的列，
	 * 否则仅包含属性子实体的列。
	 * @param checkAttrib 是否包含所有子实体的列。
	 * @return 此实体及其子实体的列。
	 */
	private Vector collectCols(boolean checkAttrib)
	{
		Vector collection = new Vector();

		collection.addAll(columns);

		UFakeHDSTable table;
		for(int i=0;i< subTables.size();i++)
		{
			table = (UFakeHDSTable)subTables.elementAt(i);
			// Once a merge starts, checkAttrib is true, so every lower level is taken in full.
			if(checkAttrib || attrib || table.attrib)
			{
				collection.addAll(table.collectCols(true));
			}
		}
		return collection;
	}

	/**
	 * 返回所有非属性子实体，即attrib=false的实体。
	 * @return 所有非属性子实体，即attrib=false的实体。
	 */
	public Vector getRealTabs()
	{
		UFakeHDSTable table;
		Vector vecTab = new Vector();

		for(int i=0;i< subTables.size();i++)
		{
			table = (UFakeHDSTable)subTables.elementAt(i);
			if(!table.attrib)
			{
				vecTab.addElement(table);
			}
		}

		return vecTab;

	}

	/**
	 * Getter for property streamFactory.
	 * @return Value of property streamFactory.
	 */
	public InputStreamFactory getStreamFactory()
	{
		return this.streamFactory;
	}

	/**
	 * Setter for property streamFactory.
	 * @param streamFactory New value of property streamFactory.
	 */
	public void setStreamFactory(InputStreamFactory streamFactory)
	{
		this.streamFactory = streamFactory;
	}

}
