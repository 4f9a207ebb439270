/*
 * Keeps a log configuration file as a list of its raw text lines, so it can be rewritten with its
 * comments and layout intact. load reads the file only when its modification time has moved past
 * the one last seen. getValue and setValue match "key=value" lines in that list, and setValue
 * marks the list dirty so that save writes only after a real change. convertOldConfig loads,
 * copies levels, destinations and appender options from an older flat property set onto matching
 * lines, then saves. lines is null until the first successful read, so load must come before
 * getValue or setValue.
 */
package jet.server.log;

import com.mirevo.util.JRLogger;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * Report server log configuration file.
 */
public class JRLoggerConfigFile {
	/**
	 * Passed to java.io.File and to the line reader and writer, so a relative name resolves
	 * against the working directory.
	 */
	private String fileName;
	/**
	 * Holds the raw lines as read, with blank and comment lines kept because readLines is called
	 * with skipEmpty false; setValue edits this list in place.
	 */
	private List lines;
	/**
	 * Holds the modification time of the last read, 0 before any read. File.lastModified gives 0
	 * for a missing file, so a missing file never counts as changed.
	 */
	private long lastModified;
	/**
	 * True after setValue has changed a line that save has not yet written.
	 */
	private boolean dirty;

	/**
	 * Constructs log configuration file.
	 * @param fileName a name of the file. 
	 */	
	JRLoggerConfigFile(String fileName) {
		this.fileName = fileName;		
	}

	/**
	 * Loads contents from the file specified by {@link #JRLoggerConfigFile(String)} constructor.
	 * @return true if file was changed since last {@link #load()} invocation
	 */	
	public boolean load() {
		boolean reload = false;
		if (isFileChanged()) {
			// Replacing the list drops any unsaved edits, which is why dirty is cleared along with
			// it.
			lines = JRLoggerUtility.readLines(fileName, false);
			dirty = false;
			reload = true;
		}
		return reload;
	}

	/**
	 * Returns contents of the file retrieved in {@link #load()} method.
	 * @return contents of the file.
	 */
	public List getContents() {
		return lines;
	}

