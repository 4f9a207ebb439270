/*
 * Adapts numeric logger ids and legacy output-type codes onto the ConfigLogger and ConfigAppender
 * objects built by a LogConfigFactory. Each setter edits the in-memory logger configuration and
 * then calls update, which saves the config file and tells JRLoggerConfigService to apply it.
 * loadProperties must run before any per-logger method, because findLogger reads the loggers array
 * that only loadProperties fills. A failed lookup or unsupported request logs a resource message
 * through ServiceLogger when isLoggable(2, 3) allows it, and returns "" or -1 instead of throwing.
 */
package jet.server.jrserver.cfg;

import com.mirevo.util.JRLogger;

import jet.JSvrResource;
import jet.server.api.admin.cfg.ConfigurationLog;
import jet.server.api.admin.cfg.logger.ConfigAppender;
import jet.server.api.admin.cfg.logger.ConfigFileAppender;
import jet.server.api.admin.cfg.logger.ConfigLogger;
import jet.server.api.admin.cfg.logger.ConfigRollingFileAppender;
import jet.server.api.admin.cfg.logger.ConfigSocketAppender;
import jet.server.log.JRLoggerConfigService;
import jet.server.log.LogConfigFactory;
import jet.server.log.ServiceLogger;

public class JRConfigurationLog implements ConfigurationLog
{
    /**
     * False until the first load call, which forces the factory to be built at least once.
     */
    private boolean loaded;
    LogConfigFactory configFactory;

    /**
     * Snapshot taken by loadProperties; findLogger indexes it, so later reloads of configFactory
     * are not seen here until loadProperties runs again.
     */
    private ConfigLogger[] loggers;


    public ConfigLogger[] getLoggers()
    {
        load();
        return configFactory.getLoggers();
    }


    public void load()
    {
        // A new factory is built when the config file's load reports true, or on the first call,
        // so repeated getLoggers calls reuse the same factory otherwise.
        if(JRLoggerConfigService.instance().getConfigFile().load() || !loaded) {
            configFactory = new LogConfigFactory();
        }
        loaded = true;
    }


    public boolean update()
    {
        // The service update runs even when save returns false; the caller only sees the save
        // result.
        boolean result = JRLoggerConfigService.instance().getConfigFile().save();
        JRLoggerConfigService.instance().update();

        return result;
    }

