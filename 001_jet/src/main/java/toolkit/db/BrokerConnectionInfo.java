package toolkit.db;

import java.sql.Connection;

/**
 * Keeps its own driver, isolation level, read-only value and connection. getDriver and getReadOnly
 * return these copies, not values set through the ConnectionInfo setters.
 */
public class BrokerConnectionInfo extends ConnectionInfo {


	private String sDriver = null;
	private int isolationLevel = 0;
	private int readOnly = 1;
	private java.sql.Connection con = null;
	private boolean isFree = false;

	/**
	 * connection info
	 * @param url
	 * @param uid
	 * @param passwd
	 * @param sDriver
	 */
	public BrokerConnectionInfo(String url, String uid, String passwd,
			String sDriver, int isolationLevel, int readOnly, Connection con) {

		super(url, uid, passwd);
		
		this.sDriver = sDriver;
		this.isolationLevel = isolationLevel;
		this.readOnly = readOnly;
		this.con = con;

	}
	public String getDriver() {
		return sDriver;
	}
	/**
	 * @return Returns the isolationLevel.
	 */
	public int getIsolationLevel() {
		return isolationLevel;
	}
	/**
	 * @return Returns the readOnly.
	 */
	public int getReadOnly() {
		return readOnly;
	}
	/**
	 * @return Returns the isFree.
	 */
	public boolean isFree() {
		return isFree;
	}
	/**
	 * @return Returns the con.
	 */
	public java.sql.Connection getConnection() {
		// Handing out the connection marks this entry busy. It stays busy until setFree(true) is
		// called.
		isFree =false;
		return con;
	}
	/**
	 * @param isFree The isFree to set.
	 */
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
}
