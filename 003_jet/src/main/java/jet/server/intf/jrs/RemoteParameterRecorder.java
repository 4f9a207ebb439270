/*
 * Declares an RMI remote interface for reading and changing each user's records of used
 * parameters, exchanged as DOM documents, and for deleting them by user or by report node; every
 * call may throw RemoteException.
 */
package jet.server.intf.jrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface RemoteParameterRecorder  extends Remote{
	public static final String REMOTE_NAME = "ParameterRecorder";
	public Document getUserParameterRecords(String userId) throws RemoteException;
	public void decreaseUserParameterRecordSize(String userId, int size) throws RemoteException;
	public void appendUsedParameter(String userId, Document document) throws RemoteException ;
	public void modifyUsedParameter(String userId, Document document) throws RemoteException ;
	public void removeUsedParameter(String userId, Document document) throws RemoteException ;
	/**
	 * Keyed by node id rather than user id.
	 */
	public void deleteRptParameterRecords(String nodeId) throws RemoteException;
	public void deleteUserParameterRecord(String userId) throws RemoteException ;
}
