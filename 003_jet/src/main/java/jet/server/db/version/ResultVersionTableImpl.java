/*
 * Stores one row per result version in a 22-column table, identified by a document number
 * (resourceID) together with a per-document version number, and keeps a ResultDetailTable whose
 * rows are deleted alongside. The constructor declares the columns, creates the table if it is
 * absent, registers it with the database, copies rows from the old table once (guarded by the
 * updater's marker), and then seeds the id generator from the highest stored id. addRecord and
 * updateRecord fill the shared field-value array by column index and store the result file path
 * relative to the history directory. The read methods rebuild ResultVersionRecord objects from
 * recordsets. Version numbers come from an in-memory per-document counter that is filled lazily
 * from the table's maximum value.
 */
package jet.server.db.version;

import java.io.File;
import java.sql.SQLException;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.UpdateDetailsTable;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.TableImpl;
import jet.server.intf.version.ResultVersionTableNew;
import jet.server.log.ServiceLogger;
import jet.util.IntKeyHashtable;

/**
 * 该类是对展现结果版本表的封装实现。
 * <p>
 * 该表包含的字段信息有：<br>
 * 记录编号（id），版本编号（versionNumber），版本名称（versionName），（catalog或report）文档编号（resourceID），
 * 创建者（creator），创建时间（createdTime），修改者（modifier），修改时间（modifiedTime），
 * 版本使用的（catalog或report）文档版本号（catalogVerNum，reportVerNum），（catalog或report）文档编号
 * （catalogResNum，reportResNum）,参数文件名（paramFile），结果文件名（resultFile），
 * 结果格式（resultFmts），任务启动类型（launchType），任务ID（taskID），结果失效时间（expirationTime），
 * 是否失效（expire），失效方式（expireationMethod），指定目录（specifiedFolder），报表数量（reportAmount）。
 */
public class ResultVersionTableImpl extends TableImpl implements Table, ResultVersionTableNew {
	///////////////常量定义//////////////
	/**
	 * 展现结果版本表名称
	 */
	public static String TABLE_NAME = "RESULTVERSION_2";
	/**
	 * The previous table. The constructor copies its rows into this table at most once, then drops
	 * it.
	 */
	private static String OLD_TABLE_NAME = "RESULTVERSION_1";
	
	/**
	 * 版本计数器（文档编号→版本号）。
	 */
	private IntKeyHashtable versionCounters = new IntKeyHashtable();
	
	
	/**
	 * 版本编号字段序号
	 */
	public static final int VER_NUM_COL = 1;
	
