/*
 * Exposes the server's performance settings over RMI. Every getter and setter forwards unchanged
 * to a wrapped ConfigurationPerformance, covering font, catalog, DSO, engine and report
 * preloading, the catalog and report name lists, and compressed IO. The object is exported inside
 * its constructor, so remote clients can reach it as soon as construction returns. All state lives
 * in the delegate, and loadProperties is forwarded to it as well.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPerformance;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPerformance;

public class JRRemoteConfigurationPerformance extends UnicastRemoteObject
		implements RemoteConfigurationPerformance {
	private static final long serialVersionUID = 977092863743553354L;
	/**
	 * Delegate that holds all state; it is set once in the constructor, and every method reads or
	 * writes through it.
	 */
	private ConfigurationPerformance performance;

	/**
	 * The exporting super call must run first. If the configured port parses to 0,
	 * UnicastRemoteObject exports on an anonymous port chosen by the RMI runtime. A failed export
	 * surfaces as the declared RemoteException.
	 */
	public JRRemoteConfigurationPerformance(ConfigurationPerformance p)
			throws RemoteException {
		// export remote object on a fixed port
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		performance = p;
	}

	public boolean getEnablePreloadFont() {
		return performance.getEnablePreloadFont();
	}

	public boolean getPreloadCatalogClass() {
		return performance.getPreloadCatalogClass();
	}

	/**
	 * Over RMI the Vector is serialized, so a remote caller gets a copy. Edits to that copy only
	 * reach the server through setPreloadCatalogsName, and the same holds for the report name
	 * list.
	 */
	public Vector getPreloadCatalogsName() {
		return performance.getPreloadCatalogsName();
	}

	public boolean getPreloadDsoClass() {
		return performance.getPreloadDsoClass();
	}

	public boolean getPreloadEngineClass() {
		return performance.getPreloadEngineClass();
	}

	public boolean getPreloadReportClass() {
		return performance.getPreloadReportClass();
	}

	public Vector getPreloadReportsName() {
		return performance.getPreloadReportsName();
	}

	public void loadProperties() {
		performance.loadProperties();
	}

	public void setEnablePreloadFont(boolean b) {
		performance.setEnablePreloadFont(b);
	}

	public void setPreloadCatalogClass(boolean b) {
		performance.setPreloadCatalogClass(b);
	}

	public void setPreloadCatalogsName(Vector v) {
		performance.setPreloadCatalogsName(v);
	}

	public void setPreloadDsoClass(boolean b) {
		performance.setPreloadDsoClass(b);
	}

	public void setPreloadEngineClass(boolean b) {
		performance.setPreloadEngineClass(b);
	}

	public void setPreloadReportClass(boolean b) {
		performance.setPreloadReportClass(b);
	}

	public void setPreloadReportsName(Vector v) {
		performance.setPreloadReportsName(v);
	}

	public void setCompressIO(boolean b) {
		performance.setCompressIO(b);
	}

	public boolean getCompressIO() {
		return performance.getCompressIO();
	}
}
