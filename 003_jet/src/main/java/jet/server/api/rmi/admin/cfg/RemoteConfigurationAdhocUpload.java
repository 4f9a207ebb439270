/*
 * Reads and changes ad hoc upload settings remotely. An enable flag is kept per file type and can
 * be queried one type at a time or listed as the enabled types. A single int upper size applies
 * without a file type.
 */
package jet.server.api.rmi.admin.cfg;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote (RMI) view of the server's RemoteConfigurationAdhocUpload, as its implementations (JRRemoteConfigurationAdhocUpload_Stub, JRRemoteConfigurationAdhocUpload) hold it and its callers use it.
 */
public interface RemoteConfigurationAdhocUpload extends Remote
{
	public String[] getUploadEnableFileTypes() throws RemoteException;

	public int getUploadUpperSize() throws RemoteException;

	public boolean isUploadEnable(String fileType) throws RemoteException;

	public void setUploadEnable(String fileType, boolean enable) throws RemoteException;

	public void setUploadUpperSize(int size) throws RemoteException;
}
