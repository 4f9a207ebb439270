package com.mirevo.util;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.helpers.OptionConverter;
import org.apache.log4j.spi.LoggerFactory;
import org.apache.log4j.spi.LoggerRepository;

/**
 * JRLogger extends log4j Logger class, providing customized appenders and
 * layouts. JRLogger makes use of JRBLoggerFactory in order to cache existing
 * loggers.
 * <br>
 * Logging levels are as follows:
 * <ul><li>7. All</li><li>6. TRIVIAL</li><li>5. INFO</li>
 * <li>4. OUTLINE</li><li>3. WARN</li><li>2. ERROR</li>
 * <li>1. FATAL</li><li>0. Off</li></ul>
 */
public class JRLogger extends Logger
{
	public static final String CONTEXT = "com.mirevo";
	protected String JRFQCN = "com.mirevo.util";

	// logger factory used to cache existing loggers
	private static LoggerFactory loggerFactory = new JRBLoggerFactory();

	protected ResourceBundle resourceBundle;

	/**
	 * Flag that indicates whether RollingFileAppender is available. Set to true
	 * if org.apache.log4j.rolling.RollingFileAppender can be found.
	 */
	static boolean rollingAvailable;
	
	private ThrowableLogListener throwableListener = null;

	/**
	 * Checked once at class load. configureFile later uses this flag to choose between the two
	 * rolling appender variants.
	 */
	static
	{
		try
		{
			Class.forName("org.apache.log4j.rolling.RollingFileAppender");
			rollingAvailable = true;
		}
		catch( ClassNotFoundException cnfe )
		{
			rollingAvailable = false;
		}
	}

	public static final int TRACE = 1;
	public static final int ERROR = 2;

	public static final String titleSeparator = "*";
	public static String defTraceTitle = "TRACE";
	public static String defErrorTitle = "ERROR";

	public String title = defTraceTitle;

	/**
	 * Journal levels from lowest to highest. When a logging level is set,
	 * any level that is declared earlier in this array will also be journaled.
	 */
	static final JRLevel[] levels = {JRLevel.OFF, JRLevel.FATAL, JRLevel.ERROR, JRLevel.WARN, JRLevel.OUTLINE, JRLevel.INFO, JRLevel.TRIVIAL, JRLevel.ALL};

	protected int gErrorLevel = 2;
	protected int gTraceLevel = 5;

	// for indent
	private static String[] indents = {"", "   ", "      ", "         ", "            ", "               ", "                  ", "                     ", "                        ", "                           ", "                              "};

	Appender preAppender = null; // pre-configured appender

	private int count = 0;

	/**
	 * flag to indicate a selected level of ALL
	 */
	protected boolean gAdHoc = false;

	static boolean debugFlag = false;

	protected String keyHeader;

	protected int id;

	public JRLogger(String name)
	{
		super(name);
	}

	public static Logger getLogger(String name)
	{
		return getLogger(name, loggerFactory);
	}

	public static Logger getLogger(Class clazz)
	{
		return getLogger(clazz.getName(), loggerFactory);
	}

	public static Logger getLogger(String name, LoggerFactory factory)
	{
		// Every logger is fetched from the CONTEXT repository rather than the default log4j
		// hierarchy.
		return JRRepositorySelector.getRepository(CONTEXT).getLogger( name, factory );
	}

	public static Logger getLogger(Class clazz, LoggerFactory factory)
	{
		return getLogger(clazz.getName(), factory);
	}

	public static Logger getRootLogger(String repType)
	{
		return JRRepositorySelector.getRepository(repType).getRootLogger();
	}

	public static Logger getRootLogger()
	{
		return getRootLogger(CONTEXT);
	}

	public static Logger getLogger(String name, String repType)
	{
		return JRRepositorySelector.getRepository(repType).getLogger(name, loggerFactory);
	}

	public static Logger getLogger(Class clazz, String repType)
	{
		return getLogger(clazz.getName(), repType);
	}

	public static Logger exists(String name, String repType)
	{
		return JRRepositorySelector.getRepository(repType).exists(name);
	}

	public static Enumeration getCurrentCategories(String repType)
	{
		return getCurrentLoggers(repType);
	}

	public static Enumeration getCurrentLoggers(String repType)
	{
		return JRRepositorySelector.getRepository(repType).getCurrentLoggers();
	}

	public static LoggerRepository getDefaultHierarchy()
	{
		return JRRepositorySelector.getDefaultRepository();
	}

