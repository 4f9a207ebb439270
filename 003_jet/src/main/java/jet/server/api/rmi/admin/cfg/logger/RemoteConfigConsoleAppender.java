package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigConsoleAppender, as its implementations (JRRemoteConfigConsoleAppender, JRRemoteConfigConsoleAppender_Stub) hold it and its callers use it.
 */
public interface RemoteConfigConsoleAppender extends Remote
{
	public String getLayout() throws RemoteException;

	public String getPatternConversion() throws RemoteException;

	public String getTarget() throws RemoteException;

	public void setLayout(String layout) throws RemoteException;

	public void setPatternConversion(String patternConversion) throws RemoteException;

	public void setTarget(String target) throws RemoteException;

	public String getName() throws RemoteException;

	public String getThreshold() throws RemoteException;

	public boolean isSelected() throws RemoteException;

	public void setSelected(boolean selected) throws RemoteException;

	public void setThreshold(String threshold) throws RemoteException;
}
