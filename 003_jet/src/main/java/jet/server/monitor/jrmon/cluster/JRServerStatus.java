/*
 * Holds one server's name, host, port, type code and status code, plus a crash reason and start
 * and close times, as a serializable record. getType and getStatus index the Server_Type and
 * Server_Status name arrays with those codes, so they return display strings. A type outside 0..3
 * or a status outside 0..6 makes them throw ArrayIndexOutOfBoundsException.
 */
package jet.server.monitor.jrmon.cluster;

import java.io.Serializable;

import jet.server.monitor.api.ServerStatus;

public class JRServerStatus implements ServerStatus, Serializable {

	private static final long serialVersionUID = -333456370151448661L;

	/*
	 * this class reflect the server status. name, host, port, type and status.
	 */
	public final static int ADMIN_SERVER = 1;
	public final static int BACKUP_SERVER = 2;
	public final static int SLAVE_SERVER = 3;
	/**
	 * Index 0 is an empty name for an unset type; indices 1..3 line up with ADMIN_SERVER,
	 * BACKUP_SERVER and SLAVE_SERVER.
	 */
	public static final String[] Server_Type = new String[] {
		                                                                                                "", "Admin", "Backup", "Slave" };
	
	public final static int SERVER_STARTED = 1;
	public final static int SERVER_IDLE = 2;
	public final static int SERVER_WORKING = 3;
	public final static int SERVER_BUSY = 4; 
	public final static int SERVER_SHUT = 5;
	public final static int SERVER_CRASHED = 6;
	/**
	 * Index 0 "Not Started" covers the initial status; indices 1..6 line up with the SERVER_
	 * constants.
	 */
	public static final String[] Server_Status = new String[] {
		                                                                                                "Not Started", "Started", "Idle", "Working", "Busy", "Shut Down", "Crashed" };
	
	private String name = null;
	private String host = null;
	private int port = -1;
	/**
	 * Type 0, the default in the shorter constructors, maps to an empty type name.
	 */
	private int type = 0;
	/**
	 * Stays 0 until setStatus is called, so a fresh record reads "Not Started" and isStarted is
	 * false.
	 */
	private int status = 0;
	
	private String reason = null;
	
	/**
	 * A value of -1 means no time is recorded; JRClusterMonitor resets the close time to -1 when a
	 * server comes back.
	 */
	private long closeTime = -1;
	private long startTime = -1;
	
	/**
	 * Only stored and returned here.
	 */
	private boolean monitored = false;
	
	public JRServerStatus () {
		// Gives null name and host, port -1 and type 0.
		this ( null, null, -1 );
	}
	
	public JRServerStatus ( String name, String host, int port ) {
		this ( name, host, port, 0 );
	}
	
	public JRServerStatus ( String name, String host, int port, int type ) {
		this.name = name;
		this.host = host;
		this.port = port;
		this.type = type;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	
	public void setName ( String name ) {
		this.name = name;
	}
		
	/**
	 * @return Returns the status.
	 */
	public String getStatus() {
		return Server_Status[status];
	}
	
	public void setStatus ( int status ) {
		this.status = status;
	}
	
	/**
	 * @return Returns the host.
	 */
	public String getHost() {
		return host;
	}
	
	public void setHost ( String host ) {
		this.host = host;
	}
	
	/**
	 * @return Returns the port.
	 */
	public int getPort() {
		return port;
	}
	
	public void setPort ( int port ) {
		this.port = port;
	}
	
	/**
	 * Returns the name rather than the code, which is why JRClusterMonitor compares with
	 * Server_Type entries.
	 */
	public String getType () {
		return Server_Type[type];
	}

	public void setType ( int type ) {
		this.type = type;
	}
	
	public boolean isMonitored () {
		return monitored;
	}
	
	public void setMonitored ( boolean monitored ) {
		this.monitored = monitored;
	}
	
	public boolean isStarted() {
		// Codes 1..4 (Started, Idle, Working, Busy) count as started, while 0, 5 (Shut Down) and 6
		// (Crashed) do not; for example, status 4 gives true and status 5 gives false.
		if ( status == 0 )
			return false;
		else
			return status < SERVER_SHUT;
	}
	
	public void setStartTime ( long time ) {
		this.startTime = time;
	}
	
	public long getStartTime () {
		return startTime;
	}
	
	public boolean isAdminServer () {
		return type == ADMIN_SERVER;
	}

	public boolean isBackupServer() {
		return type == BACKUP_SERVER;
	}

	public String getReason () {
		return reason;
	}
	
	public void setReason ( String reason ) {
		this.reason = reason;
	}
	
	public void setClosedTime ( long time ) {
		this.closeTime = time;
	}
	
	public long getClosedTime () {
		return closeTime;
	}
	
	public String toString() {
		// Produces, for example, "Server status [server
		// name:a;host:h;port:8080;type:Admin;status:Started]".
		StringBuffer log = new StringBuffer ();
		log.append ( "Server status" );
		log.append ( " [" ).append ( "server name:" ).append ( name );
		log.append ( ";host:" ).append ( host );
		log.append ( ";port:" ).append ( port );
		log.append ( ";type:" ).append ( getType () );
		log.append ( ";status:" ).append ( getStatus () );
		log.append ( "]" );
		
		return log.toString ();
	}
}
