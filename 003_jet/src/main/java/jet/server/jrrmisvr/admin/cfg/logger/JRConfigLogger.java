/*
 * Wraps a remote logger configuration so it can be used through ConfigLogger, forwarding level,
 * additivity and description calls over RMI. getAppenders fetches the remote appender list and
 * builds a local adapter for each entry, choosing the adapter class from the runtime type of the
 * remote object. As in the appender adapters, each RemoteException is logged and replaced by a
 * null, false or no-op result.
 */
package jet.server.jrrmisvr.admin.cfg.logger;

import java.rmi.RemoteException;
import java.util.Vector;

import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigConsoleAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigDailyRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigNTLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSocketAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigSysLogAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigTelnetAppender;
import jet.server.jrrmisvr.ServiceLogger;

public class JRConfigLogger implements ConfigLogger {

	private RemoteConfigLogger remote;

	public JRConfigLogger(RemoteConfigLogger remote) throws Exception {
		this.remote = remote;

	}

	/**
	 * Returns null when the remote side returns null or when any step fails; an empty remote
	 * Vector gives an empty array. Positions follow the Vector's order, so element x of the result
	 * wraps element x of the remote list.
	 */
	public ConfigAppender[] getAppenders() {
		try {
			Vector vAppenders = remote.getAppenders();
			if (vAppenders == null)
				return null;

			ConfigAppender[] appenders = new ConfigAppender[vAppenders.size()];
			for (int x = 0; x < appenders.length; x++) {
				// The raw Vector yields Object, so an element that is not a RemoteConfigAppender
				// throws ClassCastException here, which the general catch below turns into a null
				// result.
				RemoteConfigAppender appender = (RemoteConfigAppender) vAppenders
						.get(x);
				// more specific appender types are checked before their base types
				if (appender instanceof RemoteConfigDailyRollingFileAppender) {
					// The first matching test wins: an object that is a
					// RemoteConfigDailyRollingFileAppender gets this wrapper even if it would also
					// pass a later test, so reordering the branches changes which adapter, and
					// which extra methods, the caller receives.
					appenders[x] = new JRConfigDailyRollingFileAppender(
							(RemoteConfigDailyRollingFileAppender) appender);
				} else if (appender instanceof RemoteConfigRollingFileAppender) {
					appenders[x] = new JRConfigRollingFileAppender(
							(RemoteConfigRollingFileAppender) appender);
				} else if (appender instanceof RemoteConfigConsoleAppender) {
					appenders[x] = new JRConfigConsoleAppender(
							(RemoteConfigConsoleAppender) appender);
				} else if (appender instanceof RemoteConfigFileAppender) {
					appenders[x] = new JRConfigFileAppender(
							(RemoteConfigFileAppender) appender);
				} else if (appender instanceof RemoteConfigNTLogAppender) {
					appenders[x] = new JRConfigNTLogAppender(
							(RemoteConfigNTLogAppender) appender);
				} else if (appender instanceof RemoteConfigSocketAppender) {
					appenders[x] = new JRConfigSocketAppender(
							(RemoteConfigSocketAppender) appender);
				} else if (appender instanceof RemoteConfigSysLogAppender) {
					appenders[x] = new JRConfigSysLogAppender(
							(RemoteConfigSysLogAppender) appender);
				} else if (appender instanceof RemoteConfigTelnetAppender) {
					appenders[x] = new JRConfigTelnetAppender(
							(RemoteConfigTelnetAppender) appender);
				} else {
					// Types not tested above still get the base adapter, which exposes only name,
					// threshold and selection.
					appenders[x] = new JRConfigAppender(appender);
				}
			}

			return appenders;

		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		} catch (Exception e) {
			// Needed because every adapter constructor declares throws Exception; any such
			// failure, or a bad cast, discards the wrappers already built and returns null.
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getDescription() {
		try {
			return remote.getDescription();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getErrorLevel() {
		try {
			return remote.getErrorLevel();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getName() {
		try {
			return remote.getName();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public String getTraceLevel() {
		try {
			return remote.getTraceLevel();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

	public boolean isAdditivity() {
		try {
			return remote.isAdditivity();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return false;
		}
	}

	public void setAdditivity(boolean value) {
		try {
			remote.setAdditivity(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setErrorLevel(String value) {
		try {
			remote.setErrorLevel(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setLevel(String value) {
		try {
			remote.setLevel(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public void setTraceLevel(String value) {
		try {
			remote.setTraceLevel(value);
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
		}
	}

	public String getLevel() {
		try {
			return remote.getLevel();
		} catch (RemoteException e) {
			ServiceLogger.logError(e);
			return null;
		}
	}

}