	public static void shutdown(String repType)
	{
		JRRepositorySelector.getRepository(repType).shutdown();
	}

	public void log(Level level, Object message)
	{
		log(level, message, null);
	}

	public void log(Level level, Object message, Throwable t)
	{
		log(JRFQCN, level, message, t);
	}

	public void log(String fqcn, Level level, Object message, Throwable t)
	{

		// The listener is notified before the message is prefixed, with the current NDC value and
		// an empty string standing in for a null message.
		if(t != null && throwableListener!=null) throwableListener.throwableReceived(NDC.peek(), message == null ? "" : message.toString(), t);

		// A null message is passed on as null, without the prefix or suffix.
		if( message != null ){
			message = indentPrefix() + logSuffix() + message;
		}

		// Both branches take the same path, so rolling availability does not change how messages
		// are logged.
		if( rollingAvailable == false )
		{
			super.log(fqcn, level, message, t);
		}
		else
		{
			super.log(fqcn, level, message, t);
		}
	}

	public void l7dlog(Level priority, int aKey, Throwable t)
	{
		logResource(priority, aKey, null, t);
	}

	/**
	 * Lookup messageKey in the ResourceBundle provided by this Logger and process it with the
	 * provided arguments using MessageFormat.  If there is no bundle, the key is displayed.
	 * @param level the level at which this message is logged.
	 * @param messageKey the key to be looked up in the bundle.
	 * @param messageArgs the values to be inserted into the bundle's message string.
	 * @param t the Throwable that will be logged at the same time.
	 */
	private void logResource(Level level, int messageKey, Object[] messageArgs, Throwable t)
	{
		logResourceFqcn(JRFQCN, level, messageKey, messageArgs, t);
	}

	private void logResourceFqcn(String fqcn, Level level, int messageKey, Object[] messageArgs, Throwable t)
	{
		String message = null;
		String keyString = messageKey + "";
		// A lookup at ALL level is quiet, so a missing key returns the key itself instead of
		// logging an error.
		message = getResourceBundleString(keyString, level.equals(JRLevel.ALL));

		// Without a bundle string, the numeric key is logged as the message and any arguments are
		// ignored.
		if( message == null )
			message = keyString;
		else if( messageArgs != null )
			message = MessageFormat.format(message, messageArgs);

		log(fqcn, level, message, t);
	}

	/**
	 * Set the ResourceBundle to be used for the various loggings.
	 * @param bundle the ResourceBundle to be set
	 */
	public void setResourceBundle(ResourceBundle bundle)
	{
		resourceBundle = bundle;
	}

	/**
	 * Get the indicated String from the ResourceBundle.
	 * @param keyString the key to be looked up in the bundle. 
	 * @param quiet whether to display message if resource is not found.
	 * Key is returned instead of error message if quiet is true.
	 */
	protected String getResourceBundleString(String keyString, boolean quiet)
	{
		String returnVal = null;
		// With no bundle set, an error is logged and null is returned. The caller then falls back
		// to the key.
		if( resourceBundle == null )
			error("No resource bundle has been set for logger " + name);
		else {
			try {
				returnVal = resourceBundle.getString(keyString);
			} catch (MissingResourceException mre) {
				if (!quiet) {
					StackTraceElement[] ste = mre.getStackTrace();
					// The missing-resource error reports stack frame 9 of the exception, or the
					// outermost frame when the stack is shorter.
					error("Missing Resource at " + (ste.length > 9 ? ste[9] : ste[ste.length-1]) + "\t\"" + keyString + "\" in logger: " + getName() + ".");
				} else
					returnVal = keyString;
			}
		}
		return returnVal;
	}

	public void setLevel(int level, int type)
	{
		setLevel(getMappedLevel(level), type);
	}

	/**
	 * The ERROR type expects FATAL, ERROR, WARN or OFF, and the TRACE type expects OUTLINE, INFO,
	 * TRIVIAL, ALL or OFF. These are only checked when assertions are on. The stored value is the
	 * level's index in levels.
	 */
	void setLevel(JRLevel level, int type)
	{
		if( type == TRACE )
		{
			// gAdHoc records whether the trace level is ALL.
			if( level.equals(JRLevel.ALL) )
				gAdHoc = true;
			else
				gAdHoc = false;
			assert (level.equals(JRLevel.OUTLINE) || level.equals(JRLevel.INFO) || level.equals(JRLevel.TRIVIAL) || level.equals(JRLevel.ALL) || level.equals(JRLevel.OFF));
		}

		else if( type == ERROR )
			assert (level.equals(JRLevel.FATAL) || level.equals(JRLevel.WARN) || level.equals(JRLevel.ERROR) || level.equals(JRLevel.OFF));

		// The error type only sets the log4j level if none has been set yet. The trace type
		// overrides it for any level except OFF, so the last trace setting usually wins.
		if( type == ERROR )
		{
			gErrorLevel = getLevelValue(level);
			if( getLevel() == null )
				setLevel(level);
		}
		else if( type == TRACE )
		{
			gTraceLevel = getLevelValue(level);
			if( !level.equals(JRLevel.OFF) )
				setLevel(level);
		}
	}

