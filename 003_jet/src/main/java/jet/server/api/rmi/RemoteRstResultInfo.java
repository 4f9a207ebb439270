/*
 * One remote call returns the report sheet infos as a raw Vector, and it may fail with
 * RptServerException as well as RemoteException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemoteRstResultInfo, as its implementations (JRRemoteRstResultInfo) hold it and its callers use it.
 */
public interface RemoteRstResultInfo extends Remote
{
	public Vector getReportSheetInfos() throws RptServerException, RemoteException;
}
