/*
 * Forwards log4j-style logging calls to one shared com.mirevo.util logger, and adds static helpers
 * for the log4j root logger's appenders, array formatting and the global log level. getLogger
 * lazily builds one cached instance whose constructor fetches the delegate from JRLoggerReg, so a
 * logger must come from getLogger before any instance method runs. The error-family calls (fatal,
 * error, warn) go to the delegate's error method with levels 1, 2 and 3. The trace-family calls
 * (outLine, info, debug) go to its trace method with levels 4 to 6, and the is*Enabled checks
 * query the same numbers.
 */
package jet.log;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLoggerReg;

import java.util.Collections;
import java.util.Enumeration;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;

/**
 * Adapter exposing a log4j-style API over the com.mirevo.util logger; every instance shares one
 * static delegate.
 */
public class JRLogger {
    public static final int DBG_NONE = 0;
    public static final int DBG_INFO = 1;
    public static final int DBG_ERROR = 4;

    public static final boolean isExternal = true;
    public static final boolean isInternal = false;

    public static final boolean JDEBUG = false;

    /**
     * Assigned only while still null, so every later construction reuses the same delegate.
     */
    private static com.mirevo.util.JRLogger delegate = null;
    private static JRLogger instance = null;

    private static final String className = JRLogger.class.getName();

    private JRLogger() {
        if (delegate == null) {
            delegate = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
            if (JRLog.isAd())
                JRLog.print("Created jet.log.JRLogger");
        }
    }
    
    static public Logger getRootLogger() {
		return com.mirevo.util.JRLogger.getRootLogger();
	}
    
    /**
     * Returns the cached instance, creating it on first use; both getLogger overloads hand out
     * that same instance.
     */
    static public JRLogger getLogger(String name) {
		if (instance == null) instance = new JRLogger();
		return instance;
	}

    static public JRLogger getLogger(Class clazz) {
		if (instance == null) instance = new JRLogger();
		return instance;
	}

    public void error(Object ex, Throwable ex1, String sql) {
        delegate.error(className, ex, ex1, 2);
    }

    public void error(Object ex) {
        delegate.error(className, ex, null, 2);
    }

    public void error(Object ex, Throwable ex1) {
        delegate.error(className, ex, ex1, 2);
    }

    public void debug(Object ex) {
        delegate.trace(className, ex, null, 5);
    }

    public void outLine(Object ex) {
        delegate.trace(className, ex, null, 4);
    }

    /**
     * Passes trace level 6, not the 5 used by debug(Object) and both info overloads.
     */
    public void debug(Object ex, Throwable ex1) {
        delegate.trace(className, ex, ex1, 6);
    }

    public void info(Object ex) {
        delegate.trace(className, ex, null, 5);
    }

    public void info(Object ex, Throwable ex1) {
        delegate.trace(className, ex, ex1, 5);
    }

    public void warn(Object ex) {
        delegate.error(className, ex, null, 3);
    }

    public void warn(Object ex, Throwable ex1) {
        delegate.error(className, ex, ex1, 3);
    }

    public void fatal(Object ex, Throwable ex1) {
        delegate.error(className, ex, ex1, 1);
    }


    public boolean isWarnEnabled() {
        return delegate.isErrorFor(3);
    }

    public boolean isErrorEnabled() {
        return delegate.isErrorFor(2);
    }

    /**
     * Checks trace level 5, the level that debug(Object) and info use.
     */
    public boolean isDebugEnabled() {
        return delegate.isTraceFor(5);
    }

    public boolean isFatalEnabled() {
        return delegate.isErrorFor(1);
    }


    /**
     * Returns true on the first console or file appender found on the root logger, and false when
     * the root logger has none.
     */
    public static boolean hasConsoleOrFileAppender() {
        Enumeration iterator = getRootLogger().getAllAppenders();
        while (iterator.hasMoreElements()) {
            Appender appender = (Appender) iterator.nextElement();
            if (appender instanceof ConsoleAppender || appender instanceof FileAppender) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes all of the console and file appenders from the root logger,
     * closing the file appenders.
     */
    public static void removeAllConsoleAppenders() {
        // Appenders are removed while a snapshot of the enumeration is being walked; file appenders
        // are also closed, console appenders are not.
        Logger root = getRootLogger();
        Enumeration iterator = Collections.enumeration(Collections.list(root.getAllAppenders()));
        while (iterator.hasMoreElements()) {
            Appender appender = (Appender) iterator.nextElement();
            if (appender instanceof ConsoleAppender || appender instanceof FileAppender) {
                root.removeAppender(appender);
                if (appender instanceof FileAppender) {
                    appender.close();
                }
            }
        }
    }

    /**
     * Appends each value followed by a bar inside brackets, e.g. ary("ids", {1, 2}) gives
     * "ids:[1|2|]"; a null array yields just "null", and the prefix is dropped.
     */
    public static String ary(String in, int[] na) {
        if (na == null) return "null";

        in += ":[";

        for (int i = 0; i < na.length; i++)
            in += na[i] + "|";

        return in + "]";
    }

    /**
     * Same format with a comma after each element, e.g. ary("row", {"a", null}) gives
     * "row:[a,null,]", since string concatenation prints null elements as null.
     */
    public static String ary(String in, Object[] na) {
        in += ":[";

        for (int i = 0; i < na.length; i++)
            in += na[i] + ",";

        return in + "]";
    }

    /**
     * Sets the level through JRLoggerReg directly, so no JRLogger instance is needed.
     */
    public static void setDebugLevel(int lvl) {
        JRLoggerReg.setLogLevel(lvl);
    }
}
