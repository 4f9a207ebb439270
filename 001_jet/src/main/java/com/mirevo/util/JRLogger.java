/*
 * Extends the log4j Logger with two numeric thresholds, one for trace calls and one for error
 * calls, both holding an index into levelTable (0 OFF up to 7 ALL). Each trace or error call
 * carries its own level index: levelEnabled admits it when the threshold is at least that index,
 * getMappedLevel turns the index into a JRLevel, and log(fqcn, ...) notifies any throwable
 * listener, adds the indent prefix and passes the event to log4j. Calls that take an integer id
 * look the id up in the resource bundle and format it with MessageFormat. Loggers are obtained per
 * context through JRRepositorySelector and created by a JRBLoggerFactory, and configureAppender
 * attaches a rolling file appender or a console appender.
 */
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
 * <h3>Using log4j</h3> log4j is a logging API for Java applications, used here to manage logging data/files.<br>
 * This class extends the log4j logger with the concepts
 * "Trace"/"Error"/"title"/"indent"/"localization based on message ID". <br>
 */
 
public class JRLogger extends Logger {
 	
 	/** Context header name*/
	public static final String CONTEXT = "com.mirevo";  
    /**The fully qualified class name used as caller boundary when logging */
	protected String JRFQCN = "com.mirevo.util";

	/* Specify the factory class which creates a Logger for the hierarchy. */
	private static LoggerFactory loggerFactory = new JRBLoggerFactory();
	/**
	 * Decides in configureAppender between the log4j companion RollingFileAppender and the classic
	 * log4j 1.2 one.
	 */
	static boolean rollingAvailable = true;
	
	static {
		try {
			Class.forName("org.apache.log4j.rolling.RollingFileAppender");
			rollingAvailable = true;
		}catch(ClassNotFoundException e) {
			rollingAvailable = false;
		}
		// These static fields are declared later without initialisers, so the values assigned here
		// persist and are in place before any instance copies defTraceTitle into title.
		defTraceTitle = "TRACE";
		defErrorTitle = "ERROR";
	}

	/**
	* Save the resourcebundle for messages
	*/
 	protected ResourceBundle resourceBundle;
 	
 	/**
 	* Notified when a throwable is logged.
 	*/
 	private ThrowableLogListener throwableListener = null;
 	
	/**
	 * Denote the trace level.
	 */
	public static final int TRACE = 1;
	/**
	 * Denote the error level.
	 */
	public static final int ERROR = 2;
	public static final String titleSeparator = "*"; 
	public static String defTraceTitle;
	public static String defErrorTitle;
	public String title = defTraceTitle;
	
	/**
	 * Mapping log level between this log and log4j since we re-define the log level. 
	 */
	static final JRLevel[] levelTable = {JRLevel.OFF, JRLevel.FATAL, JRLevel.ERROR, JRLevel.WARN, JRLevel.OUTLINE, JRLevel.INFO, JRLevel.TRIVIAL, JRLevel.ALL};
	
	/**
	 * Both thresholds are levelTable indexes: 2 admits error calls of level 0 to 2 (OFF, FATAL,
	 * ERROR), and 5 admits trace calls up to INFO.
	 */
	protected int gErrorLevel = 2;
	protected int gTraceLevel = 5;
	
	/**Control the degree of indention of the prefix*/
	private static String[] indentStrings = {"", "   ", "      ",
											"         ", "            ",
											"               ",
											"                  ", 
											"                     ",
											"                        ",
											"                           ",
											"                              "};
	/**
	 * When set, configureAppender reuses its layout, retargets it if it is a FileAppender, and
	 * keeps it when overriding.
	 */
	Appender preAppender = null;
	private int outlineLevel = 0;
	protected boolean gAdHoc = false;
	
	static boolean reserved = false;
	protected String keyHeader;
	protected int id;

	 public JRLogger(String name) {
		super(name);
	}
	
