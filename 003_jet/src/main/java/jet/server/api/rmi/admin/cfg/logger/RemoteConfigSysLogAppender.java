/*
 * Adds to the common appender settings the layout, the pattern conversion, the syslog host, the
 * facility and whether the facility is printed.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to a syslog daemon.
 */
public interface RemoteConfigSysLogAppender extends RemoteConfigAppender
{
	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String conversion) throws RemoteException;

	/**
	 * Unlike the socket appender, there is no port here, only a host String.
	 */
	public String getHost() throws RemoteException;

	public void setHost(String host) throws RemoteException;

	/**
	 * The facility is a String name, and printing it is switched separately through the boolean
	 * pair below.
	 */
	public String getFacility() throws RemoteException;

	public void setFacility(String facility) throws RemoteException;

	public boolean isPrintFacility() throws RemoteException;

	public void setPrintFacility(boolean print) throws RemoteException;
}
