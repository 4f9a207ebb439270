/*
 * Static gateway that hands out JDBC connections. The class initializer first merges the driver
 * list from jdbcdrivers.properties into the jdbc.drivers system property, then creates the shared
 * PoolService that later calls use. The getConnection overloads all narrow to the seven-argument
 * form. That form takes a connection from the pool, then applies the requested read-only flag and
 * isolation level, logging rather than throwing when a setting fails. Connections are handed back
 * through freeConnection or closeCachedConnection, which both close them. getJNDIConnection
 * bypasses the pool and looks up a DataSource by name.
 */
package toolkit.db.gui;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import jet.ReportEnv;
import jet.log.JRLogger;

import toolkit.db.version2.PoolService;

public class ConnectionsBroker{
	/**
	 * Shared by every caller; it is set once in the static block and cleared only by destroy.
	 */
	static PoolService poolService = null;
	private static JRLogger logger = JRLogger.getLogger(ConnectionsBroker.class.getName());
	static
	{
		// Runs once per class load, with the driver property written before the pool is created.
		loadJdbcDrivers();
		poolService= new PoolService();
	}

	public static Connection getConnection(String sUrl, String sUid, String sPswd, String sJdbcDriver)
				throws SQLException, ClassNotFoundException 
    {
	    // Isolation 0 and read-only 1 both mean keep whatever the driver gives.
	    return getConnection(sUrl, sUid, sPswd, sJdbcDriver, 0, 1);
	}
	
	public static Connection getConnection(String sUrl, String sUid, String sPswd, String sJdbcDriver, int iTransactionIsolationLevel, int iReadOnly) 
				throws SQLException, ClassNotFoundException 
	{
		return getConnection(sUrl, sUid, sPswd, sJdbcDriver, iTransactionIsolationLevel, iReadOnly, null);
	}
	
	/**
	 * iTransactionIsolationLevel: 0 keeps the driver default, 1..5 are None, Read Uncommitted,
	 * Read Committed, Repeatable Read and Serializable.
	 * iReadOnly: 1 keeps the driver default, above 1 read only, below 1 writable.
	 */
	public static Connection getConnection(
		String sUrl,
		String sUid,
		String sPswd,
		String sJdbcDriver,
		int iTransactionIsolationLevel,
		int iReadOnly,
		String dbCatalog) throws SQLException, ClassNotFoundException 
	{
		// The labels built below only feed the debug message and do not affect the connection.
		if (logger.isDebugEnabled()){
			String sReadOnly = "default";
			// Only 1 means default; for example 2 logs "true", and 0 or -1 logs "false".
			if (iReadOnly != 1)
				sReadOnly = (iReadOnly > 1) ? "true" : "false";
				
			// Any value outside 0..5 keeps this label, so 7 logs "unknown level - 7".
			String sLevel = "unknown level - "+iTransactionIsolationLevel;
			switch (iTransactionIsolationLevel){
				case 1: sLevel ="Transaction None";break;
				case 2: sLevel ="Transaction Read Uncommitted";break;
				case 3: sLevel ="Transaction Read Committed";break;
				case 4: sLevel ="Transaction Repeatable Read";break;
				case 5: sLevel = "Transaction Serializable";break;
				case 0:sLevel="default";break;
			}
			logger.debug("ConnectionsBroker.getConnection()\n"
				+"url="+sUrl +"\r\n"
				+"uid="+sUid +"\r\n"
				+"jdbcDriver="+sJdbcDriver +"\r\n"
				+"TransactionIsolationLevel="+sLevel +"\r\n"
				+"ReadOnly="+sReadOnly
				);
		}
		
			Connection conn = poolService.getConnection(sJdbcDriver,sUrl, sUid, sPswd, dbCatalog); 
			// Failures in either setting step are logged and swallowed, so the caller still gets
			// the connection.
			try{
				if (conn != null && iReadOnly != 1){
					conn.setReadOnly(iReadOnly > 1);
				}
			}catch(Throwable e){
				if (logger.isErrorEnabled()){
					logger.error("", e);
				}
			}
			
			try{
				// The raw number is passed to setTransactionIsolation unchanged. It is applied
				// only when nonzero and different from the connection's current level, which skips
				// a needless driver call.
				if (conn != null && iTransactionIsolationLevel != 0 &&
					iTransactionIsolationLevel !=conn.getTransactionIsolation())
					conn.setTransactionIsolation(iTransactionIsolationLevel);
			}catch(Throwable e){
				if (logger.isErrorEnabled()){
					logger.error("", e);
				}
			}
			
			if (logger.isDebugEnabled()){
				logger.debug("ConnectionsBroker.getConnection()\n"+conn.toString());
			}
			return conn;
	}
		
