/*
 * Builds and holds the registry of BLogger subclasses behind the engine, dhtml and designer log4j
 * loggers, and configures a separate "com.mirevo" log4j repository from LogConfig.properties or a
 * built-in default. The first call to getLogger, setLogName, setHasReg or ensureInitialized runs
 * the private constructor. It resolves the report home, registers the "com.mirevo" context with
 * JRRepositorySelector, loads and rewrites the properties, builds each logger by reflection and
 * applies per-logger TRACELEVEL./ERRORLEVEL. keys. Afterwards setLogLevel, updateForServer and
 * setLogName change levels or output files of the registered loggers. All of these share the
 * static loggers Vector, which stays null until initialization completes.
 */
package com.mirevo.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.security.AccessControlException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.Env;
import jet.ReportEnv;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

public class JRLoggerReg {
    /**
     * Each row pairs a BLogger subclass name with the log4j logger name passed to its constructor.
     * Row order matters, because initLoggers drops the last row when ReportEnv.isD() is false.
     */
    private static final String[][] loggerSpecs = {
            {"com.mirevo.util.JRLog", "com.mirevo.engine"},
            {"com.mirevo.util.JDLog", "com.mirevo.dhtml"},
            {"com.mirevo.util.JWLog", "com.mirevo.designer"},
    };
    /**
     * The trailing separator lets getLogFolder and adjustProperties append file names directly.
     */
    private final static String logFolderName = "logs" + java.io.File.separator;
    /**
     * Compared with upper-cased keys, so "log4j.appender.JReportRollingFile.File" matches.
     */
    private static String fileSuffix = ".FILE";
    /**
     * Both prefixes are upper case because keys are upper-cased before matching, so config keys
     * such as "traceLevel.com.mirevo.engine" still match.
     */
    public static final String TRACE_PREFIX = "TRACELEVEL.";
    public static final String ERROR_PREFIX = "ERRORLEVEL.";

    /**
     * Null until the constructor fills it. Every lazy entry point tests this null to decide
     * whether initialization still has to run.
     */
    private static Vector loggers = null;
    private static final Object getLoggerLock = new Object();
    /**
     * Set true at the end of registration, or forced by setHasReg.
     */
    private static boolean registered = false;

    /**
     * Bit values for the mask taken by setLogLevel. DBG_ERROR (4) and DBG_INFO (1) can be combined
     * as 5, and DBG_NONE (0) means no bits.
     */
    public static final int DBG_NONE = 0;
    public static final int DBG_INFO = 1;
    public static final int DBG_ERROR = 4;

    /**
     * Sentinel -1 that errorLevel and traceLevel hold until setLogLevel assigns them;
     * hasSetGDBGLevel compares against it.
     */
    public static int gDBG_INIT = -1;
    private static int errorLevel = gDBG_INIT;
    private static int traceLevel = gDBG_INIT;
    /**
     * When true, a CheckRptHomeException during initialization is swallowed instead of rethrown.
     * It only has that effect if set before the first initialization.
     */
    private static boolean appletMode = false;

    /**
     * Instances are short-lived: the constructor does the registration work, and this instance is
     * handed to each BLogger through setRegister.
     */
    private JRLoggerReg() {
        if (loggers == null) {
            initLoggers();
        }
    }

    public static void setAppletEnv(boolean appletEnv) {
        appletMode = appletEnv;
    }

