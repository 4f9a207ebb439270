/*
 * Static wrappers over log4j's thread-local NDC, where the current engine key is kept for
 * JRMemoryAppender, and over JRLoggerReg's log-name setup.
 */
package jet.log;

import com.mirevo.util.JRLoggerReg;

import org.apache.log4j.NDC;

public class JRLoggingUtil {
    public static String getNDC() {
        return NDC.get();
    }

    public static void setNDC(String engineKey) {
        // Clearing first makes the engine key the only NDC entry, so NDC.get() on this thread
        // returns exactly that key.
        NDC.clear();
        NDC.push(engineKey);
    }

    public static void clearNDC() {
        NDC.clear();
    }

    public static boolean configLog(String enginePath) {
        return JRLoggerReg.setLogName(enginePath, false);
    }

    public static boolean configLog(String enginePath, boolean addAppender) {
        return JRLoggerReg.setLogName(enginePath, addAppender);
    }

    public static boolean configLog() {
        return configLog(null);
    }

    public static void removeNDC() {
        NDC.remove();
    }
}