	/** Only use default logger factory. */
	public static Logger getLogger(String name) {
		// Always goes through the CONTEXT repository with this class's factory, so loggers
		// obtained this way are JRLogger-backed as far as that factory decides.
		return getLogger(name, loggerFactory);
	}

	/**
	* Shorthand for <code>getLogger(clazz.getName())</code>.
	*/
	public static Logger getLogger(Class clazz) {
		  return getLogger(clazz.getName(), loggerFactory);
    }

	/**
	Gets the logger of the given name from the repository of the default context.
	 */

	static public Logger getLogger(String name, LoggerFactory factory) {
		// Loggers are kept separately per repository, so the same name under another context
		// yields a different logger.
		return JRRepositorySelector.getRepository(CONTEXT).getLogger(name, factory);
	}

	/**
	* Shorthand for <code>getLogger(clazz.getName(), factory)</code>.
	*/
	static public Logger getLogger(Class clazz, LoggerFactory factory) {
		  return getLogger(clazz.getName(), factory);
    }


	public static Logger getRootLogger(String context) {
		return JRRepositorySelector.getRepository(context).getRootLogger();
	}
	
 	/**
	Get the root of this hierarchy.
	 */
	static public 
	Logger getRootLogger() {
	  return getRootLogger(CONTEXT);
	}


	/**
	Gets the logger of the given name from the repository of the given context.
	 */
	
	public static Logger getLogger(String name, String context) {
		return JRRepositorySelector.getRepository(context).getLogger(name, loggerFactory);
	}

	/**
	* Shorthand for <code>getLogger(clazz.getName(), context)</code>.
	*/
	static public Logger getLogger(Class clazz, String context) {
		  return getLogger(clazz.getName(), context);
    }


	public static Logger exists(String name, String context) {
    	return JRRepositorySelector.getRepository(context).exists(name);
  	}

	/**
	* Same as {@link #getCurrentLoggers}.
	*/
	static public Enumeration getCurrentCategories(String context) {
		  return getCurrentLoggers(context);
	}


	static public
	Enumeration getCurrentLoggers(String context) {
		return JRRepositorySelector.getRepository(context).getCurrentLoggers();
  	}

  /**
   * returns default repository
   */
  static public LoggerRepository getDefaultHierarchy() {
  	return JRRepositorySelector.getDefaultRepository();
  }


	/**
	   Shuts down the repository of the given context.
	 */
	static public
	void shutdown(String context) {
		JRRepositorySelector.getRepository(context).shutdown();
  	}
  	
  
 


    public
    void log(Level p, Object message) {
		log(p, message, null);
    }
    
    public void log(final Level p, final Object message, final Throwable t) {
		log(JRFQCN, p, message, t);		
    }
   	public void log(final String fqcn, final Level p, Object message, final Throwable t) {
   		if(t != null && throwableListener != null) {
			// Runs before log4j's own level check and whenever this method is reached, so the
			// listener can see throwables that log4j then drops; a null message is reported as "".
			throwableListener.throwableReceived(NDC.peek(), (message == null) ? "" : message.toString(), t);
		}
		//append indentation
   		if(message != null) {
	   		String inPrefix = indentPrefix();
			String inSuffix = indentSuffix();
			message = inPrefix + inSuffix + message;
   		}
   		
		
		if(!rollingAvailable) {
			super.log(fqcn, p, message, t);
			return;
		}
		super.log(fqcn, p, message, t);
    }
    	

	/**
	Logs the resource message of the given id.
	*/
	public
	void l7dlog(Level priority, int id, Throwable t) {
		logResource(priority, id, null, t);
	}

	private
	void logResource(Level priority, int id, Object[] msgArg, Throwable t) {
		logMessage(JRFQCN, priority, id, msgArg, t);
	}

