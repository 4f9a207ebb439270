/*
 * Remote configuration wrapper for a daily-rolling file appender: the parent class receives the
 * appender, and this class adds getting and setting its date pattern by calling straight through
 * to it.
 */
package jet.server.jrserver.rmi.admin.cfg.logger;

import java.rmi.RemoteException;

import jet.server.api.admin.cfg.logger.ConfigDailyRollingFileAppender;
import jet.server.api.rmi.admin.cfg.logger.RemoteConfigDailyRollingFileAppender;

public class JRRemoteConfigDailyRollingFileAppender extends JRRemoteConfigFileAppender implements RemoteConfigDailyRollingFileAppender {
    /**
     * The same object that is passed to super, kept with its specific type so the date-pattern
     * calls need no cast.
     */
    private ConfigDailyRollingFileAppender appender;

    public JRRemoteConfigDailyRollingFileAppender(ConfigDailyRollingFileAppender appender) throws RemoteException {
        super(appender);
        this.appender = appender;
    }

    public String getDatePattern() {
        return appender.getDatePattern();
    }

    public void setDatePattern(String datePattern) {
        appender.setDatePattern(datePattern);
    }
}
