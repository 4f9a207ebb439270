/*
 * Holds the alternative inputs for a dynamic query (a ready result set, an external query runner,
 * a connection, an SQL string, JDBC driver and login settings, or connection properties) as plain
 * bean fields whose setters do no checking. Callers fill in whichever fields apply. getQueryType
 * then inspects them in a fixed priority order and returns one QUERY_TYPE_ code, so when several
 * sources are set, only the highest-priority one decides the result.
 */
package jet.rptservice.pub;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.datasource.JRExternalQueryRunner;

public class DynamicQueryInfo  {

  /**
   * Codes returned by getQueryType. -1 means no usable source was set. CONNECTION is returned both
   * for a connection alone and for connection properties alone.
   */
  static public final int QUERY_TYPE_INVALID_TYPE = -1;
  static public final int QUERY_TYPE_RESULT_SET = 0;
  static public final int QUERY_TYPE_RUNNER = 1;
  static public final int QUERY_TYPE_CONNECTION_SQL = 2;
  static public final int QUERY_TYPE_SQL = 3;
  static public final int QUERY_TYPE_CONNECTION = 4;
  static public final int QUERY_TYPE_DRIVER_URL = 5;


  private String url;

  private String userId;

  private String password;

  private String jdbcDriver;

  private boolean fetchSupportInfo;

  private Connection connection;

  private ResultSet resultSet;

  private JRExternalQueryRunner externalQueryRunner;

  private String sqlStatment;

  private Properties connectionInfo;


  public void setUrl(String url){
    this.url = url;
  }

  public String getUrl(){
    return url;
  }

  public void setUserId(String userId){
    this.userId = userId;
  }

  public String getUserId(){
    return userId;
  }

  public void setPassword(String password){
    this.password = password;
  }

  public String getPassword(){
    return password;
  }

  public void setJdbcDriver(String jdbcDriver){
    this.jdbcDriver = jdbcDriver;
  }

  public String getJdbcDriver(){
    return jdbcDriver;
  }

  public void setFetchSupportInfo(boolean fetchSupportInfo){
    this.fetchSupportInfo = fetchSupportInfo;
  }

  public boolean isFetchSupportInfo(){
    return fetchSupportInfo;
  }

  public void setConnection(Connection connection){
    this.connection = connection;
  }

  public Connection getConnection(){
    return connection;
  }

  public void setResultSet(ResultSet resultSet){
    this.resultSet = resultSet;
  }

  public ResultSet getResultSet(){
    return resultSet;
  }

  public void setExternalQueryRunner(JRExternalQueryRunner externalQueryRunner){
    this.externalQueryRunner = externalQueryRunner;
  }

  public JRExternalQueryRunner getExternalQueryRunner(){
    return externalQueryRunner;
  }

  public void setSqlStatment(String sqlStatment){
    this.sqlStatment = sqlStatment;
  }

  public String getSqlStatment(){
    return sqlStatment;
  }

  public void setConnectionInfo(Properties connectionInfo){
    this.connectionInfo = connectionInfo;
  }

  public Properties getConnectionInfo(){
    return connectionInfo;
  }


  public void clearMem(){

  }


  /**
   * Tests the sources from most to least preferred and stops at the first match. A result set
   * beats everything, so a result set plus SQL still yields RESULT_SET (0), and a runner plus a
   * connection yields RUNNER (1).
   */
  public int getQueryType(){
    int queryType = QUERY_TYPE_INVALID_TYPE;
    if(resultSet != null){
      queryType = QUERY_TYPE_RESULT_SET;
    }else if(externalQueryRunner != null){
      queryType = QUERY_TYPE_RUNNER;
    }else if(connection != null && sqlStatment != null && sqlStatment.length() > 0){
      queryType = QUERY_TYPE_CONNECTION_SQL;
    }else if(sqlStatment != null && sqlStatment.length() > 0){
      queryType = QUERY_TYPE_SQL;
    }else if(connection != null){
      queryType = QUERY_TYPE_CONNECTION;
    }else if((jdbcDriver != null && jdbcDriver.trim().length() > 0)||(url != null && url.trim().length() > 0)||(userId != null)||(password != null)){
      queryType = QUERY_TYPE_DRIVER_URL;
    }else if(connectionInfo != null){
      queryType = QUERY_TYPE_CONNECTION;
    }
    return queryType;
  }


  /**
   * Writes each source field on its own line as a label and value, with unset fields printed as
   * null.
   */
  public String toString(){
    StringBuffer strBuf = new StringBuffer();
    strBuf.append("userResultSet: ")
    .append(this.resultSet).append("\n")
    .append("ueqRunner: ")
    .append(this.externalQueryRunner).append("\n")
    .append("connection: ")
    .append(this.connection).append("\n")
    .append("connectionInfo: ")
    .append(this.connectionInfo).append("\n")
    .append("sqlStatment: ")
    .append(this.sqlStatment).append("\n")
    .append("jdbcDriver: ")
    .append(this.jdbcDriver).append("\n")
    .append("url: ")
    .append(this.url).append("\n")
    .append("userId: ")
    .append(this.userId).append("\n")
    .append("password: ")
    .append(this.password).append("\n")
    .append("fetchSupportInfo: ")
    .append(this.fetchSupportInfo).append("");
    return strBuf.toString();
  }


}