	public static PoolService getPoolService(){
		return poolService;
	}

	/**
	 * Closes the connection outright and always reports true; a close error propagates as
	 * SQLException.
	 */
	public static boolean closeCachedConnection(Connection conn) throws SQLException {
		if (logger.isDebugEnabled()){
			logger.debug("ConnectionsBroker.closeCachedConnection())\n"+conn.toString());
		}
		conn.close();
		return true;
	}

	public static void freeConnection(Connection conn) throws SQLException {
		if (logger.isDebugEnabled()){
			logger.debug("ConnectionsBroker.freeConnection()\n"+conn.toString());
		}
		conn.close();
	}
	
	/**
	 * Same pool teardown as destroy, but the pool reference is kept.
	 */
	public static void closeAllCachedConnections() {
		poolService.destroy();
	}

	public static void releaseAllExpiredConnections() {
		poolService.release();
	}

	public static void destroy() {
		poolService.destroy();
		poolService = null;
	}

	/**
	 * Returns true only when the properties step raised nothing and the first bridge class loaded.
	 * The second bridge class is tried whenever bResult is already false, and loading it does not
	 * set the result back to true.
	 */
	public static boolean loadJdbcDrivers(){
		boolean bResult = true;
		String sFile = ReportEnv.binPath+"jdbcdrivers.properties";
		String sJdbcDriver = null;
		try { 
		  if(sFile != null){
		  	FileInputStream fPropFile = new FileInputStream(sFile);
			Properties props = new java.util.Properties();
			props.load(fPropFile);
			fPropFile.close();
			sJdbcDriver  = (String)props.get("jdbc.drivers");
			if(sJdbcDriver!=null && (sJdbcDriver = sJdbcDriver.trim()).length()>0){
				// The file value is a colon-separated class list, so a leading colon is dropped.
				if (sJdbcDriver.startsWith(":"))
					sJdbcDriver = sJdbcDriver.substring(1).trim() ;
				// An existing system value is kept in front: system "a.Driver" and file "b.Driver"
				// give "a.Driver:b.Driver". A trailing colon on the system value avoids a doubled
				// separator.
				String sJdbcSysDriver = System.getProperty("jdbc.drivers"); 
				if (sJdbcSysDriver != null && sJdbcSysDriver.trim().length() > 0){
					sJdbcSysDriver = sJdbcSysDriver.trim(); 
					if (sJdbcSysDriver.endsWith(":"))
						sJdbcDriver = sJdbcSysDriver + sJdbcDriver; 
					else
						sJdbcDriver = sJdbcSysDriver + ":"+ sJdbcDriver;  
				}
					
				Properties sysProps = System.getProperties();
				sysProps.put("jdbc.drivers",sJdbcDriver);
				System.setProperties(sysProps);
			}
		  }
		}catch(Throwable e){
			bResult = false;
			if (logger.isErrorEnabled()){
				logger.error("",e);
			}
		}
		try{
			// A failure here is not logged; it only clears bResult so that the fallback below is
			// attempted.
			Class.forName ("sun.jdbc.odbc.JdbcOdbcDriver");
		}catch(Throwable e){
			bResult = false;
		}
		
		try{
			if (!bResult)
				Class.forName ("com.ms.jdbc.odbc.JdbcOdbcDriver");
		}catch(Throwable e){
			bResult = false;
			if (logger.isErrorEnabled()){
				logger.error("",e);
			}
		}
		return bResult;
	}
	
	public static void getPoolDump(Writer out) throws IOException {
		poolService.dump(out);
	}
	
	/**
	 * The DataSource found under JNDI_NAME supplies the connection, using the credentials only
	 * when uid is non-empty. Returns null if the lookup yields null.
	 */
	public static Connection getJNDIConnection(String JNDI_NAME, String uid, String pwd) throws NamingException, SQLException{
		Context ic;
		DataSource datasource = null;
		Connection conn = null;
		logger.debug("begin to create connection from datasoure.xml\n\r\n"
					+"uid="+uid+"\r\n"
					+"JNDI_NAME="+JNDI_NAME
					);
		ic = new InitialContext();
		if(ic != null){
			datasource = (DataSource) ic.lookup(JNDI_NAME); 
			if(datasource != null){
				if (uid != null && uid.length() > 0)
					conn =  datasource.getConnection(uid, pwd);
				else 
					conn =  datasource.getConnection();
			}
		}
		return conn;
	}
}
