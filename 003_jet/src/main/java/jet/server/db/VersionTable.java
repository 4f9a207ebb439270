/*
 * Keeps the result versions of reports: publishes a result into a version, adds a record with its
 * files, task, submitter, formats, times, launch type and expiry, deletes or fetches one by id,
 * finds records by catalog, report, task, submitter, creation time and launch type, or lists all.
 * adjustAmount takes the same catalog, report, submitter and maximum as the version limit setting,
 * and insertRecord adds a record built elsewhere. The scheduling service is set after creation,
 * and run, close and the table tasks (naming, validity, create from SQL, drop, row count, commit)
 * complete it, with dataHandle matching DataHandler.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;
import jet.server.api.ResultVersionRecord;
import jet.server.jrc.JRSchedulingService;

/**
 * Contract of the server's VersionTable, as its implementations (VersionTableImpl) hold it and its callers use it.
 */
public interface VersionTable
{
	public String getTableName();

	public void setSchedulingService(JRSchedulingService s);

	public void publishResultToVersion(String catalog, String report, String resultName, String rptSrcPath, String rptDstPath, Properties properties, String submitter) throws RemoteException;

	public ResultVersionRecord addRecord(String versionName, String catFile, String rptFile, String paramFile, String resultFile, String taskID, String submitter, long resultFormats, Date createdTime, Date expirationTime, int launchType, boolean expire) throws RemoteException;

	public void delRecord(int versionID) throws RemoteException;

	public ResultVersionRecord getRecord(int versionID) throws RemoteException;

	public Vector getRecords(String catFile, String rptFile, String taskID, String submitter, Date createdTime, int launchType) throws RemoteException;

	public Vector getAllRecords() throws RemoteException;

	public void adjustAmount(String catalogFile, String reportFile, String submitter, int maxAmount) throws RemoteException;

	public void insertRecord(ResultVersionRecordImpl record) throws RemoteException;

	public void run();

	public void close();

	public String makeTableName(String prefix, String resource, int time);

	public void commit() throws RemoteException;

	public boolean isValidTable(String tbname) throws RemoteException;

	public boolean createTable(String tablename, String createSQL) throws RemoteException;

	public boolean dropTable(String tablename) throws RemoteException;

	public int getRecordsAmount(String tablename, String where) throws RemoteException;

	public void dataHandle(Object data) throws Exception;
}
