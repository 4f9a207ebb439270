/*
 * Reads log4j properties from a file, a URL or an ExProperties object and funnels them into
 * configure(ExProperties, LoggerRepository). The log4j PropertyConfigurator runs only while
 * JRLoggerReg.hasReg() is false. Each call whose configuration step did not throw forwards the
 * properties to ServiceLogger and, conditionally, to JRLoggerReg. PropertyWatchdog repeats the
 * file-based load whenever the file changes, until destroy is called.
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

/**
 * Loads log4j properties into the repository named "com.mirevo" unless an explicit repository is
 * given.
 */
public class JRPropertyConfigurator
{
	public static void configure(String configFilename)
	{
		configure(configFilename, JRRepositorySelector.getRepository("com.mirevo"));		
	}

	public static void configure(URL url)
	{
		configure(url, JRRepositorySelector.getRepository("com.mirevo"));		
	}

	public static void configure(ExProperties props)
	{		
		configure(props, JRRepositorySelector.getRepository("com.mirevo"));		
	}

	public static void configure(String configFilename, LoggerRepository rep)
	{
		ExProperties props = new ExProperties();
		LogLog.debug(JSvrResource.getMessage("LOGGING_M_00001", "'" + configFilename + "'"));
		FileInputStream istream = null;

		try
		{
			istream = new FileInputStream(configFilename);
			props.load(istream);
			istream.close();
		}
		catch (IOException e)
		{
			// On a read failure the error is logged through LogLog and the repository is left
			// untouched.
			LogLog.error(JSvrResource.getMessage("LOGGING_M_00002", "'" + configFilename + "'"), e);
			LogLog.error(JSvrResource.getMessage("LOGGING_M_00005", "'" + configFilename + "'"));
			return;
		}
		finally
		{
			if (istream != null)
			{
				try
				{
					istream.close();
				}
				catch (IOException ex)
				{
					ServiceLogger.logError(ex);
				}
			}
		}	
		
		configure(props, rep);		
	}
	
	public static void configure(URL url, LoggerRepository rep)
	{
		ExProperties props = new ExProperties();
		LogLog.debug(JSvrResource.getMessage("LOGGING_M_00006", "'" + url + "'"));			
		InputStream istream = null;

		try
		{
			istream = url.openStream();
			props.load(istream);
		}
		catch (IOException e)
		{
			LogLog.error(JSvrResource.getMessage("LOGGING_M_00007", "'" + url + "'"), e);
			LogLog.error(JSvrResource.getMessage("LOGGING_M_00008", "'" + url + "'"));
			return;
		}
		finally
		{
			if (istream != null)
			{
				try
				{
					istream.close();
				}
				catch (IOException ex)
				{
					ServiceLogger.logError(ex);
				}				
			}
		}

		configure(props, rep);
	}

	public static void configure(ExProperties props, LoggerRepository rep)
	{
		// The flag is set before doConfigure, so a failed configuration run is not retried; later
		// calls skip straight to ServiceLogger.update.
		if (! JRLoggerReg.hasReg())		
		{
			if (JRLoggerConfigService.instance().isStarted())
			{
				// Once the service is started, relative ".File" paths get the log path prefix and
				// their parent directories are created.
				JRLoggerUtility.validLog4jProps(props);
			}		
			//Print log4j configuration properties			
			if (props.getProperty("log4j.debug") != null && props.getProperty("log4j.debug").equalsIgnoreCase("true"))
			{			
				PrintStream ps = null;
				try
				{					
					// When log4j.debug is "true", the properties are dumped to log4jprops.log
					// under the log path, and write errors are ignored.
					ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(JRLoggerUtility.getLogPath() + "log4jprops.log")));				
					props.list(ps);
				}
				catch(Exception _ex)
				{
				}
				finally 
				{
					if (ps != null)
					{
						ps.flush();
						ps.close();
					}
				}		
				LogLog.setQuietMode(false);				
			}
			else
			{	
				LogLog.setQuietMode(true);
			}
			
			JRLoggerReg.setHasReg();
			try
			{
				new PropertyConfigurator().doConfigure(props, rep);
			}
			catch(Throwable t)
			{
				LogLog.error(JSvrResource.getMessage("LOGGING_M_00009"), t);
				// Returning here also skips ServiceLogger.update.
				return;
			}			
		}
		
		// Reached by every call whose doConfigure did not throw, including calls after
		// registration, so watchdog reloads still reach ServiceLogger.
		ServiceLogger.update(props);
		// updateForServer runs only when I() returns false.
		if (! JRLoggerConfigService.instance().I())
		{
			JRLoggerReg.updateForServer(props);
		}
	}
	
	public static Thread configureAndWatch(String configFilename)
	{
		return configureAndWatch(configFilename, FileWatchdog.DEFAULT_DELAY);
	}

	public static Thread configureAndWatch(String configFilename, long delay)
	{
		PropertyWatchdog pdog = new PropertyWatchdog(configFilename);
		pdog.setDelay(delay);
		// The thread is started before being returned; callers end it through destroy.
		pdog.start();
		Thread.currentThread();
		Thread.yield();
		return pdog;
	}

	static final class PropertyWatchdog extends FileWatchdog
	{
		/**
		 * Volatile so that a destroy call from another thread is seen by the run loop.
		 */
		volatile boolean stopped;

		PropertyWatchdog(String filename)
		{
			super(filename);
		}

		@Override
		public void doOnChange()
		{
			// Reloads always target the default "com.mirevo" repository.
			JRPropertyConfigurator.configure(filename);
		}

		@Override
		public void destroy()
		{
			stopped = true;
		}

		@Override
		public void run()
		{
			// Checks the file, then sleeps delay milliseconds; interrupts are swallowed, so only
			// the stopped flag ends the loop.
			while (! stopped)
			{
				checkAndConfigure();
				try
				{
					Thread.sleep(delay);
				}
				catch (InterruptedException _ex)
				{
				}
			}
		}

	}
}
