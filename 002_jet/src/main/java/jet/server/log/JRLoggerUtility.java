package jet.server.log;

import com.mirevo.util.JRLoggerReg;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

import jet.JSRuntimeException;
import jet.JSvrResource;
import jet.log.JRLoggingUtil;
import jet.server.ServerEnv;
import jet.server.monitor.jrmon.MonitorEnv;

/**
 * Static helpers for locating and preparing the log4j configuration and log files.
 */
public class JRLoggerUtility extends JRLoggingUtil 
{
	/**
	 * get log4j configuration properties name
	 * @param prop Session properties.
	 * @param defaultFileName Used when prop has no 'log.config.filename'; if null, default 'LogConfig.properties'.
	 * @return the configuration file name, prefixed with the bin path when it has no path
	 */
	public static String getConfigPropName(Properties prop, String defaultFileName)
	{
		String name = null;

		if (prop != null)
		{
			name = prop.getProperty("log.config.filename");
		}
		if (name == null)
		{
			if (defaultFileName != null)
			{
				name = defaultFileName;
			}
			else
			{
				name = "LogConfig.properties";
			}
		}

		//set complete path
		if (name.indexOf("/") == -1 && name.indexOf("\\") == -1)
		{
			String path = ServerEnv.binPath;
			if (path == null)
			{
				if (prop != null)
				{
					path = prop.getProperty("monitor.server.bin.path");
				}
			}
			if (path != null)
			{
				if (!path.endsWith(File.separator))
				{
					path += File.separator;
				}
				name = path + name;
			}
		}

		// The resolved name is written back so later readers of the session properties see the
		// full path.
		if (prop != null)
		{
			prop.setProperty("log.config.filename", name);
		}
		return name;
	}

	/**
	 * if non-null prop object contains 'log.config.update' entry, get it 
	 * @param prop Session properties.
	 * @param defValue Used when prop has no 'log.config.update' entry. 
	 * @return whether the configuration file is watched for changes
	 */
	public static boolean getConfigAutoWatch(Properties prop, boolean defValue)
	{
		boolean autow = defValue;
		if (prop != null)
		{
			if (prop.containsKey("log.config.update"))
			{
				// Anything other than a case-insensitive "true" turns watching off.
				autow = ("true".equalsIgnoreCase(prop.getProperty("log.config.update"))) ? true : false;
			}
		}
		// The effective value is stored back even when it came from the default.
		if (prop != null)
		{
			prop.setProperty("log.config.update", String.valueOf(autow));
		}
		return autow;
	}

	/**
	 * if non-null prop object contains 'log.config.update.interval' entry, get it 
	 * @param prop Session properties.
	 * @param defValue Used when prop has no valid 'log.config.update.interval' entry. 
	 * @return the watch interval
	 */
	public static long getConfigWatchInterval(Properties prop, long defValue)
	{
		long i = defValue;

		if (prop != null)
		{
			if (prop.containsKey("log.config.update.interval"))
			{
				try
				{
					i = Long.parseLong(prop.getProperty("log.config.update.interval"));
				}
				catch (NumberFormatException _ex)
				{
					i = defValue;
				}
			}
		}
		if (prop != null)
		{
			prop.setProperty("log.config.update.interval", String.valueOf(i));
		}
		return i;
	}

	/**
	 * Get complete log path.
	 * @return Return log file path. If returned string is non-empty, it ended with File.separator
	 */
	public static String getLogPath()
	{
		String logsPath = "";
		if (ServerEnv.logsPath != null)
		{
			logsPath = ServerEnv.logsPath;
		}
		else
		{
			try
			{
				logsPath = MonitorEnv.getLogsPath();
			}
			catch (Throwable t)
			{
				logsPath = "";
			}
		}
		
		if (logsPath.length() > 0 && !logsPath.endsWith(File.separator))
		{
			logsPath += File.separator;
		}
		return logsPath;
	}
	
