/*
 * Adapts a RemoteConfigurationFax stub to the local ConfigurationFax interface, so int, String and
 * boolean fax settings can be read and changed on the remote side. Every method forwards to the
 * one remote object set at construction and passes values through unchanged. A RemoteException is
 * logged through ServiceLogger, after which getters return 0, null or false and setters return
 * with no sign of failure. No call order is required, because each accessor is an independent
 * remote call.
 */
package jet.server.jrrmisvr.admin.cfg;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.ConfigurationFax;
import jet.server.api.rmi.admin.cfg.RemoteConfigurationFax;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigurationFax implements ConfigurationFax {
	/**
	 * Every method dereferences this stub, and none of them replaces it after construction, so a
	 * null stub causes a NullPointerException rather than a logged error.
	 */
	private RemoteConfigurationFax remoteFax;

	/**
	 * Only stores the stub; nothing is contacted until the first getter or setter runs, and this
	 * body never throws the declared Exception.
	 */
	public JRConfigurationFax(RemoteConfigurationFax fax) throws Exception {
		remoteFax = fax;
	}

	/**
	 * A 0 returned by this or any other int getter here may be a real setting or the fallback
	 * after a logged RemoteException, because the two cases are not distinguished.
	 */
	public int getDialing() {
		try {
			return remoteFax.getDialing();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getFlowCommand() {
		try {
			return remoteFax.getFlowCommand();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getFlowControl() {
		try {
			return remoteFax.getFlowControl();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	/**
	 * null is the failure fallback for every String getter in this class, so callers that use the
	 * value as text need a null check.
	 */
	public String getInitString() {
		try {
			return remoteFax.getInitString();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public int getMaxRetries() {
		try {
			return remoteFax.getMaxRetries();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public int getModemClass() {
		try {
			return remoteFax.getModemClass();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public String getPort() {
		try {
			return remoteFax.getPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public int getTimeOut() {
		try {
			return remoteFax.getTimeOut();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	/**
	 * Like every setter here, this leaves the remote value unchanged if the call fails, and it
	 * gives the caller only a log entry.
	 */
	public void setDialing(int value) {
		try {
			remoteFax.setDialing(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setFlowCommand(int value) {
		try {
			remoteFax.setFlowCommand(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setFlowControl(int value) {
		try {
			remoteFax.setFlowControl(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setInitString(String value) {
		try {
			remoteFax.setInitString(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setMaxRetries(int value) {
		try {
			remoteFax.setMaxRetries(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setModemClass(int value) {
		try {
			remoteFax.setModemClass(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setPort(String value) {
		try {
			remoteFax.setPort(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Pairs with viaFaxServer, which reads the flag back; a failed write leaves whatever value the
	 * remote side held.
	 */
	public void setViaFaxServer(boolean flag) {
		try {
			remoteFax.setViaFaxServer(flag);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns false after a failed call, so a broken connection reads as the flag being off.
	 */
	public boolean viaFaxServer() {
		try {
			return remoteFax.viaFaxServer();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void setConnector(String value) {
		try {
			remoteFax.setConnector(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getConnector() {
		try {
			return remoteFax.getConnector();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setServerIP(String value) {
		try {
			remoteFax.setServerIP(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getServerIP() {
		try {
			return remoteFax.getServerIP();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * The port is passed as a plain int and is not range-checked here; any validation is left to
	 * the remote object.
	 */
	public void setServerPort(int value) {
		try {
			remoteFax.setServerPort(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public int getServerPort() {
		try {
			return remoteFax.getServerPort();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return 0;
		}
	}

	public void setUserID(String value) {
		try {
			remoteFax.setUserID(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getUserID() {
		try {
			return remoteFax.getUserID();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	/**
	 * The value is handed to the remote object as given; this class neither keeps nor changes it.
	 */
	public void setPassword(String value) {
		try {
			remoteFax.setPassword(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	/**
	 * Returns the string the remote object provides, or null after a logged failure.
	 */
	public String getPassword() {
		try {
			return remoteFax.getPassword();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setUserName(String value) {
		try {
			remoteFax.setUserName(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getUserName() {
		try {
			return remoteFax.getUserName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setSpecParameters(String value) {
		try {
			remoteFax.setSpecParameters(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getSpecParameters() {
		try {
			return remoteFax.getSpecParameters();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public void setTimeOut(int value) {
		try {
			remoteFax.setTimeOut(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

}
