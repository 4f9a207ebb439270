/*
 * Registers itself with DriverManager when the class loads and opens connections for urls that
 * start with PROTOCAL. connect strips the prefix and calls parseUrl. parseUrl looks for an odf or
 * odf.xml file named by the first '@' token, first in a directory taken from odfPaths and then in
 * libPath. It loads that file's tables into the tables field and returns the path. connect then
 * hands those tables to a new ObjectConnection.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.join.JoinTableResultSet;

import java.io.File;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Logger;

import jet.Env;
import jet.log.JRLogger;

public class ObjectDriver implements Driver {

    public static final boolean isNewJoin = true;
    private static JRLogger logger = JRLogger.getLogger(ObjectDriver.class.getName());
    /**
     * Overwritten by each successful parseUrl and read by connect right after it. Both methods are
     * synchronized, so one connect call sees the tables its own parseUrl loaded.
     */
    Vector tables;

    static {
        // Runs once when the class loads, so loading the class is enough for DriverManager to
        // offer this driver. A registration failure is only printed.
        try {
            DriverManager.registerDriver(new ObjectDriver());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ObjectDriver() {
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException {
        // The case-insensitive prefix check returns false for a null url instead of throwing.
        if (url != null && url.toLowerCase().startsWith(PROTOCAL)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public synchronized Connection connect(String url, Properties info)
            throws SQLException {
        // Any exception from parseUrl is rethrown as an SQLException that carries only the
        // message, including the RuntimeException that wraps a failure to read the file.
        try {
            if (acceptsURL(url)) {
                // The + 1 also drops the separator character after the prefix. For example,
                // "jdbc:mirevo:object:sales" gives "sales".
                if (parseUrl(url.substring(PROTOCAL.length() + 1)) == null) {
                    throw new SQLException("No odf file found for " + url);
                }
            } else {
                // Under the JDBC contract, returning null lets DriverManager go on to other
                // drivers.
                return null;
            }
        } catch (Exception e) {
            throw new SQLException(e.getMessage());
        }

        // The connection is made only after an odf file was found and its tables were loaded.
        return new ObjectConnection(tables, JoinTableResultSet.class);
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
            throws SQLException {
        return null;
    }

    @Override
    public boolean jdbcCompliant() {
        return true;
    }

    public String getOdfFile(String url) {
        // A url no longer than PROTOCAL makes substring throw StringIndexOutOfBoundsException.
        // Calling this method also loads tables as a side effect.
        return parseUrl(url.substring(PROTOCAL.length() + 1));
    }

    private boolean fileExists(String file) {
        File f = new File(file);
        return f.exists();
    }

    /**
     * Finds the odf file named by the first '@'-separated token of the url,
     * in the registered odf path or else in the library path, and loads its tables.
     *
     * @param url the url, with or without the protocol prefix
     * @return path of the odf file found, or null
     */
    public final synchronized String parseUrl(String url) {
        if (url.startsWith(PROTOCAL)) {
            url = url.substring(PROTOCAL.length() + 1);
        }
        // Only the first '@' token names the file; for example, "sales@x" looks for sales.odf.
        StringTokenizer st = new StringTokenizer(url, "@");
        String datafile = null;
        if (st.hasMoreTokens()) {
            String odfName = st.nextToken();
            String dir = (String) odfPaths.get(url);
            String appendDir = libPath;

            //.odf
            datafile = dir + odfName + ".odf";
            // The search order is dir with .odf, dir with .odf.xml, libPath with .odf, then
            // libPath with .odf.xml. The first path that exists is used.
            if (!fileExists(datafile)) {
                //.odf.xml
                datafile = dir + odfName + ".odf.xml";
                if (!fileExists(datafile)) {
                    //.odf in the library path
                    datafile = appendDir + odfName + ".odf";
                    if (!fileExists(datafile)) {
                        //.odf.xml in the library path
                        datafile = appendDir + odfName + ".odf.xml";
                        if (!fileExists(datafile)) {
                            datafile = null;
                        }
                    }
                }
            }
            if (datafile != null) {
                try {
                    ObjModelFileReader reader = new ObjModelFileReader(datafile);
                    // If readTables throws, tables keeps its previous value.
                    tables = reader.readTables();
                } catch (Exception e) {
                    if (logger.isErrorEnabled()) {
                        logger.error("", e);
                    }
                    throw new RuntimeException(e);
                }
            } else if (dir != null && logger.isErrorEnabled()) {
                logger.error("Search odf file \nFail to load odf [" + odfName
                        + "], at " + dir + " if you use *.xml as odf file, pls change to *.odf.xml.");
            }
        }
        return datafile;
    }

    public void setOdfPath(String odfPath, String url) {
        // Only a non-empty path is stored, and a separator is appended; for example, "/data"
        // becomes "/data/".
        if (odfPath != null && odfPath.length() > 0 && odfPaths.get(url) == null) {
            if (!odfPath.endsWith(File.separator)) {
                odfPath = odfPath + File.separator;
            }
            odfPaths.put(url.substring(PROTOCAL.length() + 1), odfPath);
        }
    }

    private Hashtable odfPaths = new Hashtable(1);
    private static final String libPath = Env.libPath;
    public static final String PROTOCAL = "jdbc:mirevo:object";

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        return null;
    }
}
