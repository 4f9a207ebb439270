/*
 * Keeps per catalog, report and submitter how many versions may be kept: callers read and set that
 * amount, add, delete and fetch records by the triple or by record id, list all records, or insert
 * a record built elsewhere. Around this sit table tasks: naming, validity checks, creating a table
 * from given SQL, dropping, counting rows under a where clause, commit and close, plus dataHandle
 * with the same signature as DataHandler's.
 */
package jet.server.db;

import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Contract of the server's VersionLimitTable, as its implementations (VersionLimitTableImpl) hold it and its callers use it.
 */
public interface VersionLimitTable
{
	public String getTableName();

	public void close();

	public int getMaxAmount(String catfile, String rptFile, String submitter) throws RemoteException;

	public void setMaxAmount(String catfile, String rptFile, String submitter, int maxamount) throws RemoteException;

	/**
	 * Takes maxamount before submitter, the reverse of setMaxAmount.
	 */
	public VersionLimitRecord addRecord(String catfile, String rptFile, int maxamount, String submitter) throws RemoteException;

	public void delRecord(String catfile, String rptFile, String submitter) throws RemoteException;

	public void delRecord(int recordId) throws RemoteException;

	public VersionLimitRecord getRecord(String catfile, String rptFile, String submitter) throws RemoteException;

	public VersionLimitRecord getRecord(int recordId) throws RemoteException;

	public Vector getAllRecords() throws RemoteException;

	public void insertRecord(VersionLimitRecordImpl record) throws RemoteException;

	public String makeTableName(String prefix, String resource, int time);

	public void commit() throws RemoteException;

	public boolean isValidTable(String tbname) throws RemoteException;

	public boolean createTable(String tablename, String createSQL) throws RemoteException;

	public boolean dropTable(String tablename) throws RemoteException;

	public int getRecordsAmount(String tablename, String where) throws RemoteException;

	public void dataHandle(Object data) throws Exception;
}
