/*
 * Lets an administration client turn on and off, over RMI, the preloading of fonts and of catalog,
 * DSO, engine and report classes. It also sets the names of the catalogs and reports to preload
 * and switches compressed I/O.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * Remote (RMI) view of the server's RemoteConfigurationPerformance, as its implementations (JRRemoteConfigurationPerformance) hold it and its callers use it.
 */
public interface RemoteConfigurationPerformance extends Remote
{
	/**
	 * Boolean getters here use a get prefix instead of is.
	 */
	public boolean getEnablePreloadFont() throws RemoteException;

	public boolean getPreloadCatalogClass() throws RemoteException;

	/**
	 * Both lists of names travel as raw Vectors; whatever they hold must be serializable to cross
	 * RMI.
	 */
	public Vector getPreloadCatalogsName() throws RemoteException;

	public boolean getPreloadDsoClass() throws RemoteException;

	public boolean getPreloadEngineClass() throws RemoteException;

	public boolean getPreloadReportClass() throws RemoteException;

	public Vector getPreloadReportsName() throws RemoteException;

	/**
	 * Takes no arguments and returns nothing, so a failure reaches the caller only as
	 * RemoteException.
	 */
	public void loadProperties() throws RemoteException;

	public void setEnablePreloadFont(boolean b) throws RemoteException;

	public void setPreloadCatalogClass(boolean b) throws RemoteException;

	public void setPreloadCatalogsName(Vector v) throws RemoteException;

	public void setPreloadDsoClass(boolean b) throws RemoteException;

	public void setPreloadEngineClass(boolean b) throws RemoteException;

	public void setPreloadReportClass(boolean b) throws RemoteException;

	public void setPreloadReportsName(Vector v) throws RemoteException;

	/**
	 * Compressed I/O is declared after loadProperties, but it is another simple pair: a boolean
	 * setter and its getter.
	 */
	public void setCompressIO(boolean b) throws RemoteException;

	public boolean getCompressIO() throws RemoteException;
}
