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
 * Utility functions for the report server's logger configuration.
 */
public class JRLoggerUtility extends JRLoggingUtil {

    /**
     * Returns the configuration file name.
     * @param props	    A Properties instance from which the configuration file name is to be retrieved.
     * @param defFilePropName	The default file name of the configuration properties. 
     * @return returns the configuration file name.
     */
    public static String getConfigPropName (Properties props, String defFilePropName) {
		String fileName = null;
		if (props != null) {
            fileName = props.getProperty("log.config.filename");
		}
		if (fileName == null) {
		    if (defFilePropName != null) {
		        fileName = defFilePropName;
		    } else {
		        fileName = "LogConfig.properties";
		    }
		}
		// A bare file name is placed in the bin directory; a name with a separator is kept as
		// given.
		if (fileName.indexOf("/") == -1 && fileName.indexOf("\\") == -1) {
		    String path = ServerEnv.binPath;
		    if (path == null) {
			    // This path needs a non-null props when the bin path is unset.
			    path = props.getProperty("monitor.server.bin.path");
		    }
		    if (path != null) {
		        if (!path.endsWith(File.separator)) {
		            path = path + File.separator;
		        }
		        fileName = path + fileName;
		    }
		}
        // The resolved name is written back, and props must not be null here.
        props.setProperty("log.config.filename", fileName);
        return fileName;
    }

    /**
     * Return true if the configuration file should be monitored.
     * @param props	    a Properties instance from which the config.update flag will be retrieved.
     * @param defFilePropName	default update flag if the config.update property is missing in the Properties instance.
     * @return a boolean flag indicating whether the contents should be reloaded.
     */
    public static boolean getConfigAutoWatch (Properties props, boolean defFilePropName) {
        boolean reloadProperties = defFilePropName;
        if (props != null) {
            if (props.containsKey("log.config.update")) {
	            reloadProperties = "true".equalsIgnoreCase(props.getProperty("log.config.update"));
            }
        }
        // The effective flag is stored back; a null props fails here even though it was checked
        // above.
        props.setProperty("log.config.update", String.valueOf(reloadProperties));
        return reloadProperties;
    }

    /**
     * Returns the configuration monitoring interval.
     * @param props	    a Properties instance from which the monitoring interval will be retrieved.
     * @param interval	default monitoring interval.
     * @return monitoring interval.
     */
    public static long getConfigWatchInterval (Properties props, long interval) {
        // A missing or unparsable interval falls back to the default, which is stored back in
        // props.
        long watchInterval = interval;
        if (props != null) {
            if (props.containsKey("log.config.update.interval")) {
	            try {
                    watchInterval = Long.parseLong(props.getProperty("log.config.update.interval"));
	            } catch(NumberFormatException ex) {
	                watchInterval = interval;
	            }
            }
        }
        props.setProperty("log.config.update.interval", String.valueOf(watchInterval));
        return watchInterval;
    }

    public static String getLogPath() {
        String path = "";
		if (ServerEnv.logsPath != null) {
			path = ServerEnv.logsPath;
		} else {
			try {
				path = MonitorEnv.getLogsPath();
			} catch (Throwable t) {
			    path = "";
			}
		}
		// A trailing separator lets callers append a file name directly.
		if (path.length() > 0 && !path.endsWith(File.separator)) {
		    path += File.separator;
		}
		return path;
    }
    
    private static final String FILE_EXT = ".File";
    
    public static void validLog4jProps(Properties props) {
        String path = getLogPath();
        // loop through properties, find ones that end with .File and ensure parent path.
        Enumeration keys = props.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            // Case-insensitive suffix match, so both ".File" and ".file" keys get a path.
            if (key.toUpperCase().endsWith(FILE_EXT.toUpperCase())) {
                String fileName = props.getProperty(key);
                // Only bare names are moved under the logs directory; every file still gets its
                // parent directory created.
                if (fileName.indexOf("/") == -1 && fileName.indexOf("\\") == -1) {
                    fileName = path + fileName;
                    props.setProperty(key, fileName);
                }
                ensureParentDirectory(fileName);
            }
        }
    }

    private static void ensureParentDirectory(String path) {
        String parentPath;
        File file = new File(path);
        if ((parentPath = file.getParent()) != null) {
            file = new File(parentPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
    
    /**
     * Retrieves the contents of the resource file.
     * @param i_file	a name of the file whose contents to retrieve. 
     * @param skipEmpty	whether blank and comment lines are skipped.
     * @return returns a Vector instance containing the contents of the resource file.   
     */
    public static List readLines(String i_file, boolean skipEmpty) {
        if (i_file == null) {
            return null;
        }
        LineNumberReader lnr = null;
        Vector lines = new Vector();
        String szLine;
        try {
            // Uses the platform default charset.
            lnr = new LineNumberReader(new InputStreamReader(new FileInputStream(i_file)));
            while((szLine = lnr.readLine()) != null) {
                if (skipEmpty) {
                    // Blank lines and lines whose first non-space character is '#' are dropped
                    // only when skipEmpty is set.
                    if (szLine.trim().length() == 0 || szLine.trim().charAt(0) == '#'){
                        continue;
                    } 
                }
                lines.add(szLine);
            }
        } catch (IOException er) {
            ServiceLogger.logError(er);
            // Read failures are logged and then rethrown as an unchecked error, so callers never
            // receive partial contents.
            throw new JSRuntimeException(670015, new Object[] {i_file}, null);
        } finally {
            if (lnr != null) {
                try {
                    lnr.close();
                } catch (IOException ex) {
                    ServiceLogger.logError(ex);
                }
            }
        }
        return lines;
    }

    public static void saveToFile(String i_file, List lines) {
        if (i_file == null) {
            throw new IllegalArgumentException(JSvrResource.getMessage("LOGGING_M_00003", 
                    new String[] {"static", "'JRLoggerUtility.saveToFile()'", "'String resourceFile'", 
                		JSvrResource.getMessage("LOGGING_M_00004", "'" + i_file + "'")}));
        }
        // A null list leaves the file untouched; an empty list truncates it.
        if (lines == null) {
            return;
        }
        PrintStream ps = null;
        try {
            ps = new PrintStream(new BufferedOutputStream(new FileOutputStream(i_file)));
            for (Iterator it = lines.iterator(); it.hasNext(); ){
                ps.println(it.next());
            }
        } catch(IOException er) {
            ServiceLogger.logError(er);
            throw new JSRuntimeException(670016, new Object[] {i_file}, null);
        } finally {
            if (ps != null) {
                ps.flush();
                ps.close();
            }
        }
    }
    
    public static String[] getLoggerLevels(boolean includeOff) {
        String[] levels = JRLoggerReg.getPublicLevels(includeOff);
        // Upper-cases in place, which changes the array returned by getPublicLevels.
        for (int i = 0; i < levels.length; i ++) {
            levels[i] = levels[i].toUpperCase();
        }
        return levels;
    }
}
