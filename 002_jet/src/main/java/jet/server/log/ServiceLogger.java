/*
 * Static facade over seven named server loggers (access, manage, error, event, debug, performance,
 * dump), each held both in its own field and in a slot of an array indexed by the type constants.
 * init or initErrorLog must run first: they have the config service create and start the loggers,
 * fetch them by name, and attach this class name and a shared resource bundle. Before that, log
 * calls are dropped, except the String and Throwable forms of logError, which fall back to
 * standard output. Audit events pass a security-adapter check before reaching the access or manage
 * logger. update and setDebug adjust trace and error thresholds later, and closeAll tears the
 * setup down.
 */
package jet.server.log;

import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Properties;

import jet.JSvrResource;
import jet.Resource;
import jet.cs.ExProperties;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;

/**
 * All members are static, so the logger handles and flags are shared by every caller in the class
 * loader rather than by instances.
 */
public class ServiceLogger {
    /**
     * Each handle stays null until init, or for some of them initErrorLog, assigns it; every log
     * method checks for null, so calls made earlier are dropped.
     */
    private static JRLogger accessLogger;
    private static JRLogger manageLogger;
    private static JRLogger errorLogger;
    private static JRLogger eventLogger;
    private static JRLogger debugLogger;
    private static JRLogger performanceLogger;
    private static JRLogger dumpLogger;
    /**
     * Each type value is the index of its logger in the loggers array and the category passed to
     * logAuditEvent, where only MANAGE selects a different logger than ACCESS.
     */
    public static final int ACCESS = 0;
    public static final int MANAGE = 1;
    public static final int ERROR = 2;
    public static final int EVENT = 3;
    public static final int DEBUG = 4;
    public static final int ENGINE = 5;
    public static final int DUMP = 6;
    /**
     * The same strings appear as literals in init and initErrorLog, and update matches them
     * against the text after the TRACELEVEL. or ERRORLEVEL. prefix.
     */
    public static final String LOG_ACCESS_NAME = "com.mirevo.server.logAccess";
    public static final String LOG_MANAGE_NAME = "com.mirevo.server.logManage";
    public static final String LOG_ERROR_NAME = "com.mirevo.server.logError";
    public static final String LOG_EVENT_NAME = "com.mirevo.server.logEvent";
    public static final String LOG_DEBUG_NAME = "com.mirevo.server.logDebug";
    public static final String LOG_PERFORMANCE_NAME = "com.mirevo.server.logPerformance";
    public static final String LOG_DUMP_NAME = "com.mirevo.server.logDump";
    /**
     * Slots 0 to 6 hold the loggers by type constant; getLog(int), update, setDebug and closeAll
     * walk this array, while the log methods use the named fields.
     */
    private static JRLogger[] loggers = new JRLogger[7];
    public static final int F = 1;
    public static final int E = 2;
    public static final int W = 3;
    public static final int O = 4;
    public static final int I = 5;
    public static final int T = 6;
    /**
     * The print methods pass level 7, the same value as ALL.
     */
    public static final int OFF = 0;
    public static final int ALL = 7;
    /**
     * Overloads that take no level pass 4, the same value as LEVEL_IMPORTANT; logError defaults to
     * 2 instead.
     */
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_IMPORTANT = 4;
    public static final int LEVEL_CONSIDERABLE = 5;
    public static final int LEVEL_TRIVIAL = 6;
    /**
     * Set by setDebug and never cleared; while true, update ignores a configuration unless it
     * carries config.overwrite=true.
     */
    private static boolean debugForced = false;
    /**
     * Set only by the full init, not by initErrorLog; setDebug acts on loggers only once this is
     * true, because it dereferences every array slot.
     */
    private static boolean initialized = false;

    /**
     * Protected, so the class is not created directly here, though a subclass could still call
     * this constructor.
     */
    protected ServiceLogger() {
    }

