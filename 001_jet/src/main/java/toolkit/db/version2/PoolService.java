package toolkit.db.version2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Properties;

import jet.ReportEnv;
import jet.log.JRLogger;

import toolkit.config.ConnectionPoolConfig;
import toolkit.config.PoolConfig;

/**
 * This class is part of poolService.
 **/
public class PoolService {
  ConnectionPoolConfig poolConfig;
  JdbcDataSource dataSource;
  BeaDataSource beaDataSource;

  public static final String BEAURLPREFIX =
          "jdbc:weblogic:mirevo:";
  public static final String BEAPOOLDRIVER =
          "weblogic.mirevo.pool.Driver";

  private static JRLogger logger = JRLogger.getLogger(PoolService.class.getName());

  public PoolService() {
    // The properties file is read from the bin path once, when the service is constructed.
    String fileName = ReportEnv.binPath + "ConnectionPoolConfig.properties";
    poolConfig = new ConnectionPoolConfig();
    try {
      FileInputStream fi = new FileInputStream(fileName);
      Properties properties = new Properties();
      properties.load(fi);
      fi.close();
      poolConfig.createConfig(properties);
    } catch (IOException e) {
    }

    dataSource = new JdbcDataSource(this);
    // The data source is started immediately, so every PoolService owns a running JdbcDataSource.
    dataSource.start();
  }

  /**
   * Get a connection for specified URL <BR>
   * If there is connection in the pool, <BR> then return it else a new connection is created
   * <p/>
   * @see JdbcPool#getConnection(String, String, String)
   */
  public Connection getConnection(String driver,
                                  String url,
                                  String useName,
                                  String password,
                                  String catalogName) throws SQLException,
          ClassNotFoundException {
    if (logger.isDebugEnabled()) {
      logger.debug("get connection\ndriver name: " + driver +
              ", url: " + url +
              ", use name: " + useName);
    }
    // The WebLogic pool driver bypasses JdbcDataSource entirely; the catalog name is not passed
    // on.
    if (isPoolDriver(driver)) {
      // this is a special url for weblogic pool.Driver
      // check the JVM to make sure using Weblogic dataSource works
      if (!supportsWeblogicDataSource()) {
        throw new SQLException(
                "this version of JVM doesn't support the access to weblogic's DataSource, try jdk1.3.1 or higher verion");
      }

      // Created lazily so that weblogic.jar is only needed when the pool driver is used.
      if (beaDataSource == null) {
        try {
          beaDataSource = new BeaDataSource();
        } catch (NoClassDefFoundError ex) {
          if (logger.isErrorEnabled())
            logger.error("Connection Pool message\n", ex);
          throw new SQLException("can't get connection: please add weblogic.jar to classpath");
        }
      }

      return beaDataSource.getConnection(url, useName, password);
    }

    return dataSource.getConnection(driver, url, useName, password, catalogName);
  }

  /**
   * Disconnect connection with specified URL
   * <p/>
   * @see JdbcDataSource#disconnect(String, String)
   */
  public void disconnect(String url, String useName) throws SQLException {
    dataSource.disconnect(url, useName);
  }

  /**
   * Disconnect connections with specified URL
   * <p/>
   * @see JdbcDataSource#disconnect(String)
   */
  public void disconnect(String url) throws SQLException {
    dataSource.disconnect(url);
  }

  /**
   * Disconnect connection with specified HashCode
   * <p/>
   * @see JdbcDataSource#disconnect(int)
   */
  public void disconnect(int connId) throws SQLException {
    dataSource.disconnect(connId);
  }

  /**
   * Get ConnectionPoolConfig
   */
  public ConnectionPoolConfig getConnectionPoolConfig() {
    return poolConfig;
  }

  /**
   * Get PoolConfig with specified URL
   */
  public PoolConfig getPoolConfig(String url) {
    return poolConfig.getConfig(url);
  }

  /**
   * Get JdbcDataSource
   */
  public JdbcDataSource getJdbcDataSource() {
    return dataSource;
  }

  /**
   * Get BeaDataSource
   */
  public BeaDataSource getBeaDataSource() {
    return beaDataSource;
  }

  /**
   * Dump all connections with postOut writer
   */
  public void dump(Writer postOut) throws IOException {
    postOut.write("dump connection pool:\r\n");
    dataSource.printStatus(postOut);
    postOut.write("end dump\r\n");
  }

  private boolean isPoolDriver(String driver) {
    // Exact, case-sensitive match on the driver class name; a null driver is not the pool driver.
    return ((driver == null) ? false : driver.equals(BEAPOOLDRIVER));
  }

  // weblogic's DataSource needs a JVM version of 1.3 or higher
  private boolean supportsWeblogicDataSource() {
    // Versions in the old "1.x" form are checked by their third character; any other form is newer.
    String version = System.getProperty("java.vm.version");
    return (!version.startsWith("1.") || version.charAt(2) > '2');
  }

  public void dispose() {
    try {
      // Close errors are ignored so shutdown always continues.
      dataSource.disposeAll();
    } catch (SQLException e) {
    }
  }

  /**
   * Clear idle and expired connections
   *
   * @see JdbcDataSource#releaseAll()
   */
  public void release() {
    try {
      dataSource.releaseAll();
    } catch (SQLException e) {
    }
  }

  public void destroy() {
    // Connections are closed before the configuration is disposed.
    dispose();
    poolConfig.dispose();
  }

}
