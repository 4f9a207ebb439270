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

/**
 * Admin facade over the logger configuration; logger ids 0..5 are translated to entries 2..7 of
 * the array cached by loadProperties.
 */
public class JRConfigurationLog implements ConfigurationLog {

    private boolean loaded;
    LogConfigFactory configFactory;
    private ConfigLogger[] loggers;

    /**
     * get Loggers
     *
     * @return Loggers
     */
    public ConfigLogger[] getLoggers() {
        // Refreshes the factory first, so callers see a newly loaded config file instead of stale
        // loggers.
        load();
        return configFactory.getLoggers();
    }

    /**
     * Load properties
     */
    public void load() {
        // The factory is rebuilt when the config file reports it needs reloading, or on the very
        // first call.
        boolean forceLoad = JRLoggerConfigService.instance().getConfigFile().load();
        if (forceLoad || !loaded) {
            configFactory = new LogConfigFactory();
        }
        loaded = true;
    }

    /**
     * update
     *
     * @return boolean
     */
    public boolean update() {
        // The file is saved before the running service is updated, so the update reads the saved
        // values; the result reflects only the save.
        boolean r = JRLoggerConfigService.instance().getConfigFile().save();
        JRLoggerConfigService.instance().update();
        return r;
    }

    /**
     * Get Description
     *
     * @param loggerId int
     * @return String
     */
    public String getDescription(int loggerId) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null)
            return l.getDescription();
        // An unknown id gives an error entry and an empty string rather than an exception.
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", "" + loggerId), //$NON-NLS-1$
                3);
        return ""; //$NON-NLS-1$
    }

    /**
     * Set Log Level
     *
     * @param loggerId int
     * @param logLevel int
     */
    public void setLogLevel(int loggerId, int logLevel) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            // An unmappable level yields null here, and then nothing is changed or saved.
            String level = toLevelName(logLevel);
            if (level != null){
                l.setLevel(level);
                update();
                return;
            }
        }
        // Reached both for an unknown id and for a level that could not be mapped.
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setLogLevel", "" + loggerId, "logLevel", "" + logLevel}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Log Level
     *
     * @param int loggerId
     * @return int
     */
    public int getLogLevel(int loggerId) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null)
            return JRLogger.getLevelValue(l.getLevel());
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", "" + loggerId), //$NON-NLS-1$
                3);
        // -1 marks an unknown logger id.
        return -1;
    }


    /**
     * Set Log To Type
     *
     * @param int loggerId
     * @param int logToType
     */
    public void setLogToType(int loggerId, int logToType) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            // Every appender is cleared first so exactly one stays selected once the switch below
            // has picked one.
            for (int i = 0; i < appenders.length; i++)
                appenders[i].setSelected(false);

            boolean set = false;

            switch (logToType) {
                case 0:
                    // Types 0..4 use fixed appender slots: 0 and 1 keep their index, 2 selects
                    // slot 3, and 3 and 4 both select slot 8.
                    appenders[0].setSelected(true);
                    set = true;
                    break;
                case 1:
                    appenders[1].setSelected(true);
                    set = true;
                    break;
                case 2: // socket
                    appenders[3].setSelected(true);
                    set = true;
                    break;
                case 3:
                case 4:
                    appenders[8].setSelected(true);
                    set = true;
                    break;
                default:
                    // other values are taken as the appender index
                    if (logToType >= 0 && logToType < appenders.length) {
                        appenders[logToType].setSelected(true);
                        set = true;
                    }

            }
            // If nothing was selected, all appenders stay cleared, nothing is saved, and the error
            // below is logged.
            if (set){//need some update
                update();
                return;
            }
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setLogToType", "" + loggerId, "logToType", "" + logToType}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Log To Type
     *
     * @param int loggerId
     * @return int
     */
    public int getLogToType(int loggerId) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            // Returns the appender index, which is not always the type passed to setLogToType:
            // type 2 reads back as 3.
            for (int i = 0; i < appenders.length; i++) {
                if (appenders[i].isSelected())
                    return i;
            }
        }
        // Also reached when no appender is selected.
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", "" + loggerId), //$NON-NLS-1$
                3);
        return -1;
    }


    /**
     * Set Log To File
     *
     * @param int    loggerId
     * @param String logToFilename
     */
    public void setLogToFilename(int loggerId, String logToFilename) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            // The first three appenders are cast to file appenders and all get the same file name.
            for (int i = 0; i < 3;i++){
                ConfigFileAppender a=(ConfigFileAppender) appenders[i];
                a.setFileName(logToFilename);
            }
            update();
            return;
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setLogToFilename", "" + loggerId, "logToFilename", logToFilename}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Log To File
     *
     * @param int loggerId
     * @return String
     */
    public String getLogToFilename(int loggerId) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null)
            return ((ConfigFileAppender) l.getAppenders()[0]).getFileName();
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", "" + loggerId), //$NON-NLS-1$
                3);
        return ""; //$NON-NLS-1$
    }


    /**
     * Set Rollover Size
     *
     * @param int loggerId
     * @param int rolloverSize
     */
    public void setRolloverSize(int loggerId, int rolloverSize) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ((ConfigRollingFileAppender) l.getAppenders()[1]).setMaxFileSize(rolloverSize);
            update();
            return;
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setRolloverSize", "" + loggerId, "rolloverSize", "" + rolloverSize}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Rollover Size
     *
     * @param int loggerId
     * @return int
     */
    public int getRolloverSize(int loggerId) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null)
            return (int) ((ConfigRollingFileAppender) l.getAppenders()[1]).getMaxFileSize();
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", "" + loggerId), //$NON-NLS-1$
                3);
        return -1;
    }


    /**
     * Set Buffer Size
     *
     * @param int loggerId
     * @param int size
     */
    public void setBufferSize(int loggerId, int size) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            // The same buffer size is applied to the first three file appenders.
            for (int i = 0; i < 3;i++){
                ConfigFileAppender a=(ConfigFileAppender) appenders[i];
                a.setBufferSize(size);
            }
            update();
            return;
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setBufferSize", "" + loggerId, "size", "" + size}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Buffer Size
     *
     * @param int loggerId
     * @return int
     */
    public int getBufferSize(int loggerId) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null)
            return ((ConfigFileAppender) l.getAppenders()[0]).getBufferSize();
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00012", "" + loggerId), //$NON-NLS-1$
                3);
        return -1;
    }

    /**
     * Set Flush Time
     *
     * @param int loggerId
     * @param int flushTime
     */
    public void setFlushTime(int loggerId, int flushTime) {
        //nothing supported
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setFlushTime", "" + loggerId, "flushTime", "" + flushTime}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Flush Time
     *
     * @param int loggerId
     * @return int
     */
    public int getFlushTime(int loggerId) {
        // Flush time is not supported; each call logs an error and returns -1.
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"getFlushTime", "" + loggerId, "", ""}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        return -1;
    }


    /**
     * Set Host
     *
     * @param int    loggerId
     * @param String host
     */
    public void setHost(int loggerId, String host) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ((ConfigSocketAppender) l.getAppenders()[3]).setHost(host);
            update();
            return;
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setHost", "" + loggerId, "host", host}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }


    /**
     * Get Host
     *
     * @param int    loggerId
     * @param String logTo
     * @return String
     */
    public String getHost(int loggerId, String logTo) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            // A null or "socket" logTo reads the socket appender; any other value logs an error
            // and returns "".
            if (logTo == null || logTo.equals("socket")) //$NON-NLS-1$
                return ((ConfigSocketAppender) appenders[3]).getHost();
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"getHost", "" + loggerId, "logTo", logTo}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return ""; //$NON-NLS-1$
    }

    /**
     * Set Port
     *
     * @param int loggerId
     * @param int port
     */
    public void setPort(int loggerId, int port) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            ((ConfigSocketAppender) appenders[3]).setPort(port);
            update();
            return;
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"setPort", "" + loggerId, "port", "" + port}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Get Port
     *
     * @param int    loggerId
     * @param String logTo
     * @return int
     */
    public int getPort(int loggerId, String logTo) {
        ConfigLogger l = getLogger(loggerId);
        if (l != null) {
            ConfigAppender[] appenders = l.getAppenders();
            // Same rule as getHost: only null or "socket" returns a port, anything else returns
            // -1.
            if (logTo == null || logTo.equals("socket")) //$NON-NLS-1$
                return ((ConfigSocketAppender) appenders[3]).getPort();
        }
        if (ServiceLogger.isLoggable(2, 3))
            ServiceLogger.logError(JSvrResource.getMessage("LOGGING_M_00013", //$NON-NLS-1$
                new String[] {"getPort", "" + loggerId, "logTo", logTo}), 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        return -1;
    }

    /**
     * List of log type names
     *
     * @return String[]
     */
    public String[] getTypeList() {
        return LogConfigFactory.LOG_NAMES;
    }

    /**
     * List of log type promt names
     *
     * @return String[]
     */
    public String[] getTypePromptList() {
        return LogConfigFactory.logPrompts;
    }

    /**
     * Log To types
     *
     * @return String[]
     */
    public String[] getOutTypeList() {
        return LogConfigFactory.DST_NAMES;
    }

    /**
     * Log levels
     *
     * @return String[]
     */
    public String[] getLogLevelList() {
        return ConfigLogger.LEVELS;
    }

    /**
     * Must run before any id-based accessor, because getLogger reads the cached array.
     */
    public void loadProperties() {
        loggers=getLoggers();
    }

    // ids 0..5 map to the loggers starting at index 2
    private ConfigLogger getLogger(int id){
        // Ids outside 0..5 give null, which callers report as an error.
        if (id >= 0 && id <= 5) {
            return loggers[id+2];
        }
        return null;
    }

    private String toLevelName(int level) {
        String name = null;
        try {
            // Any failure in the level mapping is logged and turned into a null result.
            name = JRLogger.getMappedLevel(level).toString();
        } catch (Exception e) {
            ServiceLogger.logError(e, 3);
        }
        return name;
    }

}
