/*
 * Classifies one report query, found by data source name and resource path in a universe, into a
 * data-source kind and a query kind, stored as two int codes. The constructor does all the work
 * once. The is-methods and toString only compare those codes, so at most one data-source test and
 * at most one query test can be true.
 */
package jet.rptservice.api.design;

import com.mirevo.util.JRLog;

import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUHDSTable;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUProcedure;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUXMLConnection;

/**
 * analyse rpx query type in a rpx file, support RO/ROO jdbc, xml data source
 * , as well as query type : psql, hds, uds, file query, store procedure
 */

public class QueryCategory {
  // 21: jdbc, 22: object jdbc, 23: xml
  private int dataSourceType = -2;
  // 1: uds, 2: hds, 3: psql, 4: store procedure, 5: file query
  private int queryType = -1;

  /**
   * When the named data source is not found, the constructor returns early and leaves both codes
   * at their negative defaults, so every is-method returns false and toString reports invalid for
   * both.
   */
  public QueryCategory(JetUUniverse universe, String rptSetId, String resourcePath) {
    JetUDatabase database = universe.getDatabase(rptSetId);
    if (database == null) {
      JRLog.trace(5, "database is null, invalid data source name: " + rptSetId);
      return;
    }
    JetUConnection connection = database.getConnection();
    if (connection instanceof JetUXMLConnection) {
      dataSourceType = 23;
    } else if (connection instanceof JetUJDBCConnection) {
      // A JDBC connection counts as object JDBC (22) only when its driver class name equals this
      // exact string; any other driver name, including null, gives plain JDBC (21).
      boolean isOOJDBCDS = "com.mirevo.jdbc.obj.ObjectDriver".equals(((JetUJDBCConnection)connection).getDriver());
      dataSourceType = isOOJDBCDS ? 22 : 21;
    }

    // A queriable matching none of the five types, or a null lookup result, leaves queryType at
    // -1.
    JetUQueriable query = database.getQueriableByResourceName(resourcePath);
    if (query instanceof JetUQuery) {
      queryType = 3;
    } else if (query instanceof JetUProcedure) {
      queryType = 4;
    } else if (query instanceof JetUUserDataSource) {
      queryType = 1;
    } else if (query instanceof JetUFileQuery) {
      queryType = 5;
    } else if (query instanceof JetUHDSTable) {
      queryType = 2;
    }

  }

  public boolean isUDS() {
    return queryType == 1;
  }

  public boolean isHDS() {
    return queryType == 2;
  }

  public boolean isPSQL() {
    return queryType == 3;
  }

  public boolean isStoreProcedure() {
    return queryType == 4;
  }

  public boolean isFileQuery() {
    return queryType == 5;
  }

  public boolean isJDBC() {
    return dataSourceType == 21;
  }

  public boolean isOOJdbc() {
    return dataSourceType == 22;
  }

  public boolean isXMLDataSource() {
    return dataSourceType == 23;
  }

  public String toString() {
    // Example: codes 21 and 3 print "data source type: jdbc query type: psql"; a code matching no
    // test prints invalid.
    String dataSourceTypeStr = isJDBC() ? "jdbc" : (isOOJdbc() ? "ooJdbc" : (isXMLDataSource() ? "xml" : "invalid"));
    String queryTypeStr = isUDS() ? "uds" : (isHDS() ? "hds" : (isPSQL() ? "psql" : (isStoreProcedure() ? "store procedure" : (isFileQuery() ? "file" : "invalid"))));
    StringBuffer buf = new StringBuffer();
    buf.append("data source type: ").append(dataSourceTypeStr).append(" query type: ").append(queryTypeStr);
    return buf.toString();
  }
}