    // Applies per-logger levels from TRACELEVEL.<name> (kind 1) and ERRORLEVEL.<name> (kind 2) keys.
    static void update(Properties config) {
        // Once debug has been forced, only a configuration with config.overwrite equal to true in
        // any letter case may change levels; a missing or different value returns without touching
        // any logger.
        if (debugForced) {
            String val = config.getProperty("config.overwrite");
            if (val == null || !val.equalsIgnoreCase("true")) {
                return;
            }
        }

        // Properties.keys() enumerates only the entries stored in this table, so keys held only in
        // chained default properties are not applied.
        Enumeration headers = config.keys();

        while (headers.hasMoreElements()) {
            String key = (String) headers.nextElement();
            String item = null;
            int type = 0;
            // Both prefixes are 11 characters, so cutting at the upper-case prefix length also
            // works on lower-case keys. For example, "tracelevel.com.mirevo.server.logDebug"
            // yields "com.mirevo.server.logDebug".
            if (key.toUpperCase().startsWith("TRACELEVEL.")) {
                type = 1;
                item = key.substring("TRACELEVEL.".length());
            } else if (key.toUpperCase().startsWith("ERRORLEVEL.")) {
                type = 2;
                item = key.substring("ERRORLEVEL.".length());
            }

            // A key with neither prefix leaves item null and is skipped; a matching name stops the
            // scan at the first logger with that name, and names with no logger, or null slots
            // left by initErrorLog, are ignored.
            if (item != null) {
                for (int i = 0; i < loggers.length; ++i) {
                    if (loggers[i] != null && item.equals(loggers[i].getName())) {
                        // The string value is converted by JRLogger.getLevelValue, and type 1 or 2
                        // decides whether it becomes the trace or the error threshold.
                        String level = (String) config.get(key);
                        loggers[i].setLevel(JRLogger.getLevelValue(level), type);
                        break;
                    }
                }
            }
        }

    }

    /**
     * The request is recorded even before init so that init can replay it at its end; levels are
     * copied from JRLoggerReg only when hasSetGDBGLevel() reports true.
     */
    public static void setDebug() {
        debugForced = true;
        if (initialized && JRLoggerReg.hasSetGDBGLevel()) {
            int trace = JRLoggerReg.getGDBGTrace();
            int error = JRLoggerReg.getGDBGError();

            // Every slot is dereferenced, which is why this runs only after init has filled all
            // seven; the error threshold (kind 2) and trace threshold (kind 1) receive the two
            // registry values.
            for (int i = 0; i < loggers.length; ++i) {
                loggers[i].setLevel(error, 2);
                loggers[i].setLevel(trace, 1);
            }

        }
    }

    /**
     * Each indent/deIndent pair forwards to one logger and does nothing before that logger exists.
     */
    public static void indentAccess(String sub_content) {
        if (accessLogger != null) {
            accessLogger.indent(sub_content);
        }
    }

    public static void deIndentAccess(String sub_content) {
        if (accessLogger != null) {
            accessLogger.deIndent(sub_content);
        }
    }

    public static void indentManager(String sub_content) {
        if (manageLogger != null) {
            manageLogger.indent(sub_content);
        }
    }

    public static void deIndentManager(String sub_content) {
        if (manageLogger != null) {
            manageLogger.deIndent(sub_content);
        }
    }

    public static void indentEvent(String sub_content) {
        if (eventLogger != null) {
            eventLogger.indent(sub_content);
        }

    }

    public static void deIndentEvent(String sub_content) {
        if (eventLogger != null) {
            eventLogger.deIndent(sub_content);
        }
    }

    public static void indentDebug(String sub_content) {
        if (debugLogger != null) {
            debugLogger.indent(sub_content);
        }
    }

    public static void deIndentDebug(String sub_content) {
        if (debugLogger != null) {
            debugLogger.deIndent(sub_content);
        }
    }

    /**
     * Engine means the performance logger here, the same one the logEngine methods write to.
     */
    public static void indentEngine(String sub_content) {
        if (performanceLogger != null) {
            performanceLogger.indent(sub_content);
        }

    }

    public static void deIndentEngine(String sub_content) {
        if (performanceLogger != null) {
            performanceLogger.deIndent(sub_content);
        }

    }

    public static void indentError(String sub_content) {
        if (errorLogger != null) {
            errorLogger.indent(sub_content);
        }

    }