	/**
	 * 参数文件名字段序号
	 */
	public static final int PARAM_FILE_COL = 12;
	
	
	/**
	 * 字段名定义
	 */
	public static final String[] colNames = {
		"id",
		"versionNumber",
		"versionName",
		"resourceID",
		"creator",
		"createdTime",
		"modifier",
		"modifiedTime",
		"catalogVerNum",
		"catalogResNum",
		"reportVerNum",
		"reportResNum",
		"paramFile",
		"resultFile",
		"resultFmts",
		"launchType",
		"taskID",
		"expirationTime",
		"expire",
		"expireationMethod",
		"specifiedFolder",
		"reportAmount"
	};
	
	
	/**
	 * 用户参数表实例
	 */
	private ResultDetailTable resultDetailTable = null;
	
	
	///////////////方法定义//////////////
	/**
	 * 工厂方法用于获得本类的实例信息。
	 * 
	 * @param database 数据库对象。
	 * @return 展现结果版本表类，如果失败的话则返回null。
	 */
	public static ResultVersionTableImpl newInstance(Database database, UpdateDetailsTable updater) {
		// Any exception thrown by the constructor, such as a failed table creation, is logged and
		// turned into a null return, so callers must check for null before using the table.
		try {
			return new ResultVersionTableImpl(database, updater);
		} catch(Exception e) {
			ServiceLogger.logError(1640001, TABLE_NAME, 1);//添加（或更新）数据表  {0} 的行为失败。
			ServiceLogger.logError(e, 1);
			return null;
		}
	}
	
	
	/**
	 * 私有构造方法，由工厂方法调用。
	 */
	private ResultVersionTableImpl(Database database, UpdateDetailsTable updater) throws InstantiationException, SQLException {
		// The order of the append calls below fixes the index of every column in
		// fields().values(), and the rest of the class relies on those indices: 0 id, 1
		// versionNumber, 3 resourceID, 9 catalogResNum, 11 reportResNum, 13 resultFile, 16 taskID.
		// The calls must stay in colNames order.
		super(database, TABLE_NAME);
		
		//加入表格字段
		super.append(new FieldImpl(this.getName(), colNames[0], JDBCType.BIGINT, 0, 7, 0));
		super.append(new FieldImpl(this.getName(), colNames[1], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[2], JDBCType.VARCHAR, 128, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[3], JDBCType.INTEGER, 0, 5, 0));
		super.append(new FieldImpl(this.getName(), colNames[4], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), colNames[5], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[6], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), colNames[7], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[8], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[9], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[10], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[11], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[12], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), colNames[13], JDBCType.VARCHAR, 128, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[14], JDBCType.BIGINT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[15], JDBCType.INTEGER, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[16], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), colNames[17], JDBCType.BIGINT, 0, 1, 0));
		// expire is written as a Boolean by addRecord and updateRecord and read back with
		// getBoolean.
		super.append(new FieldImpl(this.getName(), colNames[18], JDBCType.BIT, 0, 1, 0));
		super.append(new FieldImpl(this.getName(), colNames[19], JDBCType.INTEGER, 0, 0, 0));
		super.append(new FieldImpl(this.getName(), colNames[20], JDBCType.VARCHAR, 128, 0, 0));
		super.append(new FieldImpl(this.getName(), colNames[21], JDBCType.INTEGER, 0, 0, 0));
		
		//检查数据表是否存在
		boolean tableExists = database.tables().contains(this.getName());
		// The table is created only when the database's table list lacks this name. An existing
		// table is reused without changing its columns.
		if(!tableExists) {
			adapter.createTable(this);//创建新表
		}
		((DatabaseImpl)database).append(this);//保留数据表
		
		//创建用户参数表，并迁移旧表中的数据
		resultDetailTable = new ResultDetailTable(database, updater);
		// SQLExceptions from the migration are logged and swallowed here, so construction
		// continues. If copyRecords throws, the drop below is skipped as well, and the old table
		// stays for the next start.
		try{
			boolean tableExistsOld = database.tables().contains(OLD_TABLE_NAME);
			// isUpdating tells whether the old table's rows were already copied. When they were,
			// no rows are copied again, but the old table is still dropped.
			boolean isDataConvert = updater.isUpdating(OLD_TABLE_NAME);
			
			if (tableExistsOld) {
				Table table = database.tables(OLD_TABLE_NAME);
				if (!isDataConvert) {
					//复制记录
					copyRecords(table);
					// The marker is set only after every row has been copied. If copyRecords
					// throws, the rows it inserted are removed, the marker stays unset, and the
					// next start copies again.
					updater.setUpdateDetails(OLD_TABLE_NAME, true);
				}
				
				//删除表
				try {
					// A failed drop is only logged, and the table is still removed from the
					// in-memory list. Because the marker is already set, a later start that still
					// finds the old table skips the copy and only retries the drop.
					adapter.dropTable(table);
				} catch(SQLException e) {
					ServiceLogger.logError(3640001, table.getName(), 3);//删除数据表 {0} 的行为失败。
					ServiceLogger.logError(e, 3);//删除数据表的行为失败。
				}
				((DatabaseImpl)database).remove(table);
			}
			
		} catch(SQLException e){
			ServiceLogger.logError(e);
		}
		
		//设置自动计数字段的值
		try {
			// This runs after the migration, so copied ids count toward the seed. The seed is one
			// past the highest id: stored ids up to 41 give 42. When maxRecordId yields -1 (no
			// value, or a failed query), the seed is 0.
			adapter.setID(this, fields(colNames[0]), maxRecordId() + 1);
		} catch(SQLException e){
			ServiceLogger.logError(e);
		}
	}
	
	
	/**
	 * 取得用户参数表对象
	 * @return 用户参数表对象
	 */
	public ResultDetailTable getResultDetailTable () {
		// Returns the detail table created in the constructor. It is null once clearMem has run.
		return this.resultDetailTable;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 增加新的执行信息记录。
	 * 
	 * @param versionName 版本名称
	 * @param resourceID 文档编号
	 * @param creator 创建者
	 * @param createdTime 创建时间（毫秒数）
	 * @param modifier 修改者
	 * @param modifiedTime 修改时间（毫秒数）
	 * @param catalogVerNum 执行查询文档的版本号
	 * @param catalogResNum 执行查询的文档编号
	 * @param paramFile 执行查询的参数描述文件全路径名
	 * @param resultFile 执行查询的结果文件全路径名
	 * @param launchType 执行启动类型
	 * @param taskID 任务ＩＤ
	 * @param reportAmount 对应查询报表数量
	 * @return 新增数据的版本信息。如果失败的话则返回-1
	 */
	public synchronized int addRecord(String versionName, int resourceID,
									  String creator, long createdTime,
									  String modifier, long modifiedTime,
									  int catalogVerNum, int catalogResNum,
									  int reportVerNum, int reportResNum,
									  String paramFile, String resultFile, long resultFmts,
									  int launchType, String taskID, long expirationTime, //结果失效时间（单位：毫秒）
									  boolean expire, int expirationMethod, String specifiedFolder, 
									  int reportAmount) {
		//取得结果文件名
		String fname = firstFileName(resultFile);
		
		// values() gives one FieldValue per column in append order. Each slot is set by index, and
		// the whole array is inserted as one row.
		FieldValue[] fieldValues = super.fields().values();
		// Taking the number advances the cached counter even when the insert below fails. After
		// version 3, a failed add followed by a successful one yields 5.
		int version = nextVersionNumber(resourceID);
		// The id comes from the adapter's generator seeded in the constructor. If the adapter
		// fails, nextId falls back to 1.
		fieldValues[0].setValue(new Integer(nextId()));
		fieldValues[VER_NUM_COL].setValue(new Integer(version));//设置版本编号
		fieldValues[2].setValue(versionName);
		fieldValues[3].setValue(new Integer(resourceID));
		fieldValues[4].setValue(creator);
		fieldValues[5].setValue(new Long(createdTime));
		fieldValues[6].setValue(modifier);
		fieldValues[7].setValue(new Long(modifiedTime));
		fieldValues[8].setValue(new Integer(catalogVerNum));
		fieldValues[9].setValue(new Integer(catalogResNum));
		fieldValues[10].setValue(new Integer(reportVerNum));
		fieldValues[11].setValue(new Integer(reportResNum));
		// paramFile is stored exactly as passed, unlike resultFile, which is made relative.
		fieldValues[PARAM_FILE_COL].setValue(paramFile);
		fieldValues[14].setValue(new Long(resultFmts));
		fieldValues[15].setValue(new Integer(launchType));
		fieldValues[16].setValue(taskID);
		fieldValues[17].setValue(new Long(expirationTime));
		fieldValues[18].setValue(new Boolean(expire));
		fieldValues[19].setValue(new Integer(expirationMethod));
		fieldValues[20].setValue(specifiedFolder);
		fieldValues[21].setValue(new Integer(reportAmount));
		
		/////添加数据记录
		try {
			// Only the first name without "=" is kept, and the history-directory prefix is removed
			// from it. With history dir /srv/history and resultFile
			// "/srv/history/7/1_1_z.zip;explorer=x.rtf", the stored value is "7/1_1_z.zip".
			fieldValues[13].setValue(relativeResultPath(fname, getHistDir()));//结果文件保存为相对于历史目录的路径
			super.insert(fieldValues);
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
			// On a failed insert the caller receives -1 instead of the version number; the logged
			// exception is the only detail.
			version = -1;
        }
		return version;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 根据版本编号和文档编号，得到相应的记录。
	 * 
	 * @param verNum 版本号。
	 * @param resNum 文档编号。
	 * @return 返回相应的记录信息，封装成一个结果版本信息对象。
	 */
	public synchronized Object getRecord(int verNum, int resNum) {
		// This record is returned even when no row matches or the query fails, so a miss shows up
		// only as default field values, never as null.
		ResultVersionRecord instance = new ResultVersionRecord();
		// Both keys are ints, so they are concatenated as plain literals without quoting. Only the
		// first matching row is read.
		String condition = "WHERE " + super.fields(VER_NUM_COL).getName() + " = " + verNum + " AND " + super.fields(3).getName() + " = " + resNum;
		Recordset recordset = null;
		
		try {
			recordset = super.query(fields().toArray(), condition, true);
			if (recordset.next()) {
				//获得字段信息
				instance.setVersionID(recordset.getInt(colNames[VER_NUM_COL]));
				instance.setVersionName(recordset.getString(colNames[2]));
				instance.setResourceID(recordset.getInt(colNames[3]));
				instance.setCreator(recordset.getString(colNames[4]));
				instance.setCreatedTime(recordset.getLong(colNames[5]));
				instance.setModifier(recordset.getString(colNames[6]));
				instance.setModifiedTime(recordset.getLong(colNames[7]));
				instance.setCatalogVerNum(recordset.getInt(colNames[8]));
				instance.setCatalogResNum(recordset.getInt(colNames[9]));
				instance.setReprotVerNum(recordset.getInt(colNames[10]));
			    instance.setReportResNum(recordset.getInt(colNames[11]));
			    instance.setParamFile(recordset.getString(colNames[PARAM_FILE_COL]));
			    instance.setResultFiles(recordset.getString(colNames[13]));
			    instance.setResultFmts(recordset.getLong(colNames[14]));
			    instance.setLaunchType(recordset.getInt(colNames[15]));
			    instance.setTaskID(recordset.getString(colNames[16]));
			    instance.setExpirationTime(recordset.getLong(colNames[17]));
			    instance.setExpire(recordset.getBoolean(colNames[18]));
			    instance.setExpireationMethod(recordset.getInt(colNames[19]));
			    instance.setSpecifiedFolder(recordset.getString(colNames[20]));
			    instance.setReportAmount(recordset.getInt(colNames[21]));
			}
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
        } finally {
			// A failure while closing is logged and not rethrown, so the record filled above is
			// still returned.
			try {
				if(recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return instance;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 根据文档的编号和该文档的版本号，删除相应的记录。当版本号为负数时，删除该文档的所有版本内容。
	 * 
	 * @param verNum 需要删除的版本号。
	 * @param resNum 该版本所属的文档编号。
	 * @return 成功删除至少一条记录返回true，否则返回false。
	 */
	public synchronized boolean delRecord(int verNum, int resNum) {
		boolean result = false;
		// The base condition matches every version of the document. The version clause is added
		// only for verNum >= 0. For example, delRecord(2, 15) deletes version 2 of document 15,
		// while delRecord(-1, 15) deletes all of document 15's versions.
		String condition = "WHERE " + super.fields(3).getName() + " = " + resNum;
		
		if (verNum >= 0) {
			condition += " AND " + super.fields(VER_NUM_COL).getName() + " = " + verNum;
		}
		
		try {
			// Detail rows are deleted first, with the same arguments. The return value reflects
			// only rows removed from this table. The cached version counter is left as is, so
			// after all versions are deleted, numbering continues from the cached value: a counter
			// at 5 gives 6 next.
			resultDetailTable.delRecord(verNum, resNum);
			result = (super.delete(condition) > 0) ? true : false;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 根据文档的编号，删除该文档相应的所有版本内容。
	 * 
	 * @param resNum 文档的编号。
	 * @return 成功删除至少一条记录返回true，否则返回false。
	 */
	public synchronized boolean delRecords(int resNum) {
		// The negative version number makes delRecord drop the version clause.
		return delRecord(-1, resNum);
	}
	
	
	/**
	 * (synchronized)<br>
	 * 取得指定文档的所有版本信息。
	 * 
	 * @param resNum 文档编号。
	 * @return 所有的版本信息，一条记录封装成一个结果版本记录对象，放置在向量中返回。
	 */
	public synchronized Vector getAllRecords(int resNum) {
		// The vector is empty when no rows match or the query fails.
		Vector versionInfo = new Vector();
		String condition = "WHERE " + super.fields(3).getName() + " = " + resNum;
		Recordset recordset = null;
		
		try {
			recordset = super.query(fields().toArray(), condition, true);
			while(recordset.next()) {
				//从数据表中提取字段信息
				ResultVersionRecord instance = new ResultVersionRecord();
				instance.setVersionID(recordset.getInt(colNames[VER_NUM_COL]));
				instance.setVersionName(recordset.getString(colNames[2]));
				// resourceID is taken from the argument rather than from the column, because the
				// condition makes the two equal.
				instance.setResourceID(resNum);
				instance.setCreator(recordset.getString(colNames[4]));
				instance.setCreatedTime(recordset.getLong(colNames[5]));
				instance.setModifier(recordset.getString(colNames[6]));
				instance.setModifiedTime(recordset.getLong(colNames[7]));
				instance.setCatalogVerNum(recordset.getInt(colNames[8]));
			    instance.setCatalogResNum(recordset.getInt(colNames[9]));
			    instance.setReprotVerNum(recordset.getInt(colNames[10]));
			    instance.setReportResNum(recordset.getInt(colNames[11]));
			    instance.setParamFile(recordset.getString(colNames[PARAM_FILE_COL]));
			    instance.setResultFiles(recordset.getString(colNames[13]));
			    instance.setResultFmts(recordset.getLong(colNames[14]));
			    instance.setLaunchType(recordset.getInt(colNames[15]));
			    instance.setTaskID(recordset.getString(colNames[16]));
			    
			    instance.setExpirationTime(recordset.getLong(colNames[17]));
			    instance.setExpire(recordset.getBoolean(colNames[18]));
			    instance.setExpireationMethod(recordset.getInt(colNames[19]));
			    instance.setSpecifiedFolder(recordset.getString(colNames[20]));
			    instance.setReportAmount(recordset.getInt(colNames[21]));
			    
				versionInfo.addElement(instance);
			}
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
        } finally {
			try {
				if(recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return versionInfo;
	}
	
	
	/**
	 * 将旧表中的记录复制到本表中。
	 * @param table 旧表
	 * @throws SQLException
	 */
	private void copyRecords (Table table) throws SQLException {
		//查询所有记录
		Recordset recordset = table.query(table.fields().toArray(), null, false);
		// Holds the id of each row this call inserted, so that a failure can delete exactly those
		// rows.
		Vector copiedIds = new Vector();
		
		try {
			while (recordset.next()) {
				// Each old row is copied column by column by name, keeping its id and version
				// number unchanged. Only the first 21 names are read from the old table.
				FieldValue[] fieldValues = super.fields().values();
				fieldValues[0].setValue(recordset.fields(colNames[0]).getValue());
				fieldValues[1].setValue(recordset.fields(colNames[1]).getValue());
				fieldValues[2].setValue(recordset.fields(colNames[2]).getValue());
				fieldValues[3].setValue(recordset.fields(colNames[3]).getValue());
				fieldValues[4].setValue(recordset.fields(colNames[4]).getValue());
				fieldValues[5].setValue(recordset.fields(colNames[5]).getValue());
				fieldValues[6].setValue(recordset.fields(colNames[6]).getValue());
				fieldValues[7].setValue(recordset.fields(colNames[7]).getValue());
				fieldValues[8].setValue(recordset.fields(colNames[8]).getValue());
				fieldValues[9].setValue(recordset.fields(colNames[9]).getValue());
				fieldValues[10].setValue(recordset.fields(colNames[10]).getValue());
				fieldValues[11].setValue(recordset.fields(colNames[11]).getValue());
				fieldValues[12].setValue(recordset.fields(colNames[12]).getValue());
				fieldValues[13].setValue(recordset.fields(colNames[13]).getValue());
				fieldValues[14].setValue(recordset.fields(colNames[14]).getValue());
				fieldValues[15].setValue(recordset.fields(colNames[15]).getValue());
				fieldValues[16].setValue(recordset.fields(colNames[16]).getValue());
				fieldValues[17].setValue(recordset.fields(colNames[17]).getValue());
				fieldValues[18].setValue(recordset.fields(colNames[18]).getValue());
				fieldValues[19].setValue(recordset.fields(colNames[19]).getValue());
				fieldValues[20].setValue(recordset.fields(colNames[20]).getValue());
				// reportAmount is not read from the old table. Every migrated row gets -1.
				fieldValues[21].setValue(new Integer(-1));
				
				super.insert(fieldValues);
				// An id is recorded only after its insert succeeds, so a row whose insert failed
				// is not included in the rollback.
				copiedIds.addElement(fieldValues[0].getValue());
			}
		} catch (SQLException e) {
			//撤销本次已复制的记录
			for (int i = 0; i < copiedIds.size(); i++) {
				// The copied rows are deleted one id at a time. If one of these deletes throws,
				// the rollback stops and that exception propagates instead of e.
				super.delete("WHERE " + super.fields(0).getName() + " = " + copiedIds.elementAt(i));
			}
			throw e;
		}
		
		recordset.close();
	}
	
	
	/**
	 * (synchronized)<br>
	 * 更新指定版本，它必需和表的结构相一致，按字段的顺序来排列。
	 * 
	 * @param obj 需要更新的版本信息。
	 * @return 成功更新返回true，否则返回false。
	 */
	public synchronized boolean updateRecord(Object obj) {
		boolean isSucc = false;
		// An argument that is not a ResultVersionRecord makes this cast throw ClassCastException,
		// which the method does not catch.
		ResultVersionRecord instance = (ResultVersionRecord)obj;
		// The row to update is located by the record's own version number and document number.
		// Both keys are also written back unchanged below.
		String condition = " WHERE " + super.fields(VER_NUM_COL).getName() + " = " + instance.getVersionID() + " AND " + super.fields(3).getName() + " = " + instance.getResourceID();
				
		FieldValue[] fields = super.fields().values();
		// Column 0 (id) is left out, so an update never rewrites the id. Every index in newValues
		// is therefore one less than its colNames position: newValues[12] is resultFile and
		// newValues[PARAM_FILE_COL - 1] is paramFile.
		FieldValue[] newValues = new FieldValue[fields.length - 1];
		for(int i = 1; i < fields.length; ++i) {
			newValues[i - 1] = fields[i];
		}
		newValues[0].setValue(new Integer(instance.getVersionID()));
		newValues[1].setValue(instance.getVersionName());
		newValues[2].setValue(new Integer(instance.getResourceID()));
	    newValues[3].setValue(instance.getCreator());
	    newValues[4].setValue(new Long(instance.getCreatedTime()));
	    newValues[5].setValue(instance.getModifier());
	    newValues[6].setValue(new Long(instance.getModifiedTime()));
		newValues[7].setValue(new Integer(instance.getCatalogVerNum()));
	    newValues[8].setValue(new Integer(instance.getCatalogResNum()));
	    newValues[9].setValue(new Integer(instance.getReportVerNum()));
	    newValues[10].setValue(new Integer(instance.getReportResNum()));
	    newValues[PARAM_FILE_COL - 1].setValue(instance.getParamFile());
	    newValues[13].setValue(new Long(instance.getResultFmts()));
	    newValues[14].setValue(new Integer(instance.getLaunchType()));
	    newValues[15].setValue(instance.getTaskID());
	    newValues[16].setValue(new Long(instance.getExpirationTime()));
	    newValues[17].setValue(new Boolean(instance.getExpire()));
	    newValues[18].setValue(new Integer(instance.getExpireationMethod()));
	    newValues[19].setValue(instance.getSpecifiedFolder());
	    newValues[20].setValue(new Integer(instance.getReportAmount()));
	    
	    
		try {
			// The prefix strip matches addRecord, but the whole getResultFile value is kept,
			// without the firstFileName step. "/srv/history/7/a.zip;explorer=x.rtf" is stored as
			// "7/a.zip;explorer=x.rtf".
			newValues[12].setValue(relativeResultPath(instance.getResultFile(), getHistDir()));
			int flag = super.update(newValues, condition);
			// Returns false without logging when no row matches the condition.
			isSucc = (flag > 0) ? true : false;
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		return isSucc;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 根据文档的编号，获得文档的最新的版本记录。
	 * 
	 * @param resNum 文档编号。
	 * @return 返回相应的最高版本记录信息，封装成一个结果版本信息对象。
	 */
	public synchronized Object getLatestVerRec(int resNum) {
		Number resultV = null;
		String condition = "WHERE " + super.fields(3).getName() + " = " + resNum;
		
		try {
			// resultV stays null when the query fails or returns no maximum. The method then
			// returns null, not an empty record as getRecord would.
			resultV = super.queryMaxValue(colNames[VER_NUM_COL], condition, true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		if (resultV != null) {
			// getRecord is synchronized on the same instance; the monitor is reentrant, so this
			// nested call does not block.
			return getRecord(resultV.intValue(), resNum);
		} else {
			return null;
		}
	}
	
	
	/**
	 * (synchronized)<br>
	 * 根据文档的编号，获得文档的最小的版本记录。
	 * 
	 * @param resNum 文档编号。
	 * @return 返回相应的最低版本记录信息，封装成一个结果版本信息对象。
	 */
	public synchronized Object getEarliestVerRec(int resNum) {
		Number resultV = null;
		String condition = "WHERE " + super.fields(3).getName() + " = " + resNum;
		
		try {
			// Works the same way as getLatestVerRec, but takes the smallest version number.
			resultV = super.queryMinValue(colNames[VER_NUM_COL], condition, true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		if (resultV != null) {
			return getRecord(resultV.intValue(), resNum);
		} else {
			return null;
		}
	}
	
	
	/**
	 * (synchronized)<br>
	 * 获得指定文档的所有的版本编号，以整数对象的向量形式返回。
	 * 
	 * @param resNum 文档编号。
	 * @return 包含所有的版本编号，失败则返回空向量。
	 */
	public synchronized Vector getVersionNumbers(int resNum) {
		Vector nums = new Vector();
		String condition = "WHERE " + super.fields(3).getName() + " = " + resNum;
        Recordset recordset = null;
		
		try {
			Field[] fieldList = new Field[1];
			fieldList[0] = fields(colNames[VER_NUM_COL]);
			// Only the version column is queried. The vector is empty when no rows match or the
			// query fails.
			recordset = super.query(fieldList, condition, true);
			while(recordset.next()) {
				nums.addElement(new Integer(recordset.getInt(colNames[VER_NUM_COL])));
			}
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
        } finally {
			try {
				recordset.close();
				recordset = null;
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return nums;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 获得指定文档的所有的版本的数量。
	 * 
	 * @param resNum 文档编号。
	 * @return 所有版本的数量。
	 */
	public synchronized int getVersionAmount(int resNum) {
		int result = 0;
		String condition = "WHERE " + super.fields(3).getName() + " =" + resNum;
		
		try {
			// Returns 0 both on a failed query and when the document has no versions, so the two
			// cases cannot be told apart.
			result = super.queryCountValue(colNames[VER_NUM_COL], condition, true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		return result;
	}
	
	
	/**
	 * (synchronized)<br>
	 * 根据文档的编号，删除最早的一个版本记录。
	 * 
	 * @param resourceID 文档编号。
	 * @return 删除成功返回true，反之则返回false。
	 */
	public synchronized boolean delEarliestVersion(int resourceID) {
		Number resultV = null;
		boolean result = false;
		String condition = "WHERE " + super.fields(3).getName() + " = " + resourceID;
		
		try {
			// The smallest version number is taken as the earliest one, regardless of createdTime.
			resultV = super.queryMinValue(colNames[VER_NUM_COL], condition, true);
		} catch(SQLException e) {
			ServiceLogger.logError(e);
		}
		// When no minimum is found, nothing is deleted and the method returns false.
		if (resultV != null) {
			resultDetailTable.delRecord(resultV.intValue(), resourceID);
			result = delRecord(resultV.intValue(), resourceID);
		}
		return result;
	}
	
	
	/**
	 * 判断是否存在指定任务ID的展现结果版本
	 * @param taskID 任务ID
	 * @return 如果数据库中存在包含这样任务ID的记录，那么只要存在一条记录，则返回true
	 */
	public synchronized boolean hasResultWithTaskID (String taskID) {
		boolean result = false;
		// taskID is a string, so adapter.formatValue turns it into a SQL literal, unlike the int
		// conditions used elsewhere.
		String condition = "WHERE " + super.fields(16).getName() + " = " + adapter.formatValue(taskID);
        Recordset recordset = null;
        
        try {
			//执行查询操作
			recordset = super.query(fields().toArray(), condition, true);
			// One matching row is enough; the remaining rows are not read.
			if (recordset.next()) {
				result = true;
			}
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
        } finally {
			try {
				if(recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		
		return result;
	}
	
	
	/**
	 * 根据文档编号取得下一个版本可以使用的版本号。
	 * 缓存中没有时从数据库查询最大版本号，结果被缓存。
	 * 
	 * @param resNum 文档编号
	 * @return 指定文档的下一个结果集版本编号。
	 */
	private synchronized int nextVersionNumber(int resNum) {
		//获得缓存中的版本计数器
		Integer cachedVer = (Integer)versionCounters.get(resNum);
		// Version 1 is used for a document with no rows or when the lookup fails.
		int version = 1;
		// Once a document is cached, its number is incremented in memory without querying the
		// table. A cached 4 returns 5 and stores 5.
		if(cachedVer != null) {
			version = cachedVer.intValue() + 1;
			// Removing and then putting replaces the cached entry for this document.
			versionCounters.remove(resNum);
			versionCounters.put(resNum, new Integer(version));
			
		} else {
			Number resultV = null;
			//表示缓存中不存在此项数据
			String condition = "WHERE " + super.fields(3).getName() + " = " + resNum;		
			try {
				resultV = super.queryMaxValue(colNames[VER_NUM_COL], condition, true);
			} catch(SQLException e) {
				ServiceLogger.logError(e);
			}
			
			// A null or non-positive maximum leaves version at 1. A maximum of 7 gives 8. Either
			// way the result is cached on the next line.
			if (resultV != null && resultV.intValue() > 0) {
				version = resultV.intValue() + 1;
			}
			
			versionCounters.put(resNum, new Integer(version));
		}
		return version;
	}
	
	
	/**
	 * 此方法用于设置版本结果记录的自动编号
	 * @return 最大的记录编号
	 */
	private synchronized int maxRecordId () {
		Number result = null;
		try {
			result = super.queryMaxValue(colNames[0], null, true);
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		// -1 signals that no maximum was found; the constructor adds 1 to it.
		return (result == null) ? -1 : result.intValue();
	}
	
	
	/**
	 * 从数据库适配器取得下一个记录编号，失败时返回1。
	 * 
	 * @return 当前的记录编号
	 */
	private synchronized int nextId () {
		try {
			// The adapter hands out the next value from the counter the constructor seeded with
			// setID.
			return adapter.getID(this, fields(colNames[0]));
		} catch (SQLException e) {
			ServiceLogger.logError(e);
		}
		
		return 1;
	}
	
	
	
	/**
	 * 标志本表是否具有扩展于数据库的数据。
	 * @return 该表具有数据需要保存在外部的文件。
	 */
	public boolean hasExternalData () {
		// Constant true; getExternalDataPath supplies each row's directory.
		return true;
	}

	
	/**
	 * 获取该表记录中指定文档的外部数据保存目录全路径名。
	 * 
	 * @param fieldValues 表记录中指定的字段字段值。
	 * @return 返回指定记录相关的外部数据保存目录全路径名。
	 */
	public String getExternalDataPath (FieldValue[] fieldValues) {
		//结果文件列表
		String fname = (String)fieldValues[13].getValue();
		
		//取其目录
		if (fname != null && fname.length() != 0) {
			// Keeps only the directory part of the stored name. Because the check is index > 0, a
			// name without a separator, or one that starts with it, is kept whole. "7/1_1_z.zip"
			// becomes "7", which resolves to "/srv/history/7".
			int index = fname.lastIndexOf(File.separator);
			if (index > 0) {
				fname = fname.substring(0, index);
			}
		}
		String str = getHistDir();
		// Adds a trailing separator so that joining the history directory and the relative name
		// never runs them together.
		if(!str.endsWith(File.separator)) {
			str = str + File.separator;
		}
		fname = str + fname;
		
		return fname;
	}
	
	
	/**
	 * 获得展现结果文件存放的父目录
	 *
	 * 历史结果目录可以通过系统属性 history_dir 指定，使用共享历史目录时以共享目录为准。
	 * @return 展现结果文件存放的父目录
	 */
	private String getHistDir () {
		// The history_dir system property wins over homePath + "history", and an enabled shared
		// history directory overrides both. The value is read on every call, so later property
		// changes take effect.
		String result = System.getProperty("history_dir") == null ? ServerEnv.homePath + "history" : System.getProperty("history_dir");
		if(ServerEnv.isSharedHistDir()) {
			result = ServerEnv.getSharedHistDir();
		}
		
		return result;
	}
	
	
	/**
	 * 将展现结果文件文件名改为相对路径名。
	 * @param dir 历史目录
	 * @param path 完整的路径名
	 */
	private String relativeResultPath (String path, String dir) {
		// A null or empty path becomes "", and nothing more is done with it.
		String resultPath = (path == null || path.length() == 0) ? "" : path;
		if (resultPath.length() > 0) {
			// The separator is appended before the prefix test, so "/srv/history2/x" is not
			// stripped by dir "/srv/history". A path outside the directory is returned unchanged.
			String prefix = (dir.endsWith(File.separator)) ? dir : dir + File.separator;
			if (resultPath.startsWith(prefix)) {
				resultPath = resultPath.substring(prefix.length());
			}
		}
		
		return resultPath;
	}
	
	
	
	/**
	 * 获取指定 catalog 文档编号创建的结果信息。
	 * @param catalogVersionNumber catalog 文档编号
	 * @return 返回相应的记录信息，封装成结果版本信息对象。
	 */
	public Vector getRecordsByCatalog (int catalogVersionNumber) {
		Vector result = new Vector();
		// Filters on column 9, catalogResNum. Unlike getAllRecords, this method is not
		// synchronized.
		String condition = "WHERE " + super.fields(9).getName() + " = " + catalogVersionNumber;
        Recordset recordset = null;
		try {
			recordset = super.query(fields().toArray(), condition, true);
			while(recordset.next()) {
				//从数据表中提取字段信息
				ResultVersionRecord instance = new ResultVersionRecord();
				instance.setVersionID(recordset.getInt(colNames[VER_NUM_COL]));
				instance.setVersionName(recordset.getString(colNames[2]));
				instance.setResourceID(recordset.getInt(colNames[3]));
				instance.setCreator(recordset.getString(colNames[4]));
				instance.setCreatedTime(recordset.getLong(colNames[5]));
				instance.setModifier(recordset.getString(colNames[6]));
				instance.setModifiedTime(recordset.getLong(colNames[7]));
				instance.setCatalogVerNum(recordset.getInt(colNames[8]));
				instance.setCatalogResNum(recordset.getInt(colNames[9]));
				instance.setReprotVerNum(recordset.getInt(colNames[10]));
				instance.setReportResNum(recordset.getInt(colNames[11]));
				instance.setParamFile(recordset.getString(colNames[PARAM_FILE_COL]));
				instance.setResultFiles(recordset.getString(colNames[13]));
				instance.setResultFmts(recordset.getLong(colNames[14]));
				instance.setLaunchType(recordset.getInt(colNames[15]));
				instance.setTaskID(recordset.getString(colNames[16]));
				
				instance.setExpirationTime(recordset.getLong(colNames[17]));
				instance.setExpire(recordset.getBoolean(colNames[18]));
				instance.setExpireationMethod(recordset.getInt(colNames[19]));
				instance.setSpecifiedFolder(recordset.getString(colNames[20]));
				instance.setReportAmount(recordset.getInt(colNames[21]));
				
				result.addElement(instance);
			}
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
        } finally {
			try {
				if(recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}
	
	
	/**
	 * 获取所有使用指定报表文档生成展现结果版本的相关记录。
	 * @param reportVersionNumber 报表文档编号
	 * @return 返回相应的记录信息，封装成一个结果版本信息对象。
	 */
	public Vector getRecordsByReport (int reportVersionNumber) {
		Vector result = new Vector();
		// Filters on column 11, reportResNum. Like getRecordsByCatalog, this method is not
		// synchronized.
		String condition = "WHERE " + super.fields(11).getName() + " = " + reportVersionNumber;
		Recordset recordset = null;
		try {
			recordset = super.query(fields().toArray(), condition, true);
			while(recordset.next()) {
				//从数据表中提取字段信息
				ResultVersionRecord instance = new ResultVersionRecord();
				instance.setVersionID(recordset.getInt(colNames[VER_NUM_COL]));
				instance.setVersionName(recordset.getString(colNames[2]));
				instance.setResourceID(recordset.getInt(colNames[3]));
				instance.setCreator(recordset.getString(colNames[4]));
				instance.setCreatedTime(recordset.getLong(colNames[5]));
				instance.setModifier(recordset.getString(colNames[6]));
				instance.setModifiedTime(recordset.getLong(colNames[7]));
				instance.setCatalogVerNum(recordset.getInt(colNames[8]));
				instance.setCatalogResNum(recordset.getInt(colNames[9]));
				instance.setReprotVerNum(recordset.getInt(colNames[10]));
				instance.setReportResNum(recordset.getInt(colNames[11]));
				instance.setParamFile(recordset.getString(colNames[PARAM_FILE_COL]));
				instance.setResultFiles(recordset.getString(colNames[13]));
				instance.setResultFmts(recordset.getLong(colNames[14]));
				instance.setLaunchType(recordset.getInt(colNames[15]));
				instance.setTaskID(recordset.getString(colNames[16]));
				
				instance.setExpirationTime(recordset.getLong(colNames[17]));
				instance.setExpire(recordset.getBoolean(colNames[18]));
				instance.setExpireationMethod(recordset.getInt(colNames[19]));
				instance.setSpecifiedFolder(recordset.getString(colNames[20]));
				instance.setReportAmount(recordset.getInt(colNames[21]));
				
				result.addElement(instance);
			}
		} catch(SQLException e) {
        	ServiceLogger.logError(e);
        } finally {
			try {
				if(recordset != null) {
					recordset.close();
				}
				recordset = null;
			} catch(Exception e) {
				ServiceLogger.logError(e);
			}
		}
		return result;
	}
	
	
	/**
	 * 关闭数据库连接，释放数据库资源。
	 * 
	 * @see Table#close()
	 */
	public void close () {
		// Closes this table first, then the detail table. The null check skips the detail table
		// after clearMem.
		super.close();
		if (resultDetailTable != null) {
			resultDetailTable.close();
		}
	}
	
	
	/**
	 * 回收相关内存占用
	 */
	public void clearMem () {
		// Only drops the reference. close no longer reaches the detail table after this, so close
		// should be called first.
		resultDetailTable = null;
	}
	
	
	/**
	 * 由于输出的文件可能以分号“;”分隔，为了解决类似于“1_1_z.zip;explorer=explorer.rtf;memory=memory_00001.wmf”的情况，
	 * 此方法解析出第一个不含“=”的文件名。
	 * 
	 * @param resultFiles 原有的文件名可能是分号分隔之后的多个文件名
	 * @return 第一个不含“=”的文件名，没有则返回空字符串
	 */
	private String firstFileName (String resultFiles) {
		// Returns "" when every token contains "=", for example "a=b.rtf".
		String result = "";
		
		//获取一个合适的文件名
		StringTokenizer st = new StringTokenizer(resultFiles, ";");
		while(st.hasMoreElements()) {
			String obj = (String)st.nextElement();
			//跳过 explorer=explorer.rtf 之类的项
			if(obj.indexOf("=") < 0) {
				result = obj;
				break;
			}
		}
		
		return result;
	}
	
	
	class ResultRecord {
	}
}