	/**
	 * Records the new time when it reports a change, so each change is reported once. A file whose
	 * time moves back to an older value is not seen as changed.
	 */
	boolean isFileChanged() {
		boolean changed = false;
		File file = new File(fileName);
		long current = file.lastModified();
		if (current > lastModified) {
			lastModified = current;
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Returns value stored under specified keyword.
	 * @param keyword a keyword in "key=value" pair
	 * @return corresponding value if keyword is found, null otherwise 
	 */	
	public String getValue(String keyword) {
		if (keyword == null) {
			return null;
		}
		int eq = -1;
		for (Iterator it = lines.iterator(); it.hasNext(); ) {
			String next = (String) it.next();		
			// A cheap substring test comes first. A real match needs an '=' past position 0 and
			// trimmed text before the first '=' that ends with the trimmed keyword, so
			// "a.b.level=INFO" answers both "a.b.level" and "level". The first matching line wins,
			// and its value is returned trimmed.
			if (next.indexOf(keyword) >= 0) {
				if ((eq = next.indexOf("=")) > 0 && next.substring(0, eq).trim().endsWith(keyword.trim())) {
					return next.substring(eq+1).trim();
				}
			}
		}
		return null;
	}
	
	/**
	 * Replaces the value in the contents with the new one.
	 * @param keyword a keyword in "key=value" pair
	 * @param value new value 
	 */	
	public void setValue(String keyword, String value) {
		// A null value is ignored, so convert can pass an absent old property straight through.
		if (keyword == null || value == null) {
			return;
		}
		String next;
		int eq = -1;
		int size = lines.size();
		// Every matching line is rewritten, not only the first, and no line is added when the key
		// is missing.
		for (int i = 0; i < size; i++) {
			next = (String) lines.get(i);
			if (next.indexOf(keyword) >= 0) {
				if ((eq = next.indexOf("=")) > 0 && next.substring(0, eq).trim().endsWith(keyword.trim())) {
					// An equal trimmed value leaves both the line and dirty untouched, so save can
					// skip the write.
					if (!value.trim().equals(next.substring(eq+1).trim())) {
						// Keeps the key and the '=' exactly as written, spacing included, and
						// appends the new value untrimmed; for example, "k = A" set to "B" becomes
						// "k =B".
						next = next.substring(0, eq + 1) + value;
						lines.set(i, next);
						dirty = true;
					}
				}
			}
		}
	}

	/**
	 * Writes contents to file.
	 * @return false if there were no updates in contents, true otherwise 
	 */	
	public boolean save() {
		// After a write the file's time normally moves past lastModified, so the next load rereads
		// the saved lines.
		if (dirty) {
			JRLoggerUtility.saveToFile(fileName, lines);
			dirty = false;
			return true;
		}
		return false;
	}
	
	public void convertOldConfig(Properties oldProperties) {
		// A null or empty set has nothing to convert, and then the file is neither read nor
		// written.
		if (oldProperties == null || oldProperties.size() == 0) {
			return;
		}
		
		// Refreshes lines if the file changed. If it did not, the lines from an earlier load, with
		// any edits, are used.
		load();

		String propertyName;
		
		// The last argument indexes LogConfigFactory.LOG_NAMES and picks the appender prefix for
		// that log: access 0, manage 1, error 2, event 3, debug 4, engine 5. The appender
		// conversions below use the same indexes.
		propertyName = "log.access.level";
		convertLevel(oldProperties, 
				propertyName, 
				"log.access.destination", 
				"log4j.logger.com.mirevo.server.logAccess", 
				0);
		propertyName = "log.debug.level";
		convertLevel(oldProperties, 
				propertyName, 
				"log.debug.destination", 
				"log4j.logger.com.mirevo.server.logDebug", 
				4);
		propertyName = "log.engine.level";
		convertLevel(oldProperties, 
				propertyName, 
				"log.engine.destination", 
				"log4j.logger.com.mirevo.server.logPerformance",
				5);
		propertyName = "log.error.level";
		convertLevel(oldProperties, 
				propertyName, 
				"log.error.destination", 
				"log4j.logger.com.mirevo.server.logError",
				2);
		propertyName = "log.event.level";
		convertLevel(oldProperties, 
				propertyName, 
				"log.event.destination", 
				"log4j.logger.com.mirevo.server.logEvent",
				3);
		propertyName = "log.manage.level";
		convertLevel(oldProperties, 
				propertyName, 
				"log.manage.destination", 
				"log4j.logger.com.mirevo.server.logManage",
				1);
		
		// Each old option is copied onto the appender property named "log4j.appender." plus the
		// log name, the appender kind and the option. An option missing from the old set gives
		// null and is skipped, and only lines already in the file change.
		propertyName = "log.access.file.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[0] + "File.File");		
		propertyName = "log.debug.file.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[4] + "File.File");		
		propertyName = "log.engine.file.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[5] + "File.File");		
		propertyName = "log.error.file.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[2] + "File.File");		
		propertyName = "log.event.file.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[3] + "File.File");		
		propertyName = "log.manage.file.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[1] + "File.File");		

		propertyName = "log.access.rolling_logfile.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[0] + "RollingFile.File");		
		propertyName = "log.debug.rolling_logfile.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[4] + "RollingFile.File");		
		propertyName = "log.engine.rolling_logfile.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[5] + "RollingFile.File");		
		propertyName = "log.error.rolling_logfile.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[2] + "RollingFile.File");		
		propertyName = "log.event.rolling_logfile.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[3] + "RollingFile.File");		
		propertyName = "log.manage.rolling_logfile.filename"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[1] + "RollingFile.File");		

		propertyName = "log.access.rolling_logfile.buffer"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[0] + "RollingFile.BufferSize");		
		propertyName = "log.debug.rolling_logfile.buffer"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[4] + "RollingFile.BufferSize");		
		propertyName = "log.engine.rolling_logfile.buffer"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[5] + "RollingFile.BufferSize");		
		propertyName = "log.error.rolling_logfile.buffer"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[2] + "RollingFile.BufferSize");		
		propertyName = "log.event.rolling_logfile.buffer"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[3] + "RollingFile.BufferSize");		
		propertyName = "log.manage.rolling_logfile.buffer"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[1] + "RollingFile.BufferSize");		

		propertyName = "log.access.rolling_logfile.rollover"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[0] + "RollingFile.MaxFileSize");		
		propertyName = "log.debug.rolling_logfile.rollover"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[4] + "RollingFile.MaxFileSize");		
		propertyName = "log.engine.rolling_logfile.rollover"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[5] + "RollingFile.MaxFileSize");		
		propertyName = "log.error.rolling_logfile.rollover"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[2] + "RollingFile.MaxFileSize");		
		propertyName = "log.event.rolling_logfile.rollover"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[3] + "RollingFile.MaxFileSize");		
		propertyName = "log.manage.rolling_logfile.rollover"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[1] + "RollingFile.MaxFileSize");		

		propertyName = "log.access.socket.host"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[0] + "Socket.RemoteHost");		
		propertyName = "log.debug.socket.host"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[4] + "Socket.RemoteHost");		
		propertyName = "log.engine.socket.host"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[5] + "Socket.RemoteHost");		
		propertyName = "log.error.socket.host"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[2] + "Socket.RemoteHost");		
		propertyName = "log.event.socket.host"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[3] + "Socket.RemoteHost");		
		propertyName = "log.manage.socket.host"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[1] + "Socket.RemoteHost");		

		propertyName = "log.access.socket.port"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[0] + "Socket.Port");		
		propertyName = "log.debug.socket.port"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[4] + "Socket.Port");		
		propertyName = "log.engine.socket.port"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[5] + "Socket.Port");		
		propertyName = "log.error.socket.port"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[2] + "Socket.Port");		
		propertyName = "log.event.socket.port"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[3] + "Socket.Port");		
		propertyName = "log.manage.socket.port"; 
		convert(oldProperties, propertyName, "log4j.appender." + LogConfigFactory.LOG_NAMES[1] + "Socket.Port");		
		
		// Writes once, and only if at least one conversion changed a line.
		save();
	}
	
	private void convert(Properties oldProperties, String from, String to) {
		setValue(to, oldProperties.getProperty(from));
	}

	private void convertLevel(Properties oldProperties, String levelKey, String destinationKey, String loggerKey, int log) {
		String level = oldProperties.getProperty(levelKey);
		String destination = oldProperties.getProperty(destinationKey);
		String target = null;
		// Read before any change, so the merge below starts from the logger value currently in the
		// file.
		String oldValue = getValue(loggerKey);
		
		// Convert the level and get the new appender name.
		if (level != null) {
			// A non-numeric old level makes Integer.parseInt throw NumberFormatException, which
			// ends the whole conversion.
			level = getLevel(Integer.parseInt(level));
		}
		if (destination != null) {
			String oldDestination = destination;
			// An unknown destination maps to null and falls through to the level-only update
			// below.
			destination = mapDestination(destination);
			if (destination != null) {
				// Both console streams share one appender name per log and differ only by the
				// target set later; for example, stderr for log 2 gives LOG_NAMES[2] + "Console"
				// with target System.err.
				if ("stderr".equals(oldDestination)) { 
					destination = LogConfigFactory.LOG_NAMES[log] + "Console";
					target = "System.err"; 
				} else if ("stdout".equals(oldDestination)) {
					destination = LogConfigFactory.LOG_NAMES[log] + "Console";
					target = "System.out"; 
				} else {
					// For example, "rolling_logfile" for log 0 gives LOG_NAMES[0] + "RollingFile".
					destination = LogConfigFactory.LOG_NAMES[log] + destination;
				}
			}
		}
		
		// Merge old destination and new destination.
		if (destination == null || !containsAppender(destination)) {
			// may need to use oldValue if the new setting does not have the appender.
			if (level != null && oldValue != null) {
				// Keeps the existing appender list after the first comma and replaces only the
				// level, e.g. "DEBUG,a" with level INFO becomes "INFO,a". An old value without
				// a comma becomes the level alone.
				int comma = oldValue.indexOf(",");
				oldValue = level + (comma >= 0 ? oldValue.substring(comma) : "");
				setValue(loggerKey, oldValue);
			}
		} else {
			// new appender is used in the new setting and has to be added to the logger value.
			if (level != null) {
				// A new level replaces the whole appender list with this single appender, so level
				// L and destination D give "L,D".
				setValue(loggerKey, level + "," + destination);
			} else if (oldValue != null) {
				// Without a new level, the old text up to the first comma is kept and the old
				// appenders are replaced by the new one: "INFO,a,b" becomes "INFO,D", and "INFO"
				// becomes "INFO,D".
				int comma = oldValue.indexOf(",");
				oldValue = (comma >= 0 ? oldValue.substring(0, comma + 1) : oldValue.trim() + ",") + destination;
				setValue(loggerKey, oldValue);
			}
			if (target != null) {
				// Sets the console stream only when the file already has that target line, since
				// setValue never adds lines.
				setValue("log4j.appender." + destination + ".target", target);
			}
		}
	}

	private boolean containsAppender(String destination) {
		// This is a prefix test on whole lines. A commented-out or indented definition does not
		// count, while a longer appender name that shares the prefix does.
		String keyword = "log4j.appender." + destination;
		for (Iterator it = lines.iterator(); it.hasNext(); ) {
			if (((String) it.next()).startsWith(keyword)) {
				return true;
			}
		}
		return false;
	}
	
	// Maps an old numeric level onto the logger's level.
	private String getLevel(int oldLevel) {
		// Old levels of 0 or below map to 0, 1 and 2 map to 5, and 3 upward map to 6; JRLogger
		// then turns the number into a level name. For example, old level 2 gives 5.
		int level = 6;		
		if (oldLevel <= 0) {
			level = 0;
	    } else if (oldLevel == 1 || oldLevel == 2) {
	      level = 5;
	    }
		return JRLogger.getMappedLevel(level).toString();
	}
	
	private String mapDestination(String oldDestination) {		
		// Returns the appender kind suffix, and returns null for anything else, including case
		// variants such as "File".
		if ("file".equals(oldDestination)) {
			return "File";
		} else if ("rolling_logfile".equals(oldDestination)) {
			return "RollingFile";
		} else if ("socket".equals(oldDestination)) {
			return "Socket";
		} else if ("stderr".equals(oldDestination) || "stdout".equals(oldDestination)) {
			return "Console";
		} else {
			return null;
		}
	}
}
