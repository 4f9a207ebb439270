/*
 * Keeps report result versions as rows in a database table and manages the files each row points
 * to. One shared instance comes from newInstance; its constructor creates the table if missing,
 * prepares the insert statement and starts a background loop that deletes expired versions.
 * publishResultToVersion copies a report's output files into a new version folder, writes a
 * parameter file and adds a row through addRecord. addRecord and trimRecords keep the number of
 * rows per catalog, report and submitter within the VersionLimitTable limit, removing the lowest
 * ids and their files. setVersionDir and setVersionLimitTable must be called before publishing or
 * adding, and the synchronized methods share the inherited sqlbuf and stmt.
 */
package jet.server.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.PrefixFilenameFilter;
import jet.server.ServerEnv;
import jet.server.api.ResultVersionRecord;
import jet.server.api.RptServerException;
import jet.server.jrc.JRSchedulingService;
import jet.server.jrc.param.ParameterFileManager;
import jet.server.log.ServiceLogger;
import jet.server.schedule.JRResultFiles;
import jet.server.schedule.ResultFolderManager;
import jet.server.schedule.SchdTools;

/*
 * 报表版本控制表严格RDBMS存储数据规则。
 */
public class VersionTableImpl extends AbstractDataTable
	implements VersionTable, Runnable{
	/**
	 * Passed to makeTableName with the prefix and time suffix to build the table name.
	 */
	public static final int version = 1;	//structure version
	public static final String TABLE_PREFIX = "VERSIONR";
	private String tableName = null;
	
	private PreparedStatement insertStatement = null;
	
	private String versionDir = null;
	private JRSchedulingService schedulingService = null;
	private ResultFolderManager resultFolderManager = null;
	private VersionLimitTable versionLimitTable = null;

	//keeps the expire thread running while true
	private boolean checkDoCommit = true;
	
	/**
	 * True only while run() is inside expireDelete; close polls it so the connection is not closed
	 * mid-delete.
	 */
	private boolean clear = false;
	private static VersionTableImpl instance = null;
	
	/**
	 * 获得版本表实例
	 */
	public static VersionTableImpl newInstance(String dburl, String user, String passwd, String timeSuffix)
	throws RemoteException
	{
		// Only the first call builds the object; later calls ignore their arguments and return it,
		// until close clears the field.
		if (instance == null)
			instance = new VersionTableImpl(dburl, user, passwd, timeSuffix);
		return instance; 
	}

	/**
	 * Returns null before newInstance has run or after close.
	 */
	public static VersionTable getVersionTable()
	{
		return instance; 
	}
	
	/**
	 * Set by trimRecords' background DeleteThread while it removes files; close waits until it is
	 * false again.
	 */
	private boolean copyFile = false;
	
	//constructor
	private VersionTableImpl(String dburl, String user, String passwd, String timeSuffix)
	throws RemoteException
	{
		super(dburl, user, passwd);
		
		tableName = super.makeTableName(TABLE_PREFIX, timeSuffix, version);
		// The table is created only when isValidTable reports it unusable, so existing rows are
		// kept across restarts.
		if (super.isValidTable(tableName) == false)
		{
			// The identity id grows with each insert, so the lowest id is the oldest row; MIN(ID)
			// and ORDER BY ID DESC rely on this.
			super.createTable(tableName, 
				" id\t\t\t\tINTEGER NOT NULL IDENTITY"
			+	", VersionId\t\t\tINTEGER NOT NULL"
			+	", VersionName\t\tVARCHAR(256)"
			+	", CatFile           VARCHAR(256)"
			+	", RptFile           VARCHAR(256)"
			+	", ParamFile         VARCHAR(256)"
			+	", ResultFile        VARCHAR(256)"
			+	", TaskId\t\t\tVARCHAR(128)"
			+	", Submitter\t\t\tVARCHAR(128)"
			+	", ResultFormats     BIGINT"
			+	", CreatedTime  \t\tBIGINT"
			+	", ExpirationTime    BIGINT"
			+	", LaunchType        INTEGER"
			+	", Expire        \tBIT"
			+	", UNIQUE(id, VersionId)");
		}
		
		try
		{
			// Prepared once and reused by every insertRow call; id is left out so the database
			// assigns it.
			insertStatement = this.conn.prepareStatement("INSERT INTO " + tableName
				+ " (VersionId,VersionName,CatFile,RptFile,ParamFile,ResultFile, TaskId,Submitter,ResultFormats,CreatedTime,ExpirationTime, LaunchType,Expire)"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?);");
		}
		catch (Exception excp)
		{
			throw new RemoteException("FailedConstructor", excp);
		}

		//compose a thread to do expire deal
		Thread deleteThread = new Thread(this);
		// The expire loop starts as soon as the object exists and runs until close sets
		// checkDoCommit false.
		deleteThread.start();
	}
	
	public String getTableName()
	{
		return tableName;
	}
	
	public void setSchedulingService(JRSchedulingService s)
	{
		this.schedulingService = s;
	}
	
	/**
	 * Must precede publishResultToVersion and any file cleanup, which build paths from versionDir
	 * and the ResultFolderManager made here.
	 */
	public void setVersionDir(String dir)
	{
		this.versionDir = dir;
		//deciding how max versions there will be in a subfolder here
		resultFolderManager = new ResultFolderManager(versionDir,ServerEnv.getMaxVersionAmountPerSubfolder() );
	}
	
	public ResultFolderManager getResultFolderManager()
	{
		return resultFolderManager;
	}
	
	public void setVersionLimitTable(VersionLimitTable vlt)
	{
		this.versionLimitTable = vlt;
	}
	
	//根据原报表参数文件和结果文件生成新参数文件和结果文件，并加入版本记录。
	public void publishResultToVersion(String catalog,String report,String resultName,String rptSrcPath ,String rptDstPath,
			Properties properties,String submitter)
	throws RemoteException{
		//生成将要对应的版本文件路径（<sub-path>/<filename>.html,则版本结果文件应该为<sub-path>/<filename>/<filename>.html）
		String reportName = CSUtil.getNameWithoutExt(report);
		String versionPath = resultFolderManager.getNextResultName(reportName);
		// A null name from the folder manager means no new version folder can be given out, so
		// publishing stops before any file is copied.
		if(versionPath == null){
			throw new ServerException(JCliResource.getMessage("CS_ERR_47"));
		}
		
		String tmpSpath = versionPath.substring(versionPath.lastIndexOf(File.separator));
		// Appends the last path segment again, so the folder gets a file of its own name, e.g.
		// "/sub/Sales_3" becomes "/sub/Sales_3/Sales_3" when the separator is "/".
		versionPath = versionPath + tmpSpath;
		
		//拷贝结果文件
		String tmpRname = CSUtil.getNameWithoutExt(resultName);
		String tmpResultExt = CSUtil.getExtName(resultName);
		JRResultFiles rf = new JRResultFiles(versionPath, tmpResultExt, 0L, 0L, 0L);
		// Only the part before the first underscore is kept, e.g. "orders_2" gives "orders", so
		// all of that run's files share one prefix.
		int pos = tmpRname.indexOf('_');
		if(pos != -1)
			tmpRname = tmpRname.substring(0, pos);

		String tmpfname = rptDstPath + versionPath;
		int name_len = tmpRname.length();
		PrefixFilenameFilter ff = new PrefixFilenameFilter(tmpRname);
		File dir = new File(rptSrcPath);
		// rptSrcPath is joined by plain concatenation below, so it must end with a separator and
		// name an existing directory.
		String[] files = dir.list(ff);
		
		if(files.length > 0){
			
			for(int i = 0; i < files.length; i ++){
				// Each copy keeps the text after the prefix, e.g. "orders_2.html" becomes
				// versionPath + "_2.html" under rptDstPath.
				String strTag = files[i].substring(name_len);
				String targetfile = tmpfname + strTag;
				SchdTools.copyFile(new File(rptSrcPath + files[i]), new File(targetfile));
				
				String tExt = CSUtil.getExtName(files[i]);
				if(tExt.equals(".html")){
					// HTML copies get the old prefix replaced by the version folder name so the
					// names they contain match the copied files.
					SchdTools.replaceStringInFile(targetfile,  tmpRname, versionPath.substring(versionPath.lastIndexOf(File.separator) + 1, versionPath.length()));
				}
			}
		}
		
		//生成结果参数文件
		String paramFile = null;
		File pfile = null;
		FileOutputStream paramOut = null;
		try
		{ 
			// With null properties no parameter file is written and the record's ParamFile stays
			// null.
			if ( properties != null)
			{
				 paramFile = versionPath + ".param";
				 // paramFile is relative to rptDstPath, so the record stores a path under the
				 // version root.
				 pfile = new File(rptDstPath, paramFile);	//参数文件保存路径为：版本根目录\<sub-path>\xxxxxxxx.param

			    paramOut = new FileOutputStream(pfile);
				Enumeration keys=null;
				Object obj =null;
				String name,val;
				
			    //对参数中可能存在的常量表达式进行替换
			    CSUtil.evalExpressionValues(properties);
				
				//将参数值一一写入新参数文件中
				for(keys = properties.keys();keys.hasMoreElements();)
				{
					 name=(String)keys.nextElement();
					 obj=properties.get(name);
					 val = String.valueOf(obj);
					 // Each entry is written as one name=value line in the platform default
					 // charset, with no escaping.
					 paramOut.write( (name+"="+ val + "\n").getBytes() );
				}
	
				paramOut.close();
			}
		}
		catch(IOException ex)
		{
			// The stream is closed before the error is logged and rethrown as a ServerException.
			if(paramOut != null)
				try{
					paramOut.close();
				}catch(IOException ee){
					ServiceLogger.logError(ee,3);
				}
			ServiceLogger.logError(ex, 2);
			throw new ServerException("",ex);
		}
		
		//rst文件对应的版本文件名
		String fileName = versionPath + tmpResultExt;
		tmpfname = rptSrcPath + CSUtil.getNameWithoutExt(resultName) + ".rst";
		File rstFile = new File(tmpfname);
		if (rstFile.exists()) {
			fileName = versionPath + ".rst";
		}
		
		//加入版本结果记录
		addRecord(null,catalog,report,paramFile,rf.getSharedPrefix(),
				null,submitter,rf.getResultFormats(),
				new Date(),null,0,false);
	}

	/**
	 * Inserts the row, then enforces the version limit for its catalog and report; an insert
	 * failure throws before the limit check runs.
	 */
	public synchronized ResultVersionRecord addRecord(String versionName,String catFile,String rptFile,
			String paramFile,String resultFile,String taskID,String submitter,
			long resultFormats,Date createdTime,Date expirationTime,int launchType,boolean expire)
	throws RemoteException
	{
		ResultVersionRecordImpl record = new ResultVersionRecordImpl(versionName,catFile,rptFile,paramFile,
			resultFile,taskID,submitter,resultFormats,createdTime,expirationTime,launchType,expire,1,-1);

		try
		{
			insertRow(record);
			super.checkDoCommit(false);
		}
		catch(Exception e)
		{
			throw new RemoteException("FailedInsertRecord", e);
		}
		
		//检查版本数量
		int maxCount = versionLimitTable.getMaxAmount(
			record.catalogFile, record.reportFile, record.submitter);
		ResultVersionRecordImpl lowRecord = null;
		
		// sqlbuf is shared by all query builders, so it is cleared before each use.
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append(" CatFile='").append(quote(record.catalogFile)).append("'");
		sqlbuf.append(" AND RptFile='").append(quote(record.reportFile)).append("'");
		// A null or empty submitter leaves the submitter out, so the limit then spans every
		// submitter.
		if (record.submitter != null && record.submitter.length() != 0)	//include submitter
			sqlbuf.append(" AND Submitter='").append(quote(record.submitter)).append("'");
		String query = sqlbuf.substring(0);
		int count = super.getRecordsAmount(tableName, query);
		
		// A limit of 0 or less means unlimited; otherwise one row is dropped per insert, e.g.
		// limit 5 with 6 rows removes the lowest id.
		if (maxCount > 0 && maxCount < count)
		{
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM ").append(tableName);
			sqlbuf.append(" WHERE ID IN(");
			sqlbuf.append("SELECT MIN(ID) FROM ").append(tableName).append(" WHERE ");
			sqlbuf.append(query).append(")");
			
			ResultSet rs = null;

			try
			{
				rs = stmt.executeQuery(sqlbuf.substring(0));
				if (rs.next() != false)
				{
					lowRecord = readRecord(rs);
					// The row is deleted before its files, and the files go even though the row
					// was already deleted.
					removeByVersion(lowRecord);
					cleanupRecordFiles(lowRecord);
				}
			}
			catch(SQLException se)
			{
				throw new RemoteException("FailedInsertRecord", se);
			}
			finally
			{
				try {rs.close();} catch (Exception ignore) {ServiceLogger.logError(ignore, 3);}
			}
		}
		
		return record;
	}
	
	/**
	 * An unknown version ID returns quietly without deleting anything.
	 */
	public synchronized void delRecord(int versionID)
	throws RemoteException
	{
		ResultVersionRecordImpl record = 
			(ResultVersionRecordImpl) getRecord(versionID);
		if (record == null)
			return;
		
		try
		{
			removeByVersion(record);
			cleanupRecordFiles(record);
		}
		catch (Exception e)
		{
			throw new RemoteException("FailedDeleteRecord", e);
		}
	}
	
	public synchronized ResultVersionRecord getRecord(int versionID)
	throws RemoteException
	{//get a record with versionID as parameter
		ResultVersionRecordImpl record = null;
		ResultSet rcd = null;
		
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append("SELECT * FROM ").append(tableName);
		// The version ID is compared as a quoted literal, and only the first matching row is read.
		sqlbuf.append(" WHERE VersionId='").append(versionID).append("'");
		
		try
		{
			rcd = stmt.executeQuery(sqlbuf.substring(0));
			
			if (rcd.next())
				record = readRecord(rcd);
		}
		catch(Exception e)
		{
			throw new RemoteException("FailedSelectRecord", e);
		}
		finally
		{
			try {rcd.close();} catch (Exception ignore) {ServiceLogger.logError(ignore, 3);}
		}
		
		return record;
	}
	
	public synchronized Vector getRecords(String catFile, String rptFile, String taskID, 
		String submitter, Date createdTime, int launchType)
	throws RemoteException
	{
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE ");
		
		// -1 means any launch type, but rows stored with LaunchType -1 are still excluded.
		if ( launchType != -1 )
			sqlbuf.append(" LaunchType=").append(launchType);
		else
			sqlbuf.append(" LaunchType!=-1");

		// Each null filter is skipped, so passing all nulls with -1 lists every row whose launch
		// type is not -1.
		if (catFile != null)
			sqlbuf.append(" AND CatFile='").append(quote(catFile)).append("'");
		
		if (rptFile != null)
			sqlbuf.append(" AND RptFile='").append(quote(rptFile)).append("'");
		
		if (taskID != null)
			sqlbuf.append(" AND TaskId='").append(quote(taskID)).append("'");
		
		if (submitter != null && submitter.length() != 0)
			sqlbuf.append(" AND Submitter='").append(quote(submitter)).append("'");
		
		if (createdTime != null)
		{
			sqlbuf.append(" AND CreatedTime=");
			sqlbuf.append(String.valueOf(createdTime.getTime()));
		}
		
		sqlbuf.append(" ORDER BY ID DESC");
		
		try
		{
			// The result is the newest rows, capped at the version limit through setMaxRows, where
			// 0 means no cap.
			int versionAmount = versionLimitTable.getMaxAmount(catFile, rptFile, submitter);
			return queryRecords(sqlbuf.substring(0), versionAmount);
		}
		catch(Exception e)
		{
			throw new RemoteException("FailedSelectRecord", e);
		}		
	}
	
	public synchronized Vector getAllRecords()
	throws RemoteException
	{
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append("SELECT * FROM ").append(tableName);
		sqlbuf.append(" ORDER BY ID DESC");
		
		try
		{
			// Max rows 0 removes any cap left on the shared statement by an earlier query.
			return queryRecords(sqlbuf.substring(0), 0);
		}
		catch(Exception e)
		{
			throw new RemoteException("FailedSelectRecord",e);
		}
	}
	
	public synchronized void adjustAmount(String catalogFile,String reportFile, String submitter, int maxAmount)
	throws RemoteException
	{//adjust total report versions
		try
		{
			trimRecords(catalogFile, reportFile, submitter, maxAmount);
		}
		catch(Exception e)
		{
			throw new RemoteException("FailedAdjustAmount", e);
		}
	}
	
	public synchronized void expireDelete()
	throws RemoteException
	{//delete all expired versions
		ResultVersionRecordImpl record = null;
		Date now = new Date();
		
		sqlbuf.delete(0, sqlbuf.length());
		sqlbuf.append("SELECT * FROM ").append(tableName);
		sqlbuf.append(" WHERE Expire=").append(true);
		// Only rows flagged to expire whose stored time in milliseconds is at or before now are
		// selected.
		sqlbuf.append(" AND ExpirationTime<=").append(now.getTime());
		
		try
		{
			Vector v = queryRecords(sqlbuf.substring(0), 0);
			
			while (v.isEmpty() == false)
			{
				// Each row is removed from the table and then its files are deleted, one at a
				// time.
				record = (ResultVersionRecordImpl) v.remove(0);
				removeByVersion(record);
				cleanupRecordFiles(record);
			}
		}
		catch(Exception e)
		{
			throw new RemoteException("FailedSelectRecord", e);
		}
	}
	
	/**
	 * Not synchronized and does no limit check, unlike addRecord.
	 */
	public void insertRecord(ResultVersionRecordImpl record) throws RemoteException{
		try{
			insertRow(record);
			super.checkDoCommit(false);
		}catch(Exception e){
			throw new RemoteException("FailedInsertRecord", e);
		}
	}

	//asynchronous check expired versions and delete them
	public void run()
	{
		// The flag is only checked once per pass, so after close the loop ends when its current
		// sleep finishes.
		while (this.checkDoCommit == true)
		{
			try
			{
				//start delete operation, ignore exception
				clear = true;
				// Exceptions are logged and the loop continues, so one failed pass does not stop
				// later ones.
				expireDelete();
				clear = false;
			}
			catch(Exception e)
			{
				clear = false;
				super.logException(e);
			}
			
			//release time slice and sleep.
			Thread.yield();
			
			try
			{
				//sleep for default time, every 24 minutes
				Thread.sleep(1440000);
			}
			catch(Exception e)
			{
				super.logException(e);
			}
		}
	}
	
	protected void finalize()
	{
		close();
	}
	
	public void close()
	{
		//stop commit thread firstly
		checkDoCommit = false;
		try
		{
			// Clearing the singleton lets a later newInstance build a fresh object.
			if (instance == this)
				instance = null;
			// Polls each second until the expire pass and any background file deletion end, then
			// closes the statement and connection.
			while (clear==true)
			{
				Thread.sleep(1000);
			}
			while(copyFile == true){
				Thread.sleep(1000);
			}
			//close statements
			insertStatement.close();
			
			//close connection
			super.close();
		}
		catch(Exception e)
		{
			// Errors while closing are logged, not thrown, so callers always return normally.
			ServiceLogger.logError(e, 3);
		}		
	}
	
	//doubles single quotes so a value can sit inside a SQL string literal
	private static String quote(String value)
	{
		// For example O'Brien becomes O''Brien; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	private void insertRow(ResultVersionRecordImpl record)
	throws SQLException
	{
		// Parameter indexes follow the column order in the prepared INSERT.
		insertStatement.setInt(1, record.versionID);
		insertStatement.setString(2, record.versionName);
		insertStatement.setString(3, record.catalogFile);
		insertStatement.setString(4, record.reportFile);
		insertStatement.setString(5, record.paramFile);
		insertStatement.setString(6, record.resultFile);
		insertStatement.setString(7, record.taskID);
		insertStatement.setString(8, record.submitter);
		insertStatement.setLong(9, record.resultFormats);
		// Both dates are stored as epoch milliseconds and turned back into Date objects by
		// readRecord.
		insertStatement.setLong(10, record.createdTime.getTime());
		insertStatement.setLong(11, record.expirationTime.getTime());
		insertStatement.setInt(12, record.launchType);
		insertStatement.setBoolean(13, record.expire);
		
		insertStatement.executeUpdate();
	}
	
	private ResultVersionRecordImpl readRecord(ResultSet rcd)
	throws SQLException
	{
		ResultVersionRecordImpl r = new ResultVersionRecordImpl();
		
		// Reads the database id too, which trimRecords uses as its cut-off.
		r.id = rcd.getInt("id");
		r.versionID = rcd.getInt("VersionID");
		r.versionName = rcd.getString("VersionName");
		r.catalogFile = rcd.getString("CatFile");
		r.reportFile = rcd.getString("RptFile");
		r.paramFile = rcd.getString("ParamFile");
		r.resultFile = rcd.getString("ResultFile");
		r.taskID = rcd.getString("TaskId");
		r.submitter = rcd.getString("Submitter");
		r.resultFormats = rcd.getLong("ResultFormats");
		r.createdTime = new Date(rcd.getLong("CreatedTime"));
		r.expirationTime = new Date(rcd.getLong("ExpirationTime"));
		r.launchType = rcd.getInt("LaunchType");
		r.expire = rcd.getBoolean("Expire");
		
		return r;
	}
	
	private void removeByVersion(ResultVersionRecordImpl record)
	throws RemoteException
	{
		// Deletes every row that has this VersionId.
		super.delRecord(tableName, "VersionId=" + record.versionID, false);
	}
	
	private void cleanupRecordFiles(ResultVersionRecordImpl record)
	{
		if (record == null)
			return;
		
		//delete merged result file firstly
		File resultFile = new File(record.resultFile);
		// The result path is used as stored, without the versionDir prefix.
		resultFile.delete();
		
		//remove the result and parameter files of the latest schedule sequence
		String seqDir = null;
		String id = null;
		// The parent of resultFile is the version folder and its parent is the id passed to the
		// folder manager, e.g. "/sub/Sales_3/Sales_3" gives "/sub/Sales_3" and "/sub".
		int pos = record.resultFile.lastIndexOf(File.separator);
		if (pos != -1)
		{
			seqDir = record.resultFile.substring(0, pos);
			pos = seqDir.lastIndexOf(File.separator);
			if (pos != -1)
			{
				id = seqDir.substring(0, pos);
			}
		}
		else
		{
			// With no separator the whole path is treated as the folder and no id is found, so the
			// folder count is not lowered.
			seqDir = record.resultFile;
		}
		
		//clean up sequence directory
		if (seqDir != null && seqDir.length() > 0)
		{
			if (versionDir != null)
			{
				String sequenceDir = this.versionDir + seqDir;
				// Skipped when setVersionDir was never called, leaving the folder on disk.
				SchdTools.deleteDir(sequenceDir);
			}
			if (id != null)
				resultFolderManager.decreaseResultAmount(id);
			try
			{
				// A failure to delete the parameter file is logged and does not stop the cleanup.
				ParameterFileManager.getInstance().delete(record.paramFile);
			}
			catch(RptServerException hpe)
			{
				ServiceLogger.logError(hpe);
			}
		}
	}
	
	private void trimRecords(String cat, String rpt, 
		String submitter, int maxAmount)
	throws RemoteException, SQLException, Exception
	{
		Vector lowRecords = null;
		ResultVersionRecordImpl record = null;
		int cur = 0, total = 0;
		
		sqlbuf.delete(0, sqlbuf.length());
		//delete record which is the min record and whose location 
		//effects on whether should delete old result
		sqlbuf.append(" CatFile='").append(quote(cat)).append("'");
		sqlbuf.append(" AND RptFile='").append(quote(rpt)).append("'");
		if (submitter != null && submitter.length() != 0)	//include submitter
			sqlbuf.append(" AND Submitter='").append(quote(submitter)).append("'");
		String query = sqlbuf.substring(0);
		
		// Nothing is trimmed when the limit is 0 or less or the count is within it.
		total = super.getRecordsAmount(tableName, query);
		if (maxAmount > 0 && total > maxAmount)
		{
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append("SELECT * FROM ").append(tableName).append(" WHERE ");
			sqlbuf.append(query).append(" ORDER BY ID DESC");
			lowRecords = queryRecords(sqlbuf.substring(0), 0);
			
			// With rows sorted newest first, index maxAmount is the newest row past the limit,
			// e.g. total 8 and limit 5 gives index 5.
			record = (ResultVersionRecordImpl) lowRecords.get(maxAmount);
			
			sqlbuf.delete(0, sqlbuf.length());
			sqlbuf.append(query);
			// Every row with an id at or below that row's id is deleted in one statement, covering
			// indexes 5 to 7 in the example.
			sqlbuf.append(" AND id<=").append(record.id);
			super.delRecord(tableName, sqlbuf.substring(0), false);
			
			// Fewer than 15 surplus rows have their files removed inline; 15 or more, e.g. total
			// 30 with limit 10, are handed to a background thread.
			if (15 > total - maxAmount)
			{
				cur = maxAmount;

				for (cur = maxAmount; cur < total; cur++)
				{
					record = (ResultVersionRecordImpl) lowRecords.get(cur);
					cleanupRecordFiles(record);
				}
				
				//free heap memory used by lowRecords
				lowRecords.clear();
				lowRecords = null;
			}
			else
			{
				//spawn a delete thread
				class DeleteThread implements Runnable
				{//deleting record directories is a time-consuming operation
					private Vector items = null;
					private int from = 0, to = 0;

					public DeleteThread(Vector items, int from, int to)
					{
						this.items = items;
						this.from = from;
						this.to = to;
					}
					
					public void run()
					{
						// Set while files are deleted so close waits; a failure on one item is
						// logged and the loop moves on.
						copyFile = true;
						ResultVersionRecordImpl item = null;
						
						if (items != null)
						{
							for (int n=from; n<to; n++)
							{
								item = (ResultVersionRecordImpl) items.get(n);
								
								try
								{
									cleanupRecordFiles(item);
								}
								catch(Exception e)
								{
									ServiceLogger.logError(e, 3);
								}
							}
							items.clear();
						}
						items = null;
						copyFile = false;
					}
				}
				
				// The thread owns lowRecords from here and clears it when done.
				new Thread(new DeleteThread(lowRecords, maxAmount, total)).start();
			}
		}
	}
	
	private Vector queryRecords(String query, int maxAmount)
	throws SQLException
	{
		Vector retRecords = new Vector();
		ResultSet rcd = null;
		// The cap stays set on the shared statement for later queries on it; 0 means no limit.
		stmt.setMaxRows(maxAmount);
		rcd = stmt.executeQuery(query);
		while (rcd.next())
		{
			retRecords.add(readRecord(rcd));
		}
		
		try{rcd.close();}catch(Exception e){ServiceLogger.logError(e, 3);}
		
		return retRecords;
	}
}
