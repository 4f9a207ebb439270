/*
 * Implements CatalogInfo over a RemoteCatalogInfo. Unlike JRCatConnectionInfo, each method logs a
 * RemoteException and then rethrows it wrapped in RptServerException, so failure is never reported
 * as an empty or false result.
 */
package jet.server.jrrmisvr;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.CatalogInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCatConnectionInfo;
import jet.server.api.rmi.RemoteCatalogInfo;

/**
 * 封装远程catalog信息对象.
 * 
 */

public class JRCatalogInfo implements CatalogInfo {
	private RemoteCatalogInfo remote = null;

	public JRCatalogInfo(RemoteCatalogInfo remoteCat) {
		remote = remoteCat;
	}

	@Override
	public Vector getCatConnectionInfos() throws RptServerException {
		try {
			// On success a Vector is returned: empty when the remote side returns null, otherwise
			// one JRCatConnectionInfo per remote element in the same order.
			Vector catInfoList = new Vector();
			Vector remoteCatInfoList = remote.getCatConnectionInfos();

			if (remoteCatInfoList != null) {
				int size = remoteCatInfoList.size();
				for (int idx = 0; idx < size; idx++) {
					catInfoList.addElement(new JRCatConnectionInfo((RemoteCatConnectionInfo) remoteCatInfoList
							.elementAt(idx)));
				}
			}
			return catInfoList;

		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	@Override
	public String[] getAllDataSource() throws RptServerException {
		try {
			// The array is passed back exactly as the remote side returns it.
			String[] strAllDataSource = remote.getAllDataSource();
			return strAllDataSource;

		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
	}

	@Override
	public boolean canCreateReport() throws RptServerException {
		boolean bCan = false;
		try {
			bCan = remote.canCreateReport();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			throw new RptServerException(e);
		}
		return bCan;
	}
}
