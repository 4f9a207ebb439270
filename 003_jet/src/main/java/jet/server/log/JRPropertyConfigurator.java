/*
 * Loads log4j properties from a file path, a URL or an ExProperties object and applies them to a
 * LoggerRepository, which defaults to the one JRRepositorySelector returns for "com.mirevo". The
 * file and URL variants read the properties and then hand them to the ExProperties variant. That
 * variant configures log4j only while JRLoggerReg reports no earlier registration. Then, unless
 * that configuration threw, it pushes the properties to ServiceLogger and, when not in
 * error-log-only mode, to JRLoggerReg. configureAndWatch starts a PropertyWatchdog thread that
 * rechecks the file every delay milliseconds and reconfigures it through the default repository
 * when it changes.
 */
package jet.server.log;

import com.mirevo.util.JRLoggerReg;
import com.mirevo.util.JRRepositorySelector;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;

import jet.JSvrResource;
import jet.cs.ExProperties;

import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.FileWatchdog;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggerRepository;

public class JRPropertyConfigurator {

    public static void configure(String configFilename) {
        configure(configFilename, JRRepositorySelector.getRepository("com.mirevo"));
    }

    public static void configure(URL configURL) {
        configure(configURL, JRRepositorySelector.getRepository("com.mirevo"));
    }

    public static void configure(ExProperties properties) {
        configure(properties, JRRepositorySelector.getRepository("com.mirevo"));
    }

    /**
     * A missing or unreadable file is reported through LogLog and returns early, so the current
     * logging setup stays as it is and no later step runs.
     */
    public static void configure(String configFilename, LoggerRepository repository) {
        ExProperties properties = new ExProperties();
        LogLog.debug(JSvrResource.getMessage("LOGGING_M_00001", "'" + configFilename + "'"));

        InputStream inputStream = null;
        try {
            inputStream = new FileInputStream(configFilename);
            properties.load(inputStream);
            inputStream.close();
        } catch (IOException e) {
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00002", "'" + configFilename + "'"), e);
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00005", "'" + configFilename + "'"));
            return;
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        configure(properties, repository);
    }

    /**
     * As with the file variant, a failed open or read logs two errors and returns before anything
     * is configured.
     */
    public static void configure(URL configURL, LoggerRepository repository) {
        ExProperties properties = new ExProperties();
        LogLog.debug(JSvrResource.getMessage("LOGGING_M_00006", "'" + configURL + "'"));

        InputStream inputStream = null;
        try {
            inputStream = configURL.openStream();
            properties.load(inputStream);
        } catch (IOException e) {
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00007", "'" + configURL + "'"), e);
            LogLog.error(JSvrResource.getMessage("LOGGING_M_00008", "'" + configURL + "'"));
            return;
        } finally {
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    ServiceLogger.logError(e);
                }
            }
        }
        configure(properties, repository);
    }

    public static void configure(final ExProperties properties, LoggerRepository loggerRepository) {
        // Once the registration flag is set, later calls skip log4j configuration entirely and
        // only refresh ServiceLogger and JRLoggerReg with the new properties.
        if (!JRLoggerReg.hasReg()) {
            if (JRLoggerConfigService.instance().isStarted()) {
                JRLoggerUtility.validLog4jProps(properties);
            }
            // With log4j.debug set to true in any letter case, the full property set is written to
            // log4jprops.log under the log path and LogLog's internal messages are enabled. Errors
            // while writing that dump are ignored. A missing or different value keeps LogLog
            // quiet.
            if (properties.getProperty("log4j.debug") != null && properties.getProperty("log4j.debug").equalsIgnoreCase("true")) {
                PrintStream msgLogger = null;
                try {
                    msgLogger = new PrintStream(new BufferedOutputStream(new FileOutputStream(JRLoggerUtility.getLogPath() + "log4jprops.log")));
                    properties.list(msgLogger);
                } catch (Exception ex) {
                    //no op
                } finally {
                    if (msgLogger != null) {
                        msgLogger.flush();
                        msgLogger.close();
                    }
                }
                LogLog.setQuietMode(false);
            } else {
                LogLog.setQuietMode(true);
            }
            // The flag is set before doConfigure runs, so a configuration that throws is not
            // attempted again on later calls. The early return also skips the ServiceLogger and
            // JRLoggerReg updates.
            JRLoggerReg.setHasReg();
            try {
                new PropertyConfigurator().doConfigure(properties, loggerRepository);
            } catch (Throwable e) {
                LogLog.error(JSvrResource.getMessage("LOGGING_M_00009"), e);
                return;
            }
        }
        ServiceLogger.update(properties);

        // In error-log-only mode JRLoggerReg is not updated, while ServiceLogger still receives
        // the properties.
        if (!JRLoggerConfigService.instance().isErrorLogOnly()) {
            JRLoggerReg.updateForServer(properties);
        }
    }


    public static Thread configureAndWatch(String configFilename) {
        return configureAndWatch(configFilename, FileWatchdog.DEFAULT_DELAY);
    }


    public static Thread configureAndWatch(String configFilename, long delay) {
        PropertyWatchdog watchdog = new PropertyWatchdog(configFilename);
        watchdog.setDelay(delay);
        watchdog.start();

        Thread.currentThread();
        // Yields so the new watchdog thread gets a chance to run before the caller continues.
        Thread.yield();

        return watchdog;
    }


    /**
     * Replaces FileWatchdog's loop with one that ends once destroy sets stopped. The flag is
     * volatile so that a write from another thread is seen by the watchdog thread.
     */
    static final class PropertyWatchdog extends FileWatchdog {

        volatile boolean stopped;

        PropertyWatchdog(String filename) {
            super(filename);
        }


        /**
         * Reconfigures from the file through the default com.mirevo repository.
         */
        public void doOnChange() {
            configure(filename);
        }

        public void destroy() {
            stopped = true;
        }

        /**
         * Interrupts are swallowed, so only destroy ends the loop. After destroy, the thread may
         * still sleep up to one delay before it exits.
         */
        public void run() {
            while (!stopped) {
                checkAndConfigure();
                try {
                    Thread.sleep(delay);
                } catch (InterruptedException ignore) {
                }
            }
        }
    }
}
