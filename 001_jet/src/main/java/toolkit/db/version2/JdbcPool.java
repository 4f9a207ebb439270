/*
 * Pools JDBC connections for one configured URL, holding live ConnectionInfo entries packed in
 * connections[0..count). getConnection first reuses a matching entry and raises its share count.
 * Otherwise it closes other users' unlocked entries when the pool is full, opens a new connection
 * through DriverManager, and waits and retries up to the configured attempt count. release drops
 * idle or expired entries and wakes those waiting threads, and checkValidity drops entries that
 * fail a metadata query. Every shown call of the unsynchronized add, remove and indexOf comes from
 * a method synchronized on this pool.
 */
package toolkit.db.version2;

import com.mirevo.jdbc.obj.ObjectConnection;

import java.io.IOException;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import jet.dataengine.util.DSLog;
import jet.log.JRLogger;
import jet.universe.JetUJdbcSupportInfo;

import toolkit.config.PoolConfig;

/**
 * This class is the dataBase connection pool for the direct JDBC connection. It is
 * part of the multi-version poolService
 * @see PoolService
 **/
public class JdbcPool {
  // connection count
  int count;
  // connection list
  ConnectionInfo[] connections;
  // pool configuration
  PoolConfig config;
  /**
   * Filled from the first new pooled connection only and reused for all later ones; stays null
   * until then.
   */
  private JetUJdbcSupportInfo supportInfo = null;
  private static JRLogger logger = JRLogger.getLogger(JdbcPool.class
          .getName());
  private static DSLog dsLog = DSLog.getDSLog(JdbcPool.class.getName());

  // constructor
  JdbcPool(PoolConfig config) {
    this.config = config;
    int maxCount = config.getMaxCount();
    // A maxCount of 0 or less gives 10 slots; getConnection treats 0 as no limit, and add grows
    // the array as needed.
    connections = new ConnectionInfo[maxCount <= 0 ? 10 : maxCount];
  }

  /**
   * Validate connection
   */
  public synchronized boolean checkValidity(Connection connection) {
    if (dsLog.isDebugEnabled()) {
      dsLog.debug("Validity connection H:[" + connection.hashCode()
              + "] T:[" + Thread.currentThread().hashCode() + "]", new CallTrace());
    }
    boolean valid = true;
    ConnectionInfo info = null;
    try {
      // A Connection that is not a ConnectionInfo throws ClassCastException, which goes to the
      // generic catch with info still null; remove(null) then finds no live entry and returns
      // false.
      info = (ConnectionInfo) connection;
      // Access databases skip the schema check
      if (info.getMetaData().getDatabaseProductName().startsWith("ACCESS")) {
        return true;
      }
      // Opening and at once closing the schema list is a round trip that fails on a dead
      // connection.
      connection.getMetaData().getSchemas().close();
    } catch (SQLException e) {
      if (logger.isErrorEnabled()) {
        logger.error("check connection validity: invalid");
      }
      try {
        // A SQLException can only come after the cast, so info is non-null here; removing before
        // disconnecting keeps the entry from being handed out again.
        remove(info);
        info.disconnect();
      } catch (SQLException se) {
        if (logger.isErrorEnabled()) {
          logger.error("close connection failed");
        }
      }
      valid = false;
    } catch (Exception e) {
      try {
        remove(info);
        if (info != null) {
          info.disconnect();
        }
      } catch (SQLException se) {
        if (logger.isErrorEnabled()) {
          logger.error("close connection failed");
        }
      }
      if (logger.isErrorEnabled()) {
        logger.error("check connection validity: invalid");
      }
      valid = false;
    }
    return valid;
  }