	private
	void logMessage(String fqcn, Level priority, int id, Object[] msgArg, Throwable t) {
		String responseText;
		
		/**
		* Use ALL as flag. Do not output warning message if message is "ALL", 
		*/
		String key = id+"";
		
		// ALL serves as the ad hoc flag: at that level a missing key returns the key itself and
		// nothing is reported.
		String pattern = getResourceBundleString(key, priority.equals(JRLevel.ALL));
		if (pattern == null) {
			// With no bundle, or a key missing outside ad hoc mode, the id digits themselves
			// become the message, for example "4012".
			responseText = key;
		} else if (msgArg != null) {
			// For example, pattern "Open {0} failed" with argument "a.txt" gives "Open a.txt
			// failed".
			responseText = MessageFormat.format(pattern, msgArg);
		} else {
			responseText = pattern;
		}
		
		log(fqcn, priority, responseText, t);
	}

    /**
	Set the resource bundle to be used with localized messages. */
    public
    void setResourceBundle(ResourceBundle bundle) {
		resourceBundle = bundle;
    }


	protected
	String getResourceBundleString(String key, boolean adHoc) {
		ResourceBundle rb = resourceBundle;
		String s = null;

		if(rb == null) {
	    	// Resolves to the inherited log4j error(Object), so this report does not go through
	    	// the trace and error thresholds.
	    	error("No resource bundle has been set for logger " + name);
		} else {
			try {
				s = rb.getString(key);
			} catch(MissingResourceException e) {
				/**
				* Report the missing key unless in ad hoc mode,
				* where the key itself is used as message.
				*/
				if(!adHoc) {
					StackTraceElement[] stes = e.getStackTrace();
	 				// Names the tenth frame of the exception's stack, or the last frame when the
	 				// stack is shorter, as the location in the report.
	 				StackTraceElement element = ( stes.length > 9 ) ? stes[9] : stes[stes.length - 1];
					error("Missing Resource at " + element + "\t\"" + key + "\" in logger: " + getName() + ".");
					s = null;
				} else {
					s = key;
				}
			}
		}
		return  s;
	}


 	public void setLevel(int userLevel, int level) {
 	   // userLevel is a levelTable index and level selects TRACE (1) or ERROR (2); for example,
 	   // setLevel(6, TRACE) sets trace to TRIVIAL.
 	   setLevel(getMappedLevel(userLevel), level);
 	}
    
   void setLevel(JRLevel level, int idx) {
		// Ad hoc mode is on only while the trace threshold is ALL; any other trace setting turns
		// it off.
		if(idx == TRACE) {
			// AdHoc log can take on any value
			if(level.equals(JRLevel.ALL))
				gAdHoc = true;
			else
				gAdHoc = false;
			assert(level.equals(JRLevel.OUTLINE) || 
				level.equals(JRLevel.INFO) ||
				level.equals(JRLevel.TRIVIAL) ||
				level.equals(JRLevel.ALL) ||
				level.equals(JRLevel.OFF));
		} 
		else if(idx == ERROR) {
			assert(level.equals(JRLevel.FATAL) ||
			       level.equals(JRLevel.WARN) ||
			       level.equals(JRLevel.ERROR) ||
			       level.equals(JRLevel.OFF));
		}

		// The error threshold sets the log4j level only when none is set yet, so it never
		// overrides a level that trace configuration already applied.
		if(idx == ERROR) {
			gErrorLevel = getLevelValue(level);
			if (getLevel() == null)
				setLevel(level);
		} 
		else if(idx == TRACE) {
			gTraceLevel = getLevelValue(level);
			// OFF leaves the log4j level as it was, but gTraceLevel becomes 0, which rejects every
			// trace call of level 1 or higher.
			if(!level.equals(JRLevel.OFF))
				setLevel(level);
		}
    }        

    static public JRLevel getMappedLevel(int lv) {
    	// levelTable[7] is also ALL; indexes below 0 or above 7 throw
    	// ArrayIndexOutOfBoundsException.
    	if(lv == 7) return JRLevel.ALL;
    	return  levelTable[lv];
    }

    public int getTraceLevel() {
    	return gTraceLevel;
    }
    
    public int getErrorLevel() {
    	return gErrorLevel;
    } 	
 	public void close(){
 		// Detaches every appender, so nothing is written until an appender is configured again.
 		removeAllAppenders();
 	}