    public String getDescription(int logNum)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            return logger.getDescription();
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", ""+logNum), 3);
        }
        return "";
    }

    public void setLogLevel(int logNum, int logLevel)
    {
        ConfigLogger logger = findLogger(logNum);
        boolean contain = false;
        if (logger != null) {
            // mappedLevelName returns null when the numeric level has no mapping, and then nothing
            // is changed or saved and the failure message is logged.
            String level = mappedLevelName(logLevel);
            if(level != null) {
                logger.setLevel(level);
                update();
                contain = true;
            }
        }
        if (!contain && ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
            	new String[]{"setLogLevel", ""+logNum,  "logLevel", ""+logLevel}), 3);
        }
    }

    public int getLogLevel(int logNum)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            return JRLogger.getLevelValue(logger.getLevel());
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", ""+logNum), 3);
        }
        return -1;
    }

    public void setLogToType(int logNum, int logType)
    {
        ConfigLogger logger = findLogger(logNum);
        boolean contain = false;
        if (logger != null) {
            ConfigAppender[] appenders = logger.getAppenders();
            // Every appender is deselected first, so after a matched code exactly one slot is
            // selected; an unmatched code leaves them all deselected in memory without saving.
            for (int c = 0; c < appenders.length; c++)
                appenders[c].setSelected(false);
            // legacy log type codes map onto fixed appender slots
            switch (logType) {
                // Codes 0 and 1 keep their own slot, code 2 selects slot 3, and codes 3 and 4 both
                // select slot 8.
                case 0:
                    appenders[0].setSelected(true);
                    contain = true;
                    break;
                case 1:
                    appenders[1].setSelected(true);
                    contain = true;
                    break;
                case 2:
                    appenders[3].setSelected(true);
                    contain = true;
                    break;
                case 3:
                case 4:
                    appenders[8].setSelected(true);
                    contain = true;
                    break;
                default:
                    // Other codes index the array directly when in range: with nine appenders,
                    // code 6 selects slot 6, while code 9 or a negative code matches nothing.
                    if(logType>=0 && logType < appenders.length)	{
                    	appenders[logType].setSelected(true);
                    	contain = true;
                    }
            }
            if (contain) {
                update();
            }
        }
        if (!contain && ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
                new String[]{"setLogToType", ""+logNum,  "logToType", ""+logType}), 3);
        }
    }

    public int getLogToType(int logNum)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ConfigAppender[] appenders = logger.getAppenders();
            // Returns the slot index of the first selected appender, not the legacy code: after
            // setLogToType(id, 2) this returns 3. With no appender selected it falls through to
            // the error message and -1.
            for (int c = 0; c < appenders.length; c++) {
                if (appenders[c].isSelected()) {
                    return c;
                }
            }
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", ""+logNum), 3);
        }
        return -1;
    }

    public void setLogToFilename(int logNum, String filename)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ConfigAppender[] appenders = logger.getAppenders();
            // Slots 0 to 2 are all cast to ConfigFileAppender and get the same name;
            // getLogToFilename reads back slot 0 only.
            for (int c = 0; c < 3; c++) {
                ((ConfigFileAppender) appenders[c]).setFileName(filename);
            }
            update();
        }
        else if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
                new String[]{"setLogToFilename", ""+logNum,  "logToFilename", filename}), 3);
        }
    }

    public String getLogToFilename(int logNum)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            return ((ConfigFileAppender) logger.getAppenders()[0]).getFileName();
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", ""+logNum), 3);
        }
        return "";
    }

    public void setRolloverSize(int logNum, int size)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ((ConfigRollingFileAppender) logger.getAppenders()[1]).setMaxFileSize(size);
            update();
        }
        else if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
                new String[]{"setRolloverSize", ""+logNum,  "rolloverSize", ""+size}), 3);
        }
    }

    public int getRolloverSize(int logNum)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            // The stored maximum size is narrowed to int on return.
            return (int)((ConfigRollingFileAppender) logger.getAppenders()[1]).getMaxFileSize();
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", ""+logNum), 3);
        }
        return -1;
    }

    public void setBufferSize(int logNum, int bufferSize)
    {
        ConfigLogger logger = findLogger(logNum);

        if (logger != null) {
            ConfigAppender[] appenders = logger.getAppenders();
            // The buffer size is applied to the same three file slots as the filename, and
            // getBufferSize reports slot 0.
            for (int c = 0; c < 3; c++) {
                ((ConfigFileAppender) appenders[c]).setBufferSize(bufferSize);
            }
            update();
        }
        else if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
                new String[]{"setBufferSize", ""+logNum,  "size", ""+bufferSize}), 3);
        }
    }

    public int getBufferSize(int logNum)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            return ((ConfigFileAppender) logger.getAppenders()[0]).getBufferSize();
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", ""+logNum), 3);
        }
        return -1;
    }

    public void setFlushTime(int logNum, int flushTime)
    {
        // No flush time setting is kept: the value is only reported in the message and nothing is
        // changed or saved.
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
                new String[]{"setFlushTime", ""+logNum,  "flushTime", ""+flushTime}), 3);
        }
    }

    public int getFlushTime(int logNum)
    {
        // Always yields -1, with the method name filled into the message and empty strings for the
        // parameter name and value.
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", new String[]{"getFlushTime", ""+logNum,  "", ""}), 3);
        }
        return -1;
    }

    public void setHost(int logNum, String host)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ((ConfigSocketAppender) logger.getAppenders()[3]).setHost(host);
            update();
        }
        else if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013",
                new String[]{"setHost", ""+logNum,  "host", host}), 3);
        }
    }

    public String getHost(int logNum, String logTo)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ConfigAppender[] rlAppenders = logger.getAppenders();
            // Only a null logTo or "socket" reads the socket appender's host; any other value,
            // such as "file", logs the message and returns "".
            if(logTo ==  null || logTo.equals("socket")) {
                return ((ConfigSocketAppender) rlAppenders[3]).getHost();
            }
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", new String[]{"getHost", ""+logNum, "logTo", logTo}), 3);
        }
        return "";
    }

    public void setPort(int logNum, int port)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ((ConfigSocketAppender) logger.getAppenders()[3]).setPort(port);
            update();
        }
        else if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", new String[]{"setPort", ""+logNum,  "port", ""+port}), 3);
        }
    }

    public int getPort(int logNum, String logTo)
    {
        ConfigLogger logger = findLogger(logNum);
        if (logger != null) {
            ConfigAppender[] rlAppenders = logger.getAppenders();
            // Same rule as getHost: only a null logTo or "socket" returns the socket port, and
            // anything else gives -1.
            if(logTo ==  null || logTo.equals("socket")) {
                return ((ConfigSocketAppender) rlAppenders[3]).getPort();
            }
        }
        if (ServiceLogger.isLoggable(2, 3)) {
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", new String[]{"getPort", ""+logNum, "logTo", logTo}), 3);
        }
        return -1;
    }

    public String[] getTypeList()
    {
        // These list getters return the shared static arrays themselves, so a caller that writes
        // into one changes it for every later caller.
        return LogConfigFactory.LOG_NAMES;
    }

    public String[] getTypePromptList()
    {
        return LogConfigFactory.logPrompts;
    }

    public String[] getOutTypeList()
    {
        return LogConfigFactory.DST_NAMES;
    }

    public String[] getLogLevelList()
    {
        return ConfigLogger.LEVELS;
    }

	public void loadProperties() {
		// getLoggers also runs load, so this both refreshes the factory when needed and takes the
		// snapshot findLogger uses.
		loggers = getLoggers();
	}

    // public ids 0..5 address the loggers after the first two entries
    private ConfigLogger findLogger(int id)
    {
        // Ids 0 to 5 map to array positions 2 to 7, for example id 3 reads loggers[5]; any other
        // id gives null, which callers treat as an unknown logger.
        if(id>=0 && id <= 5)
            return loggers[id + 2];
        return null;
    }

    private String mappedLevelName(int jrLevel){
    	String result = null;
		try {
		    // Any exception from the level mapping, including one for an unknown level value, is
		    // logged and turned into a null result.
		    result = JRLogger.getMappedLevel(jrLevel).toString();
		} catch(Exception e){
		    ServiceLogger.logError(e, 3);
		}
		return result;
    }

}
