/*
 * Forwards precision-mapping queries and updates from RMI clients to a wrapped
 * ConfigurationPrecisionMapping. These cover per-format precision, customized precision, and the
 * global and per-format switches that turn customization on. Each method is a direct pass-through,
 * so the delegate alone decides valid ranges and how an unknown format is handled.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationPrecisionMapping;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationPrecisionMapping;

public class JRRemoteConfigurationPrecisionMapping extends UnicastRemoteObject
		implements RemoteConfigurationPrecisionMapping {
	/**
	 * Delegate that receives every call; it is assigned only in the constructor.
	 */
	private ConfigurationPrecisionMapping mapping;

	/**
	 * If the configured port parses to 0, the object is exported on an anonymous port chosen by
	 * the RMI runtime.
	 */
	public JRRemoteConfigurationPrecisionMapping(ConfigurationPrecisionMapping m)
			throws RemoteException {
		// export remote object on a fixed port
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		mapping = m;
	}

	public int getPrecision(int format) throws RemoteException {
		return mapping.getPrecision(format);
	}

	public int getCustomizedPrecision(int format) throws RemoteException {
		return mapping.getCustomizedPrecision(format);
	}

	public void setPrecision(int format, int precision) throws RemoteException {
		mapping.setPrecision(format, precision);
	}

	public void enableCustomizedPrecision(boolean b) throws RemoteException {
		mapping.enableCustomizedPrecision(b);
	}

	public void enableFormatCustomizedPrecision(int format, boolean b)
			throws RemoteException {
		mapping.enableFormatCustomizedPrecision(format, b);
	}

	public boolean isFormatPrecisionCustomized(int format)
			throws RemoteException {
		return mapping.isFormatPrecisionCustomized(format);
	}

	public boolean isPrecisionCustomized() throws RemoteException {
		return mapping.isPrecisionCustomized();
	}
}