    public static void deIndentError(String sub_content) {
        if (errorLogger != null) {
            errorLogger.deIndent(sub_content);
        }
    }

    public static void indentDump(String sub_content) {
        if (dumpLogger != null) {
            dumpLogger.indent(sub_content);
        }

    }

    public static void deIndentDump(String sub_content) {
        if (dumpLogger != null) {
            dumpLogger.deIndent(sub_content);
        }

    }

    /**
     * All print overloads write to the debug logger at level 7, the value of ALL, and are dropped
     * when there is no debug logger.
     */
    public static void print(Object sub_content) {
        print(sub_content, (Throwable) null);
    }

    public static void print(Throwable stacktrace) {
        print((Object) null, stacktrace);
    }

    public static void print(Object sub_content, Throwable stacktrace) {
        if (debugLogger != null) {
            debugLogger.trace(sub_content, stacktrace, 7);
        }

    }

    /**
     * The null Throwable cast routes this to print(int, Throwable), not to the Object[] overload.
     */
    public static void print(int item) {
        print(item, (Throwable) null);
    }

    /**
     * One argument, which may itself be null, is wrapped into a one-element array for the message
     * format.
     */
    public static void print(int item, Object arg0) {
        Object[] args = new Object[]{arg0};
        print(item, (Object[]) args);
    }

    public static void print(int item, Object[] args) {
        if (debugLogger != null) {
            debugLogger.trace(item, args, (Throwable) null, 7);
        }
    }

    public static void print(int item, Throwable stacktrace) {
        if (debugLogger != null) {
            debugLogger.trace(item, stacktrace, 7);
        }
    }

    /**
     * Partial setup that creates only the error, debug, access and event loggers; slots 1, 5 and 6
     * and the manage, performance and dump fields keep what they held, so before a full init those
     * log methods stay no-ops. initialized is not set, so setDebug leaves these loggers alone.
     */
    public static void initErrorLog(ExProperties err) {
        JRLoggerConfigService.instance().I(true);
        JRLoggerConfigService.instance().create(err);
        errorLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logError");
        debugLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logDebug");
        accessLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logAccess");
        eventLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logEvent");
        loggers[0] = accessLogger;
        loggers[2] = errorLogger;
        loggers[3] = eventLogger;
        loggers[4] = debugLogger;
        // The service is started after the loggers are fetched and before the class name and
        // bundle are set on them, the same order init uses.
        JRLoggerConfigService.instance().start();
        accessLogger.setFQCN(ServiceLogger.class.getName());
        errorLogger.setFQCN(ServiceLogger.class.getName());
        eventLogger.setFQCN(ServiceLogger.class.getName());
        debugLogger.setFQCN(ServiceLogger.class.getName());
        accessLogger.setResourceBundle(Resource.getResourceBundle("resource/JSDebug"));
        errorLogger.setResourceBundle(Resource.getResourceBundle("resource/JSDebug"));
        eventLogger.setResourceBundle(Resource.getResourceBundle("resource/JSDebug"));
        debugLogger.setResourceBundle(Resource.getResourceBundle("resource/JSDebug"));
    }

    /**
     * Convenience entry that passes no second property set.
     */
    public static void init(ExProperties jet) {
        init(jet, (Properties) null);
    }

    /**
     * Full setup: creates all seven loggers from the given properties plus the optional second
     * set, fills every array slot, starts the service and then marks the class initialized.
     */
    public static void init(ExProperties jet, Properties zert) {
        JRLoggerConfigService.instance().I(false);
        JRLoggerConfigService.instance().create(jet, zert);
        debugLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logDebug");
        accessLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logAccess");
        manageLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logManage");
        errorLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logError");
        eventLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logEvent");
        performanceLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logPerformance");
        dumpLogger = (JRLogger) JRLogger.getLogger("com.mirevo.server.logDump");
        loggers[6] = dumpLogger;
        loggers[0] = accessLogger;
        loggers[1] = manageLogger;
        loggers[2] = errorLogger;
        loggers[3] = eventLogger;
        loggers[4] = debugLogger;
        loggers[5] = performanceLogger;
        JRLoggerConfigService.instance().start();
        initialized = true;

        // The loop dereferences all seven slots, so it relies on each getLogger call above having
        // returned a logger; each gets this class name and the shared JSDebug bundle.
        for (int i = 0; i < loggers.length; ++i) {
            loggers[i].setFQCN(ServiceLogger.class.getName());
            loggers[i].setResourceBundle(Resource.getResourceBundle("resource/JSDebug"));
        }

        // Replays a setDebug call made before init, now that the array is full and initialized is
        // true.
        if (debugForced) {
            setDebug();
        }

    }