	/**
	 * transform the level int to JRLevels that have more level.
	 *
	 * @param level    level int
	 * @return
	 */
	public static JRLevel getMappedLevel(int level)
	{
		if( level == 7 )
			return JRLevel.ALL;

		// Only 0..7 is valid. Any other value throws ArrayIndexOutOfBoundsException. The special
		// case for 7 returns the same element as levels[7].
		return levels[level];
	}

	public int getTraceLevel()
	{
		return gTraceLevel;
	}

	public int getErrorLevel()
	{
		return gErrorLevel;
	}

	public void close()
	{
		removeAllAppenders();
	}

	public void trace(Object message, Throwable t, int level)
	{
		if( isLevelEnabled(gTraceLevel, level) )
			log(getMappedLevel(level), message, t);
	}

	public void trace(String fqcn, Object message, Throwable t, int level)
	{
		if( isLevelEnabled(gTraceLevel, level) )
			log(fqcn, getMappedLevel(level), message, t);
	}

	public void trace(Object message, int level)
	{
		if( isLevelEnabled(gTraceLevel, level) )
			log(getMappedLevel(level), message);
	}

	public void trace(int messageKey, Throwable t, int level)
	{
		if( isLevelEnabled(gTraceLevel, level) )
			l7dlog(getMappedLevel(level), messageKey, t);
	}

	/**
	 * If message insertion values are needed, use this method.
	 *
	 * @param messageKey key to be looked for in messageBundle
	 * @param messageArgs key's message insertion values
	 */
	public void trace(int messageKey, Object[] messageArgs, Throwable t, int level)
	{
		if( isLevelEnabled(gTraceLevel, level) )
			logResource(getMappedLevel(level), messageKey, messageArgs, t);
	}

	/**
	 * Same as above, but indicate the proper fully-qualified class name being logged.
	 */
	public void trace(String fqcn, int messageKey, Object[] messageArgs, Throwable t, int level)
	{
		if( isLevelEnabled(gTraceLevel, level) )
			logResourceFqcn(fqcn, getMappedLevel(level), messageKey, messageArgs, t);
	}

	public void error(Object message, Throwable t, int level)
	{
		if( isLevelEnabled(gErrorLevel, level) )
			log(getMappedLevel(level), message, t);
	}

	public void error(String fqcn, Object message, Throwable t, int level)
	{
		if( isLevelEnabled(gErrorLevel, level) )
			log(fqcn, getMappedLevel(level), message, t);
	}

	public void error(int messageKey, Object[] messageArgs, Throwable t, int level)
	{
		if( isLevelEnabled(gErrorLevel, level) )
			logResource(getMappedLevel(level), messageKey, messageArgs, t);
	}

	public void error(String fqcn, int messageKey, Object[] messageArgs, Throwable t, int level)
	{
		if( isLevelEnabled(gErrorLevel, level) )
			logResourceFqcn(fqcn, getMappedLevel(level), messageKey, messageArgs, t);
	}

	public void error(int messageKey, Throwable t, int level)
	{
		if( isLevelEnabled(gErrorLevel, level) )
			l7dlog(getMappedLevel(level), messageKey, t);
	}

	boolean isLevelEnabled(int gLevel, int callerLevel)
	{
		// Verify if the specified level is bigger than ERROR level.
		if(callerLevel >= 3){
			// This assertion always holds inside this branch, so it never fires.
			assert(callerLevel>=3) : "illegal error callerLevel : " + getMappedLevel(callerLevel).toString() + "!!";
		}

		// A call is enabled when its numeric level is at or below the configured one. For example,
		// a trace level of 5 (INFO) allows 4 (OUTLINE) but not 6 (TRIVIAL).
		return gLevel >= callerLevel;
	}

	public boolean isTraceFor(int level)
	{
		return isLevelEnabled(gTraceLevel, level);
	}