    /**
     * Builds the logger list once: sets the "com.mirevo" repository as invoker context, loads
     * and applies the log4j config, registers the BLogger subclasses, then applies per-logger
     * levels. A second call only trips the assertion.
     */
    private void initLoggers() {
        if (loggers == null) {
            Properties props = null;
            try {
                // The report home is resolved only when Env.homePath is still unset; getLogFolder
                // below depends on it.
                if (Env.homePath == null) {
                    String home = Env.checkRptHome(null);
                    if (home == null || home.length() <= 0) {
                    }
                }
                // Must run before loadConfig, which configures the repository registered under
                // "com.mirevo"; otherwise getRepository falls back to the default hierarchy.
                JRRepositorySelector.setInvokerContext("com.mirevo");
                // The log folder is computed, and created, first so that relative .File values in
                // the config can be prefixed with it.
                props = loadConfig(getLogFolder());
            } catch (AccessControlException e) {
            } catch (CheckRptHomeException e) {
                // Outside applet mode a missing report home aborts with a RuntimeException before
                // loggers is assigned, so the next lazy entry point tries the whole initialization
                // again.
                if (!appletMode) {
                    throw new RuntimeException("Failed to get report home", e);
                }
            }

            // Assigned before registration because registerLogger adds to it.
            loggers = new Vector();

            // the last logger spec is only registered when ReportEnv.isD() holds
            int len = loggerSpecs.length;
            if (!ReportEnv.isD()) {
                // With the three current specs and isD() false, len becomes 2, so only JRLog and
                // JDLog are registered.
                len--;
            }
            for (int i = 0; i < len; i++) {
                registerLogger(loggerSpecs[i]);
            }
            registered = true;
            // props is null when an AccessControlException skipped loading; loggers are still
            // registered but keep their constructor levels.
            if (props != null) {
                applyLevelConfig(props);
            }
        } else {
            // Only checked when assertions are enabled; otherwise a repeat call does nothing.
            assert false : "Can not register loggers more than once! Finished Register Loggers: " + registered;
        }
    }

    @SuppressWarnings("unchecked")
    private void registerLogger(String[] specs) {
        String classname = specs[0];
        String loggerName = specs[1];

        try {
            // The String[] is taken as the varargs array itself, so it supplies the single String
            // constructor argument.
            BLogger log = (BLogger) Class.forName(classname).getDeclaredConstructor(String.class).newInstance(
                    new String[]{loggerName});
            log.setRegister(this);
            loggers.add(log);
        } catch (ClassNotFoundException e) {
            assert false : classname + ":" + e.getMessage();
        } catch (InstantiationException e) {
            assert false : classname + ":" + e.getMessage();
        } catch (IllegalAccessException e) {
            assert false : classname + ":" + e.getMessage();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            assert false : classname + ":" + e.getMessage();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            assert false : classname + ":" + e.getMessage();
        }

    }

    /**
     * Reads LogConfig.properties from Env.binPath, falling back to defaultProperties() on any
     * IOException, rewrites file paths and appender classes, then configures the "com.mirevo"
     * repository. Every failure is caught and reported through LogLog, so callers get whatever
     * props were built so far.
     */
    private static synchronized Properties loadConfig(String logDir) {
        Properties props = null;

        try {
            FileInputStream configStream = null;

            props = new Properties();
            try {
                // Env.binPath is joined without a separator, so it is expected to end with one.
                configStream = new FileInputStream(Env.binPath + "LogConfig.properties");
                props.load(configStream);
                configStream.close();
            } catch (IOException e) {
                // A missing or unreadable file replaces any partly loaded props with the built-in
                // defaults as a whole.
                props = defaultProperties();
            } catch (Exception e) {
                // Other exceptions keep whatever props had loaded so far.
                e.printStackTrace();
            }

            // This must run before doConfigure so that appender files land in logDir and replaced
            // appender classes take effect.
            adjustProperties(logDir, props);

            // Only the value "true", in any case, turns on the debug dump and log4j internal
            // messages.
            if (props.getProperty("log4j.debug") != null &&
                    props.getProperty("log4j.debug").equalsIgnoreCase("true")) {
                OutputStream os = null;
                PrintStream ps = null;
                try {
                    // Writes the final, adjusted properties to logDir/log4jprops.log; any failure
                    // here is ignored.
                    os = new FileOutputStream(logDir + "log4jprops.log");
                    ps = new PrintStream(new BufferedOutputStream(os));
                    props.list(ps);
                } catch (Exception e) {
                } finally {
                    if (ps != null) {
                        ps.flush();
                        ps.close();
                    }
                }
                LogLog.setQuietMode(false);
            } else {
                LogLog.setQuietMode(true);
            }

            // Depends on initLoggers having registered "com.mirevo" first; otherwise getRepository
            // would hand back the shared default hierarchy.
            new PropertyConfigurator().doConfigure(props, JRRepositorySelector.getRepository("com.mirevo"));

        } catch (Throwable e) {
            LogLog.error("Fail to config since :", e);
        }
        return props;
    }

