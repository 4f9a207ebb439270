/*
 * Static front end over seven shared JRLogger instances: access, manage, error, event, debug,
 * performance (held as engineLogger) and dump. init, or initErrorLog for error-only mode, builds
 * them through JRLoggerConfigService: create, then look up each logger by name, then start. The
 * loggers are cached both in named fields and in the loggers array, indexed by the category
 * constants, and each gets ServiceLogger's class name and the JSDebug bundle. The log, print and
 * audit methods send text, or a message id plus parameters, to one logger and drop it when that
 * logger is null; the String and Throwable forms of logError print to System.out instead. update
 * and setDebug change levels later, and closeAll tears the service down.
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

public class ServiceLogger {

	/**
	 * initErrorLog assigns only access, error, event and debug; the other three keep whatever init
	 * left, or null if init never ran.
	 */
	private static JRLogger accessLogger;
	private static JRLogger managerLogger;
	private static JRLogger errorLogger;
	private static JRLogger eventLogger;
	private static JRLogger debugLogger;
	private static JRLogger engineLogger;
	private static JRLogger dumpLogger;

	/**
	 * Slots in the loggers array. ACCESS and MANAGE also serve as the audit category passed to
	 * logAuditEvent.
	 */
	public final static int ACCESS = 0;
	public final static int MANAGE = 1;
	public final static int ERROR = 2;
	public final static int EVENT = 3;
	public final static int DEBUG = 4;
	public final static int ENGINE = 5;
	public final static int DUMP = 6;

	/**
	 * init and initErrorLog look up loggers by these names; update compares the text after its
	 * property prefix with each logger's getName().
	 */
	public final static String LOG_ACCESS_NAME = "com.mirevo.server.logAccess";
	public final static String LOG_MANAGE_NAME = "com.mirevo.server.logManage";
	public final static String LOG_ERROR_NAME = "com.mirevo.server.logError";
	public final static String LOG_EVENT_NAME = "com.mirevo.server.logEvent";
	public final static String LOG_DEBUG_NAME = "com.mirevo.server.logDebug";
	public final static String LOG_PERFORMANCE_NAME = "com.mirevo.server.logPerformance";
	public final static String LOG_DUMP_NAME = "com.mirevo.server.logDump";

	/**
	 * The array has DUMP+1 = 7 slots. setDebug and init loop over every slot without a null check,
	 * and init fills all seven before either loop runs.
	 */
	private static JRLogger[] loggers = new JRLogger[DUMP+1];

	/**
	 * Numeric levels 1 to 6, with OFF (0) below and ALL (7) above them; the logError overloads
	 * default to E (2).
	 */
	public final static int F = 1;
	public final static int E = 2;
	public final static int W = 3;
	public final static int O = 4;
	public final static int I = 5;
	public final static int T = 6;

	public final static int OFF = 0;
	public final static int ALL = 7;

	/**
	 * The overloads without a level argument use LEVEL_IMPORTANT (4), except the logError ones.
	 */
	public final static int LEVEL_NONE = 0;
	public final static int LEVEL_IMPORTANT = 4;
	public final static int LEVEL_CONSIDERABLE = 5;
	public final static int LEVEL_TRIVIAL = 6;

	/**
	 * Set by setDebug and never cleared in this class; it makes update ignore properties and makes
	 * init re-apply the debug levels.
	 */
	private static boolean debugEnabled = false;
	/**
	 * Set only by init, not by initErrorLog; setDebug changes logger levels only once this is
	 * true.
	 */
	private static boolean initialized = false;

	// only static methods defined
	protected ServiceLogger() {
	}

	// update the levels of the known loggers from TRACELEVEL./ERRORLEVEL. properties
	static void update(Properties props) {
		// in debug mode only overwrite when explicitly requested
		if (debugEnabled) {
			// A missing key, or any value other than "true" (case ignored), leaves the levels
			// untouched.
			String overwrite = props.getProperty("config.overwrite");
			if (overwrite == null || !overwrite.equalsIgnoreCase("true")) {
				return;
			}
		}
		// Keys that match no known logger name, or carry neither prefix, are ignored; a key such
		// as "TRACELEVEL.com.mirevo.server.logDebug" sets the trace level of the debug logger.
		for (Enumeration keys = props.keys(); keys.hasMoreElements(); ) {
			String key = (String) keys.nextElement();
			String loggerName = null;
			// 1 = trace level, 2 = error level
			int type = 0;
			// Only the prefix test ignores case; the remaining name is compared case-sensitively.
			// For example, "traceLevel.com.mirevo.server.logError" gives type 1 and the name
			// "com.mirevo.server.logError".
			if (key.toUpperCase().startsWith("TRACELEVEL.")) {
				type = 1;
				loggerName = key.substring("TRACELEVEL.".length());
			}
			else if (key.toUpperCase().startsWith("ERRORLEVEL.")) {
				type = 2;
				loggerName = key.substring("ERRORLEVEL.".length());
			}
			if (loggerName != null) {
				// Stops at the first slot whose name matches; null slots, such as the unset ones
				// after initErrorLog, are skipped.
				for (int i = 0; i < loggers.length; i++) {
					if (loggers[i] != null && loggerName.equals(loggers[i].getName())) {
						// The raw property string is turned into a numeric level by
						// JRLogger.getLevelValue.
						String level = (String) props.get(key);
						loggers[i].setLevel(JRLogger.getLevelValue(level), type);
						break;
					}
				}
			}
		}
	}

	/**
	 * Called before init, this only sets the flag, and init calls it again at its end. After init,
	 * if JRLoggerReg reports hasSetGDBGLevel, it sets getGDBGError as the error level (type 2) and
	 * getGDBGTrace as the trace level (type 1) on all seven loggers.
	 */
	public static void setDebug() {
		debugEnabled = true;
		if (initialized && JRLoggerReg.hasSetGDBGLevel()) {
			int traceLevel =  JRLoggerReg.getGDBGTrace();
			int errorLevel =  JRLoggerReg.getGDBGError();
			for (int i = 0; i < loggers.length; i++) {
				loggers[i].setLevel(errorLevel, 2);
				loggers[i].setLevel(traceLevel, 1);
			}
		}
	}

	/**
	 * Each indent/deIndent method here forwards to its own logger and does nothing while that
	 * logger is null.
	 */
	public static void indentAccess(String fieldName) {
		if (accessLogger == null)
			return;
		accessLogger.indent(fieldName);
	}

	public static void deIndentAccess(String fieldName) {
		if (accessLogger == null)
			return;
		accessLogger.deIndent(fieldName);
	}

	public static void indentManager(String fieldName) {
		if (managerLogger == null)
			return;
		managerLogger.indent(fieldName);
	}

	public static void deIndentManager(String fieldName) {
		if (managerLogger == null)
			return;
		managerLogger.deIndent(fieldName);
	}

	public static void indentEvent(String fieldName) {
		if (eventLogger == null)
			return;
		eventLogger.indent(fieldName);
	}

	public static void deIndentEvent(String fieldName) {
		if (eventLogger == null)
			return;
		eventLogger.deIndent(fieldName);
	}

	public static void indentDebug(String fieldName) {
		if (debugLogger == null)
			return;
		debugLogger.indent(fieldName);
	}

	public static void deIndentDebug(String fieldName) {
		if (debugLogger == null)
			return;
		debugLogger.deIndent(fieldName);
	}

	public static void indentEngine(String fieldName) {
		if (engineLogger == null)
			return;
		engineLogger.indent(fieldName);
	}

	public static void deIndentEngine(String fieldName) {
		if (engineLogger == null)
			return;
		engineLogger.deIndent(fieldName);
	}

	public static void indentError(String fieldName) {
		if (errorLogger == null)
			return;
		errorLogger.indent(fieldName);
	}

	public static void deIndentError(String fieldName) {
		if (errorLogger == null)
			return;
		errorLogger.deIndent(fieldName);
	}

	public static void indentDump(String fieldName) {
		if (dumpLogger == null)
			return;
		dumpLogger.indent(fieldName);
	}

	public static void deIndentDump(String fieldName) {
		if (dumpLogger == null)
			return;
		dumpLogger.deIndent(fieldName);
	}
	
	// print to the debug log at level ALL
	public static void print(Object message) {
		print(message, null);
	}

	public static void print(Throwable throwable) {
		print(null, throwable);
	}

	public static void print(Object message, Throwable throwable) {
		// Nothing is written until init or initErrorLog has created the debug logger.
		if (debugLogger == null) {
			return;
		}

		debugLogger.trace(message, throwable, ALL);
	}

	public static void print(int id) {
		// The cast is needed because a bare null would be ambiguous between the Object, Object[]
		// and Throwable overloads; this routes to the Throwable form, which traces the id with no
		// parameters.
		print(id, (Throwable) null);
	}

	public static void print(int id, Object param) {
		// Wraps the single parameter in a one-element array for the id-based message.
		print(id, new Object[] {
			param
		});
	}

	public static void print(int id, Object[] params) {
		if (debugLogger == null) {
			return;
		}

		debugLogger.trace(id, params, null, ALL);
	}

	public static void print(int id, Throwable throwable) {
		if (debugLogger == null) {
			return;
		}

		debugLogger.trace(id, throwable, ALL);
	}

	/**
	 * Error-only setup. It flags the config service as error-only before create, fetches four
	 * loggers, fills their slots and starts the service, and only then sets the class name and
	 * bundle. It never sets initialized, so setDebug does not change levels after this.
	 */
	public static void initErrorLog(ExProperties errorProperties) {
		JRLoggerConfigService.instance().setErrorLogOnly(true);
		JRLoggerConfigService.instance().create(errorProperties);
		errorLogger = (JRLogger) JRLogger.getLogger(LOG_ERROR_NAME);
		debugLogger = (JRLogger) JRLogger.getLogger(LOG_DEBUG_NAME);
		accessLogger = (JRLogger) JRLogger.getLogger(LOG_ACCESS_NAME);
		eventLogger = (JRLogger) JRLogger.getLogger(LOG_EVENT_NAME);
		loggers[ACCESS] = accessLogger;
		loggers[ERROR] = errorLogger;
		loggers[EVENT] = eventLogger;
		loggers[DEBUG] = debugLogger;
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
	// create & init the loggers
	public static void init(ExProperties configProperties)
	{
		init(configProperties, null);
	}
	
	/**
	 * Full setup. create receives the config and the optional override properties (null from the
	 * one-argument init), all seven loggers are fetched and stored, and the service is started.
	 */
	public static void init(ExProperties configProperties, Properties ovrProperties) {
		JRLoggerConfigService.instance().setErrorLogOnly(false);
		JRLoggerConfigService.instance().create(configProperties, ovrProperties);

		debugLogger = (JRLogger) JRLogger.getLogger(LOG_DEBUG_NAME);
		accessLogger = (JRLogger) JRLogger.getLogger(LOG_ACCESS_NAME);
		managerLogger = (JRLogger) JRLogger.getLogger(LOG_MANAGE_NAME);
		errorLogger = (JRLogger) JRLogger.getLogger(LOG_ERROR_NAME);
		eventLogger = (JRLogger) JRLogger.getLogger(LOG_EVENT_NAME);
		engineLogger = (JRLogger) JRLogger.getLogger(LOG_PERFORMANCE_NAME);
		dumpLogger = (JRLogger) JRLogger.getLogger(LOG_DUMP_NAME);

		loggers[DUMP] = dumpLogger;
		loggers[ACCESS] = accessLogger;
		loggers[MANAGE] = managerLogger;
		loggers[ERROR] = errorLogger;

		loggers[EVENT] = eventLogger;
		loggers[DEBUG] = debugLogger;
		loggers[ENGINE] = engineLogger;

		JRLoggerConfigService.instance().start();

		// This must come before the setDebug call below; otherwise setDebug would only set the
		// flag again and leave the levels unchanged.
		initialized = true;

		// Every slot is dereferenced here, so each of the seven getLogger lookups must return a
		// logger.
		for (int i = 0; i < loggers.length; i++) {
			loggers[i].setFQCN(ServiceLogger.class.getName());
			loggers[i].setResourceBundle(Resource.getResourceBundle("resource/JSDebug"));
		}
		// Re-applied last, so the global debug levels win over the ones from the configuration.
		if (debugEnabled) {
			setDebug();
		}
	}

	/**
	 * A null or blank userId or resID becomes "-". Only when both are real values is the security
	 * adapter asked whether this user, resource, category and outcome is audited; a false answer
	 * or a RemoteException drops the event. If either id is "-", the check is skipped. The event
	 * is then traced with a fixed message id at the caller's level.
	 */
	public static void logAuditEvent(String userId, String resID, String orgId, int category, boolean isPass, String textToLog, int level) {
		if (userId == null || userId.trim().length() == 0) {
			userId = "-";
		}
		if (resID == null || resID.trim().length() == 0) {
			resID = "-";
		}

		// check if audit is turned on
		if (!userId.equals("-") && !resID.equals("-")) {
			// Read from a static field at call time, and dereferenced without a null check
			// whenever both ids are present.
			SecurityAdapter adapter = UserDataToolkit.securityAdapter;
			try {
				if (!adapter.getAuditState(userId, resID, category, isPass)) {
					return;
				}
			}
			catch (RemoteException e) {
				return;
			}
		}
		JRLogger logger = null;
		// Any category other than MANAGE lands in the access log, not only ACCESS.
		if (category == MANAGE) {
			logger = managerLogger;
		}
		else {
			logger = accessLogger;
		}

		// Arrange the params for the resource bundle
		Object[] params = new Object[5];
		// The bundle text for the message id uses these positions. For example, user "u1", blank
		// resID, org null, text "login" and isPass false give {"u1", "-", null, "login", "false"}.
		params[0] = userId;
		params[1] = resID;
		params[2] = orgId;
		params[3] = textToLog;
		params[4] = String.valueOf(isPass);
		// The logger is null before init; it is also null for MANAGE when only initErrorLog has
		// run.
		if (logger != null)
			logger.trace(4670004, params, null, level);
	}

	private static void auditEvent(String userId,
	                                String resID,
	                                String orgId,
	                                int category,
	                                boolean isPass,
	                                int id,
	                                Object[] clientParams,
	                                int level) {
		// The id and client params are turned into finished text first, so the audit path receives
		// a plain string.
		String msg = JSvrResource.getDebug(id, clientParams);
		logAuditEvent(userId, resID, orgId, category, isPass, msg, level);
	}

	/**
	 *	Log an access audit event
	 */
	public static void logAccessSuccessEvent(	String userId,
	                                            String resID,
	                                            String orgId,
	                                            String textToLog) {
		// Access audit helpers always pass category ACCESS; the success forms pass isPass true and
		// the fail forms pass false.
		logAccessSuccessEvent(userId, resID, orgId, textToLog, LEVEL_IMPORTANT);
	}

	public static void logAccessSuccessEvent(String userId,
	                                          String resID,
	                                          String orgId,
	                                          String textToLog,
	                                          int level) {
		logAuditEvent(userId, resID, orgId, ACCESS, true, textToLog, level);
	}

	public static void logAccessFailEvent(	String userId,
	                                        String resID,
	                                        String orgId,
	                                        String textToLog) {
		logAccessFailEvent(userId, resID, orgId, textToLog, LEVEL_IMPORTANT);
	}
	
	public static void logAccessFailEvent(String userId, String resID, String orgId, String textToLog, int level) {
		logAuditEvent(userId, resID, orgId, ACCESS, false, textToLog, level);
	}

	public static void logAccessSuccessEvent(	String userId,
	                                            String resID,
	                                            String orgId,
	                                            int id,
	                                            int level) {
		// No Throwable overload exists here, so the cast selects the single-Object form, and the
		// message gets a one-element array holding null.
		logAccessSuccessEvent(userId, resID, orgId, id, (Throwable) null, level);
	}

	public static void logAccessSuccessEvent(	String userId,
	                                            String resID,
	                                            String orgId,
	                                            int id,
	                                            Object param,
	                                            int level) {
		logAccessSuccessEvent(userId, resID, orgId, id, new Object[] {
			param
		}, level);
	}

	public static void logAccessSuccessEvent(	String userId,
	                                            String resID,
	                                            String orgId,
	                                            int id,
	                                            Object[] params,
	                                            int level) {
		auditEvent(userId, resID, orgId, ACCESS, true, id, params, level);
	}

	public static void logAccessFailEvent(	String userId,
	                                        String resID,
	                                        String orgId,
	                                        int id,
	                                        int level) {
		// As with the success form, the cast resolves to the Object overload and passes a
		// one-element array holding null.
		logAccessFailEvent(userId, resID, orgId, id, (Throwable) null, level);
	}
	
	public static void logAccessFailEvent(	String userId,
	                                        String resID,
	                                        String orgId,
	                                        int id,
	                                        Object param,
	                                        int level) {
		logAccessFailEvent(userId, resID, orgId, id, new Object[] {
			param
		}, level);
	}
	
	public static void logAccessFailEvent(String userId, String resID, String orgId, int id, Object[] params, int level) {
		auditEvent(userId, resID, orgId, ACCESS, false, id, params, level);
	}

	/**
	 * Log to the access log
	 */
	public static void logAccess(int id, int level) {
		// Here a Throwable overload exists, so the id is traced with a null throwable and no
		// parameter array.
		logAccess(id, (Throwable) null, level);
	}

	public static void logAccess(int id, Object param, int level) {
		logAccess(id, new Object[] {
			param
		}, level);
	}

	public static void logAccess(int id, Object[] params, int level) {
		if (accessLogger == null) {
			return;
		}

		accessLogger.trace(id, params, null, level);
	}

	/**
	 * The Throwable form uses the three-argument trace, which has no parameter array.
	 */
	public static void logAccess(int id, Throwable throwable, int level) {
		if (accessLogger == null) {
			return;
		}

		accessLogger.trace(id, throwable, level);
	}

	/**
	 *	Log a manage audit event
	 */
	public static void logManageSuccessEvent(	String userId,
	                                            String resID,
	                                            String textToLog) {
		logManageSuccessEvent(userId, resID, textToLog, LEVEL_IMPORTANT);
	}

	public static void logManageSuccessEvent(String userId,
	                                          String resID,
	                                          String textToLog,
	                                          int level) {
		// Manage audit events carry no organisation, so params[2] is null in the logged entry.
		logAuditEvent(userId, resID, null, MANAGE, true, textToLog, level);
	}

	public static void logManageFailEvent(String userId, String resID, String textToLog) {
		logManageFailEvent(userId, resID, textToLog, LEVEL_IMPORTANT);
	}

	public static void logManageFailEvent(String userId, String resID, String textToLog, int level) {
		logAuditEvent(userId, resID, null, MANAGE, false, textToLog, level);
	}

	public static void logManageSuccessEvent(String userId, String resID, int id, int level) {
		// The cast resolves to the Object overload, so the message receives a one-element array
		// holding null.
		logManageSuccessEvent(userId, resID, id, (Throwable) null, level);
	}

	public static void logManageSuccessEvent(String userId,
	                                          String resID,
	                                          int id,
	                                          Object param,
	                                          int level) {
		logManageSuccessEvent(userId, resID, id, new Object[] {
			param
		}, level);
	}

	public static void logManageSuccessEvent(String userId,
	                                          String resID,
	                                          int id,
	                                          Object[] params,
	                                          int level) {
		auditEvent(userId, resID, null, MANAGE, true, id, params, level);
	}

	public static void logManageFailEvent(String userId, String resID, int id, int level) {
		// The cast resolves to the Object overload, giving a one-element null parameter array, as
		// in the success form.
		logManageFailEvent(userId, resID, id, (Throwable) null, level);
	}

	public static void logManageFailEvent(String userId,
	                                       String resID,
	                                       int id,
	                                       Object param,
	                                       int level) {
		logManageFailEvent(userId, resID, id, new Object[] {
			param
		}, level);
	}

	public static void logManageFailEvent(String userId,
	                                       String resID,
	                                       int id,
	                                       Object[] params,
	                                       int level) {
		auditEvent(userId, resID, null, MANAGE, false, id, params, level);
	}

	/**
	 * Log to the manage log
	 */
	public static void logManage(int id, int level) {
		// Routes to the Throwable overload with a null throwable.
		logManage(id, (Throwable) null, level);
	}

	public static void logManage(int id, Object param, int level) {
		logManage(id, new Object[] {
			param
		}, level);
	}

	public static void logManage(int id, Object[] params, int level) {
		if (managerLogger == null) {
			return;
		}
		managerLogger.trace(id, params, null, level);
	}

	public static void logManage(int id, Throwable throwable, int level) {
		if (managerLogger == null) {
			return;
		}
		managerLogger.trace(id, throwable, level);
	}

	/**
	 * Log to the debug log
	 */
	public static void logDebug(String message) {
		// Plain text goes through the two-argument trace at LEVEL_IMPORTANT.
		logDebug(message, LEVEL_IMPORTANT);
	}

	public static void logDebug(String message, int level) {
		if (debugLogger == null) {
			return;
		}
		debugLogger.trace(message, level);
	}

	public static void logDebug(int id, int level) {
		logDebug(id, (Throwable) null, level);
	}

	public static void logDebug(int id, Object param, int level) {
		logDebug(id, new Object[] {
			param
		}, level);
	}

	/**
	 * Dropped without output while the debug logger is null.
	 */
	public static void logDebug(int id, Object[] params, int level) {
		if (debugLogger == null) {
			return;
		}
		debugLogger.trace(id, params, null, level);
	}

	public static void logDebug(int id, Throwable throwable, int level) {
		if (debugLogger == null) {
			return;
		}

		debugLogger.trace(id, throwable, level);
	}
	
	public static void logEvent(String message) {
		// The event methods follow the same pattern as the debug ones: they default to
		// LEVEL_IMPORTANT and are dropped while eventLogger is null.
		logEvent(message, LEVEL_IMPORTANT);
	}

	public static void logEvent(String message, int level) {
		if (eventLogger == null) {
			return;
		}
		eventLogger.trace(message, level);
	}

	public static void logEvent(int id, int level) {
		logEvent(id, (Throwable) null, level);
	}

	public static void logEvent(int id, Object param, int level) {
		logEvent(id, new Object[] {
			param
		}, level);
	}

	public static void logEvent(int id, Object[] params, int level) {
		if (eventLogger == null) {
			return;
		}
		eventLogger.trace(id, params, null, level);
	}

	public static void logEvent(int id, Throwable throwable, int level) {
		if (eventLogger == null) {
			return;
		}

		eventLogger.trace(id, throwable, level);
	}

	/**
	 * Log to the engine performance log
	 */
	public static void logEngine(String message) {
		// Writes to the logger named LOG_PERFORMANCE_NAME, which getLog returns for ENGINE and for
		// "Performance".
		logEngine(message, LEVEL_IMPORTANT);
	}

	public static void logEngine(String message, int level) {
		if (engineLogger == null) {
			return;
		}
		engineLogger.trace(message, level);
	}

	public static void logEngine(int id, int level) {
		logEngine(id, (Throwable) null, level);
	}

	public static void logEngine(int id, Object param, int level) {
		logEngine(id, new Object[] {
			param
		}, level);
	}

	public static void logEngine(int id, Object[] params, int level) {
		if (engineLogger == null) {
			return;
		}
		engineLogger.trace(id, params, null, level);
	}

	public static void logEngine(int id, Throwable throwable, int level) {
		if (engineLogger == null) {
			return;
		}
		engineLogger.trace(id, throwable, level);
	}

	/**
	 * Log to the data dump log
	 */
	public static void logDump(String message) {
		// The dump methods follow the same pattern: they default to LEVEL_IMPORTANT and are
		// dropped while dumpLogger is null.
		logDump(message, LEVEL_IMPORTANT);
	}

	public static void logDump(String message, int level) {
		if (dumpLogger == null) {
			return;
		}
		dumpLogger.trace(message, level);
	}

	public static void logDump(int id, int level) {
		logDump(id, (Throwable) null, level);
	}

	public static void logDump(int id, Object param, int level) {
		logDump(id, new Object[] {
			param
		}, level);
	}

	public static void logDump(int id, Object[] params, int level) {
		if (dumpLogger == null) {
			return;
		}
		dumpLogger.trace(id, params, null, level);
	}

	public static void logDump(int id, Throwable throwable, int level) {
		if (dumpLogger == null) {
			return;
		}
		dumpLogger.trace(id, throwable, level);
	}

	/**
	 * Log to the error log, or to System.out if there is no error logger
	 */
	public static void logError(String message) {
		// The default is E (2), not the LEVEL_IMPORTANT used by the other one-argument methods.
		logError(message, E);
	}

	public static void logError(String message, int level) {
		if (errorLogger == null) {
			// Without an error logger, the text still goes to System.out with a timestamp rather
			// than being lost.
			printErrorMessage(message);
			return;
		}
		errorLogger.error(message, null, level);
	}

	public static void logError(Throwable throwable) {
		logError(throwable, E);
	}

	public static void logError(Throwable throwable, int level) {
		// A null throwable is routed to printErrorStack even when the error logger exists, and
		// then only a bare timestamp line is printed.
		if (errorLogger == null || throwable == null) {
			printErrorStack(throwable);
			return;
		}
		errorLogger.error(null, throwable, level);
	}

	public static void logError(int id, int level) {
		logError(id, (Throwable) null, level);
	}

	public static void logError(int id, Object param, int level) {
		logError(id, new Object[] {
			param
		}, level);
	}

	public static void logError(int id, Object[] params, int level) {
		// Unlike the String and Throwable forms, id-based errors are dropped without output while
		// errorLogger is null.
		if (errorLogger == null) {
			return;
		}
		errorLogger.error(id, params, null, level);
	}

	public static void logError(int id, Throwable throwable, int level) {
		if (errorLogger == null) {
			return;
		}
		errorLogger.error(id, throwable, level);
	}

	private static void printErrorMessage(String message) {
		long ts = System.currentTimeMillis();
		Timestamp timestamp = new Timestamp(ts);
		// The timestamp is taken before the null check, but a null message prints nothing. The
		// output follows Timestamp.toString, for example "[2000-01-01 12:00:00.0] LogError text".
		if (message == null) {
			return;
		}
		System.out.println("[" + timestamp + "] LogError " + message);
	}

	private static void printErrorStack(Throwable throwable) {
		long ts = System.currentTimeMillis();
		Timestamp timestamp = new Timestamp(ts);
		// The "LogError" line is followed by the stack trace on System.out; with no throwable,
		// only the bracketed timestamp is printed.
		if (throwable != null) {
			System.out.println("[" + timestamp + "] LogError ");
			throwable.printStackTrace(System.out);
		}
		else {
			System.out.println("[" + timestamp + "]");
		}
	}

	// close log services
	public static void closeAll() {
		// The named fields and the initialized flag keep their values, so getLog(int) returns null
		// afterwards while getLog(String) and the log methods still use the cached fields.
		JRLoggerConfigService.instance().destroy();
		JRLogger.shutdown("com.mirevo");
		for (int i = 0; i < loggers.length; i++) {
			loggers[i] = null;
		}
	}

	public static JRLogger getLog(int type) {
		// Valid types are 0 to 6 (ACCESS to DUMP); any other value, for example 7, throws
		// IllegalArgumentException with "type = 7" in the message.
		if (type >= 0 && type < loggers.length) {
			return loggers[type];
		}
		throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", (Object) ("type = " + type)));
	}

	public static JRLogger getLog(String name) {
		// Names are matched exactly and case-sensitively, and "Performance" maps to the engine
		// logger. An unknown name or null throws IllegalArgumentException.
		if ("Access".equals(name)) {
			return accessLogger;
		}
		else if ("Manage".equals(name)) {
			return managerLogger;
		}
		else if ("Error".equals(name)) {
			return errorLogger;
		}
		else if ("Event".equals(name)) {
			return eventLogger;
		}
		else if ("Debug".equals(name)) {
			return debugLogger;
		}
		else if ("Performance".equals(name)) {
			return engineLogger;
		}
		else if ("Dump".equals(name)) {
			return dumpLogger;
		}
		throw new java.lang.IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00010", (Object) ("name = " + name)));
	}
	
	/** 
	 * JRLogger isLoggable wrapper method
	 */
	public static boolean isLoggable(int logType, int logLevel) {
		// An out-of-range type throws from getLog, and a logger not yet created gives false. ERROR
		// is checked against the error level and every other type against the trace level.
		JRLogger ret = getLog(logType);
		return ret != null && (logType == ERROR ? ret.isErrorFor(logLevel) : ret.isTraceFor(logLevel));
	}
}
