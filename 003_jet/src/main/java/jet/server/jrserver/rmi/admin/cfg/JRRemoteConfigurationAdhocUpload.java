/*
 * Exposes a ConfigurationAdhocUpload object over RMI. The constructor exports this object, and
 * each remote call goes straight to the wrapped target, which holds all upload settings. Results
 * and exceptions return to the caller unchanged.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;

public class JRRemoteConfigurationAdhocUpload extends UnicastRemoteObject
		implements RemoteConfigurationAdhocUpload {
	private ConfigurationAdhocUpload target;

	public JRRemoteConfigurationAdhocUpload(ConfigurationAdhocUpload target)
			throws RemoteException {
		// Exports this object on the port parsed from the server's fixed RMI port setting. When
		// that yields 0, the RMI runtime picks any free port.
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.target = target;
	}

	public String[] getUploadEnableFileTypes() throws RemoteException {
		return this.target.getUploadEnableFileTypes();
	}

	public int getUploadUpperSize() throws RemoteException {
		return this.target.getUploadUpperSize();
	}

	public boolean isUploadEnable(String fileType) throws RemoteException {
		return this.target.isUploadEnable(fileType);
	}

	public void setUploadEnable(String fileType, boolean enable)
			throws RemoteException {
		this.target.setUploadEnable(fileType, enable);
	}

	public void setUploadUpperSize(int size) throws RemoteException {
		this.target.setUploadUpperSize(size);
	}
}
