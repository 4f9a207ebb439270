/*
 * Stores completed-task records in table files under a realm directory and serves them over RMI,
 * in one of two modes. A direct instance owns one table file through a JDbConnection, writes rows,
 * commits them at once or through a CommitRunner, and rotates .bak, .old and .old2 copies of the
 * file on disconnect. A non-direct instance uses a TableIndexManager that maps record ids to
 * sub-table names; it writes to an append sub-table, opens other sub-tables as direct instances
 * when needed, and prunes the oldest records once a limit is passed. The realm directory and name
 * are static, so every instance shares them. After construction, init moves any records found in a
 * single complete.jtb file into the sub-tables and then compacts them.
 */
package jet.server.tools.migration;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.rmi.RemoteException;
import java.rmi.ServerException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.jdbms.JDbConnection;
import jet.connect.jdbms.JDbTableDesc;
import jet.connect.jdbms.JDbTables;
import jet.connect.jdbms.JDbWhere;
import jet.connect.jdbms.JResultSet;
import jet.cs.CSUtil;
import jet.cs.TaskSuccInfo;
import jet.server.ServerEnv;
import jet.server.api.CompletedTaskRecord;
import jet.server.db.CompletedRecord;
import jet.server.db.CompletedTable;
import jet.server.db.JRTaskSuccessInfo;
import jet.server.db.ROCompletedTaskRecord;
import jet.server.db.TableIndexManager;
import jet.server.jrc.JRSchedulingService;
import jet.server.log.ServiceLogger;
import jet.server.schedule.CommitRunner;
import jet.server.schedule.Committer;
import jet.server.schedule.SchdTools;
import jet.util.DbValueComparer;
import jet.util.IntKeyHashtable;

/**
 * Implements the remote CompletedTable interface and passes itself as the Committer to
 * CommitRunner, which is handed this instance for deferred commits.
 */
public class CompletedTableImpl extends UnicastRemoteObject implements CompletedTable, Committer 
{
    //name of the table file this instance works on
    private String fileName = "";
    private JDbTableDesc tableDesc = null;
    /**
     * Opened only in direct mode; selectRecords and every direct branch use it, so those paths
     * require direct to be true.
     */
    private JDbConnection dbConnection = null;
    private IntKeyHashtable tableCache = new IntKeyHashtable();

    /**
     * Not read by this class except to pass it on to each sub-table opened by openSubTable.
     */
    private boolean indexed = false;

    private int recordCount = 0;
    /**
     * Time in milliseconds of the last markModified call; stays -1 until a direct instance commits
     * or commits immediately from scheduleCommit.
     */
    private long lastModified = -1;
    /**
     * False between a direct write and the next successful commit; commit skips the database
     * commit while it is true.
     */
    private boolean committed = true;
    /**
     * Set by every direct insert or delete and never cleared; disconnect rotates the backup files
     * only when it is true, so a session with no writes leaves .old and .old2 untouched.
     */
    private boolean dirty = false;
    //true when this instance is bound directly to a single table file,
    //false when it spreads the records over indexed sub-tables
    private boolean direct = false;

    //创建备份文件名对象
    private File backupFile = null;
    /**
     * Set by prepareFiles together with backupFile and oldFile2; disconnect renames them in the
     * chain .bak to .old to .old2.
     */
    private File oldFile = null;
    private File oldFile2 = null;

    /**
     * Receives setLastSuccess after each non-direct insert once init has finished.
     */
    private JRSchedulingService scheduler = null;
    private TableIndexManager indexManager = null; //索引管理对象
    /**
     * Created lazily by ensureCommitRunner only when ServerEnv enables commit in a thread; while
     * it is null, writes commit immediately.
     */
    private CommitRunner commitRunner = null;
    /**
     * Name of the sub-table that new records go to, as last reported by the index manager.
     */
    private String appendTableName = null;
    /**
     * Sub-table kept open by a non-direct instance; usually the append table, but removeRecord can
     * switch it to another sub-table, which ensureWritableTable undoes before the next insert.
     */
    private CompletedTableImpl currentTable = null;

    /**
     * True until init completes, so inserts made by migration and rebuild do not reach the
     * scheduler.
     */
    private boolean initializing = true;
    /**
     * Limit on records across all sub-tables; 0 or less turns off pruning in addRecord. Each
     * non-direct constructor replaces this default.
     */
    private int maxRecordCount = 3000;

    /**
     * Directory holding the result files that record removal deletes; shared by all instances and
     * set through setHistoryDir.
     */
    private static String historyDir = null;
    /**
     * Static, so each constructor that sets these changes the location used by every instance,
     * including sub-tables opened later.
     */
    private static String realmsDir = "";
    private static String realmName = "";

    /**
     * Creates a non-direct instance for the given realm with a limit of 100000 records: builds the
     * index manager for the realm directory with prefix complete and suffix .jtb, defines and
     * prepares complete.jtb, then opens the append sub-table.
     */
    public CompletedTableImpl(boolean indexed, String realmsDirParam, String realmNameParam) throws RemoteException {
        // Exports this object on the configured fixed RMI port; a port of 0 lets RMI choose any
        // free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        fileName = "complete.jtb";
        this.indexed = indexed;
        maxRecordCount = 100000;
        realmsDir = realmsDirParam;
        realmName = realmNameParam;
        try {
            indexManager = new TableIndexManager(realmsDir + realmName, "complete",
                    ".jtb", 1350);
        } catch (IOException e) {
            // An IOException is only logged and leaves indexManager null.
            ServiceLogger.logError(e);
        }
        defineTable();
        // In non-direct mode connect only prepares complete.jtb and its backup; no database
        // connection is opened.
        connect();
        appendTableName = indexManager.getAppendTableName();
        currentTable = openSubTable(appendTableName);
    }