	public boolean isErrorFor(int level)
	{
		return isLevelEnabled(gErrorLevel, level);
	}

	/**
	 * If fileName is specified, logs will be reset to that file, otherwise will be
	 * reset to the console. If replaceOldAppenders is true, old appenders will
	 * be removed. Otherwise, old appenders will be kept and new appender will be
	 * added.
	 * @param fileName the file to which logs will be appended.
	 * @param replaceOldAppenders if true, removes old appenders before adding this one.
	 * @return true if this configuration is successful, false otherwise.
	 */
	boolean configureFile(String fileName, boolean replaceOldAppenders)
	{
		// Trace level 7 (ALL) reports where the reset came from. ste[3] is the caller three frames
		// up, or the outermost frame when the stack is shallower.
		if( isTraceFor(7) )
		{
			StackTraceElement[] ste = (new Exception()).getStackTrace();
			trace("reset log file to " + fileName
				  + ", PreAppender:" + (preAppender == null ? "no" : preAppender.getName())
				  + " at " + (ste.length > 3 ? ste[3] : ste[ste.length-1]), 7);
		}

		boolean retValue = true;
		
		
		Appender newAppender = null;
		
		// An empty file name is treated the same as null, which selects the console appender.
		if( fileName != null && fileName.length() == 0 )
			fileName = null;
		// A bare name with no path separator is placed under the registered log folder. A name
		// containing a separator is used as given.
		if( fileName != null && fileName.indexOf(File.separator) == -1 )
			fileName = (new File(JRLoggerReg.getLogFolder(), fileName)).toString(); //add the log folder path 
		
		Layout layout = null;


		// A pre-configured appender keeps its own layout. Otherwise a pattern layout with the
		// JRPatternLayout.I pattern is used.
		if( preAppender == null )
		{
			layout = new JRPatternLayout();
			((JRPatternLayout) layout).setConversionPattern(JRPatternLayout.I);
		}
		else
			layout = preAppender.getLayout();

		/**
		 * config fileAppender
		 */

		if( fileName != null )
		{
			if( preAppender != null&&preAppender instanceof FileAppender )
			{
				((FileAppender) preAppender).setFile(fileName);
				((FileAppender) preAppender).activateOptions();
			}
			else
			{
				Class cl = null;
				try
				{
					// Resolved by name so log4j's optional rolling package is not a compile-time
					// dependency. If neither class loads, cl stays null and the newInstance call
					// below throws a NullPointerException rather than returning false.
					cl = (rollingAvailable ? Class.forName("org.apache.log4j.rolling.RollingFileAppender") : Class.forName("org.apache.log4j.RollingFileAppender"));
				}
				catch( ClassNotFoundException ce )
				{
					LogLog.error("Fail to config " + fileName + " since RollingFileAppender Class fail to find!");
					retValue = false;
				}

				try
				{
					// The cast requires whichever class was chosen to extend FileAppender. A
					// failed instantiation leaves newAppender null, so no appender is configured
					// but the method still continues to the appender handling below.
					newAppender = (FileAppender) cl.newInstance();
				}
				catch( InstantiationException e )
				{
					LogLog.error("Fail to config " + fileName, e);
					retValue = false;
				}
				catch( IllegalAccessException e )
				{
					LogLog.error("Fail to config " + fileName, e);
					retValue = false;
				}

				if( newAppender != null )
				{
					// set default layout
					((FileAppender) newAppender).setLayout(layout);
					((FileAppender) newAppender).setFile(fileName);
					((FileAppender) newAppender).setAppend(JRPatternLayout.Z);

					// Only the older org.apache.log4j.RollingFileAppender takes the size as a
					// string, so it is set by reflection on the loaded class.
					if( rollingAvailable == false )
					{
						Method method;
						try
						{
							method = cl.getMethod("setMaxFileSize", new Class[]{String.class});
							if( method != null )
								method.invoke(newAppender, new Object[]{JRPatternLayout.C});
						}
						catch( NoSuchMethodException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}
						catch( IllegalAccessException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}
						catch( InvocationTargetException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}

					}
					else
					{
						// We need to create the triggering policy and pass the max size value
						
						try
						{
							// The policy is built, given its size and attached to newAppender with
							// a fixed window rolling policy.
							Class triggerClass = Class.forName("org.apache.log4j.rolling.SizeBasedTriggeringPolicy");	
							Object triggerPolicy = triggerClass.newInstance();
							
							Method triggerMethod = triggerClass.getMethod("setMaxFileSize", new Class[]{Long.TYPE});
							if( triggerMethod != null )
								triggerMethod.invoke(triggerPolicy, new Object[]{new Long(OptionConverter.toFileSize(JRPatternLayout.C,JRPatternLayout.B+1L))});
							cl.getMethod("setTriggeringPolicy", new Class[]{Class.forName("org.apache.log4j.rolling.TriggeringPolicy")})
								.invoke(newAppender, new Object[]{triggerPolicy});
							Object rollingPolicy = Class.forName("org.apache.log4j.rolling.FixedWindowRollingPolicy").newInstance();
							rollingPolicy.getClass().getMethod("setFileNamePattern", new Class[]{String.class}).invoke(rollingPolicy, new Object[]{fileName + ".%i"});
							rollingPolicy.getClass().getMethod("activateOptions", new Class[0]).invoke(rollingPolicy, new Object[0]);
							cl.getMethod("setRollingPolicy", new Class[]{Class.forName("org.apache.log4j.rolling.RollingPolicy")})
								.invoke(newAppender, new Object[]{rollingPolicy});
						}
						catch( ClassNotFoundException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}
						catch( InstantiationException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}
						catch( IllegalAccessException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}
						catch( NoSuchMethodException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}
						catch( InvocationTargetException e )
						{
							LogLog.error("Fail to config " + fileName, e);
							retValue = false;
						}

					}

					((FileAppender) newAppender).activateOptions();

				}
			}

		}
		else
			newAppender = new ConsoleAppender(layout); // use the default console as default log device

		/**
		 * old appender handle
		 */
		// remove the previous appenders
		if( replaceOldAppenders )
		{

			// With a pre-configured appender, every attached appender whose name differs from it,
			// or has no name, is removed. newAppender is not added in this branch. The file change
			// has already been applied to preAppender above when it is a FileAppender.
			if( preAppender != null )
			{
				// keep only the pre-configured appender
				for( Enumeration enAppender = Collections.enumeration(Collections.list(getAllAppenders())); enAppender.hasMoreElements(); )
				{
					Appender appender = (Appender) enAppender.nextElement();
					if( (appender.getName() == null) || !(appender.getName().equals(preAppender.getName())) )
						removeAppender(appender);
					else if( appender.getName() == null )
						removeAppender(appender);
				}

			}
			else
			{
				removeAllAppenders();

				addAppender(newAppender);
			}
		}
		else
			addAppender((newAppender != null ? newAppender : preAppender));
		
		return retValue;
	}

