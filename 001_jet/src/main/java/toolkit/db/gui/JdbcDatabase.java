/*
 * Holds the settings for one database connection, plus the connection currently obtained from
 * ConnectionsBroker. setConnectionInfo stores credentials, driver, isolation level, read-only flag
 * and catalog before calling setUrl, because setUrl reads the driver to choose between the ODBC
 * bridge and plain JDBC. connect fetches a connection with those settings and swaps it in, closing
 * the previous one, and disconnect closes it again. When the object is built around an external
 * connection, connect and getConnection use that connection as is. In that case disconnect closes
 * it only if setNeedCloseSettingConnection(true) was called.
 */
package toolkit.db.gui;

import java.sql.Connection;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 This class allows connecting to a database in two ways : <br>
 1) JDBC ODBC Bridge - used when the url starts with "jdbc:odbc:" and no JDBC
 driver is given; sDsn then holds the url without that prefix<br>
 2) JDBC - used otherwise; sDsn then holds the trimmed url<br>

 Once connected, getConnection() returns the java.sql.Connection to work with.
 */
public class JdbcDatabase {
	/**
	 * Codes stored in protocol; setUrl picks one from the url and driver.
	 */
	public static int JDBC_ODBC_BRIDGE=0;
	public static int JDBC=1;
	private String url=null;
	public String sDsn=null;// data source name
    private String uid=null; // user id
    private String pswd=null; // password
	private String jdbcDriver=null;
	private  String dbCatalog=null;
    /**
     * 0 and 1 are the broker's keep-the-driver-default values.
     */
    private int iTransactionIsolationLevel = 0;
    private int iReadOnly = 1;
	/**
	 * Obtained by connect, replaced on each reconnect and cleared by disconnect.
	 */
	private java.sql.Connection dbConnection;
	/**
	 * When set, this takes precedence over dbConnection in connect, disconnect and getConnection.
	 */
	private java.sql.Connection externalConnection = null;
    private boolean bSuccessful= false;
	public int protocol = JdbcDatabase.JDBC_ODBC_BRIDGE;
	private String strErrorExeception = null;
	private boolean closeSettingConnection;

    /**
     * Only the no-argument constructor sets this flag, and nothing here clears it.
     */
    public boolean isEmpty = false;
    public JdbcDatabase(){
    	this.isEmpty = true;
    }

	public JdbcDatabase(String url , String uid, String pswd, String sJdbcDriver)	{
		setConnectionInfo(url, uid, pswd, sJdbcDriver, 0, 1);
	}

	public JdbcDatabase(String url , String uid, String pswd, String sJdbcDriver, int iLevel, int iReadOnly)	{
		setConnectionInfo(url, uid, pswd, sJdbcDriver, iLevel, iReadOnly);
	}

	public JdbcDatabase(String url , String uid, String pswd, String sJdbcDriver, int iLevel, int iReadOnly, String dbCatalog)	{
		setConnectionInfo(url, uid, pswd, sJdbcDriver, iLevel, iReadOnly,dbCatalog);
	}

	/**
	 * No url or settings are stored, and connect returns true at once.
	 */
	public JdbcDatabase( java.sql.Connection externalConnection){
		this.externalConnection = externalConnection;
    }

	public void setConnectionInfo(String sUrl , String sUid, String sPswd, String sJdbcDriver, int iLevel, int iReadOnly){
		setConnectionInfo(sUrl, sUid, sPswd,  sJdbcDriver, iLevel, iReadOnly, null);
	}

	public void setConnectionInfo(String sUrl , String sUid, String sPswd, String sJdbcDriver, int iLevel, int iReadOnly, String sDbCatalog)	{
        this.uid = sUid;
        this.pswd = sPswd;
        this.jdbcDriver=sJdbcDriver;
        this.iTransactionIsolationLevel = iLevel;
        this.iReadOnly = iReadOnly;
        this.dbCatalog = sDbCatalog;
	 	// Must come last, because setUrl checks jdbcDriver, which has to be stored first.
	 	setUrl(sUrl);
    }

	/**
	 * The prefix test ignores case. "jdbc:odbc:Sales" with no driver gives sDsn "Sales" and the
	 * bridge protocol; with a driver it gives sDsn "jdbc:odbc:Sales" and JDBC. A blank url gives
	 * sDsn null and JDBC, while a null url leaves protocol unchanged.
	 */
	public void setUrl(String sUrl){
		String transferedDsn = null;
		url = sUrl;
		sDsn = null;
		if (url != null){
			transferedDsn = url.trim();
			if (transferedDsn.length() != 0){
				sDsn = transferedDsn;
				if (transferedDsn.toLowerCase().startsWith("jdbc:odbc:") &&
					(jdbcDriver == null || jdbcDriver.trim().length() == 0)){
					sDsn = transferedDsn.substring(10);
					protocol = JDBC_ODBC_BRIDGE;
				}else{
					protocol = JDBC;
				}
			}else{
				sDsn = null;
				protocol = JDBC;
			}
		}
	}