	//use another parameter to mark the originate level of this request
    public void trace(Object message, Throwable t, int level) {
		// With gTraceLevel 5, a call with level 6 is dropped, while level 4 is logged as OUTLINE
		// and then still checked by log4j against the logger's own level.
		if(levelEnabled(gTraceLevel, level)) {
	    	log(getMappedLevel(level), message, t);
		} 
    }  
    
    //use another parameter to mark the originate level of this request
    public void trace(String fqcn, Object message, Throwable t, int level) {
		if(levelEnabled(gTraceLevel, level)) {
	    	log(fqcn, getMappedLevel(level), message, t );
		} 
    }  
    

    public void trace(Object message, int level) {
		if(levelEnabled(gTraceLevel, level)) {
	    	log(getMappedLevel(level), message);
		} 
    }   
    
	/**
 	*traces a message from resource bundle
 	*/
	public void trace(int id, Throwable t, int level) {
		if(levelEnabled(gTraceLevel, level)) {
			l7dlog(getMappedLevel(level), id, t);
		}	
	}
	
	public void trace(int id, Object[] msgArg, Throwable t, int level) {
		if(levelEnabled(gTraceLevel, level)) {
			logResource(getMappedLevel(level), id, msgArg, t);
		}	
	}

	public void trace(String fqcn, int id, Object[] msgArg, Throwable t, int level) {
		if(levelEnabled(gTraceLevel, level)) {
			logMessage(fqcn, getMappedLevel(level), id, msgArg, t);
		}	
	}
	
	//use another parameter to mark the originate level of this request
    public void error(Object message, Throwable t, int level) {
		// With the default gErrorLevel of 2, level 2 is logged as ERROR and level 3 (WARN) is
		// dropped.
		if(levelEnabled(gErrorLevel, level)) {
	    	log(getMappedLevel(level), message, t);
		}
    }

    public void error(String fqcn, Object message, Throwable t, int level) {
		if(levelEnabled(gErrorLevel, level)) {
	    	log(fqcn, getMappedLevel(level), message, t);
		}
    }
    
    
    public void error(int id, Object[] msgArg, Throwable t, int level) {
		if(levelEnabled(gErrorLevel, level)) {
	    	logResource(getMappedLevel(level), id, msgArg, t);
		}
	}

    public void error(String fqcn, int id, Object[] msgArg, Throwable t, int level) {
		if(levelEnabled(gErrorLevel, level)) {
	    	logMessage(fqcn, getMappedLevel(level), id, msgArg, t);
		}
	}
	
	//use another parameter to mark the originate level of this request
    public void error(int id, Throwable t, int level) {
		if(levelEnabled(gErrorLevel, level)) {
			l7dlog(getMappedLevel(level), id, t);
		}	
	}
	
    boolean levelEnabled(int l, int curLevel) {
		if(curLevel >= 3)
			assert(curLevel >= 3) :
				"illegal error callerLevel : " + getMappedLevel(curLevel).toString() + "!!";

		// A lower index means a more severe level, so a threshold admits its own level and every
		// more severe one.
		return (l >= curLevel);
    }

    public boolean isTraceFor(int curLevel) {
    	return levelEnabled(gTraceLevel, curLevel);
    }
    
    public boolean isErrorFor(int curLevel) {
    	return levelEnabled(gErrorLevel, curLevel);
    }
    
    public static int getLevelValue(String l) {
    	for(int i = 0; i < levelTable.length; i ++) {
    		// Matches names case-insensitively, so "info" gives 5; with no match it returns -1,
    		// after a failed assertion when assertions are enabled.
    		if(levelTable[i].toString().equalsIgnoreCase(l))
    			return i;
    	}
    	assert(false) : "Fail to match the level : " + l;
    	return -1;
    }
    
    public static int getLevelValue(JRLevel l) {
    	for(int i = 0; i < levelTable.length; i ++) {
    		// Returns -1 for a level not in the table, such as a plain log4j DEBUG instance.
    		if(levelTable[i].equals(l))
    			return i;
    	}
    	return -1;
    }
    
