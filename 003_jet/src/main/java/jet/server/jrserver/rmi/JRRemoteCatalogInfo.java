/*
 * Exposes a CatalogInfo over RMI. Each RptServerException from the delegate becomes a
 * RemoteException with an empty message and the original exception as its cause. Connection infos
 * are returned as a new Vector of JRRemoteCatConnectionInfo objects, each exported as its own
 * remote object.
 */
package jet.server.jrserver.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.CatConnectionInfo;
import jet.server.api.CatalogInfo;
import jet.server.api.RptServerException;
import jet.server.api.rmi.RemoteCatalogInfo;

public class JRRemoteCatalogInfo extends UnicastRemoteObject implements
		RemoteCatalogInfo {
	private CatalogInfo delegate = null;

	public JRRemoteCatalogInfo(CatalogInfo catInfo) throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(),0));
		this.delegate = catInfo;
	}

	public Vector getCatConnectionInfos() throws RemoteException {
		try {
			// A null list from the delegate yields an empty Vector rather than null. Each element
			// is cast to CatConnectionInfo, and building each wrapper exports one more remote
			// object.
			Vector vRet = new Vector();
			Vector localvector = this.delegate.getCatConnectionInfos();
			if (localvector != null) {
				int size = localvector.size();
				for (int i = 0; i < size; i++)
					vRet.addElement(new JRRemoteCatConnectionInfo(
							(CatConnectionInfo) localvector.elementAt(i)));
			}
			return vRet;
		} catch (RptServerException exp) {
			throw new RemoteException("", exp);
		}
	}

	public String[] getAllDataSource() throws RemoteException {
		try {
			return delegate.getAllDataSource();
		} catch (RptServerException exp) {
			throw new RemoteException("", exp);
		}
	}

	public boolean canCreateReport() throws 
		java.rmi.RemoteException {
		try{
		    return this.delegate.canCreateReport();
		}catch(RptServerException exp){
			throw new RemoteException("",exp);
		}
	}
}
