/*
 * Reads and writes one realm's completed-task table in the old database through the JDBC
 * connection and statement inherited from AbstractDataTable. A static newInstance hands out a
 * single cached object until close clears it. The constructor either creates the table or prepares
 * an insert statement and counts its rows. Query methods build SQL in the shared buffer, escape
 * quoted values and turn each row into a CompletedTaskRecordImpl through readRecord, newest ID
 * first and capped at batchLimit rows. The add, insert and remove methods wrap the private insert,
 * archive and delete helpers. dataHandle prunes the oldest row once the count passes batchLimit.
 */
package jet.server.tools.migration;

import java.rmi.RemoteException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jet.server.api.CompletedTaskRecord;
import jet.server.db.AbstractDataTable;
import jet.server.db.CompletedTable;
import jet.server.db.CompletedTaskRecordImpl;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;

public class CompletedTableImpl2 extends AbstractDataTable
    implements CompletedTable  {
    public static final int version = 1;
    public static final String TABLE_PREFIX = "COMPLETE";


    private String tableName = null;
    private PreparedStatement insertStatement = null;
    private JRSchedulingService schedulingService=null;
    private String historyDir = ".";
    private int recordCount = 0;
    /**
     * Static, so the value is shared by every instance. It starts at 3000, and any constructor
     * that finds an existing table raises it to 100000 for all later instances too. It is both the
     * row cap on queries and the count above which dataHandle prunes.
     */
    private static int batchLimit = 3000; //最多保存多少条记录
    /**
     * Holds the object newInstance returns. It stays set until close is called on that same
     * object.
     */
    private static CompletedTableImpl2 instance = null;
    //表在创建本实例之前是否已存在
    private boolean delRecords = true;

  /**
   * When an instance is already cached, the arguments, including the realm name, are ignored and
   * the cached one is returned. Callers that switch realms must close the previous instance first.
   */
  public static CompletedTableImpl2 newInstance(String dbUrl, String dbUser, String dbPsw,String rh) throws RemoteException {
    if(instance == null){
      instance = new CompletedTableImpl2(dbUrl,dbUser,dbPsw,rh);
    }
    return instance;
  }

  public static CompletedTable getCompletedTable(){
    return instance;
  }


    private CompletedTableImpl2(String dbUrl, String dbUser, String dbPsw, String rh)
        throws RemoteException {
        super(dbUrl, dbUser, dbPsw);
        // The table name is derived from the COMPLETE prefix, the realm name and the version
        // constant, so each realm has its own table.
        tableName = super.makeTableName(TABLE_PREFIX,rh,version);

        // When the table does not exist, it is created and no insert statement is prepared.
        // recordCount then stays 0, and batchLimit keeps whatever value it already had.
        if (! super.isValidTable(tableName)) {
            //create table
            delRecords = false;
            System.out.println("the CompletedTableImpl2 is not exist!");
            String columns =
                " id\t\t\t\tINTEGER NOT NULL IDENTITY," +
                " RecordId\t\t\tVARCHAR(128) NOT NULL," +
                " TaskId            VARCHAR(128) NOT NULL," +
                " TaskClass\t\t\tVARCHAR(256) NOT NULL," +
                " CatFile           VARCHAR(256)," +
                " RptFile           VARCHAR(256)," +
                " ParamFile         VARCHAR(256)," +
                " ResultFile        VARCHAR(256)," +
                " Error\t\t\t\tVARCHAR(256)," +
                " EngMsg\t\t\tVARCHAR(512)," +
                " Submitter\t\t\tVARCHAR(128)," +
                " CompletedTime     BIGINT," +
                " formatExists      BIGINT," +
                " formatSuccessful  BIGINT," +
                " VersionId         INTEGER," +
                " LaunchType        INTEGER," +
                " Successful        BIT," +
                " UNIQUE(id, RecordId)";
            super.createTable(tableName, columns);
        } else {
            StringBuffer sqlbuf = new StringBuffer();
            try {
                sqlbuf.append("INSERT INTO ").append(this.tableName).append(
                    " (RecordId,TaskId,TaskClass,CatFile,RptFile,ParamFile,ResultFile, Error,EngMsg,Submitter,CompletedTime,formatExists,formatSuccessful, VersionId,LaunchType,Successful) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");
                // The column list leaves out id, which is an IDENTITY column. The 16 placeholders
                // match the 16 named columns in order.
                this.insertStatement = conn.prepareStatement(sqlbuf.substring(0));
            }
            catch (Exception ex) {
                throw new RemoteException("FailedConstructor",ex);
            }
            batchLimit = 100000;
            // The starting count is the table's current row count. dataHandle compares it against
            // batchLimit.
            recordCount = super.getRecordsAmount(tableName,null);
        }
    }
    public String getTableName(){
        return tableName;
    }

    public void setHistoryDir(String dir){
        this.historyDir = dir;
    }

    public void setSchedulingService(JRSchedulingService scheService){
        this.schedulingService = scheService;
    }

    /**
     * The cached singleton is cleared only if it is this object, so closing some other instance
     * leaves the cache alone. Any exception is printed rather than thrown.
     */
    public void close() {
        try {
          if (instance == this) {
            instance = null;
          }
            if (insertStatement != null) {
                insertStatement.close();
            }
            super.close();
        }
        catch (Exception ex) {
         ex.printStackTrace();
        }
    }

    /**
     * for add taskname field in CompletedTask
     */
    public synchronized void addRecord(String taskId, String catFile,
                          String rptFile, String exeFiles, String format,
                          Date completedTime, String submitter, boolean successful,
                          long[] info, String errorMessage, String taskClass,
                          int versionId, String reportName, int lanchType,
                          String engineMessage, String taskName
                          )throws RemoteException{

        //通知线程池此线程运行情况
        if(schedulingService != null)
            schedulingService.setLastSuccess(taskId,successful);
        // info[0] and info[1] become the formatExists and formatSuccessful values, the same
        // constructor positions readRecord fills from those columns. A null array gives 0 for
        // both, and a non-null array needs at least two elements.
        CompletedTaskRecordImpl hac = new CompletedTaskRecordImpl(taskId,
            catFile, rptFile, exeFiles, format, completedTime,
            submitter, successful, errorMessage, taskClass, versionId,
            reportName, lanchType, engineMessage, info == null ? 0 : info[0],
            info == null ? 0 : info[1],taskName);

        try {
            this.insert(hac);
            super.checkDoCommit(false);
            return;
        }
        catch (SQLException ex) {
            throw new RemoteException("FailedInsertRecord", ex);
        }
    }

    public synchronized void addRecord(String taskId, String catFile,
                                       String rptFile, String exeFiles,
                                       String format, Date completedTime,
                                       String submitter, boolean successful, long[] info,
                                       String errorMessage, String taskClass, int versionId,
                                       String reportName, int lanchType,
                                       String engineMessage) throws
        RemoteException {
        // The scheduling service is told the task's outcome only when one has been set through
        // setSchedulingService.
        if (schedulingService != null) {
            //通知线程池此线程运行情况
            schedulingService.setLastSuccess(taskId, successful);
        }
        CompletedTaskRecordImpl hac = new CompletedTaskRecordImpl(taskId,
            catFile, rptFile, exeFiles, format, completedTime, submitter,
            successful, errorMessage, taskClass, versionId, reportName,
            lanchType, engineMessage,
            info == null ? 0 : info[0],
            info == null ? 0 : info[1], null/*taskName为空*/);

        try {
            this.insert(hac);
            super.checkDoCommit(false);
        }
        catch (SQLException ex) {
            throw new RemoteException("FailedInsertRecord", ex);
        }
    }

    public void addRecord(String taskId, String catFile, String rptFile,
                          String exeFiles, String format, Date completedTime,
                          String submitter, boolean successful, long[] info,
                          String errorMessage, String taskClass, int versionId,
                          String reportName, int lanchType, String engineMessage,
                          String taskName, boolean option, Vector values)
        throws RemoteException {
    }

    public void addRecord(String taskId, String catFile, String rptFile,
                          String exeFiles, String format, Date completedTime,
                          String submitter, boolean successful, long[] info,
                          String errorMessage, String taskClass, int versionId,
                          String reportName, int lanchType, String engineMessage,
                          String taskName, boolean option, String extra1,
                          String extra2, Hashtable properties, String extra3)
        throws RemoteException {
    }

    public void insertRecord(CompletedTaskRecord record) throws RemoteException {
        // The record's version ID must be numeric text, because Integer.parseInt throws
        // NumberFormatException otherwise. Its success-time array is mapped to the two format
        // values the same way as in addRecord.
        long[] info = ((JRTaskSuccessInfo)record.getSuccessInfo()).getSuccessInfo().getSuccInfo();
        CompletedTaskRecordImpl hac = new CompletedTaskRecordImpl(record.getTaskID(),
            record.getCatalogFile(), record.getReportFile(), record.getParamFile(),
            record.getResults(), record.getCompletedTime(), record.getSubmitter(),
            record.isSuccessful(), record.getErrorMessage(), record.getTaskClass(),
            Integer.parseInt(record.getVersionID()), record.getCompletedRecordID(),
            record.getLaunchType(), record.getEngineStatus(),
            info == null ? 0 : info[0],
            info == null ? 0 : info[1], record.getTaskName());

        try {
            this.insert(hac);
            super.checkDoCommit(false);
            return;
        }
        catch (SQLException ex) {
            throw new RemoteException("FailedInsertRecord", ex);
        }
    }

    public synchronized boolean removeRecord(String recordId)
        throws RemoteException {
        // Looks up the row, archives it, then deletes it. When no row has this ID, the lookup
        // yields null, that null is passed on, and the method still returns true.
        CompletedTaskRecordImpl aRecord =  (CompletedTaskRecordImpl) this.getCompletedTaskRecord(recordId);
        this.archiveRecord(aRecord);
        deleteRecord(aRecord);
        return true;
    }

    public synchronized Vector getCompletedTaskRecordsByTaskID(String taskID) throws
        RemoteException {
        // sqlbuf and stmt are instance state shared by every query method, which is why these
        // methods are synchronized on the table.
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(this.tableName).append(
            " WHERE TaskId='")
            .append(escapeSql(taskID)).append("'");
        // Descending ID puts the most recently inserted rows first. The batchLimit cap then keeps
        // the newest ones.
        sqlbuf.append(" ORDER BY ID DESC");
        try {
            return this.queryRecords(sqlbuf.substring(0),this.batchLimit);
        }
        catch (Exception ex) {
            throw new RemoteException("FailedSelectRecord",ex);
        }
    }

    public synchronized Vector getCompletedTaskRecordsByReport(String catFile,
        String rptFile) throws RemoteException {
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(this.tableName);
        sqlbuf.append(" WHERE CatFile='").append(escapeSql(catFile));
        sqlbuf.append("' AND RptFile='").append(escapeSql(rptFile)).append("'");
        sqlbuf.append(" ORDER BY ID DESC");
        //设置最大返回行数
        try{
            return this.queryRecords(sqlbuf.substring(0),this.batchLimit);
        }catch(Exception ex){
            throw new RemoteException("FailedSelectRecord",ex);
        }
    }

    /**
     * @param submitter The user of the task
     * @return Vector always null
     */
    public Vector getCompletedTaskRecordsByUser(String submitter)
        throws RemoteException {
        return null;
    }

    public synchronized Vector getAllCompletedTaskRecordsVector() throws
        RemoteException {
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(this.tableName).append(" ORDER BY ID DESC");
        try{
            return this.queryRecords(sqlbuf.substring(0),this.batchLimit);
        }catch(Exception ex) {
            throw new RemoteException("FailedSelectRecord",ex);
        }
    }

    /**
     * Returns null when no row has this record ID. Only the first matching row is read.
     */
    public synchronized CompletedTaskRecord getCompletedTaskRecord(String recordId) throws
        RemoteException {
        CompletedTaskRecordImpl aRecord = null;
        ResultSet rs = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(this.tableName);
        sqlbuf.append(" WHERE RecordId='").append(escapeSql(recordId)).append("'");
        try {
            rs = this.stmt.executeQuery(sqlbuf.substring(0));
            if (rs.next()) {
                aRecord = this.readRecord(rs);
            }
        }
        catch (Exception ex) {
            throw new RemoteException("FailedSelectRecord", ex);
        }finally{
            try{
                rs.close();
            }catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return aRecord;
    }

    public boolean removeCompletedTaskRecord(String recordId) throws
        RemoteException {
        return removeRecord(recordId);
    }

    public synchronized boolean removeAllCompletedTaskRecord() throws
        RemoteException {
        Vector allCompletedTaskRecords = null;
        sqlbuf.delete(0, sqlbuf.length());
        sqlbuf.append("SELECT * FROM ").append(this.tableName).append(" ORDER BY ID DESC");
        try{
            // Passing 0 to setMaxRows lifts the row cap, so every row is loaded before the table
            // is emptied.
            allCompletedTaskRecords = queryRecords(sqlbuf.substring(0),0);//0表示不限制返回记录数
        }catch(Exception ex){
            throw new RemoteException("FailedSelectRecord",ex);
        }
        // The rows are removed through the superclass call before any per-record handling runs.
        // recordCount is reset to match the empty table.
        super.delRecords(tableName,null,true);
        recordCount = 0;
        // Fewer than 15 records are handled inline; for example, 14 records run the loop here.
        // From 15 upward, the work moves to a background thread.
        if(15>allCompletedTaskRecords.size())
        {
            try{
                for (int i = 0; i < allCompletedTaskRecords.size(); i++) {
                    deleteRecord((CompletedTaskRecordImpl)allCompletedTaskRecords.get(i));
                }
            }
            catch (Exception ex) {
                super.logException(ex);
            }
            finally{
                allCompletedTaskRecords.clear();
            }
            return true;
        }
        else
        {
            //delete the records in a background thread
            class DeleteThread implements Runnable
            {
                private Vector v = null;
                private int begin = 0;
                private int end = 0;

                public DeleteThread(Vector vector,int iBegin,int iEnd)
                {
                    v = vector;
                    begin = iBegin;
                    end = iEnd;
                }

                public void run()
                {

                    CompletedTaskRecordImpl r = null;

                    try
                    {
                        for(int i=begin;i<end;i++)
                        {
                            r = (CompletedTaskRecordImpl)v.get(i);
                            deleteRecord(r);
                        }
                    }
                    catch(Exception ex)
                    {
                        ServiceLogger.logError(ex);
                    }
                    finally
                    {

                        v.clear();
                    }
                }
            }
            // The thread gets the whole vector as the range 0 to size. The method returns true
            // without waiting, and the thread clears the vector when it finishes.
            new Thread(new DeleteThread(allCompletedTaskRecords,0,allCompletedTaskRecords.size())).start();
        }
        return true;
    }

    protected void finalize() {
        this.close();
    }

    /**
     * Does not write the record.
     * @param record CompletedTaskRecordImpl
     * @throws SQLException
     * @return always null
     */
  private CompletedTaskRecordImpl insert(CompletedTaskRecordImpl record) throws SQLException {
    return null;
  }


    /**
     * @param jotrf CompletedTaskRecordImpl
     * @throws RemoteException
     * @todo not implemented
     */
    private void archiveRecord(CompletedTaskRecordImpl jotrf) throws RemoteException{
    }

    /**
     * @param jotrf CompletedTaskRecordImpl，将要删除的记录
     * @todo not implemented
     */
   private void deleteRecord(CompletedTaskRecordImpl jotrf)
     {
     }
    /**
     * @param rs ResultSet
     * @throws SQLException
     * @return CompletedTaskRecordImpl
     */
   private CompletedTaskRecordImpl readRecord(ResultSet rs) throws SQLException {
     // Maps one row to a record, column by column. CompletedTime is stored as epoch milliseconds
     // and turned back into a Date. The task name is not stored, so it comes back null.
     return new CompletedTaskRecordImpl(
         rs.getString("TaskId"),
         rs.getString("CatFile"),
         rs.getString("RptFile"),
         rs.getString("ParamFile"),
         rs.getString("ResultFile"),
         new Date(rs.getLong("CompletedTime")),
         rs.getString("Submitter"),
         rs.getBoolean("Successful"),
         rs.getString("Error"),
         rs.getString("TaskClass"),
         rs.getInt("VersionId"),
         rs.getString("RecordID"),
         rs.getInt("LaunchType"),
         rs.getString("EngMsg"),
         rs.getLong("formatExists"),
         rs.getLong("formatSuccessful"), null//taskName为空
         );

    }

    private Vector queryRecords(String dbsql, int maxrows) throws SQLException {
        ResultSet rs = null;
        Vector back = new Vector();

        //设置最大返回行数
        stmt.setMaxRows(maxrows);

        //查询

        rs = stmt.executeQuery(dbsql);
        while (rs.next()) {
            back.add(readRecord(rs));
        }

        try{
            rs.close();
        }catch(Exception ex){
            ex.printStackTrace();
        }


        return back;
    }

    // doubles single quotes so a value can be placed inside a SQL string literal
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * @return whether the table existed before this instance was created
     */
   public boolean isExist(){
      return delRecords;
   }

    /**
     * <p>Description: Used to handle the record data.</p>
     * @param data Dummy.
     */
    public void dataHandle(Object data) throws Exception{
      // Pruning happens only when the count is strictly above the limit. With batchLimit 3000, a
      // recordCount of 3000 does nothing, while 3001 removes one oldest row per call.
      if(this.recordCount > this.batchLimit){
        removeOldest();
      }
    }

    private void removeOldest() throws RemoteException, SQLException, Exception {
      ResultSet rs = null;
      synchronized (this) {
        sqlbuf.delete(0, sqlbuf.length());
        // The subquery picks the smallest ID. Because id is an IDENTITY column, that is the
        // earliest inserted row still in the table.
        sqlbuf.append("SELECT * FROM ").append(this.tableName).append(" WHERE ID IN(");
        sqlbuf.append("SELECT MIN(ID) FROM ").append(this.tableName).append(")");
        rs = stmt.executeQuery(sqlbuf.substring(0));
        if (rs.next()) {
          CompletedTaskRecordImpl aRecord = this.readRecord(rs);
          this.archiveRecord(aRecord);
          deleteRecord(aRecord);
        }
        rs.close();
      }
    }

}
