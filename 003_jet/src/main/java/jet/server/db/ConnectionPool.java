/*
 * Keeps a bounded set of JDBC connections, each wrapped in a ConnectionImpl tied back to this
 * pool, split between an idle Vector and a used Vector. The constructor loads the driver and opens
 * minSize connections up front. getConnection hands out idle connections first, opens new ones
 * while the total is under maxHold, and otherwise waits. returnConnection puts a connection back,
 * or closes it once its use count passes maxUsed and tops the pool up to minSize. Both methods
 * synchronize on the pool, which is also the monitor that wait and notify use.
 */
package jet.server.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

public class ConnectionPool implements jet.server.db.Pool {
  private String driverName = null;
  private String url = null;
  private String user = null;
  private String password = null;
  /**
   * Number of connections the constructor opens eagerly, and the floor returnConnection refills to
   * after retiring one.
   */
  private int minSize = 10;
  /**
   * Upper bound on connectionCount; getConnection blocks rather than exceed it.
   */
  private int maxHold;
  /**
   * Total open connections, idle plus handed out.
   */
  private int connectionCount;

  private int maxUsed = 50;
  private int defaultMaxLife = 3600;
  private long maxLife;

  /**
   * Vector.indexOf returns -1 when an element is absent; its results are compared against this
   * value.
   */
  private int notFound  = -1;

  private Vector idleConnections = null;
  private Vector usedConnections = null;

  /**
   * Reads Driver, URL, User, Password, MIN_SIZE, MAX_HOLD, MAX_USED and MAX_LIFE from prop,
   * passing 10, 100, 50 and 3600 as the numeric defaults. A failure opening any initial connection
   * propagates as SQLException.
   */
  public ConnectionPool(Properties prop) throws SQLException,
                                        ClassNotFoundException {
    this.driverName = prop.getProperty("Driver", "");
    this.url = prop.getProperty("URL", "");
    this.user = prop.getProperty("User", "");
    this.password = prop.getProperty("Password", "");
    this.minSize = CSUtil.parseInt(prop.getProperty("MIN_SIZE", ""),
                                   10);
    this.maxHold = CSUtil.parseInt(prop.getProperty("MAX_HOLD", ""),
                                   100);
    this.maxUsed = CSUtil.parseInt(prop.getProperty("MAX_USED", ""),
                                   50);
    this.maxLife = CSUtil.parseLong(prop.getProperty("MAX_LIFE", ""),
                                  3600L);

    Class.forName(driverName);
    this.idleConnections = new Vector(this.minSize);

    for (int i = 0; i < this.minSize; i++) {
      Connection con = null;
      con = DriverManager.getConnection(this.url, this.user, this.password);
      this.idleConnections.addElement(ConnectionImpl.getConnection(con, this));
    }
    this.connectionCount = this.idleConnections.size();
    this.usedConnections = new Vector();
  }

  /**
   * Takes the oldest idle connection, at index 0. Example with minSize 10 and maxHold 100: the
   * first ten callers reuse idle connections, the next ninety each open a new one and raise
   * connectionCount to 100, and any further caller waits.
   */
  public synchronized ConnectionImpl getConnection() throws SQLException {
    ConnectionImpl con = null;

    if (!this.idleConnections.isEmpty()) {
      con = (ConnectionImpl)this.idleConnections.elementAt(0);
      this.idleConnections.removeElementAt(0);
      this.usedConnections.addElement(con);
      return con;
    }
    else if (this.connectionCount < this.maxHold) {
      con = ConnectionImpl.getConnection(
          DriverManager.getConnection(
          this.url, this.user, this.password),this);
      con.incrCount();
      this.connectionCount++;
      this.usedConnections.addElement(con);
      return con;
    }
    else {
      try{
          // Blocks once the pool is full until returnConnection notifies, then retries by
          // recursion.
          wait();
      }
      catch(Exception e){
          // An interrupted or failed wait is only logged; the call still retries.
          ServiceLogger.logError(e,3);
      }
      return getConnection();
    }
  }

  /**
   * Synchronized like getConnection, which changes the same vectors, and wakes a caller waiting
   * there for a connection.
   */
  public synchronized void returnConnection(ConnectionImpl con) throws SQLException {

    // avoid duplicate returns
    if(this.idleConnections.indexOf(con) != notFound)
        return;
    if(con instanceof ConnectionImpl) {
        ConnectionImpl myCon = con;
        // Example with maxUsed 50 and minSize 10: a connection used 51 times is closed and
        // connectionCount drops from 10 to 9. Because 9 is below 10, a fresh idle connection
        // brings the count back to 10.
        if(myCon.getUsedCount() > this.maxUsed) {
            myCon.getConnection().close();
            this.connectionCount--;
            if(this.connectionCount < this.minSize) {
              Connection newCon = DriverManager.getConnection(
                                        this.url, this.user, this.password);
              this.idleConnections.addElement(ConnectionImpl.getConnection(newCon,this));
              this.connectionCount++;
            }
        }

        else {
          this.idleConnections.addElement(con);
          int usedIndex = this.usedConnections.indexOf(con);
          if ( usedIndex != -1 && usedIndex != notFound ) {
            this.usedConnections.removeElement(con);
          }
        }
        // Wakes one thread blocked in getConnection so it can retry.
        notify();
    }
  }

  /**
   * Closes every idle underlying connection, then every used one, and resets the count to zero.
   */
  public void emptyPool() throws SQLException {
    ConnectionImpl con = null;
    while (!this.idleConnections.isEmpty()) {
      con = (ConnectionImpl)this.idleConnections.elementAt(0);
      this.idleConnections.removeElementAt(0);
      con.getConnection().close();
    }
    while(!this.usedConnections.isEmpty()){
        con = (ConnectionImpl)this.usedConnections.elementAt(0);
        this.usedConnections.removeElementAt(0);
        con.getConnection().close();
    }
    this.connectionCount = 0;
  }

  /**
   * Counts only idle connections; getConnectionCount also includes handed-out ones.
   */
  public int getPoolSize() {
    return this.idleConnections.size();
  }

  public int getConnectionCount(){
      return this.connectionCount;
  }
  /**
   * Runs emptyPool when the pool is garbage collected, logging any failure instead of throwing.
   */
  public void finalize(){
    // empty all the used connections and the idle connections
    // should close the connections
    try{
        emptyPool();
    }
    catch(Exception e){
        ServiceLogger.logError(e,3);
    }
  }
}
