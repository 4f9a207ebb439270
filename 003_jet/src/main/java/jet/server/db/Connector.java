/*
 * Loads one JDBC Driver lazily from the configured class name, optionally through a class loader
 * built from a classpath property. Each connection is opened by calling the driver directly with
 * the url, user and password. The driver is cached after the first load and guarded by the
 * connector's lock, and destroy makes every later request fail. All three public connection
 * methods go through connect.
 */
package jet.server.db;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.SQLException;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Opens JDBC connections to one database. Its properties are driver, url, user, password, the
 * optional classpath the driver is loaded from, and dbtype. Each connection given out is the
 * caller's to close.
 */
public class Connector {

    private final Properties props;

    private Driver driver;

    private boolean destroyed = false;

    public Connector(Properties props) {
        // The properties are copied, so later changes to the caller's object do not reach this
        // connector; null gives an empty set.
        this.props = new Properties();
        if (props != null) {
            this.props.putAll(props);
        }
    }

    public Properties getProperties() {
        return props;
    }

    public String getProperty(String key) {
        return props.getProperty(key);
    }

    public String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    public Connection getConnection() throws SQLException {
        return connect(0);
    }

    /**
     * Opens a connection, waiting at most timeout milliseconds for the database to answer.
     */
    public Connection getConnection(long timeout) throws SQLException {
        return connect(timeout);
    }

    /**
     * Opens and closes one connection; throws when the database cannot be reached.
     */
    public void testConnecting() throws SQLException {
        connect(0).close();
    }

    /**
     * After destroy the connector gives out no more connections.
     */
    public synchronized void destroy() {
        destroyed = true;
        driver = null;
    }

    private Connection connect(long timeout) throws SQLException {
        Driver d = getDriver();
        Properties info = new Properties();
        String user = props.getProperty("user");
        String password = props.getProperty("password");
        // Only the user and password go to the driver; other properties, such as dbtype, are not
        // passed.
        if (user != null) {
            info.setProperty("user", user);
        }
        if (password != null) {
            info.setProperty("password", password);
        }
        if (timeout > 0) {
            // The timeout is given in whole seconds, with a minimum of 1: 2500 ms becomes 2 s, and
            // 400 ms becomes 1 s. DriverManager's login timeout is a global setting.
            java.sql.DriverManager.setLoginTimeout((int) Math.max(1, timeout / 1000));
        }
        Connection conn = d.connect(props.getProperty("url", ""), info);
        // Under JDBC, a driver returns null for a url it does not handle, and that null is turned
        // into an exception here.
        if (conn == null) {
            throw new SQLException("The driver " + props.getProperty("driver") + " does not accept " + props.getProperty("url"));
        }
        return conn;
    }

    private synchronized Driver getDriver() throws SQLException {
        // After destroy, every connection request fails here.
        if (destroyed) {
            throw new SQLException("The connector of " + props.getProperty("url") + " is destroyed.");
        }
        if (driver == null) {
            String name = props.getProperty("driver", "").trim();
            try {
                ClassLoader loader = getClass().getClassLoader();
                String classpath = props.getProperty("classpath", "").trim();
                // Entries are split on the platform path separator and each is taken as a local
                // file or folder. The new loader delegates to this class's loader first.
                if (classpath.length() > 0) {
                    StringTokenizer st = new StringTokenizer(classpath, File.pathSeparator);
                    URL[] urls = new URL[st.countTokens()];
                    for (int i = 0; i < urls.length; i++) {
                        urls[i] = new File(st.nextToken()).toURI().toURL();
                    }
                    loader = new URLClassLoader(urls, loader);
                }
                // The driver is built once with newInstance. A failure leaves driver null, so the
                // next call tries again.
                driver = (Driver) Class.forName(name, true, loader).newInstance();
            } catch (ClassNotFoundException e) {
                throw new SQLException("JDBC driver not found: " + name);
            } catch (MalformedURLException e) {
                throw new SQLException("Bad driver classpath: " + e.getMessage());
            } catch (Exception e) {
                throw new SQLException("Cannot load the JDBC driver " + name + ": " + e);
            }
        }
        return driver;
    }
}
