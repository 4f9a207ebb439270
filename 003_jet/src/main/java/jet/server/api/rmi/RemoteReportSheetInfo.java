/*
 * Declares remote queries on one sheet of a report: its names and description, a precision flag,
 * format style group names, and bursting data. getBurstingSchemaInfos returns further remote
 * objects, and the recipient parameter lookups return raw Vectors.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.BurstingRecipientInfo;
import jet.server.api.RptServerException;

public interface RemoteReportSheetInfo extends Remote {
	public String getName() throws RemoteException;

	public String getDisplayName() throws RemoteException;

	public String getDesc() throws RemoteException;

	public boolean isPrecisionSensitive() throws RemoteException;

	public String[] getFormatStyleGroups() throws RemoteException;

	public boolean isBurstingReport() throws RemoteException;

	public BurstingRecipientInfo getBurstingRecipientInfo() throws RemoteException;

	public RemoteBurstingSchemaInfo[] getBurstingSchemaInfos() throws RemoteException;

	public Vector getParamInfosForRecipient() throws RemoteException;

	/**
	 * The only method in this interface that declares RptServerException as well as
	 * RemoteException.
	 */
	public Vector getParamInfosByValueForRecipient(
			String lovType, String lovName, String lang) throws RptServerException,
			RemoteException;
}