	boolean configureAppender(String logFile, boolean override) {
		// Records the reconfiguration only in ALL mode, naming the fourth stack frame, or the last
		// one when the stack is shorter.
		if(isTraceFor(7)) {
			StackTraceElement[] stes = (new Exception()).getStackTrace();
			trace("reset log file to " + logFile + ", PreAppender:"
				  + (preAppender == null ? "no" : preAppender.getName()) + " at " + (( stes.length > 3 ) ? stes[3] : stes[stes.length - 1]),
				  7);
		}
		boolean success = true;
		Object app = null;
		// An empty name is treated like null, which selects a console appender.
		if (logFile != null && logFile.length() == 0) 
			logFile = null;
		// Bare names are placed in the registered log folder, so "app.log" becomes that folder
		// joined with "app.log"; names that contain a separator are used as given.
		if (logFile != null && logFile.indexOf(File.separator) == -1){
			String folder = JRLoggerReg.getLogFolder();
			logFile = new File( folder, logFile).toString();
		}
		Layout layout;
		// Without a previous appender a fresh JRPatternLayout with the default pattern is built;
		// otherwise the previous layout is shared.
		if(preAppender == null) {
			layout = new JRPatternLayout();
			((JRPatternLayout)layout).setConversionPattern(JRPatternLayout.defaultPattern);
		} else {
			layout = preAppender.getLayout();
		}

		if (logFile != null)	{
			// An existing file appender is pointed at the new file and reopened, and app stays
			// null on this path.
			if(preAppender != null && preAppender instanceof FileAppender) {
				((FileAppender)preAppender).setFile(logFile);
				((FileAppender)preAppender).activateOptions();
			} else {
				Class rollingClass = null;
				try {
					rollingClass = (rollingAvailable ? Class.forName("org.apache.log4j.rolling.RollingFileAppender")
						: Class.forName("org.apache.log4j.RollingFileAppender"));	
				}catch(ClassNotFoundException e) {
					LogLog.error("Fail to config " + logFile
							+ " since RollingFileAppender Class fail to find!");
					rollingClass = null;
					success = false;
				}

				try {
					app = (FileAppender)rollingClass.newInstance();
				} catch(InstantiationException e) {
					LogLog.error("Fail to config " + logFile, e);
					app = null;
					success = false;
				} catch(java.lang.IllegalAccessException e) {
					LogLog.error("Fail to config " + logFile, e);
					app = null;
					success = false;
				}
				if (app != null) {
					FileAppender appender = (FileAppender)app;
					appender.setLayout(layout);
					appender.setFile(logFile);
					// Append mode follows JRPatternLayout.titleEnabled.
					appender.setAppend(JRPatternLayout.titleEnabled);
					if(!rollingAvailable) {
						try {
							// For the log4j 1.2 class, the size limit string is applied through
							// its setMaxFileSize(String) setter, found by reflection.
							Method setMethod = rollingClass.getMethod("setMaxFileSize", new Class[] {String.class});
							if(setMethod != null)
								setMethod.invoke(appender,
											 new Object[] {
												JRPatternLayout.maxFileSize
										});
						} catch(NoSuchMethodException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						} catch(IllegalAccessException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						} catch(InvocationTargetException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						}
					} else {
						// The companion classes are referenced only by name, so this class loads
						// even when they are absent.
						try {
							Class policyClass = null;
							Object pp = null;
							policyClass = Class.forName("org.apache.log4j.rolling.SizeBasedTriggeringPolicy");
							pp=policyClass.newInstance();
							Method setMethod = policyClass.getMethod("setMaxFileSize", new Class[]{long.class});
							if(setMethod != null)
								setMethod.invoke(pp, new Object[] {
									new Long(
										OptionConverter.toFileSize(JRPatternLayout.maxFileSize, (JRPatternLayout.maxFileSizeBytes + 1L)))
								});
							rollingClass.getMethod("setTriggeringPolicy", new Class[] {Class.forName("org.apache.log4j.rolling.TriggeringPolicy")})
								.invoke(appender, new Object[] {pp});
							Object rp = Class.forName("org.apache.log4j.rolling.FixedWindowRollingPolicy").newInstance();
							// Rolled files are named by index after the log file, for example
							// app.log.1 and app.log.2.
							rp.getClass().getMethod("setFileNamePattern", new Class[] {String.class}).invoke(rp, new Object[] {logFile + ".%i"});
							rp.getClass().getMethod("activateOptions", new Class[0]).invoke(rp, new Object[0]);
							rollingClass.getMethod("setRollingPolicy", new Class[] {Class.forName("org.apache.log4j.rolling.RollingPolicy")})
								.invoke(appender, new Object[] {rp});
						} catch(ClassNotFoundException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						} catch(InstantiationException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						} catch(IllegalAccessException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						} catch(NoSuchMethodException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						} catch(InvocationTargetException e) {
							LogLog.error("Fail to config " + logFile, e);
							success = false;
						}
					}
					// Activated after all settings so the file is opened with the final layout,
					// file, append mode and policies.
					appender.activateOptions();
				}
			}
		} else {
			app = new ConsoleAppender(layout);
		}
		
		// With a previous appender, override keeps only appenders named like it and removes
		// unnamed ones; without one, it replaces all appenders with the new one.
		if(override) {
			if(preAppender != null) {
				// Copies the list first so that removing appenders does not disturb the
				// enumeration being walked.
				Enumeration appenders = Collections.enumeration(Collections.list(getAllAppenders()));
				while(appenders.hasMoreElements()) {
					Appender a = (Appender)appenders.nextElement();
					if (a.getName() != null && !a.getName().equals(preAppender.getName())) 
						removeAppender(a);
					else if (a.getName() == null)
						removeAppender(a);
				}
			} else {
				removeAllAppenders();
				addAppender((Appender)app);
			}
		} else {
			// Without override, the new appender is added, or the previous one when no new
			// appender was built.
			addAppender((app != null) ? (Appender)app : preAppender);
		}
		// False if any lookup, instantiation or reflective call failed, even though an appender
		// may still have been attached.
		return success;
	}
	