	/**
	 * 1. If a '.File' value contains no '/' or '\', insert logPath prefix.
	 * 2. Create parent directory, if not exists.
	 * @param configProp log4j configuration property
	 */
	public static void validLog4jProps(Properties configProp)
	{
		//logsPath is empty or ended with File.separator
		String logsPath = getLogPath();

		String name;
		String value;
		Enumeration enumeration = configProp.keys();
		while (enumeration.hasMoreElements())
		{
			name = (String) enumeration.nextElement();
			// Matches keys ending in ".File" in any case, such as log4j appender file settings.
			if (name.toUpperCase().endsWith(".File".toUpperCase()))
			{				
				value = configProp.getProperty(name);
				// Only bare names get the log path; a value holding any separator is left as
				// given.
				if (value.indexOf("/") == -1 && value.indexOf("\\") == -1)
				{
					value = logsPath + value;
					configProp.setProperty(name, value);					
				}
				// The directory is created for every matched key so the appender can open its
				// file.
				createParentDirectory(value);
			}
		}
	}

	/**
	 * Creates specified file's parent directory when it does not exist.
	 * @param filename
	 */	
	private static void createParentDirectory(String filename)
	{
		File file = new File(filename);
		File parent = file.getParentFile();
		if (parent != null)
		{
			if (! parent.exists())
			{
				// The mkdirs result is not checked; a failure shows up later when the file is
				// opened.
				parent.mkdirs();
			}
		}
	}
	
	/**
	 * @param fileName
	 * @param ignoreComment if true, skip blank lines and lines whose trimmed text starts with '#'
	 * @return If fileName is null, return null. Else construct a List with Strings split by line. 
	 */
	public static List readLines(String fileName, boolean ignoreComment)
	{
		if (fileName == null)
		{
			return null;
		}
		Vector list = new Vector();

		LineNumberReader reader = null;

		try
		{
			reader = new LineNumberReader(new InputStreamReader(new FileInputStream(fileName)));
			String line;
			while (true)
			{
				line = reader.readLine();
				if (line != null)
				{
					if (ignoreComment)
					{
						// Lines are compared trimmed but stored untrimmed.
						if (line.trim().length() != 0 && line.trim().charAt(0) != '#')
						{
							list.add(line);
						}
						continue;
					}
					else
					{
						list.add(line);
						continue;
					}					
				}

				break;
			}
		}
		catch (IOException ex)
		{
			ServiceLogger.logError(ex);
			// A read failure is logged and rethrown as a runtime error carrying the file name.
			throw new JSRuntimeException(670015,  new Object[]{fileName}, null);
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException ex)
				{
					ServiceLogger.logError(ex);
				}
			}
		}
		return list;
	}
	
	/**
	 * Writes each element's string form on its own line, replacing the file; a null list leaves
	 * the file untouched.
	 */
	public static void saveToFile(String fileName, List propertiesList)
	{
		if (fileName == null)
		{
			throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00003", new String[]{"static",
							"'JRLoggerUtility.saveToFile()'", 
							"'String resourceFile'", 
							JSvrResource.getMessage("LOGGING_M_00004", "'" + fileName + "'")}));
		}

		if (propertiesList == null)
		{
			return;
		}

		PrintStream writer = null;

		try
		{
			writer = new PrintStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			Iterator iterator = propertiesList.iterator();
			while (iterator.hasNext())
			{
				writer.println(iterator.next());
			}
		}
		catch (IOException ex)
		{
			ServiceLogger.logError(ex);
			throw new JSRuntimeException(670016,  new Object[]{fileName}, null);
		}
		finally
		{
			if (writer != null)
			{
				writer.flush();
				writer.close();
			}
		}
	}
	
	/**
	 * Get public levels in upper case.
	 * @param sort
	 * @return the public levels
	 */
	public static String[] getLoggerLevels(boolean sort)
	{		
		// Entries are upper-cased in place in the array returned by JRLoggerReg.
		String []levels = JRLoggerReg.getPublicLevels(sort);			
		for (int i = 0; i < levels.length; i++)
		{
			levels[i] = levels[i].toUpperCase();			
		}
		return levels;
	}
	
}