    /**
     * Applies TRACELEVEL./ERRORLEVEL. keys to registered loggers. Prefixes match
     * case-insensitively, so "traceLevel.com.mirevo.engine" targets logger "com.mirevo.engine"
     * at type 1; keys naming unregistered loggers are ignored.
     */
    private synchronized void applyLevelConfig(Properties props) {
        // Properties enumerates in hash order, so no key may depend on another being applied
        // first.
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String aKey = (String) keys.nextElement();
            String name = null;
            // 1 = trace level, 2 = error level
            int aType = 0;
            if (aKey.toUpperCase().startsWith(TRACE_PREFIX)) {
                // The name keeps the key's original case; findLogger compares ignoring case.
                name = aKey.substring(TRACE_PREFIX.length());
                aType = 1;
            } else if (aKey.toUpperCase().startsWith(ERROR_PREFIX)) {
                name = aKey.substring(ERROR_PREFIX.length());
                aType = 2;
            }
            if (name != null) {
                JRLogger aLogger = findLogger(name);
                if (aLogger != null) {
                    String level = (String) props.get(aKey);
                    aLogger.setLevel( JRLogger.getLevelValue(level), aType);
                }
            }
        }
        // Any value other than "true", or no showTitle key at all, switches titles off.
        String zLevel = (String) props.get("showTitle");
        if (zLevel != null && zLevel.toUpperCase().equals("TRUE")) {
            JRPatternLayout.titleEnabled = true;
        } else {
            JRPatternLayout.titleEnabled = false;
        }
    }

    /**
     * Rewrites props in place. Values are replaced only for keys that already exist, which keeps
     * the key enumeration valid.
     */
    private static void adjustProperties(String logDir, Properties props) {
        String logDirectory = logDir;
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String aKey = (String) keys.nextElement();
            if (aKey.toUpperCase().endsWith(fileSuffix)) {
                String fileName = props.getProperty(aKey);
                // Example: logDir "/opt/app/logs/" turns File=JReport_RF.log into
                // "/opt/app/logs/JReport_RF.log". A value containing '/' or '\' is kept as given.
                if ((fileName.indexOf("/") == -1) && (fileName.indexOf("\\") == -1)) {
                    props.setProperty(aKey, logDirectory + fileName);
                }
            }

            // When JRLogger.rollingAvailable is false, an appender class entry naming
            // JRRollingFileAppender is swapped for a stock log4j class. A key ending in
            // DAILYROLLINGFILE, in any case, gets DailyRollingFileAppender; every other key gets
            // RollingFileAppender. The "log4j.appender." prefix test is case-sensitive.
            if (!JRLogger.rollingAvailable &&
                    aKey.startsWith("log4j.appender.") && props.getProperty(aKey).equals("com.mirevo.util.JRRollingFileAppender")) {
                if (aKey.toUpperCase().endsWith("DAILYROLLINGFILE")) {
                    props.setProperty(aKey, "org.apache.log4j.DailyRollingFileAppender");
                } else {
                    props.setProperty(aKey, "org.apache.log4j.RollingFileAppender");
                }
            }
        }
    }

    /**
     * Looks up by implementation class name (e.g. "com.mirevo.util.JRLog"), not by log4j logger
     * name; returns null if that class was not registered.
     */
    public static BLogger getLogger(String name) {
        // Not the class lock: loadConfig takes that one, and a thread starting a BLogger waits
        // there while this one waits for that BLogger.
        synchronized (getLoggerLock) {
            if (loggers == null) {
                new JRLoggerReg();
            }
        }
        // The scan runs outside the lock and compares exact runtime class names, so
        // "com.mirevo.util.jrlog" returns null.
        for (int i = 0; i < loggers.size(); i++) {
            BLogger aLogger = (BLogger) loggers.get(i);
            if (aLogger.getClass().getName().equals(name)) {
                return aLogger;
            }

        }
        return null;
    }

    /**
     * Matches the log4j logger name from loggerSpecs ignoring case, so "COM.MIREVO.ENGINE" finds
     * JRLog's entry. It returns the wrapped JRLogger, not the BLogger.
     */
    private static JRLogger findLogger(String name) {
        for (int i = 0; i < loggers.size(); i++) {
            BLogger aLogger = (BLogger) loggers.get(i);
            if (aLogger.loggerName.equalsIgnoreCase(name)) {
                return aLogger.getLog();
            }
        }
        return null;
    }

    public static String getValidLogName(String logName) {
        // An empty name is treated like null and returned as null.
        if (logName != null && logName.length() == 0) {
            logName = null;
        }

        if (logName != null) {
            // Example on Windows: "out/run.log" becomes "out\run.log", i is 3, and folder "out" is
            // created if absent. A bare "run.log" has no separator and is placed inside
            // getLogFolder().
            logName = logName.replace('/', File.separatorChar);
            int i = logName.lastIndexOf(File.separator);
            if (i == -1) {
                File logFile = new File(getLogFolder(), logName);
                logName = logFile.toString();
            } else {
                File logFolder = new File(logName.substring(0, i));
                if (!logFolder.exists()) {
                    logFolder.mkdirs();
                }
            }
        }
        return logName;
    }

    public static String getLogFolder() {
        // Without a home path the folder is the relative "logs" under the working directory. It is
        // created on every call where it is missing, and the returned string keeps its trailing
        // separator.
        String logFolder = Env.homePath + logFolderName;
        if (Env.homePath == null) {
            logFolder = logFolderName;
        }
        File logDir = new File(logFolder);
        if (logDir != null && !logDir.exists()) {
            logDir.mkdirs();
        }
        return logFolder;
    }

    public static void setLogLevel(int level) {
        if (JRLog.isAd()) {
            JRLog.print("set DebugLevel:" + level + " isError ? " + ((level & JRLoggerReg.DBG_ERROR) == JRLoggerReg.DBG_ERROR) + " isDebug ?" + ((level & JRLoggerReg.DBG_INFO) == JRLoggerReg.DBG_INFO));
        } else if (JRLog.isTrace(6)) {
            JRLog.trace(6, 6010001, new Integer(level));
        }

        // Mask 0 sets both levels to 0. Bit 4 alone gives error 2 and trace 0. Bit 1 gives error 3
        // and trace 5, and because it is tested last it also wins for mask 5. A nonzero mask with
        // neither bit, such as 2, leaves both values as they were, -1 if never set, and still
        // pushes them to every logger.
        if (level == JRLoggerReg.DBG_NONE) {
            errorLevel = 0;
            traceLevel = 0;
        } else {
            if ((level & JRLoggerReg.DBG_ERROR) == JRLoggerReg.DBG_ERROR) {
                errorLevel = 2;
                traceLevel = 0;
            }
            if ((level & JRLoggerReg.DBG_INFO) == JRLoggerReg.DBG_INFO) {
                errorLevel = 3;
                traceLevel = 5;
            }
        }

        // Type 2 is the error level and type 1 the trace level, matching applyLevelConfig. Every
        // registered logger gets the same pair, which overrides per-logger config levels.
        for (int i = 0; i < loggers.size(); i++) {
            BLogger aLogger = (BLogger) loggers.get(i);
            JRLogger logger = aLogger.getLog();
            logger.setLevel(errorLevel, 2);
            logger.setLevel(traceLevel, 1);
        }
    }

    public static boolean hasSetGDBGLevel() {
        // True once setLogLevel has assigned either value, even 0, since -1 is the unset marker.
        return (errorLevel != gDBG_INIT || traceLevel != gDBG_INIT);
    }

    public static int getGDBGTrace() {
        return traceLevel;
    }

    public static int getGDBGError() {
        return errorLevel;
    }

    /**
     * Redirects each JRLogger in the "com.mirevo" repository to logName, preferring its file
     * appender over its console appender. Returns false if any logger fails to reconfigure;
     * remaining loggers are still processed.
     */
    public static synchronized boolean setLogName(String logName, boolean append) {
        boolean result = true;
        if (loggers == null) {
            new JRLoggerReg();
        }
        // A null or empty name reaches configureAppender as null.
        logName = getValidLogName(logName);

        Appender lastAppender = null;
        Enumeration allLoggers = JRRepositorySelector.getRepository("com.mirevo").getCurrentLoggers();
        while (allLoggers.hasMoreElements()) {
            Logger nextLogger = (Logger) allLoggers.nextElement();
            if (nextLogger instanceof JRLogger) {
                JRLogger jrLogger = (JRLogger) nextLogger;
                FileAppender fileAppender = null;
                ConsoleAppender consoleAppender = null;
                Appender appender = lastAppender;
                // Loggers already attached to the previously found appender are skipped
                if (appender == null || !jrLogger.isAttached(appender)) {
                    // Reports through JRLog at error level 3 when an earlier appender was found
                    // but this logger uses a different one.
                    if (appender != null && JRLog.isError(3)) {
                        JRLog.error(3, 3010002);
                    }

                    Enumeration allAppenders = nextLogger.getAllAppenders();
                    // If a logger has several appenders of one kind, the last one enumerated is
                    // used.
                    while (allAppenders.hasMoreElements()) {
                        Appender currAppender = (Appender) allAppenders.nextElement();
                        if (currAppender instanceof ConsoleAppender) {
                            consoleAppender = (ConsoleAppender) currAppender;
                        } else if (currAppender instanceof FileAppender) {
                            fileAppender = (FileAppender) currAppender;
                        }
                    }

                    // A file appender is preferred over a console appender; the result is null
                    // when the logger has neither.
                    appender = fileAppender != null ? fileAppender : consoleAppender;
                    // Remembering the appender lets the next loggers attached to it be skipped. In
                    // the default config every logger shares JReportRollingFile, so it is
                    // reconfigured only once.
                    lastAppender = appender;
                    jrLogger.setPreAppender(appender);
                    // configureAppender comes before "&& result" so it still runs for every logger
                    // after an earlier failure.
                    result = jrLogger.configureAppender(logName, append) && result;
                }
            }
        }
        return result;
    }

    /**
     * Package-level lazy initialization without getLoggerLock.
     */
    static void ensureInitialized() {
        if (loggers == null) {
            new JRLoggerReg();
        }
    }

    public static boolean hasReg() {
        return registered;
    }

    /**
     * Initialization already sets registered, so this mainly guarantees the registry exists.
     */
    public static void setHasReg() {
        if (loggers == null) {
            new JRLoggerReg();
        }
        registered = true;
    }

    /**
     * Same key handling as applyLevelConfig but static and unsynchronized. It does not initialize
     * the registry, so it has to run after initialization. A missing showTitle key turns titles
     * off.
     */
    public static void updateForServer(Properties props) {
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String aKey = (String) keys.nextElement();
            String name = null;
            // 1 = trace level, 2 = error level
            int aType = 0;
            if (aKey.toUpperCase().startsWith(TRACE_PREFIX)) {
                name = aKey.substring(TRACE_PREFIX.length());
                aType = 1;
            } else if (aKey.toUpperCase().startsWith(ERROR_PREFIX)) {
                name = aKey.substring(ERROR_PREFIX.length());
                aType = 2;
            }
            if (name != null) {
                String level = (String) props.get(aKey);
                JRLogger aLogger = findLogger(name);
                if (aLogger != null) {
                    aLogger.setLevel(JRLogger.getLevelValue(level), aType);
                }
            }
        }
        String zLevel = (String) props.get("showTitle");
        if (zLevel != null && zLevel.toUpperCase().equals("TRUE")) {
            JRPatternLayout.titleEnabled = true;
        } else {
            JRPatternLayout.titleEnabled = false;
        }
    }

    public static final String[] getPublicLevels(boolean error) {
        JRLevel[] levels = error ? BLogger.errLevels : BLogger.traceLevels;
        // Error levels are all returned, and the last trace level is dropped: eight trace levels
        // would give seven names.
        String[] ret = new String[error ? levels.length : levels.length - 1];
        for (int i = 0; i < ret.length; i++) {
            ret[i] = levels[i].toString();
        }
        return ret;
    }

    /**
     * Fallback configuration used when LogConfig.properties cannot be read.
     */
    private static Properties defaultProperties() {
        // Every logger writes to one JReportRollingFile appender whose relative File is later
        // prefixed with the log folder by adjustProperties.
        String config = "log4j.logger.com.mirevo.engine=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.dhtml=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.designer=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logAccess=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logDebug=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logPerformance=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logError=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logEvent=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logManage=, JReportRollingFile\n" +
                "log4j.logger.com.mirevo.server.logDump=\n" +
                "traceLevel.com.mirevo.engine=OFF\n" +
                "errorLevel.com.mirevo.engine=OFF\n" +
                "traceLevel.com.mirevo.dhtml=OFF\n" +
                "errorLevel.com.mirevo.dhtml=OFF\n" +
                "traceLevel.com.mirevo.designer=OFF\n" +
                "errorLevel.com.mirevo.designer=OFF\n" +
                "traceLevel.com.mirevo.server.logAccess=OUTLINE\n" +
                "errorLevel.com.mirevo.server.logAccess=ERROR\n" +
                "traceLevel.com.mirevo.server.logDebug=OUTLINE\n" +
                "errorLevel.com.mirevo.server.logDebug=OFF\n" +
                "traceLevel.com.mirevo.server.logPerformance=OFF\n" +
                "errorLevel.com.mirevo.server.logPerformance=OFF\n" +
                "traceLevel.com.mirevo.server.logError=OFF\n" +
                "errorLevel.com.mirevo.server.logError=FATAL\n" +
                "traceLevel.com.mirevo.server.logEvent=OUTLINE\n" +
                "errorLevel.com.mirevo.server.logEvent=OFF\n" +
                "traceLevel.com.mirevo.server.logManage=OUTLINE\n" +
                "errorLevel.com.mirevo.server.logManage=OFF\n" +
                "traceLevel.com.mirevo.server.logDump=OFF\n" +
                "errorLevel.com.mirevo.server.logDump=OFF\n" +
                "showTitle=false\n" +
                "log4j.additivity.com.mirevo.engine=false\n" +
                "log4j.additivity.com.mirevo.dhtml=false\n" +
                "log4j.additivity.com.mirevo.designer=false\n" +
                "log4j.additivity.com.mirevo.server.logAccess=false\n" +
                "log4j.additivity.com.mirevo.server.logDebug=false\n" +
                "log4j.additivity.com.mirevo.server.logPerformance=false\n" +
                "log4j.additivity.com.mirevo.server.logError=true\n" +
                "log4j.additivity.com.mirevo.server.logEvent=false\n" +
                "log4j.additivity.com.mirevo.server.logManage=false\n" +
                "log4j.additivity.com.mirevo.server.logDump=false\n" +
                "log4j.appender.JReportRollingFile=com.mirevo.util.JRRollingFileAppender\n" +
                "log4j.appender.JReportRollingFile.File=JReport_RF.log\n" +
                "log4j.appender.JReportRollingFile.layout=com.mirevo.util.JRPatternLayout\n" +
                "log4j.appender.JReportRollingFile.layout.ConversionPattern=%m [%t][%p][%d{HH:mm:ss,SSS}]%n\n" +
                "log4j.appender.JReportRollingFile.MaxFileSize=5000KB\n" +
                "log4j.appender.JReportRollingFile.MaxBackupIndex=100\n" +
                "log4j.appender.JReportRollingFile.Append=false\n" +
                "log4j.appender.JReportRollingFile.BufferedIO=false\n" +
                "log4j.appender.JReportRollingFile.BufferSize=8192\n" +
                "log4j.appender.JReportRollingFile.threshold=ALL\n" +
                "log4j.rootLogger=FATAL, RootConsole\n" +
                "log4j.threshold=ALL\n" +
                "log4j.loggerFactory=com.mirevo.util.JRBLoggerFactory\n";

        Properties defaultProperties = new Properties();
        String[] sp = config.split("\n");
        for (int i = 0; i < sp.length; i++) {
            String s = sp[i];
            // Values must not contain '='; split would drop everything after the second '='. A
            // line like "log4j.logger.com.mirevo.server.logDump=" yields one element and is
            // stored with an empty value.
            String[] key_value = s.split("=");
            if (key_value.length == 1) {
                key_value = new String[]{key_value[0], ""};
                defaultProperties.put(key_value[0], key_value[1]);
            }
            else
                defaultProperties.put(key_value[0], key_value[1]);
        }
        return defaultProperties;
    }

    /**
     * Caught in initLoggers to tell a missing report home apart from other failures.
     */
    class CheckRptHomeException extends RuntimeException {
    }

}
