/*
 * Presents a ConnectionInfo through the ConnectionInformation interface. User, start time, idle
 * time and lock number come from the ConnectionInfo itself. URL, expiry, idle expiry, maximum
 * count, share, attempt and interval come from its JDBC pool configuration. Nothing is cached
 * here: each getter goes through ci on every call, so setConnInfo changes what all of them return.
 */
package jet.server.jrc.admin;

import jet.server.api.admin.ConnectionInformation;

import toolkit.db.version2.ConnectionInfo;

/**
 * This class implements the <code>ConnectionInformation</code> interface 
 * in accessing connection information.
 * 
 * @see jet.server.api.admin.ConnectionInformation
 */
 
public class JRConnectionInformation implements ConnectionInformation {

	/**
	 * The connection info.
	 * @see toolkit.db.version2.ConnectionInfo
	 */
	private ConnectionInfo ci = null;
	
/**
 * Construct a <code>JRConnectionInformation</code> with a connection info.
 * 
 * @param c_ci The connection info.
 */
	public JRConnectionInformation(ConnectionInfo c_ci) {
		super();
		ci = c_ci;
	}
	
/**
 * This method will return the Connection Information.
 * @return The connection Info.
 */
	public ConnectionInfo getConnInfo() {
		return ci;
	}
	
/**
 * This method will set the Connection Information.
 * @return void
 * 	 
 * @param c_ci The connection Info.
 */
	public void setConnInfo(ConnectionInfo c_ci) {
		ci = c_ci;
	}

	/**
	 * Every getter needs a non-null ci, and the pool getters also need getJdbcPool() and
	 * getConfig() to return non-null, or a NullPointerException follows.
	 */
	public String getUrl() {
		return ci.getJdbcPool().getConfig().getURL();
	}
	
	public String getUser() {
		return ci.getUser();
	}
	
	public int getExpire() {
		return ci.getJdbcPool().getConfig().getExpire();
	}
	
	public int getIdleExpire() {
		return ci.getJdbcPool().getConfig().getIdleExpire();
	}
	
	public int getMaxCount() {
		return ci.getJdbcPool().getConfig().getMaxCount();
	}

	public int getShare() {
		return ci.getJdbcPool().getConfig().getShare();
	}
	
	public int getAttempt() {
		return ci.getJdbcPool().getConfig().getAttempt();
	}
	
	public int getInterval() {
		return ci.getJdbcPool().getConfig().getInterval();
	}
	
	public int getStartTime() {
		return ci.getStartTime();
	}
	
	public int getIdleTime() {
		return ci.getIdleTime();
	}
	
	public int getLockNumber() {
		return ci.getLockNumber();
	}
}
