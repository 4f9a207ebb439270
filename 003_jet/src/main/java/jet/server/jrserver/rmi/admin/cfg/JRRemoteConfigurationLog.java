/*
 * Publishes a ConfigurationLog over RMI, forwarding load and update to the delegate and turning
 * its loggers into remote objects. getLoggers wraps each ConfigLogger in a new
 * JRRemoteConfigLogger, in array order, and returns them in a Vector; an empty array gives an
 * empty Vector.
 */
package jet.server.jrserver.rmi.admin.cfg;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationLog;
import jet.server.jrserver.rmi.admin.cfg.logger.JRRemoteConfigLogger;

public class JRRemoteConfigurationLog extends UnicastRemoteObject implements
		RemoteConfigurationLog {

	private static final long serialVersionUID = -1884872103455572117L;
	private ConfigurationLog delegate = null;

	public JRRemoteConfigurationLog(ConfigurationLog p_delegate)
			throws RemoteException {
		super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
		this.delegate = p_delegate;
	}

	public void load() {
		delegate.load();
	}

	public boolean update() {
		return delegate.update();
	}

	public Vector getLoggers() throws RemoteException {
		ConfigLogger loggers[] = delegate.getLoggers();

		Vector vloggers = new Vector();
		for (int i = 0; i < loggers.length; i++) {
			ConfigLogger logger = loggers[i];
			// A new wrapper is built on every call, so repeated calls return distinct remote
			// objects for the same logger.
			vloggers.addElement(new JRRemoteConfigLogger(logger));
		}

		return vloggers;
	}
}