    /**
     * Null or blank user and resource become "-". The security adapter decides whether to audit
     * only when both are real values; a false answer or a RemoteException drops the event.
     * Example: user "u1" with resource "" becomes resource "-", so no adapter call is made and the
     * event is logged.
     */
    public static void logAuditEvent(String user, String resourceId, String operation, int category, boolean success, String message, int level) {
        if (user == null || user.trim().length() == 0) {
            user = "-";
        }

        if (resourceId == null || resourceId.trim().length() == 0) {
            resourceId = "-";
        }

        if (!user.equals("-") && !resourceId.equals("-")) {
            SecurityAdapter sa = UserDataToolkit.securityAdapter;

            try {
                if (!sa.getAuditState(user, resourceId, category, success)) {
                    return;
                }
            } catch (RemoteException e) {
                return;
            }
        }

        JRLogger theLogger;
        // MANAGE goes to the manage logger; every other category, including the ERROR or DEBUG
        // values, goes to the access logger.
        if (category == MANAGE) {
            theLogger = manageLogger;
        } else {
            theLogger = accessLogger;
        }

        if (theLogger != null) {
            // One message id formats all five fields; success is passed as the string "true" or
            // "false", and operation may be null, as manage events always pass it.
            theLogger.trace(4670004, new Object[]{user, resourceId, operation, message, String.valueOf(success)}, (Throwable) null, level);
        }
    }

    /**
     * The message id and its arguments are turned into text by JSvrResource.getDebug, and that
     * text becomes the message field of the audit entry.
     */
    private static void logAuditMessage(String user, String resourceId, String op, int category, boolean success, int messageIndex, Object[] messageArgs, int level) {
        logAuditEvent(user, resourceId, op, category, success, JSvrResource.getDebug(messageIndex, messageArgs), level);
    }

    /**
     * Audit overloads without a level use 4.
     */
    public static void logAccessSuccessEvent(String user, String resourceId, String op, String message) {
        logAccessSuccessEvent(user, resourceId, op, message, 4);
    }

    public static void logAccessSuccessEvent(String user, String resourceId, String op, String message, int level) {
        logAuditEvent(user, resourceId, op, ACCESS, true, message, level);
    }

    public static void logAccessFailEvent(String user, String resourceId, String op, String message) {
        logAccessFailEvent(user, resourceId, op, message, 4);
    }

    public static void logAccessFailEvent(String user, String resourceId, String op, String message, int level) {
        logAuditEvent(user, resourceId, op, ACCESS, false, message, level);
    }

    public static void logAccessSuccessEvent(String user, String resourceId, String op, int messageID, int level) {
        // The Throwable cast only picks an overload: a null Throwable is not an Object[], so this
        // lands on the single-Object variant and the message is formatted with a one-element array
        // holding null.
        logAccessSuccessEvent(user, resourceId, op, messageID, (Throwable) null, level);
    }

    public static void logAccessSuccessEvent(String user, String resourceId, String op, int messageID, Object arg0, int level) {
        Object[] messageArgs = new Object[]{arg0};
        logAccessSuccessEvent(user, resourceId, op, messageID, (Object[]) messageArgs, level);
    }

    public static void logAccessSuccessEvent(String user, String resourceId, String op, int messageID, Object[] messageArgs, int level) {
        logAuditMessage(user, resourceId, op, ACCESS, true, messageID, messageArgs, level);
    }