	void setPreAppender(Appender pre){
		preAppender = pre;
	}
	
	public void indent(String message){
		applyIndent(message, true);
	}
	
	public void indent(String fqcn, String message){
		applyIndentFor(fqcn, message, true);
	}
	
	private boolean applyIndent(String message, boolean indent) {
		return applyIndentFor(JRFQCN, message, indent);
	}

	private boolean applyIndentFor(String fqcn, String message, boolean indent) {
		// Changes no state and always reports true, so indent and deIndent have no effect on
		// output.
		return true;
	}

				
	public boolean deIndent(String fqcn, String message){
		return applyIndentFor(fqcn, message, false);
	}
	
	public boolean deIndent(String message){
		return applyIndent(message, false);
	}
	
	public int getCurIndent() {
		// Always 0, matching indentPrefix, which always returns the empty first entry of
		// indentStrings.
		return 0;
	}
	
	/**
	 * Returns the indentation prefix, which is always the first entry.
	 */
    
    private String indentPrefix() {
       	return indentStrings[0];
    } 
    
 	private String indentSuffix() {
        return "";
    }   	  
 	/**
	* Set the title.
	*/
 	public void setTitle(String t) {
 		title = t;
 	}
 	
 	public void setFQCN(String c) {
		// Passed to log4j as the caller boundary on every log call that does not supply its own
		// fqcn; JRLog and JDLog set it to their own class names.
		JRFQCN = c;
	}
	
	/**
	 * Notification when a Throwable is logged for this Logger.
	 * @param l the listener to be notified if and when a throwable is logged
	 */
	public void setThrowableLogListener(ThrowableLogListener l) {
		// Only one listener is held, so a later call replaces the earlier one, and passing null
		// stops notification.
		throwableListener = l;
	}
}
