/*
 * Holds a cluster member's identity: a resolved IP address, an RMI port kept as a string, a
 * display name, a type code and a backup priority. Each constructor resolves the given host to an
 * address, so members are stored by IP rather than by hostname. toProperties writes the same keys
 * that the Properties constructor reads, so a member can be rebuilt from its saved form. The type
 * code is neither written nor read there, so a rebuilt member is always type 0.
 */
package jet.server.jrc;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.api.cluster.Member;

/**
 * This is a default implementation for Member
 */
public abstract class JRMember implements Member, Serializable {

	/**
	 * The member's name.
	 */
	protected String serverName = null;
	/**
	 * The member's host address.
	 */
	protected String host = null;
	/**
	 * The member's port number.
	 */
	protected String port = null;
	/**
	 * 0 = normal member
	 * 1 = administration server
	 * 2 = backup administration server
	 */
	protected int memberType = 0;
	/**
	 * -1 means that the member does not have a backup priority.
	 */
	protected int backupPriority = -1;


	/**
	 * Constructor
	 * throws UnknownHostException if the host is unknown
	 * a null or loopback host resolves to the local host.
	 */
	public JRMember(int memberType, String host, String port) throws UnknownHostException {
		InetAddress hostIp = null;
		// Only these two spellings are treated as loopback and replaced by the local host's
		// address; other loopback forms are resolved as given. getByName and getLocalHost throw
		// UnknownHostException when resolution fails.
		if(host != null && !host.equalsIgnoreCase("localhost") && !host.equalsIgnoreCase("127.0.0.1")){
			hostIp = InetAddress.getByName(host);
		}else{
			hostIp = InetAddress.getLocalHost();
		}
		this.host = hostIp.getHostAddress();
		this.memberType = memberType;
		this.port = port;
		this.serverName = this.host+"("+this.port+")";
	}
	
	/**
	 * memberType is never set here, so it stays 0 (normal member); a blank or whitespace-only name
	 * falls back to the address(port) form.
	 */
	public JRMember(String serverName, String host, String port, int backupPriority ) throws UnknownHostException {
		InetAddress hostIp = null;
		if(host != null && !host.equalsIgnoreCase("localhost") && !host.equalsIgnoreCase("127.0.0.1")){
			hostIp = InetAddress.getByName(host);
		}else{
			hostIp = InetAddress.getLocalHost();
		}
		this.host = hostIp.getHostAddress();
		this.port = port;
		
		if(serverName == null || serverName.trim().length() == 0){
			this.serverName = this.host+"("+this.port+")";
		}else{
			this.serverName = serverName;
		}
		// Any negative priority collapses to -1, e.g. -7 becomes -1, so -1 is the single "no
		// priority" value that toProperties skips.
		if(backupPriority < 0){
			backupPriority = -1;
		}
		this.backupPriority = backupPriority;
	}
	/**
	 * Constructor
	 * @param properties properties for a Member.
	 */
	public JRMember(Properties properties) throws UnknownHostException {
		InetAddress hostIp = null;
		String host = properties.getProperty("jrs.cluster.server.host");
		if(host != null && !host.equalsIgnoreCase("localhost") && !host.equalsIgnoreCase("127.0.0.1")){
			hostIp = InetAddress.getByName(host);
		}else{
			hostIp = InetAddress.getLocalHost();
		}
		this.host = hostIp.getHostAddress();
		
		this.port = properties.getProperty("jrs.cluster.server.rmi.port");
		String tempName = properties.getProperty("jrs.cluster.server.name");
		if(tempName == null || tempName.trim().length() == 0){
			this.serverName = this.host+"("+this.port+")";
		}else{
			this.serverName = tempName;
		}
		// -1 is passed to CSUtil.parseInt as the fallback value, and any negative result is then
		// normalised to -1 below.
		this.backupPriority = CSUtil.parseInt(properties.getProperty("jrs.cluster.server.backup.priority"), -1);
		if(backupPriority < 0){
			backupPriority = -1;
		}
	}
	

	/**
	 * Leaves host, port and serverName null; both equals methods and toProperties need host and
	 * port set first.
	 */
	public JRMember(){
		
	}
	/**
	 * Returns true if Member is equal, false not equal.
	 */
	public boolean equals(Object obj) {
		// Compares resolved addresses and case-insensitive ports, ignoring name, type and
		// priority. Both hosts are looked up again on every call, and a lookup failure counts as
		// unequal. The argument is cast straight to JRMember.
		JRMember report = (JRMember) obj;
		try {
			return (InetAddress.getByName(host).equals(InetAddress.getByName(report.getHost()))
					&& port.equalsIgnoreCase(report.getPort()));
		} catch (UnknownHostException e) {
			return false;
		}
	}
	/**
	 * Returns true if Member is equal, false not equal.
	 */
	public boolean equals(Member member) {
		// Unlike equals(Object), the host strings are compared as stored, with no lookup, so an
		// address and a hostname for the same machine compare unequal here.
		return (host.equalsIgnoreCase(member.getHost()) && port.equalsIgnoreCase(member.getPort()));
	}

	/**
	 * Gets a server's name.
	 * @return Name of the server
	 */
	public String getServerName() {
		return serverName;
	}
	/**
	 * Sets server's name.
	 * @param serverName_ Name of the server
	 */
	public void setServerName(String serverName_) {
		serverName = serverName_;
	}
	
	/**
	 * Gets a server's host.
	 * @return host address. 
	 */
	public String getHost() {
		return host;
	}

	/**
	 * Returns server's port.
	 */
	public String getPort() {
		return port;
	}

	/**
	 * Is the report server is administration server which manage cluster' information ?
	 * @return true or false
	 */
	public boolean isAdmin() {
		// setMemberType accepts any int; values other than 1 and 2 make both isAdmin and
		// isBackupAdmin false.
		return memberType == 1;
	}

	/**
	 * Is the report server is backup administration server  which manage cluster' information ?
	 * @return true or false
	 */
	public boolean isBackupAdmin() {
		return memberType == 2;
	}
	/**
	 * Sets Member's type.
	 * @param memberType_
	 */
	public void setMemberType(int memberType_) {
		memberType = memberType_;
	}

	/**
	 * Sets member's backup priority. Negative values become -1.
	 */
	public void setBackupPriority(int m_priority) {
		if (m_priority < 0)
			m_priority = -1;
		backupPriority = m_priority;
	}

	/*
	 * Gets member's backup priority.
	 * @return priority -1 has no priority.
	 */
	public int getBackupPriority() {
		return backupPriority;
	}
	
	
	/* (non-Javadoc)
	 * @see jet.server.api.cluster.Member#toProperties(java.util.Properties)
	 */
	public Properties toProperties(Properties props) {
		if (props == null) {
			props = new Properties();
		}
		// Properties is a Hashtable, which rejects null values, so serverName, host and port must
		// all be set before this call.
		props.put("jrs.cluster.server.name", this.serverName);
		props.put("jrs.cluster.server.host", this.host);
		props.put("jrs.cluster.server.rmi.port", this.port);
		// Leaving the key out for -1 round-trips, because the Properties constructor falls back to
		// -1 when the key is missing.
		if (this.backupPriority != -1) {
				props.put("jrs.cluster.server.backup.priority", 
					String.valueOf(this.backupPriority));
		}
		return props;
	}
}
