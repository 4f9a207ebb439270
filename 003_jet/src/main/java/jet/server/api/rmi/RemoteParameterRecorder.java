/*
 * Declares remote operations on parameter records held as DOM Documents and addressed by user name
 * or by report file name. The operations read one user's records; append, modify or remove entries
 * passed in as a Document; shrink a user's record set by an int size; and delete records in bulk.
 * Each call can fail with RemoteException.
 */
package jet.server.api.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.w3c.dom.Document;

public interface RemoteParameterRecorder extends Remote {
    Document getUserParameterRecords(String userName) throws RemoteException;

    void decreaseUserParameterRecordSize(String userName, int size) throws RemoteException;

    void appendUsedParameter(String userName, Document usedParameters) throws RemoteException;

    void modifyUsedParameter(String userName, Document usedParameters) throws RemoteException;

    void removeUsedParameter(String userName, Document usedParameters) throws RemoteException;

    void deleteRptParameterRecords(String rptFileName) throws RemoteException;

    void deleteUserParameterRecord(String userName) throws RemoteException;

}
