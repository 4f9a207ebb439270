package guitools.toolkit;

import com.mirevo.util.JRLog;
import com.mirevo.util.JRLogger;
import com.mirevo.util.JRLoggerReg;

/**
 * <p>
 * Debugging helper that passes debug messages, exceptions and traces
 * to a JRLogger implementation.</p>
 */
public class JDebug extends RuntimeException 
{ 
	/**
	 * checks debug on or not
	 */
	public static final boolean DEBUG		= true; 

	/**
	 * checks runtime on or not
	 */
	public static final boolean isExternal	= true;	

	/**
	 * logger that receives all output
	 */
	private static JRLogger logger 
					= JRLoggerReg.getLogger(JRLog.class.getName()).getLog();

	/**
	 * No debugging info 
	 */
	public static final int DBG_NONE		= 0;

	/**
	 * Normal debugging info
	 */
	public static final int DBG_INFO		= 1;

	/**
	 * Error info with stack trace 
	 */
	public static final int DBG_ERROR		= 4;

	/**
	 * The Java VM version info
	 */
	private static final String vmVersion = "The Java VM version : "+
		System.getProperty("java.version");
   
	/**
	 * version label
	 */
    private static String versionInfo = "Internal Version";

    /**
	 * debugging level 
     */
	protected static int DBG_LEVEL =JRLoggerReg.gDBG_INIT;
	
	/**
	 * Every log call below passes this class name as its source.
	 */
	private final static String sourceName = JDebug.class.getName();
	
	/**
     * Create an empty JDebug object.
     */
	public JDebug()
	{
		super();
	}

	/**
     * Create an JDebug object with message string.
     */
	public JDebug(String detailMessage) 
	{
		super(detailMessage);
	}

	/**
	 * sets the logger title and traces the message
	 * @param title
	 * @param details not used
	 * @param message
	 * @param dbgLevel DBG_ERROR or DBG_INFO; other levels are ignored
	 */
	public static synchronized void OUTMSG(String title, String details, 
			String message, int dbgLevel)
	{
		if(DEBUG)
		{
			logger.setTitle(title);
			// The title is set for every level, but levels other than DBG_ERROR and DBG_INFO log
			// no message.
			if(dbgLevel == DBG_ERROR)
				logger.trace(sourceName, message, null, 4);
			else if(dbgLevel==DBG_INFO)
				logger.trace(sourceName, message, null, 5);
		}
	}
    
	/**
	 * logs an exception
	 * @param e
	 */
    public static synchronized void WARNING(Throwable e) 
	{
		logger.error(sourceName, null, e, 3);
	}
	/**
	 * logs a warning message
	 * @param e
	 */
    public static void WARNING(String e)
	{
		// A new JDebug is passed so the logged throwable carries the stack of the caller.
		logger.error(sourceName, e,new JDebug(), 3);
	}
    
	/**
	 * logs a message with an exception
	 * @param e1
	 * @param e2
	 */
	public static void WARNING(String e1, Throwable e2)
	{
		logger.error(sourceName, e1, e2,3);	
	}
    
	/**
	 * yields info messages
	 * @param e1 if true, nothing is logged
	 * @param s
	 * @param dbgLevel not used
	 */
    public static void INFO(boolean e1, String s, int dbgLevel)
	{
		// Logs only when JRLog.isAd() is true and e1 is false.
		if(JRLog.isAd() && (!e1))
			logger.trace(sourceName, s, null,7);
	}
    
	/**
	 * yields info messages
	 * @param s
	 */
    public static void INFO(String s)
	{
		INFO(false, s, DBG_INFO);
	}
    
	/**
	 * yields trace messages
	 */
	public static void TRACE()
	{
		TRACE("");
	}
	/**
	 * yields trace messages
	 * @param s
	 */
	public static void TRACE(String s)
	{	
		// Wrapping the text in a new Exception records the caller's stack. The level 5 is not used
		// by TRACE(Throwable, int).
		TRACE((new Exception(s)), 5);
	}
	public static void TRACE(Throwable s1, int dbgLevel)
	{
		if(JRLog.isAd())		
			logger.trace(sourceName, null, s1, 7);
	}
	/**
	 * set the debug level
	 * @param dbgLevel
	 */
	public static void setDebugLevel(int dbgLevel) 
	{
		// The init level is not pushed to the registry, but DBG_LEVEL always records the value.
		if(dbgLevel != JRLoggerReg.gDBG_INIT)
	    	JRLoggerReg.setLogLevel(dbgLevel);
		DBG_LEVEL = dbgLevel;
	}
    
	/**
     * get debug level
	 * @return integer level type.
	 */
	public static int getDebugLevel() 
	{
		return DBG_LEVEL;
	}
    
	/**
     * set the log name
	 * @param value
	 */
	public static boolean setLog(String value)
	{
		return JRLoggerReg.setLogName(value,isExternal);
	}
}