    public static void logAccessFailEvent(String user, String resourceId, String op, int messageID, int level) {
        // Same overload choice as the success variant, so the message arguments become a
        // one-element array holding null.
        logAccessFailEvent(user, resourceId, op, messageID, (Throwable) null, level);
    }

    public static void logAccessFailEvent(String user, String resourceId, String op, int messageID, Object arg0, int level) {
        Object[] messageArgs = new Object[]{arg0};
        logAccessFailEvent(user, resourceId, op, messageID, (Object[]) messageArgs, level);
    }

    public static void logAccessFailEvent(String user, String resourceId, String op, int messageID, Object[] messageArgs, int level) {
        logAuditMessage(user, resourceId, op, ACCESS, false, messageID, messageArgs, level);
    }

    /**
     * Resolves to the Throwable overload, which traces the id with no argument array.
     */
    public static void logAccess(int format_id, int level) {
        logAccess((int) format_id, (Throwable) null, level);
    }

    public static void logAccess(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logAccess(format_id, (Object[]) format_arglist, level);
    }

    /**
     * The entry is dropped when no access logger has been created.
     */
    public static void logAccess(int format_id, Object[] format_arglist, int level) {
        if (accessLogger != null) {
            accessLogger.trace(format_id, format_arglist, (Throwable) null, level);
        }
    }

    public static void logAccess(int format_id, Throwable stacktrace, int level) {
        if (accessLogger != null) {
            accessLogger.trace(format_id, stacktrace, level);
        }
    }

    /**
     * Manage events carry no operation; the null operation still fills its position in the audit
     * message.
     */
    public static void logManageSuccessEvent(String user, String resourceId, String message) {
        logManageSuccessEvent(user, resourceId, message, 4);
    }

    public static void logManageSuccessEvent(String user, String resourceId, String message, int level) {
        logAuditEvent(user, resourceId, (String) null, MANAGE, true, message, level);
    }

    public static void logManageFailEvent(String user, String resourceId, String message) {
        logManageFailEvent(user, resourceId, message, 4);
    }

    public static void logManageFailEvent(String user, String resourceId, String message, int level) {
        logAuditEvent(user, resourceId, (String) null, MANAGE, false, message, level);
    }

    /**
     * As in the access variants, the null Throwable selects the single-Object overload, so
     * messageArgs becomes a one-element array holding null.
     */
    public static void logManageSuccessEvent(String user, String resourceId, int messageID, int level) {
        logManageSuccessEvent(user, resourceId, messageID, (Throwable) null, level);
    }

    public static void logManageSuccessEvent(String user, String resourceId, int messageID, Object arg0, int level) {
        Object[] messageArgs = new Object[]{arg0};
        logManageSuccessEvent(user, resourceId, messageID, (Object[]) messageArgs, level);
    }

    public static void logManageSuccessEvent(String user, String resourceId, int messageID, Object[] messageArgs, int level) {
        logAuditMessage(user, resourceId, (String) null, MANAGE, true, messageID, messageArgs, level);
    }

    /**
     * Same overload choice as logManageSuccessEvent, so the message arguments become a one-element
     * array holding null.
     */
    public static void logManageFailEvent(String user, String resourceId, int messageID, int level) {
        logManageFailEvent(user, resourceId, messageID, (Throwable) null, level);
    }

    public static void logManageFailEvent(String user, String resourceId, int messageID, Object arg0, int level) {
        Object[] messageArgs = new Object[]{arg0};
        logManageFailEvent(user, resourceId, messageID, (Object[]) messageArgs, level);
    }

    public static void logManageFailEvent(String user, String resourceId, int messageID, Object[] messageArgs, int level) {
        logAuditMessage(user, resourceId, (String) null, MANAGE, false, messageID, messageArgs, level);
    }

    public static void logManage(int format_id, int level) {
        logManage((int) format_id, (Throwable) null, level);
    }

    public static void logManage(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logManage(format_id, (Object[]) format_arglist, level);
    }

    /**
     * Entries are dropped until init creates the manage logger; initErrorLog alone does not.
     */
    public static void logManage(int format_id, Object[] format_arglist, int level) {
        if (manageLogger != null) {
            manageLogger.trace(format_id, format_arglist, (Throwable) null, level);
        }
    }

