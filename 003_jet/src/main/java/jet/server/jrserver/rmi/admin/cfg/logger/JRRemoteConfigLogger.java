/*
 * Exposes one server-side ConfigLogger over RMI. Each accessor reads or writes the wrapped logger
 * directly, so remote changes act on the same instance the server holds. getAppenders turns the
 * logger's appender array into a Vector of remote wrappers, choosing a wrapper by each appender's
 * type. The UnicastRemoteObject constructor exports the object, so it can be handed to clients
 * once construction returns.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.ServerEnv;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigConsoleAppender;
import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigNTLogAppender;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.api.admin.cfg.logger.ConfigSysLogAppender;
import jet.server.api.admin.cfg.logger.ConfigTelnetAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigLogger;

public class JRRemoteConfigLogger extends UnicastRemoteObject implements RemoteConfigLogger {
    private static final long serialVersionUID = 2514834970450078753L;
    private ConfigLogger logger;

    public JRRemoteConfigLogger(ConfigLogger logger) throws RemoteException {
        // Exports on the port parsed from ServerEnv's fixed RMI port setting, with 0 passed to
        // CSUtil.parseInt as the fallback; for UnicastRemoteObject, port 0 lets RMI choose any
        // free port.
        super(CSUtil.parseInt(ServerEnv.getRMIServerFixedPort(), 0));
        this.logger = logger;
    }

    /**
     * Builds new wrapper objects on every call, one per appender and in array order; a null array
     * yields null, while an empty array yields an empty Vector.
     */
    public Vector getAppenders() throws RemoteException {
        ConfigAppender[] appenders = logger.getAppenders();
        if(appenders != null) {
        Vector appenders2 = new Vector();
        for(int i = 0; i < appenders.length; i++) {
            ConfigAppender appender = appenders[i];
            // Only the first matching instanceof test counts, so this order decides the wrapper
            // for an appender that implements several of these interfaces; a new, more specific
            // type has to be tested before the types it extends. Anything that matches none of the
            // tests gets the generic JRRemoteConfigAppender.
            if(appender instanceof ConfigDailyRollingFileAppender)
                appenders2.add(new JRRemoteConfigDailyRollingFileAppender((ConfigDailyRollingFileAppender)appender));
            else
            if(appender instanceof ConfigRollingFileAppender)
                appenders2.add(new JRRemoteConfigRollingFileAppender((ConfigRollingFileAppender)appender));
            else
            if(appender instanceof ConfigConsoleAppender)
                appenders2.add(new JRRemoteConfigConsoleAppender((ConfigConsoleAppender)appender));
            else
            if(appender instanceof ConfigFileAppender)
                appenders2.add(new JRRemoteConfigFileAppender((ConfigFileAppender)appender));
            else
            if(appender instanceof ConfigNTLogAppender)
                appenders2.add(new JRRemoteConfigNTLogAppender((ConfigNTLogAppender)appender));
            else
            if(appender instanceof ConfigSocketAppender)
                appenders2.add(new JRRemoteConfigSocketAppender((ConfigSocketAppender)appender));
            else
            if(appender instanceof ConfigSysLogAppender)
                appenders2.add(new JRRemoteConfigSysLogAppender((ConfigSysLogAppender)appender));
            else
            if(appender instanceof ConfigTelnetAppender)
                appenders2.add(new JRRemoteConfigTelnetAppender((ConfigTelnetAppender)appender));
            else
                appenders2.add(new JRRemoteConfigAppender(appender));
        }

        return appenders2;
        } else
        {
        // Callers must handle null here, not just an empty Vector.
        return null;
        }
    }

    /**
     * These accessors delegate without validation, and none of them throws RemoteException itself.
     */
    public String getDescription() {
        return logger.getDescription();
    }

    public String getErrorLevel() {
        return logger.getErrorLevel();
    }

    public String getName() {
        return logger.getName();
    }

    public String getTraceLevel() {
        return logger.getTraceLevel();
    }

    public boolean isAdditivity() {
        return logger.isAdditivity();
    }

    /**
     * Writes straight to the wrapped logger, so the new value is visible to any other holder of
     * that ConfigLogger.
     */
    public void setAdditivity(boolean additivity) {
        logger.setAdditivity(additivity);
    }

    public void setErrorLevel(String errorLevel) {
        logger.setErrorLevel(errorLevel);
    }

    /**
     * The level string is passed through unchecked, as with the error-level and trace-level
     * setters.
     */
    public void setLevel(String level) {
        logger.setLevel(level);
    }

    public void setTraceLevel(String traceLevel) {
        logger.setTraceLevel(traceLevel);
    }

    public String getLevel() {
        return logger.getLevel();
    }
}
