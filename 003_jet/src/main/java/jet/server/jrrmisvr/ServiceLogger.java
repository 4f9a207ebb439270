package jet.server.jrrmisvr;

import com.mirevo.util.JRLevel;
import com.mirevo.util.JRLogger;

import java.io.File;
import java.io.IOException;
import java.sql.Timestamp;

import org.apache.log4j.FileAppender;
import org.apache.log4j.PatternLayout;

/**
 * Error logger of the service; falls back to the console until init is called.
 * 
 */
public class ServiceLogger 
{
    /**
     * Stays null until init is called; while it is null every message goes to System.out.
     */
    private static JRLogger logger;//define the logger

    /**
       * Init the logger, writing to error.log under rootPath
       */
    public static void init(String rootPath)throws IOException
    {
        logger = (JRLogger) JRLogger.getLogger(ServiceLogger.class);
        logger.setLevel(JRLevel.ALL);
        // Additivity off keeps these errors out of parent appenders, so they are written only to
        // error.log.
        logger.setAdditivity(false); 				
        // Each call adds one more appender, so calling init twice writes every entry twice.
        logger.addAppender(new FileAppender(new PatternLayout("[%d{EEE MMM dd HH:mm:ss zzz yyyy}] [%p] [%t] - %m%n"),getFileName(rootPath,"error.log")));
    }
    
    private static String getFileName(String appPath, String fileName)
    {
    	File logFile = new File(appPath,fileName);	
		// Missing parent directories are created first so that FileAppender can open the file.
		File parent=new File(logFile.getParent());
		if(!parent.exists())
			parent.mkdirs();
		return logFile.getAbsolutePath();
    }
    /**
       * LogError message
       *
       * @param s String
       */
    public static void logError(String s)
    {
    	// The debug level is accepted but never used; every message is logged at ERROR.
    	logError(s,1);
    }
    /**
       * LogError message
       *
       * @param s String
       * @param debugLevel int
       */
    public static void logError(String s, int debugLevel)
    {
        if (logger!=null)
        {
            logger.log(JRLevel.ERROR,s);
        }else
            logToConsole(s);
    }

    private static void logToConsole(String s)
    {
        long t = System.currentTimeMillis();
        Timestamp d = new Timestamp(t);

        // A null message prints nothing on the console.
        if (s != null)
            System.out.println("[" + d + "] LogError " + s);
    }

    private static void logToConsole(Throwable e)
    {
        long t = System.currentTimeMillis();
        Timestamp d = new Timestamp(t);

        if (e != null)
        {
            System.out.println("[" + d + "] LogError ");
            e.printStackTrace(System.out);
        }else
        {
            // A null throwable still prints a timestamp line.
            System.out.println("[" + d + "]");
        }
    }
    /**
       * Logerror
       *
       * @param e Throwable
       */
    public static void logError(Throwable e)
    {
    	logError(e,1);
    }

    /**
       * LogError throwable
       *
       * @param e Throwable
       * @param debugLevel int
       */
    public static void logError(Throwable e, int debugLevel)
    {
        if (logger != null)
        {
            logger.log(JRLevel.ERROR,null,e);
        }else
            logToConsole(e);
    }

    /**
     * Close service logger
     */
    public static void close()
    {
    }
}
