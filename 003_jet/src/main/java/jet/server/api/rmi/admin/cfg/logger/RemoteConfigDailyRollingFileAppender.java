package jet.server.api.rmi.admin.cfg.logger;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigDailyRollingFileAppender, as its implementations (JRRemoteConfigDailyRollingFileAppender) hold it and its callers use it.
 */
public interface RemoteConfigDailyRollingFileAppender extends Remote
{
	public String getDatePattern() throws RemoteException;

	public void setDatePattern(String datePattern) throws RemoteException;
}
