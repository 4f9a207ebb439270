/*
 * Describes one level of hierarchical data: an ordered set of column descriptors, plus optional
 * grouping information. The constructor renumbers the descriptors it receives. Lookups go by
 * position or by column name. clone() produces an independent copy of the descriptors.
 */
package jet.dataengine.api.dbbuffer;

import java.util.Hashtable;

import jet.connect.DbColDesc;
import jet.connect.Groupable;
import jet.dataengine.util.DSLog;

/**
 * 该类描述层次结构中每个节点上层次数据的结构
 */
public class RecordModelInfo implements Cloneable{
	private static String logTag = "RecordModelInfo";
	static DSLog logger = DSLog.getDSLog(RecordModelInfo.class.getName());

	//列描述
	private DbColDesc[] colDescs;

	//分组信息
	private Groupable groupable;
	
	/**
	 * Optional map of groupings; stays null unless setGroupables is called.
	 */
	private Hashtable groupables;
	/**
	 *  创建一个RecordModel
	 * 
	 * @param leafCol
	 *            列描述数组
	 */
	public RecordModelInfo(DbColDesc[] leafCol) {
		logger.debug("begin create a RecordModelInfo");
		logger.indent(logTag);
		logger.debug("the Column description count = " + leafCol.length);
		// Keeps the caller's array itself. The setColIndex calls below change those same
		// descriptor objects, so any other holder of them sees the new indexes.
		colDescs = leafCol;
		for (int i = 0; i < leafCol.length; i++) {
			leafCol[i].setColIndex(i);
		}
		logger.indent(logTag);
		for (int i = 0; i < leafCol.length; i++) {
			logger.debug(leafCol[i].toString());
		}
		logger.debug("end create a RecordModelInfo");
	}

	/**
	 * 返回列描述信息
	 * 
	 * @return 列描述信息
	 */
	public DbColDesc[] getColDescs() {
		return colDescs;
	}

	/**
	 * 获得分组信息
	 * 
	 * @return 分组信息
	 */
	public Groupable getGroupable() {
		return groupable;
	}
	/**
	 * 设置分组信息
	 * 
	 * @param r 分组信息
	 */
	public void setGroupable(Groupable r) {
		this.groupable = r;
	}
	
	public Hashtable getGroupables(){
		return groupables;
	}
	
	
	public void setGroupables(Hashtable groupables){
		this.groupables = groupables;
	}
	/**
	 * 根据列名查找响应的列序号
	 * @param colName 列名
	 * @return 列序号，找不到时返回-1
	 */
	public int indexOfCell(String colName)
	{
		// A null colName matches the first null-named column, such as the row-number column at
		// slot 0 in models built by ParallelRecordModel. Otherwise, names compare ignoring case.
		for(int i=0;i<colDescs.length;i++)
		{
			String name = colDescs[i].getColName();
			if((name == null)&&(colName == null))
			{
				return i;
			}
			if((name == null)||(colName == null))
			{
				continue;
			}
			if(name.equalsIgnoreCase(colName))
			{
				return i;
			}
		}
		//can't find a column with this name
      logger.warn(6101 , new Object[] {colName});
      // On a miss, the warning and a dump of all columns are logged before returning -1.
      logger.debug("Current RecordModel Column is:");
		this.dump();
		return -1;
	}
	public DbColDesc getColDesc(int i){
		return colDescs[i];
	}

	@Override
	public Object clone()
	{
		// Descriptors are copied so the clone's renumbering leaves this model untouched. The
		// Groupable is shared, and the groupables table is copied only at the top level.
		DbColDesc[] descs = new DbColDesc[colDescs.length];
		for(int i=0; i < descs.length; i++ ){
			descs[i] = new DbColDesc(colDescs[i]);
		}
		RecordModelInfo result = new RecordModelInfo(descs);
		result.setGroupable(groupable);
		if(groupables != null)
			result.setGroupables((Hashtable)(groupables.clone()));
		return result;
	}
	public void dump()
	{
		logger.indent(logTag);
		logger.debug("Begin RecordModel");
		logger.indent(logTag);
		logger.debug("the Column count = " + colDescs.length);
		int len = colDescs.length;
		for (int i = 0; i < len; i++) {
			logger.debug(colDescs[i].toString());
		}
		logger.deIndent(logTag);
		logger.deIndent(logTag);
		logger.debug("End RecordModel");
	}
}
