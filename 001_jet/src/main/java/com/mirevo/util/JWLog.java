/*
 * Gives static access to one JRLogger, the one JRLoggerReg builds by reflection with the designer
 * logger name. The constructor copies the inherited logger into a static field, so the static
 * methods work only after an instance exists, and a later instance replaces the logger. The
 * overloads wrap a single input in a one-element array and pass the level last. print traces at
 * level 7, and isTrace/isError test against the logger's global trace and error levels.
 */
package com.mirevo.util;

public class JWLog extends BLogger {
    /**
     * Hides BLogger's logger field; the constructor reads the inherited one through super.logger.
     */
    protected static JRLogger logger;
    protected static final String resourceFile = "resource/JWDebug";

    public JWLog(String name) {
        super(name, resourceFile);
        logger = super.logger;
        logger.setFQCN(this.getClass().getName());
    }

    public static void error(int level, int rpte, Throwable e) {
        logger.error(rpte, e, level);
    }

    public static void error(int level, int rpte, Object input, Throwable e) {
        logger.error(rpte, new Object[]{input}, e, level);
    }

    public static void error(int level, int rpte, Object input) {
        logger.error(rpte, new Object[]{input}, null, level);
    }

    public static void error(int level, int rpte, Object[] input, Throwable e) {
        logger.error(rpte, input, e, level);
    }

    /**
     * Passes a null message so only the throwable is logged.
     */
    public static void error(int level, Throwable e) {
        logger.error(null, e, level);
    }

    public static void error(int level, int rpte) {
        logger.error(rpte, null, level);
    }

    public static void error(int level, Object input, Throwable e) {
        logger.error(input, e, level);
    }

    public static void error(int level, Object input) {
        logger.error(input, null, level);
    }

    public static void trace(int level, int rpte, Throwable e) {
        logger.trace(rpte, e, level);
    }

    public static void trace(int level, int rpte) {
        logger.trace(rpte, null, level);
    }

    public static void trace(int level, int rpte, Object[] input) {
        logger.trace(rpte, input, null, level);
    }

    public static void trace(int level, int rpte, Object input) {
        logger.trace(rpte, new Object[]{input}, null, level);
    }

    public static void trace(int level, Throwable e) {
        logger.trace(null, e, level);
    }

    public static void trace(int leve, Object input) {
        logger.trace(input, null, leve);
    }

    public static void trace(int leve, Object input, Throwable e) {
        logger.trace(input, e, leve);
    }

    /**
     * All print variants use trace level 7.
     */
    public static void print(Object input) {
        logger.trace(input, null, 7);
    }

    public static void print(Throwable e) {
        logger.trace(null, e, 7);
    }

    public static void print(Object input, java.lang.Throwable e) {
        logger.trace(input, e, 7);
    }

    public static boolean isAd() {
        return logger.gAdHoc;
    }

    public static void indent(String aSuffix) {
        logger.indent(aSuffix);
    }
    public static boolean deIndent(String aSuffix) {
        return logger.deIndent(aSuffix);
    }

    public static boolean isTrace(int level) {
        return logger.levelEnabled(logger.gTraceLevel, level);
    }

    public static boolean isError(int level) {
        return logger.levelEnabled(logger.gErrorLevel, level);
    }
}
