/*
 * Manages log4j configuration as a single shared object. create reads the file name, the watch
 * settings and any override properties, then loads the file. start applies the file with the
 * overrides laid over it and may start a watchdog thread. update reapplies after an edit, and
 * destroy stops the watchdog. create must come first, because start and update read what it sets.
 */
package jet.server.log;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.cs.ExProperties;

/**
 * Sets log4j up from the server's log configuration file (log.config.filename, LogConfig.properties
 * in the bin directory by default) and, when log.config.update is true, reloads it whenever the
 * file changes.
 */
public class JRLoggerConfigService {

	/**
	 * Built when the class loads; the private constructor keeps this the only instance.
	 */
	private static final JRLoggerConfigService instance = new JRLoggerConfigService();

	/**
	 * How often, in milliseconds, a watched file is checked when log.config.update.interval is
	 * not set.
	 */
	private static final long DEFAULT_WATCH_INTERVAL = 60000L;

	private JRLoggerConfigFile configFile;

	private String fileName;

	private Properties ovrProperties;

	private boolean autoWatch;

	private long watchInterval;

	/**
	 * True while only the error log is set up, before the server's own configuration is read.
	 */
	private boolean errorLogOnly;

	private boolean started;

	/**
	 * The thread returned by configureAndWatch. Keeping it stops start from creating a second one
	 * and lets destroy stop it.
	 */
	private Thread watchdog;

	private JRLoggerConfigService() {
	}

	public static JRLoggerConfigService instance() {
		return instance;
	}

	public boolean isErrorLogOnly() {
		return errorLogOnly;
	}

	public void setErrorLogOnly(boolean errorLogOnly) {
		this.errorLogOnly = errorLogOnly;
	}

	public void create(ExProperties configProperties) {
		create(configProperties, null);
	}

	/**
	 * Names the configuration file from the server properties; the override properties are laid
	 * over the file's own each time it is applied.
	 */
	public synchronized void create(ExProperties configProperties, Properties ovrProperties) {
		// A null argument becomes empty properties, so every lookup below falls back to its
		// default: no auto watch and a 60,000 ms interval.
		ExProperties props = configProperties != null ? configProperties : new ExProperties();
		this.fileName = JRLoggerUtility.getConfigPropName(props, null);
		this.autoWatch = JRLoggerUtility.getConfigAutoWatch(props, false);
		this.watchInterval = JRLoggerUtility.getConfigWatchInterval(props, DEFAULT_WATCH_INTERVAL);
		this.ovrProperties = ovrProperties;
		this.configFile = new JRLoggerConfigFile(fileName);
		this.configFile.load();
	}

	public JRLoggerConfigFile getConfigFile() {
		return configFile;
	}

	/**
	 * Configures log4j from the file; the full server configuration also starts watching it.
	 */
	public synchronized void start() {
		// Marked as started before configuring, so isStarted is true even if the file cannot be
		// read.
		started = true;
		JRPropertyConfigurator.configure(readProperties());
		// A watchdog starts only when watching is enabled, the full configuration is in use, no
		// watchdog exists yet, and the file is there. Calling start again therefore only reapplies
		// the configuration.
		if (autoWatch && !errorLogOnly && watchdog == null && new File(fileName).exists()) {
			watchdog = JRPropertyConfigurator.configureAndWatch(fileName, watchInterval);
		}
	}

	public boolean isStarted() {
		return started;
	}

	/**
	 * Applies the file again after it was edited through the configuration pages.
	 */
	public synchronized void update() {
		// Does nothing before create has set configFile.
		if (configFile != null) {
			configFile.load();
			JRPropertyConfigurator.configure(readProperties());
		}
	}

	public synchronized void destroy() {
		// Only a PropertyWatchdog is stopped explicitly; either way the reference is cleared so a
		// later start can begin a new one.
		if (watchdog instanceof JRPropertyConfigurator.PropertyWatchdog) {
			((JRPropertyConfigurator.PropertyWatchdog) watchdog).destroy();
		}
		watchdog = null;
		// The log4j configuration already applied stays in force; only the watching stops.
		started = false;
	}

	private ExProperties readProperties() {
		ExProperties props = new ExProperties();
		// A missing file yields empty properties, so only the overrides apply.
		if (fileName != null && new File(fileName).exists()) {
			try {
				props.load(fileName);
			} catch (IOException e) {
				// A read failure is logged and the method goes on with whatever was loaded, plus
				// the overrides.
				ServiceLogger.logError(e);
			}
		}
		if (ovrProperties != null) {
			// An override replaces a file entry with the same key: a key set to 1 in the file and
			// to 2 in the overrides ends up as 2.
			props.putAll(ovrProperties);
		}
		return props;
	}
}