	public String getUrl(){
		return url;
    }
	public void setUid(String uid) {
        this.uid=uid;
    }
    public String getUid() {
        return uid;
    }

    public void setPswd(String pswd) {
        this.pswd=pswd;
    }
    public String getPswd() {
        return pswd;
    }
    /**
     * Does not recompute protocol or sDsn; call setUrl afterwards if the bridge choice should
     * follow the new driver.
     */
    public void setJdbcDriver(String jdbcDriver) {
        this.jdbcDriver=jdbcDriver;
    }
    public String getJdbcDriver() {
         return jdbcDriver;
    }

	public void setDbCatalog(String dbCatalog) {
		 this.dbCatalog = dbCatalog;
	}
	public void setIsolationLevel(int iLevel) {
        this.iTransactionIsolationLevel = iLevel;
    }
    public int getIsolationLevel() {
        return iTransactionIsolationLevel;
    }

	public void setReadOnly(int iReadOnly) {
        this.iReadOnly = iReadOnly;
    }

    public int getReadOnly() {
        return iReadOnly;
    }

	/**
	 * Overrides the protocol that setUrl chose, until the next setUrl.
	 */
	public void setProtocol(int protocol){
		this.protocol = protocol;
	}

	public int getProtocol(){
		return protocol;
	}

    /**
     This method allow to connect to the database
     @return true if successful otherwise false
     */

    public boolean connect()
    		throws SQLException, ClassNotFoundException {
    	if (externalConnection != null)
    		return true;
        // Reset first, so that a failure or a null result from the broker reports false. A null
        // result also keeps the previous connection.
        bSuccessful= false;
        java.sql.Connection conn = null;
        try{
            conn=ConnectionsBroker.getConnection(this.url, this.uid, this.pswd, this.jdbcDriver, this.iTransactionIsolationLevel, this.iReadOnly, this.dbCatalog);
            if (conn !=null){
                bSuccessful= true;
                // The new connection is installed before the old one is closed. An SQLException
                // from closing the old one still reaches the catch below, which clears
                // dbConnection.
                if (dbConnection !=null){
                	java.sql.Connection oldConn = dbConnection;
                	dbConnection = conn;
                	ConnectionsBroker.freeConnection(oldConn);
                }else{
                	dbConnection = conn;
                }
            }
        }catch(java.sql.SQLException exp){
        	// Any failure clears the held connection before the exception is rethrown.
        	dbConnection = null;
        	throw exp;
        }catch(java.lang.ClassNotFoundException exp){
        	dbConnection = null;
        	throw exp;
        }
        return bSuccessful;
    }

    /**
     This method allow to disconnect to the database
     */
    public void disconnect() throws SQLException{
		// An external connection is never cleared, so getConnection still returns it after this
		// call.
		if (externalConnection != null){
			if (closeSettingConnection)
				externalConnection.close();
			return;
		}    	
    	java.sql.Connection theConnection = dbConnection;
		 // Cleared before closing. If closing fails, the reference is restored, success is reset
		 // and the message is printed before the exception is rethrown.
		 dbConnection=null;
		 try{
			if (theConnection != null)
		 		ConnectionsBroker.freeConnection(theConnection);
		 }catch(java.sql.SQLException exp){
			dbConnection = theConnection;
			bSuccessful= false;
			strErrorExeception = "";
			DbTools.printSQLExceptionMessage(exp);
			throw exp;
		}
    }
    public boolean isSuccessful() {
        return bSuccessful;
    }

    /**
     * The external connection wins; otherwise this is null until connect succeeds.
     */
    public java.sql.Connection getConnection(){
		if (externalConnection != null)
			return externalConnection;
        return dbConnection;
    }

    /**
     * Leaves out uid and password.
     */
    public String toString(){
    	return
			"URL : "+url+"\n"+
			"JdbcDriver : "+this.jdbcDriver+"\n"+
			"TansactionIsolationLevel : "+this.iTransactionIsolationLevel+"\n"+
			"ReadOnly : "+this.iReadOnly+"\n";

    }

	/**
	 * Never null; returns an empty string when no error text was recorded.
	 */
	public String getErrorString(){
		if (strErrorExeception == null)
			return "";
		return strErrorExeception;
	}

	public void setNeedCloseSettingConnection(boolean bClose) {
		closeSettingConnection = bClose;
	}

	public boolean needCloseSettingConnection(){
		return closeSettingConnection;
	}    
}
