/*
 * Remote view of one bursting schema: its name, its recipient info, and its recipient parameter
 * infos, either all of them or filtered by a recipient value with user and password.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;
import jet.server.api.BurstingRecipientInfo;
import jet.server.api.RptServerException;

/**
 * Remote (RMI) view of the server's RemoteBurstingSchemaInfo, as its implementations (JRRemoteBurstingSchemaInfo) hold it and its callers use it.
 */
public interface RemoteBurstingSchemaInfo extends Remote
{
	public String getName() throws RemoteException;

	/**
	 * Only this method also throws RptServerException, so it can fail on the server side as well
	 * as in transport.
	 */
	public Vector getParamInfosByValueForRecipient(String recipien, String ruser, String rpwd) throws RptServerException, RemoteException;

	public Vector getParamInfosForRecipient() throws RemoteException;

	public BurstingRecipientInfo getRecipientInfo() throws RemoteException;
}