  /**
   * Get connection from connection list
   * if there is connection with the same URL,
   * and the same use name, then return it
   * otherwise, create a new connection and return it.
   */
  public synchronized Connection getConnection(String useName,
                                               String password,
                                               String catalogName) throws SQLException {
    // Normalised to "" so the equals test on info.user matches entries created for a null user.
    if (useName == null) useName = "";
    int maxCount = config.getMaxCount();
    int idleExpire = config.getIdleExpire();
    int share = config.getShare();
    int attempt = config.getAttempt();
    int interval = config.getInterval();
    // The first wait covers all attempts and each later one is one interval shorter: interval 500
    // and attempt 3 give waits of 1500, 1000 and 500.
    int waitTime = interval * attempt;
    // Runs attempt times; with attempt 0 or less no connection is tried and the method goes
    // straight to the final exception.
    while (--attempt >= 0) {
      for (int i = count; --i >= 0;) {
        ConnectionInfo info = connections[i];
        String databaseName = info.getCatalog();
        // Needs the same user and password and, unless share is 0, an idle time below idleExpire
        // and a share count below share; a null catalogName matches any entry, and a non-null one
        // needs an equal, non-empty catalog.
        if (info.user.equals(useName) &&
                ((info.getPassword() == null) ?
                (password == null) : info.getPassword().equals(password)) &&
                (share == 0 ||
                (info.getIdleTime() < idleExpire &&
                info.getLockNumber() < share)) &&
                ((catalogName != null && databaseName != null && databaseName.length() > 0
                        && catalogName.equals(databaseName)) ||
                        catalogName == null)) {
          if (dsLog.isDebugEnabled()) {
            dsLog.debug("Befor get connection H:[" + info.hashCode() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
            for (int k = 0; k < connections.length; k++) {
              if (connections[k] != null) {
                dsLog.debug("\tJDBC POOL [" + k + "] connection H:[" + connections[k].hashCode() + "] ShareCount:[" + connections[k].getLockNumber() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
              }
            }
          }
          // share() raises the share count checked above, so share caps how many callers hold one
          // connection at once.
          info.share();
          if (dsLog.isDebugEnabled()) {
            dsLog.debug("End get connection H:[" + info.hashCode() + "] T:[" + Thread.currentThread().hashCode() + "] ShareCount:[" + info.getLockNumber() + "] Pool H:[" + this.hashCode() + "]", new CallTrace());
            for (int k = 0; k < connections.length; k++) {
              if (connections[k] != null) {
                dsLog.debug("\tJDBC POOL [" + k + "] connection H:[" + connections[k].hashCode() + "] ShareCount:[" + connections[k].getLockNumber() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
              }
            }
          }
          return info;
        }
      }
      // Unlocked entries of the same user stay, since they may still be reused later; scanning
      // downward means remove only shifts entries already visited.
      if (maxCount != 0 && count == maxCount) {
        // remove unused connections of other users
        for (int i = count; --i >= 0;) {
          ConnectionInfo info = connections[i];
          if (!info.isLock()) {
            if (!info.user.equals(useName)) {
              // This is outside the try below, so a SQLException here propagates to the caller and
              // leaves the entry in the list.
              info.disconnect();
              remove(info);
            }
          }
        }
      }
      // Equivalent to maxCount == 0 || count < maxCount.
      if (maxCount == 0 || (maxCount != 0 && count < maxCount)) {
        // create a new connection; an ObjectConnection is returned without pooling
        try {
          Connection conn = DriverManager.getConnection(config.getURL(), useName,
                  password);
          if (conn instanceof ObjectConnection) {
            return conn;
          }
          // The wrapper, not conn, is what is pooled and returned, which is why checkValidity can
          // cast the caller's Connection back.
          ConnectionInfo info = new ConnectionInfo(this, conn, useName, password);
          // supportInfo only needs to be set once
          if (supportInfo == null && conn != null) {
            if (logger.isDebugEnabled()) {
              logger.debug("Fetch Support info from Connection" +
                      " url:[" + config.getURL() + "]");
            }
            JetUJdbcSupportInfo jdbcInfo = new JetUJdbcSupportInfo();
            jdbcInfo.fetchJDBCSupportInfo(conn);
            supportInfo = jdbcInfo;
          }
          // try to set the database
          if (catalogName != null) {
            try {
              // A failed setCatalog is only logged; the connection is still pooled and returned.
              conn.setCatalog(catalogName);
            } catch (SQLException e) {
              DSLog.getDSLog(this.getClass().getName()).debug(e.getMessage());
            }
          }
          if (dsLog.isDebugEnabled()) {
            dsLog.debug("Befor create connection H:[" + info.hashCode() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
            for (int k = 0; k < connections.length; k++) {
              if (connections[k] != null) {
                dsLog.debug("\tBefor create connection JDBC POOL [" + k + "] connection H:[" + connections[k].hashCode() + "] ShareCount:[" + connections[k].getLockNumber() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
              }
            }
          }
          // May double the array when it is full.
          add(info);
          if (dsLog.isDebugEnabled()) {
            dsLog.debug("End create connection H:[" + info.hashCode() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]", new CallTrace());
            for (int k = 0; k < connections.length; k++) {
              if (connections[k] != null) {
                dsLog.debug("\tEnd create connection JDBC POOL [" + k + "] connection H:[" + connections[k].hashCode() + "] ShareCount:[" + connections[k].getLockNumber() + "] T:[" + Thread.currentThread().hashCode() + "] Pool H:[" + this.hashCode() + "]");
              }
            }
            dsLog.debug("Get create connection H:[" + info.hashCode() + "] ShareCount:[" + info.getLockNumber() + "] T:[" + Thread.currentThread().hashCode() + "]");
          }
          return info;
        } catch (SQLException e) {
          // attempt was already decremented, so 0 means this is the last pass; while passes remain
          // and the pool holds other connections, the error is dropped and the loop waits and
          // retries.
          if (attempt == 0 || count == 0) {
            throw e;
          }
        } catch (java.lang.Throwable e) {
          if (attempt == 0 || count == 0) {
            // Any other Throwable, Errors included, is rethrown as a SQLException carrying its
            // message and stack trace.
            SQLException ne = new SQLException(e.getMessage());
            ne.setStackTrace(e.getStackTrace());
            throw ne;
          }
        }
      }
      if (interval > 0) {
        try {
          // wait gives up this pool's monitor, so release and checkValidity can run, and release's
          // notifyAll can end the wait early; with interval 0 the loop retries without pausing.
          wait(waitTime);
          waitTime -= interval;
        } catch (InterruptedException e) {
          DSLog.getDSLog(this.getClass().getName()).debug(e.getMessage());
        }
      }
    }
    // Wakes other waiting callers before this one fails.
    notifyAll();
    throw new SQLException("JReport connection pool: Can not establish more than  " +
            count + " connections with URL " + config.getURL());
  }

  /**
   * Disconnect connections with specified user name
   */
  synchronized void disconnect(String useName) throws SQLException {
    SQLException ex = null;
    if (useName == null) useName = "";
    // A downward scan lets the arraycopy shift only entries already checked.
    for (int i = count; --i >= 0;) {
      ConnectionInfo info = connections[i];
      if (info.user.equals(useName)) {
        try {
          info.disconnect();
        } catch (SQLException e) {
          // Only the last failure is kept and thrown after the loop; every matching entry is
          // removed either way.
          ex = e;
        }
        if (i < count - 1) {
          System.arraycopy(connections, i + 1, connections, i, count - i - 1);
        }
        count -= 1;
      }
    }
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Dispose connection list
   */
  synchronized void disconnect() throws SQLException {
    SQLException ex = null;
    for (int i = count; --i >= 0;) {
      try {
        connections[i].disconnect();
      } catch (SQLException e) {
        ex = e;
      }
      // The loop index does not depend on count, so every entry is still disconnected after count
      // is first set to 0.
      count = 0;
    }
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Dispose connection with specified hashcode
   *
   * @see PoolService#disconnect(int)
   */
  synchronized void disconnect(int connId) throws SQLException {
    SQLException ex = null;
    for (int i = count; --i >= 0;) {
      ConnectionInfo info = connections[i];
      // Matches on hashCode, so every entry with that hash is closed and removed.
      if (info.hashCode() == connId) {
        try {
          info.disconnect();
        } catch (SQLException e) {
          ex = e;
        }
        if (i < count - 1) {
          System.arraycopy(connections, i + 1, connections, i, count - i - 1);
        }
        --count;
      }
    }
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Get connection infos
   */
  public ConnectionInfo[] getConnectionInfos() {
    // Returns a copy of only the live entries, so callers cannot alter the pool's array.
    ConnectionInfo[] conInfos = new ConnectionInfo[count];
    if (connections != null) {
      System.arraycopy(connections, 0, conInfos, 0, count);
    }
    return conInfos;
  }

  /**
   * Get pool configuration
   */
  public PoolConfig getConfig() {
    return config;
  }

  /**
   * Add connectionInfo to connections
   */
  void add(ConnectionInfo info) {
    // Doubles capacity when full, e.g. 10 slots become 20.
    if (count == connections.length) {
      ConnectionInfo[] newConInfos = new ConnectionInfo[count + count];
      System.arraycopy(connections, 0, newConInfos, 0, count);
      connections = newConInfos;
    }
    connections[count++] = info;
  }

  /**
   * Remove connectionInfo from connections
   */
  boolean remove(ConnectionInfo info) {
    return remove(indexOf(info));
  }

  /**
   * Remove connectionInfo from connections
   */
  boolean remove(int i) {
    if (i < 0 || i >= count) {
      return false;
    }
    if (i < count - 1) {
      System.arraycopy(connections, i + 1, connections, i, count - i - 1);
    }
    count--;
    // Only pools with no limit shrink, and only when fewer than half of more than 10 slots are
    // used: 40 slots with 15 live become 16, and with 5 live become 11.
    if (config.getMaxCount() == 0 && connections.length > 10) {
      if (count + count < connections.length) {
        ConnectionInfo[] newConInfos = new ConnectionInfo[count < 10 ? 11 :
                count + 1];
        System.arraycopy(connections, 0, newConInfos, 0, count);
        connections = newConInfos;
      }
    }
    return true;
  }

  /**
   * Get connectionInfo index from connections
   */
  int indexOf(ConnectionInfo info) {
    // Compares by identity, so only the exact pooled object is found.
    for (int i = count; --i >= 0;) {
      if (connections[i] == info) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Clear idle or expired connections
   */
  public synchronized void release() throws SQLException {
    boolean removed = false;
    int idleExpire = config.getIdleExpire();
    int expire = config.getExpire();
    SQLException ex = null;
    for (int i = count; --i >= 0;) {
      ConnectionInfo info = connections[i];
      // The idle check wins over the age check, and an expire of 0 turns the age check off.
      if (info.getIdleTime() >= idleExpire) {
        // Removing index i during the downward scan leaves the unvisited lower indices in place.
        if (remove(i)) {
          removed = true;
          synchronized (info) {
            // The lock count is read while holding the connection's own monitor.
            if (info.getLockNumber() > 0) { // a locked connection is removed but not disconnected
              if (logger.isDebugEnabled()) {
                logger.debug("", new Exception("release Connection [" + info.hashCode() + "]  lock[" + info.getLockNumber() + "] continue"));
              }
              continue;
            }
            try {
              info.disconnect();
            } catch (SQLException e) {
              ex = e;
            }
          }
        }
      } else if (expire != 0 && info.getStartTime() >= expire) {
        if (remove(i)) {
          removed = true;
          synchronized (info) {
            if (info.getLockNumber() > 0) { // a locked connection is removed but not disconnected
              if (logger.isDebugEnabled()) {
                logger.debug("", new Exception("release Connection [" + info.hashCode() + "]  lock[" + info.getLockNumber() + "] continue"));
              }
              continue;
            }
            try {
              info.disconnect();
            } catch (SQLException e) {
              ex = e;
            }
          }
        }
      }
    }
    // Wakes getConnection callers waiting for space.
    if (removed) {
      notifyAll();
    }
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Disconnect all connections
   */
  public synchronized void dispose() throws SQLException {
    int maxCount = config.getMaxCount();
    SQLException ex = null;
    for (int i = count; --i >= 0;) {
      try {
        connections[i].disconnect();
      } catch (SQLException e) {
        ex = e;
      }
    }
    // Resets to the constructor's starting capacity.
    connections = new ConnectionInfo[maxCount <= 0 ? 10 : maxCount];
    count = 0;
    if (ex != null) {
      throw ex;
    }
  }

  /**
   * Dump connections infos to the writer
   */
  void dump(Writer writer) throws IOException {
    writer.write("\tURL: " + config.getURL() + "\r\n");
    // Writes entries from newest to oldest.
    for (int i = count; --i >= 0;) {
      connections[i].dump(writer);
    }
    writer.write("\tend URL: " + config.getURL() + "\r\n");
  }

  // obtain support info
  JetUJdbcSupportInfo getSupportInfo() {
    // Null until getConnection has opened its first pooled connection.
    return supportInfo;
  }

}
