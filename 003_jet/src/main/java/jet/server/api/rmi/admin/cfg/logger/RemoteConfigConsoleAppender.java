/*
 * Adds to the common appender settings the layout, the pattern conversion and the target; all
 * three are Strings.
 */
package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

/**
 * Remote view of the settings of the log destination that writes to the console.
 */
public interface RemoteConfigConsoleAppender extends RemoteConfigAppender
{
	/**
	 * Layout and pattern conversion are separate Strings, so changing one does not change the
	 * other through this interface.
	 */
	public String getLayout() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public void setPatternConversion(String conversion) throws RemoteException;

	public String getTarget() throws RemoteException;

	public void setTarget(String target) throws RemoteException;
}