	void setPreAppender(Appender newAppender)
	{
		preAppender = newAppender;
	}

	public void indent(String message)
	{
		indentWith(message, true);
	}

	public void indent(String message, String tip)
	{
		indentWith(message, tip, true);
	}

	private boolean indentWith(String message, boolean isSet)
	{
		return indentWith(JRFQCN, message, isSet);
	}
	
	private boolean indentWith(String fqcn, String message, boolean isSet)
	{
		return true;
	}

	public boolean deIndent(String tip, String message)
	{
		return indentWith(tip, message, false);
	}

	public boolean deIndent(String tip)
	{
		return indentWith(tip, false);
	}

	public int getCurIndent()
	{
		return 0;
	}
	
	private String indentPrefix()
	{
			return indents[0];
	}

	private String logSuffix()
	{
		return "";
	}

	public void setTitle(String t)
	{
		title = t;
	}

	public void setFQCN(String aFQCN)
	{
		JRFQCN = aFQCN;
	}

	/**
	 * search position in the levels array
	 *
	 * @param str
	 * @return int   -1:warning
	 */
	public static int getLevelValue(String str)
	{
		for( int i = 0; i < levels.length; i++ )
		{
			// The match ignores case and goes by the level's string form. An unknown name returns
			// -1, after an assertion failure when assertions are enabled.
			if( levels[i].toString().equalsIgnoreCase(str) )
				return i;
		}

		assert false : "Fail to match the level : " + str;
		return -1;
	}

	/**
	 * search position in the levels array
	 *
	 * @param level
	 * @return int   -1:warning   otherwise:the pos in levels array
	 */
	public static int getLevelValue(JRLevel level)
	{
		for( int i = 0; i < levels.length; i++ )
		{
			if( levels[i].equals(level) )
				return i;
		}

		return -1;
	}


	public void setThrowableLogListener(ThrowableLogListener tll){
		throwableListener = tll;
	}
}
