/*
 * Forwards upload-configuration queries and updates to a RemoteConfigurationAdhocUpload. Each
 * RemoteException is caught and passed to ServiceLogger.logError, and the method returns a
 * fallback value instead of rethrowing.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationAdhocUpload;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationAdhocUpload;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationAdhocUpload implements ConfigurationAdhocUpload {

	private RemoteConfigurationAdhocUpload remoteUpload;
	public JRConfigurationAdhocUpload(RemoteConfigurationAdhocUpload remoteUpload) throws Exception{
		this.remoteUpload = remoteUpload;
	}
	
	@Override
	public String[] getUploadEnableFileTypes() {
		try {
			return this.remoteUpload.getUploadEnableFileTypes();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// Falls back to an empty array rather than null, so callers can iterate the result without
		// a null check even after a remote failure.
		return new String[0];
	}

	@Override
	public int getUploadUpperSize() {
		try {
			return this.remoteUpload.getUploadUpperSize();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		// A zero returned after a failure cannot be told apart from a configured upper size of
		// zero.
		return 0;
	}

	@Override
	public boolean isUploadEnable(String ft) {
		try {
			return this.remoteUpload.isUploadEnable(ft);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	@Override
	public void setUploadEnable(String ft, boolean b) {
		try {
			// A failed update is only logged, and the caller receives no exception.
			this.remoteUpload.setUploadEnable(ft, b);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	@Override
	public void setUploadUpperSize(int size) {
		try {
			this.remoteUpload.setUploadUpperSize(size);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}
}
