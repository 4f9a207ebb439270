/*
 * Exposes remote performance settings (preload switches, preload name lists and I/O compression)
 * through the local ConfigurationPerformance interface by forwarding each call to the remote stub.
 * Each RemoteException is logged via ServiceLogger and swallowed. After a failure, boolean getters
 * report false and Vector getters report null. Setters return nothing, so a failed write is
 * visible only in the log.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationPerformance implements ConfigurationPerformance {
	/**
	 * Set by the constructor and used by every method without a null check.
	 */
	private RemoteConfigurationPerformance remote;

	public JRConfigurationPerformance(RemoteConfigurationPerformance remote)
			throws Exception {
		// The this qualifier is needed because the parameter has the same name as the field.
		this.remote = remote;
	}

	/**
	 * False means either that the remote value is false or that the call failed.
	 */
	public boolean getEnablePreloadFont() {
		try {
			return remote.getEnablePreloadFont();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean getPreloadCatalogClass() {
		try {
			return remote.getPreloadCatalogClass();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Null only after a failed call; otherwise this is whatever Vector the remote returns.
	 */
	public Vector getPreloadCatalogsName() {
		try {
			return remote.getPreloadCatalogsName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public boolean getPreloadDsoClass() {
		try {
			return remote.getPreloadDsoClass();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean getPreloadEngineClass() {
		try {
			return remote.getPreloadEngineClass();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	public boolean getPreloadReportClass() {
		try {
			return remote.getPreloadReportClass();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return false;
	}

	/**
	 * Same as the catalog list: the remote Vector, or null after a logged failure.
	 */
	public Vector getPreloadReportsName() {
		try {
			return remote.getPreloadReportsName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	/**
	 * Forwarded without arguments. Nothing is returned, so the caller cannot see a failure.
	 */
	public void loadProperties() {
		try {
			remote.loadProperties();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setEnablePreloadFont(boolean preload) {
		try {
			remote.setEnablePreloadFont(preload);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPreloadCatalogClass(boolean preload) {
		try {
			remote.setPreloadCatalogClass(preload);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * The Vector is handed over without copying or checks in this class.
	 */
	public void setPreloadCatalogsName(Vector catalogURLs) {
		try {
			remote.setPreloadCatalogsName(catalogURLs);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPreloadDsoClass(boolean preload) {
		try {
			remote.setPreloadDsoClass(preload);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPreloadEngineClass(boolean preload) {
		try {
			remote.setPreloadEngineClass(preload);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPreloadReportClass(boolean preload) {
		try {
			remote.setPreloadReportClass(preload);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Passed through unchanged, like the catalog list.
	 */
	public void setPreloadReportsName(Vector reportURLs) {
		try {
			remote.setPreloadReportsName(reportURLs);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setCompressIO(boolean compress) {
		try {
			remote.setCompressIO( compress );
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns false after a logged failure, the same as a remote false.
	 */
	public boolean getCompressIO() {
		try {
			return remote.getCompressIO( );
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
    return false;
	}
}
