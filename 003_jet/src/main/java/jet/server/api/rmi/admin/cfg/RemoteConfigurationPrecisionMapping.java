/*
 * Lets an administration client set, over RMI, the numeric precision used for each format. There
 * is one switch for customized precision as a whole, a switch for each format, and a precision
 * value for each format. Formats are identified by int codes that the implementation decides.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigurationPrecisionMapping, as its implementations (JRRemoteConfigurationPrecisionMapping_Stub, JRRemoteConfigurationPrecisionMapping) hold it and its callers use it.
 */
public interface RemoteConfigurationPrecisionMapping extends Remote
{
	public void enableCustomizedPrecision(boolean enabled) throws RemoteException;

	/**
	 * Every per-format call is keyed by the same int format code; unknown codes are handled by the
	 * implementation.
	 */
	public void enableFormatCustomizedPrecision(int format, boolean enabled) throws RemoteException;

	/**
	 * There are two readers for each format, customized and plain; the interface alone does not
	 * say how the switches choose between them.
	 */
	public int getCustomizedPrecision(int format) throws RemoteException;

	public int getPrecision(int format) throws RemoteException;

	public boolean isFormatPrecisionCustomized(int format) throws RemoteException;

	public boolean isPrecisionCustomized() throws RemoteException;

	public void setPrecision(int format, int precision) throws RemoteException;
}
