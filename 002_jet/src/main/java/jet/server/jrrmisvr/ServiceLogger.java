/*
 * Writes error messages and throwables at ERROR level through a JRLogger that init attaches to an
 * error.log file under the given directory. The layout puts a formatted date, the level, the
 * thread name and the message on each line. Until init has set the static logger, every logError
 * call falls back to printing a timestamped line to standard output.
 */
package jet.server.jrrmisvr;

import com.mirevo.util.JRLevel;
import com.mirevo.util.JRLogger;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

public class ServiceLogger
{
	/**
	 * Null until init runs; both logError(…, int) overloads test it to choose between the file
	 * logger and the console fallback.
	 */
	private static JRLogger logger;

	public static void init(String logDir) throws IOException
	{
        logger = (JRLogger) JRLogger.getLogger(ServiceLogger.class);

        logger.setLevel(JRLevel.ALL);
        // With additivity off, events go only to the file appender added below and not also to
        // appenders of ancestor loggers.
        logger.setAdditivity(false);

        PatternLayout layout = new PatternLayout(
           "[%d{EEE MMM dd HH:mm:ss zzz yyyy}] [%p] [%t] - %m%n");
        logger.addAppender(
            new FileAppender(layout,
                       getFileName(logDir, "error.log")));
	}

	private static String getFileName(String directory, String logName)
	{
	    File msFile = new File(directory, logName);
	    String parentPath = msFile.getParent();
        File parentDir = new File(parentPath);
        // Parent directories are created up front so the FileAppender can open the file, for
        // example a new logs/server directory for logs/server/error.log.
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
	    return msFile.getAbsolutePath();
	}

	public static void logError(String message)
	{
	    logError(message, 1);
	}

	public static void logError(String message, int traceDepth)
	{
	    if (logger != null) {
	        logger.log(JRLevel.ERROR, message);
	    } else {
	        printError(message);
	    }
	}

    private static void printError(String error)
    {
        long currTime = System.currentTimeMillis();
        Timestamp time = new Timestamp(currTime);
        // A null message prints nothing, while the Throwable variant below still prints a bare
        // timestamp line for null.
        if (error!=null) {
            System.out.println("["+time+"] LogError "+error);
        }
    }

    private static void printError(Throwable error)
    {
        long currTime = System.currentTimeMillis();
        Timestamp time = new Timestamp(currTime);
        if (error!=null) {
            System.out.println("["+time+"] LogError ");
            error.printStackTrace(System.out);
        } else {
            System.out.println("["+time+"]");
        }
    }

    public static void logError(Throwable throwable)
    {
        logError(throwable, 1);
    }

    public static void logError(Throwable throwable, int traceDepth)
    {
	    if (logger != null) {
	        logger.log(JRLevel.ERROR, null, throwable);
	    } else {
	        printError(throwable);
	    }
    }

    public static void close()
    {
	}
}