    public static void logManage(int format_id, Throwable stacktrace, int level) {
        if (manageLogger != null) {
            manageLogger.trace(format_id, stacktrace, level);
        }
    }

    /**
     * The String forms of logDebug, logEvent, logEngine and logDump without a level all use 4.
     */
    public static void logDebug(String sub_content) {
        logDebug(sub_content, 4);
    }

    public static void logDebug(String sub_content, int level) {
        if (debugLogger != null) {
            debugLogger.trace(sub_content, level);
        }

    }

    public static void logDebug(int format_id, int level) {
        logDebug((int) format_id, (Throwable) null, level);
    }

    public static void logDebug(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logDebug(format_id, (Object[]) format_arglist, level);
    }

    public static void logDebug(int format_id, Object[] format_arglist, int level) {
        if (debugLogger != null) {
            debugLogger.trace(format_id, format_arglist, (Throwable) null, level);
        }

    }

    public static void logDebug(int format_id, Throwable stacktrace, int level) {
        if (debugLogger != null) {
            debugLogger.trace(format_id, stacktrace, level);
        }
    }

    public static void logEvent(String sub_content) {
        logEvent(sub_content, 4);
    }

    public static void logEvent(String sub_content, int level) {
        if (eventLogger != null) {
            eventLogger.trace(sub_content, level);
        }

    }

    public static void logEvent(int format_id, int level) {
        logEvent((int) format_id, (Throwable) null, level);
    }

    public static void logEvent(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logEvent(format_id, (Object[]) format_arglist, level);
    }

    public static void logEvent(int format_id, Object[] format_arglist, int level) {
        if (eventLogger != null) {
            eventLogger.trace(format_id, format_arglist, (Throwable) null, level);
        }

    }

    public static void logEvent(int format_id, Throwable stacktrace, int level) {
        if (eventLogger != null) {
            eventLogger.trace(format_id, stacktrace, level);
        }

    }

    /**
     * Engine entries go to the performance logger, which only the full init creates.
     */
    public static void logEngine(String sub_content) {
        logEngine(sub_content, 4);
    }

    public static void logEngine(String sub_content, int level) {
        if (performanceLogger != null) {
            performanceLogger.trace(sub_content, level);
        }

    }

    public static void logEngine(int format_id, int level) {
        logEngine((int) format_id, (Throwable) null, level);
    }

    public static void logEngine(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logEngine(format_id, (Object[]) format_arglist, level);
    }

    public static void logEngine(int format_id, Object[] format_arglist, int level) {
        if (performanceLogger != null) {
            performanceLogger.trace(format_id, format_arglist, (Throwable) null, level);
        }

    }

    public static void logEngine(int format_id, Throwable stacktrace, int level) {
        if (performanceLogger != null) {
            performanceLogger.trace(format_id, stacktrace, level);
        }

    }

    /**
     * The dump logger, like the performance logger, exists only after the full init.
     */
    public static void logDump(String sub_content) {
        logDump(sub_content, 4);
    }

    public static void logDump(String sub_content, int level) {
        if (dumpLogger != null) {
            dumpLogger.trace(sub_content, level);
        }

    }

    public static void logDump(int format_id, int level) {
        logDump((int) format_id, (Throwable) null, level);
    }

    public static void logDump(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logDump(format_id, (Object[]) format_arglist, level);
    }

    public static void logDump(int format_id, Object[] format_arglist, int level) {
        if (dumpLogger != null) {
            dumpLogger.trace(format_id, format_arglist, (Throwable) null, level);
        }

    }

    public static void logDump(int format_id, Throwable stacktrace, int level) {
        if (dumpLogger != null) {
            dumpLogger.trace(format_id, stacktrace, level);
        }

    }

    /**
     * Errors default to level 2, unlike the 4 used by the other categories.
     */
    public static void logError(String sub_content) {
        logError(sub_content, 2);
    }

    /**
     * Before the error logger exists, the text is printed to standard output with a timestamp; a
     * null message prints nothing there.
     */
    public static void logError(String sub_content, int level) {
        if (errorLogger == null) {
            printErrorLine(sub_content);
        } else {
            errorLogger.error(sub_content, (Throwable) null, level);
        }

    }