    /**
     * Same steps as the realm-parameter constructor, but the realm path, the active realm and the
     * record limit come from ServerEnv.
     */
    public CompletedTableImpl(boolean indexed) throws RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        fileName = "complete.jtb";
        this.indexed = indexed;
        maxRecordCount = ServerEnv.getMaxCompletedRecordCount();
        realmsDir = ServerEnv.realmsPath;
        realmName = ServerEnv.getActiveRealm();
        try {
            indexManager = new TableIndexManager(ServerEnv.realmsPath + ServerEnv.getActiveRealm(), "complete",
                    ".jtb", 1350);
        } catch (IOException e) {
            ServiceLogger.logError(e);
        }
        defineTable();
        connect();
        appendTableName = indexManager.getAppendTableName();
        currentTable = openSubTable(appendTableName);
    }

    /**
     * Creates a direct instance bound to one table file in the realm location already held in the
     * static fields; migrateOldFile uses it to read complete.jtb.
     */
    public CompletedTableImpl(boolean indexed, String fileName) throws RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.indexed = indexed;
        this.direct = true;
        this.fileName = fileName;
        defineTable();
        connect();
    }

    /**
     * Creates a direct instance for one table file and first sets the shared realm location;
     * openSubTable uses it for every sub-table.
     */
    public CompletedTableImpl(boolean indexed, String fileName, 
            String realmsDirParam, String realmNameParam) throws RemoteException {
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.indexed = indexed;
        this.direct = true;
        this.fileName = fileName;
        realmsDir = realmsDirParam;
        realmName = realmNameParam;
        defineTable();
        connect();
    }

    public static void setHistoryDir(String aDir) {
        historyDir = aDir;
    }

    /**
     * Call once on a non-direct instance after construction, since both steps use the index
     * manager and the append sub-table. Migration runs before the rebuild, and initializing is
     * cleared last so none of their inserts update the scheduler.
     */
    public void init(JRSchedulingService scheduler) {
        this.scheduler = scheduler;
        migrateOldFile();
        rebuildTable();
        initializing = false;
    }

    /**
     * Reads all records from complete.jtb through a temporary direct instance and closes it before
     * touching the file. An empty file is left in place; otherwise the file is copied to
     * complete.jtb.OldVersion and deleted, and each record is added again through addRecord.
     */
    private void migrateOldFile() {
        try {
            CompletedTableImpl oldTable = new CompletedTableImpl(false, "complete.jtb");
            Vector oldList = oldTable.getAllCompletedTaskRecordsVector();
            oldTable.close();
            if (oldList.size() == 0) {
                return;
            }

            File oltFile = new File(realmsDir + realmName, "complete.jtb");
            SchdTools.copyFile(oltFile, new File(realmsDir + realmName,
                    "complete.jtb.OldVersion"));
            oltFile.delete();

            int allNum = oldList.size();
            int uptoNow = 0;

            for (int i = 0; i < oldList.size(); i++) {
                ROCompletedTaskRecord aRec = (ROCompletedTaskRecord) oldList.elementAt(i);
                JRTaskSuccessInfo jrinfo = (JRTaskSuccessInfo) aRec.getSuccessInfo();
                TaskSuccInfo info = jrinfo.getSuccessInfo();
                // Param and result paths are reduced to file names only; all other fields are
                // carried over unchanged.
                addRecord(aRec.getTaskID(), aRec.getCatalogFile(), aRec.getReportFile(),
                        CSUtil.getFileNameOnly(aRec.getParamFile()),
                        CSUtil.getFileNameOnly(aRec.getResults()),
                        aRec.getCompletedTime(), aRec.getSubmitter(),
                        aRec.isSuccessful(), info.getSuccInfo(),
                        aRec.getErrorMessage(), aRec.getTaskClass(), Integer.valueOf(aRec.getVersionID()).intValue(),
                        aRec.getCompletedRecordID(), aRec.getLaunchType(), aRec.getEngineStatus());
                uptoNow++;
                // Whole-number progress, printed only up to 98 so that 99 is printed once after
                // the loop; for 3 records the loop prints 33 and 66, skips 100, and 99 follows.
                int percentage = (uptoNow * 100) / allNum;
                if (percentage <= 98) {
                    System.out.print(JSvrResource.getMessage("SVR_81", (Object) String.valueOf(percentage)));
                }
            }
            System.out.print(JSvrResource.getMessage("SVR_81", (Object) "99"));

            // One commit at the end flushes the current sub-table and the index file.
            commit();
            System.out.println(JSvrResource.getMessage("SVR_82", (Object) "complete"));
        } catch (Exception e) {
            // Any failure is only logged, so init goes on to rebuildTable.
            ServiceLogger.logError(e);
        }
    }

    /**
     * Compacts the sub-tables by reading every record, clearing every table and index entry, and
     * adding them again. It runs only when the index manager's real record count exceeds its
     * available count by 450 or more; 1000 real and 600 available gives 400, so it returns early.
     */
    private void rebuildTable() {
        if (indexManager.getRealRecordCount() - indexManager.getAvailableRecordCount() < 450) {
            return;
        }

        try {
            Vector vector = getAllCompletedTaskRecordsVector();
            // false keeps the result files on disk, since the same records are added back right
            // after.
            removeAllRecords(false);
            for (int i = 0; i < vector.size(); i++) {
                ROCompletedTaskRecord aRec = (ROCompletedTaskRecord) vector.elementAt(i);
                JRTaskSuccessInfo jrinfo = (JRTaskSuccessInfo) aRec.getSuccessInfo();
                TaskSuccInfo info = jrinfo.getSuccessInfo();
                // Paths are passed through unchanged here, unlike in migrateOldFile.
                addRecord(aRec.getTaskID(), aRec.getCatalogFile(), aRec.getReportFile(),
                        aRec.getParamFile(), aRec.getResults(), aRec.getCompletedTime(), aRec.getSubmitter(),
                        aRec.isSuccessful(), info.getSuccInfo(),
                        aRec.getErrorMessage(), aRec.getTaskClass(), Integer.valueOf(
                        aRec.getVersionID()).intValue(), aRec.getCompletedRecordID(), aRec.getLaunchType(),
                        aRec.getEngineStatus());
            }
            commit();
        } catch (Exception e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Describes the table layout and creates the file, upgrading it first when needed. The first
     * set has 14 columns; the new set adds formatExists and formatSuccessful as columns 15 and 16.
     * Failures are logged and swallowed.
     */
    private void defineTable() {
        try {
            JDbTableDesc tableDesc = new JDbTableDesc(realmsDir + realmName,
                                         fileName,
                                         15, 150, 3);

            tableDesc.setColumnDesc(1, "TaskId", Types.CHAR, 50, 0, 0, false);
            tableDesc.setColumnDesc(2, "CatFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setColumnDesc(3, "RptFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setColumnDesc(4, "ParamFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setColumnDesc(5, "ResultFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setColumnDesc(6, "CompletedTime", Types.TIMESTAMP, 23, 0, 0, false);
            tableDesc.setColumnDesc(7, "Submitter", Types.CHAR, 50, 0, 0, false);
            tableDesc.setColumnDesc(8, "Successful", Types.BIT, 1, 0, 0, false);
            tableDesc.setColumnDesc(9, "Error", Types.CHAR, 255, 0, 1, false);
            tableDesc.setColumnDesc(10, "TaskClass", Types.CHAR, 255, 0, 0, false);
            tableDesc.setColumnDesc(11, "VersionId", Types.INTEGER, 0, 10, 1, false); //this column accepts Null value.
            tableDesc.setColumnDesc(12, "RecordId", Types.CHAR, 70, 0, 0, false);
            tableDesc.setColumnDesc(13, "LaunchType", Types.INTEGER, 0, 10, 1, false);
            tableDesc.setColumnDesc(14, "EngMsg", Types.CHAR, 510, 0, 1, false);

            tableDesc.setNewColDescs(17);
            tableDesc.setNewColumnDesc(1, "TaskId", Types.CHAR, 50, 0, 0, false);
            tableDesc.setNewColumnDesc(2, "CatFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setNewColumnDesc(3, "RptFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setNewColumnDesc(4, "ParamFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setNewColumnDesc(5, "ResultFile", Types.CHAR, 255, 0, 1, false);
            tableDesc.setNewColumnDesc(6, "CompletedTime", Types.TIMESTAMP, 23, 0, 0, false);
            tableDesc.setNewColumnDesc(7, "Submitter", Types.CHAR, 50, 0, 0, false);
            tableDesc.setNewColumnDesc(8, "Successful", Types.BIT, 1, 0, 0, false);
            tableDesc.setNewColumnDesc(9, "Error", Types.CHAR, 255, 0, 1, false);
            tableDesc.setNewColumnDesc(10, "TaskClass", Types.CHAR, 255, 0, 0, false);
            tableDesc.setNewColumnDesc(11, "VersionId", Types.INTEGER, 0, 10, 1, false); //this column accepts Null value.
            tableDesc.setNewColumnDesc(12, "RecordId", Types.CHAR, 70, 0, 0, false);
            tableDesc.setNewColumnDesc(13, "LaunchType", Types.INTEGER, 0, 10, 1, false);
            tableDesc.setNewColumnDesc(14, "EngMsg", Types.CHAR, 510, 0, 1, false);
            // Removal code reads these two columns back as the two longs of a TaskSuccInfo.
            tableDesc.setNewColumnDesc(15, "formatExists", Types.BIGINT, 0, 10, 1, false);
            tableDesc.setNewColumnDesc(16, "formatSuccessful", Types.BIGINT, 0, 10, 1, false);

            //upgrade an older table layout to the new column set
            if (!tableDesc.isUpgraded()) {
                tableDesc.upgrade();
            }
            JDbTables.createTable(tableDesc);
        } catch (Throwable t) {
            ServiceLogger.logError(t);
        }
    }

    public String getName() {
        return fileName;
    }

    /**
     * Builds the realm directory path with a trailing separator, prepares the working file and its
     * backup, and opens the connection only in direct mode.
     */
    protected synchronized void connect() {
        try {
            String curDir = realmsDir;
            if (!curDir.endsWith(File.separator)) {
                curDir = curDir + File.separator;
            }
            //creates the working file
            File curFile = new File(curDir + realmName);
            // The return value is ignored; a failure here is only logged.
            prepareFiles(curFile, fileName);

            if (direct) {
                dbConnection = JDbConnection.connect(curFile, fileName, 150, 3);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }
    }

    /**
     * Ensures the directory and the working file exist and takes one backup. Returns false if the
     * directory could not be created or a new file could not be written.
     */
    private synchronized boolean prepareFiles(File filePath, String fileName) {
        //creates the working directory if it does not exist
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        //if the directory exists, manage files
        if (filePath.exists()) {
            File workFile = new File(filePath.getPath(), fileName);
            // These File fields are replaced on each call, so they follow the most recently
            // prepared file name.
            backupFile = new File(filePath.getPath(), fileName + ".bak");
            oldFile = new File(filePath.getPath(), fileName + ".old");
            oldFile2 = new File(filePath.getPath(), fileName + ".old2");

            if (!workFile.exists()) {
                try {
                    // A missing file is created with two ints written at its start.
                    RandomAccessFile newFile = new RandomAccessFile(workFile, "rw");
                    newFile.writeInt(8);
                    newFile.writeInt(0);

                    newFile.close();
                } catch (IOException ex) {
                    ServiceLogger.logError(ex);
                    return false;
                }
            } else {
                try { //do not backup the file if a backup exists
                    // Because disconnect renames .bak to .old after a session with writes, the
                    // next open takes a fresh backup of the file as it stood before that session.
                    if (!backupFile.exists()) {
                        SchdTools.copyFile(workFile, backupFile);
                    }
                } catch (Throwable t) {
                    ServiceLogger.logError(t);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    //close DB
    public synchronized void close() {
        // A non-direct instance only closes its current sub-table and the index manager; other
        // sub-tables are closed by the methods that opened them.
        if (direct) {
            disconnect();
        } else {
            currentTable.close();
            indexManager.close();
        }
    }

    //close DB and rotate the backup files
    protected synchronized void disconnect() {
        try {
            // Stops any background commit runner before the connection is closed.
            if (commitRunner != null) {
                commitRunner.stop();
            }
            dbConnection.disconnect();
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        }

        // Rotation happens only after writes in this session. With all three files present, .old2
        // is deleted, .old becomes .old2 and .bak becomes .old, leaving no .bak, so prepareFiles
        // makes a new one next time.
        if (dirty && backupFile != null && oldFile != null) {
            //当备份文件存在时
            if (backupFile.exists()) {
                try {
                    //当旧文件存在时
                    if (oldFile.exists()) {
                        //当老文件之老文件存在时
                        if (oldFile2.exists()) {
                            //删除老文件之老文件
                            oldFile2.delete();
                        }
                        //老文件改名为老文件之老文件
                        oldFile.renameTo(oldFile2);
                    }

                    //备份文件改名为老文件
                    backupFile.renameTo(oldFile);
                } catch (Throwable t) {
                    ServiceLogger.logError(t);
                }
            }
        }

    }
    //end of close

    private void ensureWritableTable() {
        // Switches currentTable back to the append table when removeRecord left another sub-table
        // open, or moves to a new append table when the index manager reports the current one
        // full. The old table is committed before it is closed so its pending rows are kept;
        // commit failures are only printed.
        String tableCurrentTableName = currentTable.getName();
        if (appendTableName.equals(tableCurrentTableName) == false
                || (appendTableName.equals(tableCurrentTableName) && indexManager.appendTableFull())) {
            try {
                currentTable.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentTable.close();
            appendTableName = indexManager.getAppendTableName();
            currentTable = openSubTable(appendTableName);
        }
    }

    //insert a record
    public synchronized void addRecord(String TaskID, String CatalogFile, String ReportFile,
            String ParamFile, String Results, java.util.Date CompletedTime, String Submitter,
            boolean Successful, long[] SuccessInfo, String Error, String TaskClass, int VersionID,
            String RecordID, int LaunchType, String engineStatus) throws RemoteException {
        // Direct mode writes one row. Non-direct mode sends the row to the append sub-table,
        // records its id in the index, prunes if needed, and reports the outcome to the scheduler.
        if (direct) {
            try {
                // A result set opened with no condition is used to insert the new row and then
                // update it with the filled values.
                JResultSet rs = dbConnection.select(null);
                rs.insert();
                CompletedRecord aRec = new CompletedRecord(rs.getValueArray());
                aRec.setRecord(TaskID, CatalogFile, ReportFile, ParamFile, Results,
                        CompletedTime, Submitter, Successful, SuccessInfo, Error, TaskClass, VersionID,
                        RecordID, LaunchType, engineStatus);
                DbValue[] Values = aRec.getValues();
                DbValue[] dest = rs.getValueArray();
                // Copies each value built by CompletedRecord into the result set's own array
                // before update writes the row.
                for (int col = 0; col < dest.length; col++) {
                    dest[col] = Values[col];
                }
                rs.update();
                // Marks the file for backup rotation and either commits now or hands the commit to
                // the runner.
                dirty = true;
                scheduleCommit();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        } else {
            // Must come before the insert so the row and its index entry name the same append
            // table, which is not full.
            ensureWritableTable();
            currentTable.addRecord(TaskID, CatalogFile, ReportFile, ParamFile, Results,
                    CompletedTime, Submitter, Successful, SuccessInfo, Error, TaskClass, VersionID,
                    RecordID, LaunchType, engineStatus);
            try {
                // Each record id maps to the name of the table it was written to; lookup, removal
                // and pruning all go through this entry.
                indexManager.addIndex(RecordID, appendTableName);
                //prune the oldest records once the limit is exceeded by a tenth
                if (maxRecordCount > 0) {
                    // Pruning starts only when the count exceeds the limit by a tenth of the
                    // limit, and then it removes the whole excess. With a limit of 3000, 3299
                    // records remove nothing, while 3300 remove 300 and bring the count back to
                    // 3000.
                    int exceedNum = indexManager.getAvailableRecordCount() - maxRecordCount;
                    if (exceedNum >= maxRecordCount / 10) {
                        removeOldestRecords(exceedNum);
                    }
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
            // Skipped during init, so migrated and rebuilt records do not change the scheduler's
            // last results.
            if (!initializing && scheduler != null) {
                scheduler.setLastSuccess(TaskID, Successful);
            }
        }
    }

    public synchronized void addRecord(String TaskID, String CatalogFile, String ReportFile,
            String ParamFile, String Results, java.util.Date CompletedTime, String Submitter,
            boolean Successful, long[] SuccessInfo, String Error, String TaskClass, int VersionID,
            String RecordID, int LaunchType, String engineStatus, String otherIndex) throws RemoteException {
        // Same steps as the overload above; otherIndex is not used.
        if (direct) {
            try {
                JResultSet rs = dbConnection.select(null);
                rs.insert();
                CompletedRecord aRec = new CompletedRecord(rs.getValueArray());
                aRec.setRecord(TaskID, CatalogFile, ReportFile, ParamFile, Results,
                        CompletedTime, Submitter, Successful, SuccessInfo, Error, TaskClass, VersionID,
                        RecordID, LaunchType, engineStatus);
                DbValue[] Values = aRec.getValues();
                DbValue[] dest = rs.getValueArray();
                for (int col = 0; col < dest.length; col++) {
                    dest[col] = Values[col];
                }
                rs.update();
                dirty = true;
                scheduleCommit();
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
        } else {
            ensureWritableTable();
            currentTable.addRecord(TaskID, CatalogFile, ReportFile, ParamFile, Results,
                    CompletedTime, Submitter, Successful, SuccessInfo, Error, TaskClass, VersionID,
                    RecordID, LaunchType, engineStatus);
            try {
                indexManager.addIndex(RecordID, appendTableName);
                //prune the oldest records once the limit is exceeded by a tenth
                if (maxRecordCount > 0) {
                    int exceedNum = indexManager.getAvailableRecordCount() - maxRecordCount;
                    if (exceedNum >= maxRecordCount / 10) {
                        removeOldestRecords(exceedNum);
                    }
                }
            } catch (Exception e) {
                ServiceLogger.logError(e);
            }
            if (!initializing && scheduler != null) {
                scheduler.setLastSuccess(TaskID, Successful);
            }
        }
    }

    /**
     * Valid only in direct mode, where dbConnection is open; removeOldestRecords also calls it on
     * sub-tables, which are direct.
     */
    private synchronized JResultSet selectRecords(JDbWhere where) throws Exception {
        return dbConnection.select(where);
    }

    //commit the insert
    public synchronized void commit() throws RemoteException {
        // Direct mode commits the connection only when writes are pending, records the time, then
        // stops any commit runner so the next write starts a new one if threading is on.
        // Non-direct mode commits the current sub-table first, then the index file.
        if (direct) {
            if (isCommitted() == false) {
                try {
                    dbConnection.commit();
                } catch (SQLException e) {
                    // SQL failures are logged and rethrown as ServerException for remote callers.
                    ServiceLogger.logError(e, 3);
                    throw new ServerException("", e);
                }
                committed = true;
                markModified();
            }
            stopCommitRunner();
        } else {
            currentTable.commit();
            try {
                indexManager.commitIndexFile();
            } catch (IOException e) {
                // IO failures on the index file are logged and rethrown as ServerException, after
                // the sub-table has already been committed.
                ServiceLogger.logError(e, 3);
                throw new ServerException("", e);
            }
        }
    }

    private synchronized void markModified() {
        lastModified = System.currentTimeMillis();
    }

    public synchronized boolean isCommitted() {
        return committed;
    }

    public long getLastModify() {
        return lastModified;
    }

    //remove a record
    public synchronized boolean removeRecord(String RecordID) throws RemoteException {
        // Deletes a record by id. Direct mode deletes the first matching row's file under
        // historyDir unless the launch type is 8, the success info has a to-version, or the task
        // class is UpdateRptTask; it then deletes the matching rows and returns true even when
        // none matched. Non-direct mode returns false for an id that is not indexed.
        try {	
            if (direct) {
                DbValueComparer comp1 = new DbValueComparer();
                comp1.columnName = "RecordId";
                comp1.value = new DbChar(RecordID);
                comp1.operator = DbValueComparer.EQUALS;
    
                //create query clauses
                JDbWhere where = new JDbWhere();
                where.addExpr(comp1, JDbWhere.NONE, null);
    
                //perform the query
                JResultSet rs = selectRecords(where);
                
                //刪除舊表格中的報表
                DbValue[] values = rs.getValueArray();
                if (rs.nextRecord() != -1 && values != null && values[4] !=null) {
                    String resultName = values[4].toString();
                    File workfile = new File(historyDir, resultName);
                    // Indices 15 and 16 hold the two BIGINT success-info columns, rebuilt here
                    // into a TaskSuccInfo to test hasToVersion.
                    long[] longs = {((DbBigInt) values[15]).get(), ((DbBigInt) values[16]).get()};
                    JRTaskSuccessInfo info = new JRTaskSuccessInfo(new TaskSuccInfo(longs[0], longs[1]));
                    if (Integer.valueOf(((DbInteger) values[13]).intValue()) != 8 &&
                            !info.hasToVersion() &&
                            !"jet.server.schedule.jrtasks.UpdateRptTask".equals(values[10].toString())) {
                        workfile.delete();
                    }
                }
                //end of 刪除舊表格中的報表
                
                comp1 = new DbValueComparer();
                // A second, identical query supplies the result set for deleteAll, which removes
                // every row with this id, duplicates included.
                comp1.columnName = "RecordId";
                comp1.value = new DbChar(RecordID);
                comp1.operator = DbValueComparer.EQUALS;
    
                //create query clauses
                where = new JDbWhere();
                where.addExpr(comp1, JDbWhere.NONE, null);
    
                //perform the query
                rs = selectRecords(where);
                rs.deleteAll();
                dirty = true;
                scheduleCommit();
                return true;
            } else {
                // Finds the owning sub-table through the index.
                String tableName = indexManager.getTableNameById(RecordID);
                if (tableName == null) {
                    return false;
                }
                // Switching commits and closes the current table; that may be the append table,
                // which ensureWritableTable reopens before the next insert.
                if (!tableName.equals(currentTable.getName())) {
                    currentTable.commit();
                    currentTable.close();
                    currentTable = openSubTable(tableName);
                }
                boolean result = currentTable.removeRecord(RecordID);
                // The index entry is dropped whatever the sub-table returned.
                indexManager.deleteIndex(RecordID);
                return result;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
            throw new ServerException("", ex);
        }
    }

    public synchronized boolean removeAllRecord() throws Exception {
        // true makes the removal delete each record's result file as well.
        return removeAllRecords(true);
    }
    /**
     * flag selects whether result files under historyDir are deleted; rebuildTable passes false.
     * Direct mode commits, closes and deletes its table file, then returns true. Non-direct mode
     * clears each sub-table, logs each failure, clears the index and opens a new append table,
     * returning false if any sub-table failed.
     */
    public synchronized boolean removeAllRecords(boolean flag) throws Exception {
        if (direct) {
            if (flag) {
                //select all records
                DbValueComparer comp1 = new DbValueComparer();
                comp1.columnName = "RecordId";
                comp1.value = new DbChar("0");
                comp1.operator = DbValueComparer.NOTEQUALS;

                //create query clauses
                JDbWhere where = new JDbWhere();
                where.addExpr(comp1, JDbWhere.NONE, null);

                //perform the query
                JResultSet rs = selectRecords(where);
                
                // The same rule as in removeRecord decides which result files are deleted for each
                // row.
                do {
                    DbValue[] values = rs.getValueArray();
                    if (values != null && values[4] !=null) {
                        String resultName = values[4].toString();
                        File workfile = new File(historyDir, resultName);
                        long[] longs = {((DbBigInt) values[15]).get(), ((DbBigInt) values[16]).get()};
                        JRTaskSuccessInfo info = new JRTaskSuccessInfo(new TaskSuccInfo(longs[0], longs[1]));
                        if (Integer.valueOf(((DbInteger) values[13]).intValue()) != 8 &&
                                !info.hasToVersion() &&
                                !"jet.server.schedule.jrtasks.UpdateRptTask".equals(values[10].toString())) {
                            workfile.delete();
                        }
                    }
                } while (rs.nextRecord() != -1);
            }

            // Commits and closes before the file is deleted.
            commit();
            close();

            File curFile = new File(realmsDir + realmName);
            File curFile2 = new File(curFile, fileName);
            // prepareFiles recreates the file empty the next time this table name is opened.
            curFile2.delete();

            return true;
        } else {
            boolean result = true;
            Enumeration nameEnume = indexManager.getAllTableNames();
            while (nameEnume.hasMoreElements()) {
                String tableName = (String) nameEnume.nextElement();
                boolean currentResult = false;
                // The current sub-table is cleared through its open instance; others are opened
                // just for this, and their own removeAllRecords closes them.
                if (tableName.equals(currentTable.getName())) {
                    currentResult = currentTable.removeAllRecords(flag);
                } else {
                    CompletedTableImpl subTable = openSubTable(tableName);
                    currentResult = subTable.removeAllRecords(flag);
                }
                if (currentResult == false) {
                    result = false;
                    ServiceLogger.logError(2670123, tableName, 2);
                }
            }
            indexManager.deleteAllIndexRecord();
            appendTableName = indexManager.getAppendTableName();
            // The old currentTable was closed and its file deleted by its removeAllRecords, so a
            // new append table is opened.
            currentTable = openSubTable(appendTableName);
            return result;
        }
    }

    //get record values
    public synchronized DbValue[] getRecordValues(String
            dataRecordID) throws Exception {
        // Direct mode returns a copy of the first row with this id, or null when none matches.
        // Non-direct mode asks the owning sub-table and closes it afterwards unless it is
        // currentTable.
        if (direct) {
            DbValue[] temp = null;
            DbValueComparer comp1 = new DbValueComparer();
            comp1.columnName = "recordId";
            comp1.value = new DbChar(dataRecordID);
            comp1.operator = DbValueComparer.EQUALS;
            //create query clauses
            JDbWhere where = new JDbWhere();
            where.addExpr(comp1, JDbWhere.NONE, null);
            //perform the query
            JResultSet rs = selectRecords(where);
            if (rs.nextRecord() != -1) {
                temp = rs.getValueArray();
                if (temp != null) {
                    temp = copyValues(temp);
                }
            }
            return temp;
        } else {
            String tableName = indexManager.getTableNameById(dataRecordID);
            if (tableName == null) {
                return null;
            }
            if (tableName.equals(currentTable.getName())) {
                return currentTable.getRecordValues(dataRecordID);
            }
            CompletedTableImpl subTable = openSubTable(tableName);
            try {
                return subTable.getRecordValues(dataRecordID);
            } finally {
                subTable.close();
            }
        }
    }
    //copy values
    private DbValue[] copyValues(DbValue[] values) {
        // Clones each element into a new array; a null array gives null.
        DbValue[] newValues = null;
        if (values != null) {
            newValues = new DbValue[values.length];

            for (int index = 0; index < values.length; index++) {
                newValues[index] = (DbValue) values[index].clone();
            }
        }

        return newValues;
    }
    //end of copy values

    //get specified data records
    public synchronized Vector getCompletedTaskRecordsByTaskID(String
            taskID) throws RemoteException {
        // Direct mode matches the TaskId column. Non-direct mode queries every sub-table and
        // appends each one's matches in reverse order, so rows a, b, c from one table arrive as c,
        // b, a; tables follow the index manager's enumeration order.
        try {
            if (direct) {
                Vector list = new Vector();
                //create a comparer matching the task id
                DbValueComparer comp1 = new DbValueComparer();
                comp1.columnName = "TaskId";
                comp1.value = new DbChar(taskID);
                comp1.operator = DbValueComparer.EQUALS;
                //create query clauses
                JDbWhere where = new JDbWhere();
                where.addExpr(comp1, JDbWhere.NONE, null);
                //perform the query
                JResultSet rs = selectRecords(where);
                //gather the result
                collectRecords(rs, list);
                return list;
            } else {
                Vector list = new Vector();
                Enumeration nameEnume = indexManager.getAllTableNames();
                while (nameEnume.hasMoreElements()) {
                    String tableName = (String) nameEnume.nextElement();
                    CompletedTableImpl subTable = null;
                    if (tableName.equals(currentTable.getName())) {
                        subTable = currentTable;
                    } else {
                        subTable = openSubTable(tableName);
                    }
                    Vector subVector = subTable.getCompletedTaskRecordsByTaskID(taskID);
                    for (int i = subVector.size() - 1; i > -1; i--) {
                        list.addElement(subVector.elementAt(i));
                    }
                    // Sub-tables opened here are closed; currentTable stays open.
                    if (subTable != currentTable) {
                        subTable.close();
                    }
                }
                return list;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
            throw new ServerException("", ex);
        }
    }

    //get specified data records
    public synchronized Vector getCompletedTaskRecordsByReport(String
            path, String reportName) throws RemoteException {
        // Matches rows whose CatFile equals path and whose RptFile equals reportName; results from
        // sub-tables are merged the same way as in getCompletedTaskRecordsByTaskID.
        try {
            if (direct) {
                Vector list = new Vector();
                //create a comparer matching the report file
                DbValueComparer comp1 = new DbValueComparer();
                comp1.columnName = "RptFile";
                comp1.value = new DbChar(reportName);
                comp1.operator = DbValueComparer.EQUALS;
                //create a comparer matching the catalog file
                DbValueComparer comp2 = new DbValueComparer();
                comp2.columnName = "CatFile";
                comp2.value = new DbChar(path);
                comp2.operator = DbValueComparer.EQUALS;

                //create query clauses
                JDbWhere where = new JDbWhere();
                where.addExpr(comp1, JDbWhere.AND, comp2);

                //perform the query
                JResultSet rs = selectRecords(where);

                //gather the result
                collectRecords(rs, list);
                return list;
            } else {
                Vector list = new Vector();
                Enumeration nameEnume = indexManager.getAllTableNames();
                while (nameEnume.hasMoreElements()) {
                    String tableName = (String) nameEnume.nextElement();
                    CompletedTableImpl subTable = null;
                    if (tableName.equals(currentTable.getName())) {
                        subTable = currentTable;
                    } else {
                        subTable = openSubTable(tableName);
                    }
                    Vector subVector = subTable.getCompletedTaskRecordsByReport(path, reportName);
                    for (int i = subVector.size() - 1; i > -1; i--) {
                        list.addElement(subVector.elementAt(i));
                    }
                    if (subTable != currentTable) {
                        subTable.close();
                    }
                }
                return list;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
            throw new ServerException("", ex);
        }
    }

    //get all Values of records
    public synchronized Vector getAllDbValuesVector() throws Exception {
        // Returns cloned value arrays for every row; non-direct mode merges sub-tables in the same
        // reversed way.
        if (direct) {
            Vector list = new Vector();
            //perform the query use null where condition
            JResultSet rs = selectRecords(null);

            if (rs != null) {
                while (rs.nextRecord() != -1) {
                    DbValue[] values = rs.getValueArray();
                    if (values != null) {
                        list.addElement(copyValues(values));
                    }
                }
            }
            return list;
        } else {
            Vector list = new Vector();
            Enumeration nameEnume = indexManager.getAllTableNames();
            while (nameEnume.hasMoreElements()) {
                String tableName = (String) nameEnume.nextElement();
                CompletedTableImpl subTable = null;
                if (tableName.equals(currentTable.getName())) {
                    subTable = currentTable;
                } else {
                    subTable = openSubTable(tableName);
                }
                Vector subVector = subTable.getAllDbValuesVector();
                for (int i = subVector.size() - 1; i > -1; i--) {
                    list.addElement(subVector.elementAt(i));
                }
                if (subTable != currentTable) {
                    subTable.close();
                }
            }
            return list;
        }
    }
    //end of all data records

    //get all data records
    public synchronized Vector getAllCompletedTaskRecordsVector() throws RemoteException {
        // Same traversal as getAllDbValuesVector, wrapping each copied row in an
        // ROCompletedTaskRecord; migrateOldFile and rebuildTable read every record through it.
        try {
            if (direct) {
                Vector list = new Vector();
                //perform the query use null where condition
                JResultSet rs = selectRecords(null);
                if (rs != null) {
                    while (rs.nextRecord() != -1) {
                        DbValue[] values = rs.getValueArray();
                        if (values != null) {
                            list.addElement(new ROCompletedTaskRecord(copyValues(values)));
                        }
                    }
                }
                return list;
            } else {
                Vector list = new Vector();
                Enumeration nameEnume = indexManager.getAllTableNames();
                while (nameEnume.hasMoreElements()) {
                    String tableName = (String) nameEnume.nextElement();
                    CompletedTableImpl subTable = null;
                    if (tableName.equals(currentTable.getName())) {
                        subTable = currentTable;
                    } else {
                        subTable = openSubTable(tableName);
                    }
    
                    Vector subVector = subTable.getAllCompletedTaskRecordsVector();
                    for (int i = subVector.size() - 1; i > -1; i--) {
                        list.addElement(subVector.elementAt(i));
                    }
                    if (subTable != currentTable) {
                        subTable.close();
                    }
                }
                return list;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
            throw new ServerException("", ex);
        }
    }
    public synchronized Enumeration getAllCompletedTaskRecords() throws Exception {
        // Enumerates a newly built Vector, so later table changes do not affect the enumeration.
        return getAllCompletedTaskRecordsVector().elements();
    }
    //end of all data records

    //get specified data record
    public synchronized CompletedTaskRecord getCompletedTaskRecord(String RecordID) throws RemoteException {
        // Direct mode wraps the copy from getRecordValues; non-direct mode returns null for an id
        // that is not indexed.
        try {
            if (direct) {
                ROCompletedTaskRecord theRec = null;
                DbValue[] values = getRecordValues(RecordID);
                if (values != null) {
                    theRec = new ROCompletedTaskRecord(values);
                }
                return theRec;
            } else {
                String tableName = indexManager.getTableNameById(RecordID);
                CompletedTaskRecord aRec = null;
                if (tableName != null) {
                    CompletedTableImpl subTable = null;
                    if (tableName.equals(currentTable.getName())) {
                        subTable = currentTable;
                    } else {
                        subTable = openSubTable(tableName);
                    }
                    aRec = subTable.getCompletedTaskRecord(RecordID);
                    if (subTable != currentTable) {
                        subTable.close();
                    }
                }
                return aRec;
            }
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
            throw new ServerException("", ex);
        }
    }
    //end of specified data record

    //remove data record
    public synchronized boolean removeCompletedTaskRecord(String RecordID) throws RemoteException {
        return this.removeRecord(RecordID);
    }
    //end of remove data records

    //remove all data records
    public synchronized boolean removeAllCompletedTaskRecord() throws RemoteException {
        try {
            // Checked exceptions are logged and wrapped in ServerException for RMI callers.
            return this.removeAllRecord();
        } catch (Exception ex) {
            ServiceLogger.logError(ex, 3);
            throw new ServerException("", ex);
        }
    }
    //end of remove all records

    //collect records
    private synchronized void collectRecords(JResultSet results, Vector collection) {
        // Drains the result set, adding a read-only record over a copy of each row.
        while (results.nextRecord() != -1) {
            DbValue[] values = results.getValueArray();

            if (values != null) {
                collection.addElement(new ROCompletedTaskRecord(copyValues(values)));
            }
        }
    }
    //end collecting records

    private void scheduleCommit() throws Exception {
        // Marks writes as pending, then lets the commit runner pick them up when threaded commits
        // are enabled; otherwise commits right away, which sets committed back to true.
        committed = false;
        ensureCommitRunner();
        if (commitRunner != null) {
            commitRunner.notifyCommit();
        } else {
            markModified();
            commit();
        }
    }

    private void ensureCommitRunner() {
        if (commitRunner == null && ServerEnv.isCommitInThread()) {
            commitRunner = new CommitRunner(this);
        }
    }

    /**
     * Called by each direct commit, so a runner lives only until its pending writes are committed.
     */
    private void stopCommitRunner() {
        if (commitRunner != null) {
            commitRunner.stop();
            commitRunner = null;
        }
    }

    /**
     * Opens a sub-table as a direct instance in the shared realm location; a RemoteException while
     * exporting it gives null.
     */
    private CompletedTableImpl openSubTable(String subTableName) {
        try {
            return new CompletedTableImpl(indexed, subTableName,realmsDir, realmName);
        } catch (RemoteException e) {
            return null;
        }
    }

    /**
     * Deletes removeNum records, oldest sub-table first, in the order the index manager names
     * them. A row's result file is deleted unless the launch type is 8 or the success info has a
     * to-version; the task class is not checked here. With removeNum 300 and 200 rows in the
     * oldest table, all 200 are deleted and committed, then 100 come from the next name returned.
     */
    private synchronized void removeOldestRecords(int removeNum) throws Exception {
        int totalDeleted = 0;
        while (totalDeleted < removeNum) {
            CompletedTableImpl subTable = null;
            String oldTableName = indexManager.getOldestSubtableName();
            // Stops early when no sub-table is left.
            if (oldTableName == null) {
                break;
            }
            if (oldTableName.equals(currentTable.getName())) {
                subTable = currentTable;
            } else {
                subTable = openSubTable(oldTableName);
            }

            //delete records
            JResultSet jrs = subTable.selectRecords(null);
            // Reads from the first row.
            jrs.setCursor(0);
            int nextResult = 0;
            // Counts on from the running total, so the break below stops at exactly removeNum
            // across tables.
            int currentDeleted = totalDeleted;
            while ((nextResult = jrs.nextRecord()) != -1) {
                DbValue[] values = jrs.getValueArray();

                // The record id at index 12 is kept to drop its index entry after the row is
                // deleted.
                DbChar dbChar = (DbChar) values[12];
                String dataRecordID = dbChar.get();
                if (values[4] != null) {
                    String resultName = values[4].toString();
                    File workfile = new File(historyDir, resultName);
                    long[] longs = {((DbBigInt) values[15]).get(), ((DbBigInt) values[16]).get()};
                    JRTaskSuccessInfo info = new JRTaskSuccessInfo(new TaskSuccInfo(longs[0], longs[1]));
                    if (Integer.valueOf(((DbInteger) values[13]).intValue()) != 8 &&
                            !info.hasToVersion()) {
                        workfile.delete();
                    }
                }
                jrs.delete();
                indexManager.deleteIndex(dataRecordID);
                currentDeleted++;
                if (currentDeleted >= removeNum) {
                    break;
                }
            }

            // Commits only if this pass deleted at least one row.
            if (currentDeleted > totalDeleted) {
                jrs.commit();
            }

            totalDeleted = currentDeleted;
            if (subTable != currentTable) {
                subTable.close();
                // Sub-tables opened here are also unexported, since each instance is exported when
                // it is constructed.
                UnicastRemoteObject.unexportObject(subTable, true);
            }
        }
    }

    public Vector getCompletedTaskRecordsByUser(String userId) throws RemoteException {
        return null;
    }
    public void addRecord(String TaskID,String CatalogFile,String ReportFile,String ParamFile,
            String Results,java.util.Date CompletedTime,String Submitter,boolean Successful,long[] SuccessInfo,
            String Error,String TaskClass,int VersionID,String RecordID,int LaunchType,String engineStatus,String userID,
            boolean preEcho,String printserver,String taskFile1,Hashtable taskFiles,String synSchdName)throws RemoteException{
        
    }
}
