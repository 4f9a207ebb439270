/*
 * Wraps one shared JRLogger behind a singleton. Each method turns a short message code into a
 * level-specific code by adding a base for that level, then passes it on with the level number.
 * Fatal, error and warn go through the logger's error channel, while outline, info and external
 * debug go through its trace channel. Debug passes a raw message object instead of a code. The
 * is...Enabled checks ask the logger whether a given level is active.
 */
package jet.dataengine.util;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

public class DSLog {
    public static final boolean isExternal = false;
    private static final JRLogger logger;
    private static final DSLog instance;
    private static final String className;
    public static final int INFO_1020 = 1020;
    /**
     * Used as an error code: error(6209) logs 2100000 + 6209, which is 2106209.
     */
    public static final int ERROR_2106209 = 6209;

    private DSLog() {
    }

    /**
     * The name is ignored, so every caller gets the same instance, and the logger's title is set
     * to DSLOG on each call.
     */
    public static DSLog getDSLog(String name) {
        logger.setTitle("DSLOG");
        return instance;
    }

    public void debug(Object message) {
        logger.trace(className, message, null, 7);
    }

    public void debug(Object message, Throwable throwable) {
        logger.trace(className, message, throwable, 7);
    }

    public void externalDebug(int code) {
        this.externalDebug(code, null);
    }

    public void externalDebug(int code, Object[] args) {
        // Codes get base 6100000 here, so code 1020 becomes 6101020 at level 6.
        logger.trace(className, 6100000 + code, args, null, 6);
    }

    public void info(int code) {
        this.info(code, null);
    }

    public void info(int code, Object[] args) {
        // For INFO_1020 this logs code 5101020 at level 5.
        logger.trace(className, 5100000 + code, args, null, 5);
    }

    public void outline(int code, Object[] args) {
        logger.trace(className, 4100000 + code, args, null, 4);
    }

    public void warn(int code) {
        this.warn(code, null, null);
    }

    public void warn(int code, Object[] args) {
        this.warn(code, args, null);
    }

    public void warn(int code, Throwable throwable) {
        this.warn(code, null, throwable);
    }

    public void warn(int code, Object[] args, Throwable throwable) {
        logger.error(className, 3100000 + code, args, throwable, 3);
    }

    public void error(int code) {
        this.error(code, null, null);
    }

    public void error(int code, Object[] args) {
        this.error(code, args, null);
    }

    public void error(int code, Throwable throwable) {
        this.error(code, null, throwable);
    }

    public void error(int code, Object[] args, Throwable throwable) {
        logger.error(className, 2100000 + code, args, throwable, 2);
    }

    public void fatal(int code) {
        this.fatal(code, null, null);
    }

    public void fatal(int code, Object[] args) {
        this.fatal(code, args, null);
    }

    public void fatal(int code, Throwable throwable) {
        this.fatal(code, null, throwable);
    }

    public void fatal(int code, Object[] args, Throwable throwable) {
        logger.error(className, 1100000 + code, args, throwable, 1);
    }

    public boolean isOutlineEnabled() {
        return logger.isTraceFor(4);
    }

    public boolean isDebugEnabled() {
        return logger.isTraceFor(6);
    }

    public boolean isInfoEnabled() {
        return logger.isTraceFor(5);
    }

    public boolean isWarnEnabled() {
        return logger.isErrorFor(3);
    }

    public boolean isErrorEnabled() {
        return logger.isErrorFor(2);
    }

    public boolean isFatelEnabled() {
        return logger.isErrorFor(1);
    }

    public void indent(String text) {
        logger.indent(text);
    }

    public void deIndent(String text) {
        logger.deIndent(text);
    }

    public static boolean isAdhoc() {
        return JRLog.isAd();
    }

    static {
        // Runs once at class load, so logger, instance and className are set before getDSLog or
        // any logging method can run.
        logger = JRLoggerReg.getLogger(JRLog.class.getName()).getLog();
        instance = new DSLog();
        className = DSLog.class.getName();
    }
}