    public static void logError(Throwable stacktrace) {
        logError(stacktrace, 2);
    }

    public static void logError(Throwable stacktrace, int level) {
        // A null throwable takes the standard-output path even when the error logger exists,
        // printing only the bracketed timestamp.
        if (errorLogger == null || stacktrace == null) {
            printErrorStack(stacktrace);
        } else {
            errorLogger.error((String) null, stacktrace, level);
        }

    }

    public static void logError(int format_id, int level) {
        logError((int) format_id, (Throwable) null, level);
    }

    public static void logError(int format_id, Object arg0, int level) {
        Object[] format_arglist = new Object[]{arg0};
        logError(format_id, (Object[]) format_arglist, level);
    }

    /**
     * Unlike the String and Throwable forms, the id-based error overloads have no standard-output
     * fallback and are dropped while the error logger is null.
     */
    public static void logError(int format_id, Object[] format_arglist, int level) {
        if (errorLogger != null) {
            errorLogger.error(format_id, format_arglist, (Throwable) null, level);
        }

    }

    public static void logError(int format_id, Throwable stacktrace, int level) {
        if (errorLogger != null) {
            errorLogger.error(format_id, stacktrace, level);
        }

    }

    /**
     * The line is the current Timestamp in brackets, then "LogError", then the message text.
     */
    private static void printErrorLine(String sub_content) {
        long timeInMillies = System.currentTimeMillis();
        Timestamp ts = new Timestamp(timeInMillies);
        if (sub_content != null) {
            System.out.println("[" + ts + "] LogError " + sub_content);
        }

    }

    /**
     * With a throwable, the header line is followed by its full stack trace on standard output.
     */
    private static void printErrorStack(Throwable stacktrace) {
        long timeInMillies = System.currentTimeMillis();
        Timestamp ts = new Timestamp(timeInMillies);
        if (stacktrace != null) {
            System.out.println("[" + ts + "] LogError ");
            stacktrace.printStackTrace(System.out);
        } else {
            System.out.println("[" + ts + "]");
        }

    }

    /**
     * Destroys the config service, shuts down the loggers under the shared name prefix, then
     * empties the array, so getLog(int) returns null and isLoggable returns false until init runs
     * again.
     */
    public static void closeAll() {
        JRLoggerConfigService.instance().destroy();
        JRLogger.shutdown("com.mirevo");

        for (int i = 0; i < loggers.length; ++i) {
            loggers[i] = null;
        }

    }

    /**
     * Valid types are 0 to 6, the type constants; any other value throws IllegalArgumentException
     * with a localized message, and a valid slot can still be null before init or after closeAll.
     */
    public static JRLogger getLog(int logType) {
        if (logType >= 0 && logType < loggers.length) {
            return loggers[logType];
        } else {
            throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", "type = " + logType));
        }
    }

    /**
     * Names are the short capitalized forms, compared case-sensitively, so "debug" or null throws;
     * unlike getLog(int), this reads the named fields rather than the array.
     */
    public static JRLogger getLog(String logName) {
        if ("Access".equals(logName)) {
            return accessLogger;
        } else if ("Manage".equals(logName)) {
            return manageLogger;
        } else if ("Error".equals(logName)) {
            return errorLogger;
        } else if ("Event".equals(logName)) {
            return eventLogger;
        } else if ("Debug".equals(logName)) {
            return debugLogger;
        } else if ("Performance".equals(logName)) {
            return performanceLogger;
        } else if ("Dump".equals(logName)) {
            return dumpLogger;
        } else {
            throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", "name = " + logName));
        }
    }

    /**
     * ERROR (2) is checked against the error threshold and every other type against the trace
     * threshold; a missing logger yields false, and an out-of-range type throws from getLog.
     */
    public static boolean isLoggable(int logType, int logLevel) {
        JRLogger logger = getLog(logType);
        return logger != null && (logType == 2 ? logger.isErrorFor(logLevel) : logger.isTraceFor(logLevel));
    }
}
