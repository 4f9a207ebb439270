/*
 * Presents a list of table definitions as a read-only JDBC Connection. The two-argument
 * constructor stores the definitions and a table class. createStatement hands both to a new
 * ObjectStatement, and getMetaData hands the definitions to ObjectDatabaseMetaData, so statements
 * and metadata read the same Vector. getTableParameters looks up one definition by name.
 * Transaction, savepoint, prepared-statement and callable-statement calls throw
 * UnsupportedException. The setters and the later JDBC additions either do nothing or return null,
 * false or zero.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.jdbc.TableDefination;
import com.mirevo.jdbc.UnsupportedException;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.Executor;

public class ObjectConnection implements Connection, ObjectConnectionable {

  /**
   * Leaves tableDefs and tableClass null, so statements and metadata created from this connection
   * receive null, and getTableParameters needs the other constructor.
   */
  public ObjectConnection() {}



  /**
   * The Vector is stored by reference, so changes the caller makes to it later are seen by
   * getTableParameters and by statements created afterwards.
   */
  public ObjectConnection(Vector tableDefs, Class tableClass) {
    this.tableDefs = tableDefs;
    this.tableClass = tableClass;
  }

  /**
   * Resets the text that getWarnings wraps; getWarnings still returns an object after this.
   */
  public void clearWarnings() throws SQLException {
    warning = "";
  }

  /**
   * Does nothing and leaves closed unchanged, so isClosed keeps returning false after a close.
   */
  public void close() throws SQLException {
  }

  public void commit() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Only this no-argument form is supported, and every statement it creates gets this connection's
   * definitions and table class.
   */
  public Statement createStatement() throws SQLException {
    return new ObjectStatement(tableDefs, tableClass);
  }

  public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
    throw new UnsupportedException();
  }

  public boolean getAutoCommit() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Returns a fixed name whatever setCatalog was given, because setCatalog ignores its argument.
   */
  public String getCatalog() throws SQLException {
    return "Acme";
  }

  public DatabaseMetaData getMetaData() throws SQLException {
    return new ObjectDatabaseMetaData(tableDefs);
  }

  public int getTransactionIsolation() throws SQLException {
    throw new UnsupportedException();
  }

  public java.util.Map getTypeMap() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Builds a new SQLWarning from the current text on every call, so callers get a non-null warning
   * even when none was recorded.
   */
  public SQLWarning getWarnings() throws SQLException {
    return new SQLWarning(warning);
  }

  public boolean isClosed() throws SQLException {
    return closed;
  }

  /**
   * Always true; setReadOnly below does not change it.
   */
  public boolean isReadOnly() throws SQLException {
    return true;
  }

  /**
   * No translation is done: the SQL comes back exactly as given.
   */
  public String nativeSQL(String sql) throws SQLException {
    return sql;
  }

  public CallableStatement prepareCall(String sql) throws SQLException {
    throw new UnsupportedException();
  }

  public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
        throw new UnsupportedException();
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    throw new UnsupportedException();
  }

  public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
    throw new UnsupportedException();
  }

  public void rollback() throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Accepted and ignored even though getAutoCommit throws, so callers that only set auto-commit
   * keep working.
   */
  public void setAutoCommit(boolean autoCommit) throws SQLException {
  }

  public void setCatalog(String catalog) throws SQLException {
  }

  public void setReadOnly(boolean readonly) throws SQLException {
  }

  public void setTransactionIsolation(int level) throws SQLException {
    throw new UnsupportedException();
  }

  public void setTypeMap(java.util.Map map) throws SQLException {
    throw new UnsupportedException();
  }

  /**
   * Vector.indexOf compares with equals, so a stored definition is found only if a TableDefination
   * built from just the name compares equal to it. An unknown table name gives index -1 and a null
   * result.
   */
  public Vector getTableParameters(String tableName){
    int index = tableDefs.indexOf(new TableDefination(tableName));
    if(index != -1) {
      TableDefination tmpT = (TableDefination)tableDefs.elementAt(index);
      return tmpT.getTableParameters();
    }
    return null;
  }


  public void setHoldability(int holdability) throws SQLException {
    throw new UnsupportedException();
  }
  public int getHoldability() throws SQLException {
    throw new UnsupportedException();
  }
  public Savepoint setSavepoint() throws SQLException {
    throw new UnsupportedException();
  }
  public Savepoint setSavepoint(String name) throws SQLException {
    throw new UnsupportedException();
  }
  public void rollback(Savepoint savepoint) throws SQLException {
    throw new UnsupportedException();
  }
  public void releaseSavepoint(Savepoint savepoint) throws SQLException {
    throw new UnsupportedException();
  }
  public Statement createStatement(int resultSetType,
                                   int resultSetConcurrency,
                                   int resultSetHoldability) throws SQLException {
    throw new UnsupportedException();
  }
  public PreparedStatement prepareStatement(String sql,
                                            int resultSetType,
                                            int resultSetConcurrency,
                                            int resultSetHoldability) throws SQLException {
    throw new UnsupportedException();
  }
  public CallableStatement prepareCall(String sql,
                                       int resultSetType,
                                       int resultSetConcurrency,
                                       int resultSetHoldability) throws SQLException {
    throw new UnsupportedException();
  }
  public PreparedStatement prepareStatement(String sql,
                                            int autoGeneratedKeys) throws SQLException {
    throw new UnsupportedException();
  }
  public PreparedStatement prepareStatement(String sql,
                                            int[] columnIndexes) throws SQLException {
    throw new UnsupportedException();
  }
  public PreparedStatement prepareStatement(String sql, String[] columnNames) throws
    SQLException {
    throw new UnsupportedException();
  }

  private String warning = "";
  private boolean closed = false;
  /**
   * The same Vector is handed to every ObjectStatement and ObjectDatabaseMetaData created here.
   */
  private Vector tableDefs;
  private Class tableClass;

  /**
   * The JDBC 4 factory methods from here on return null instead of throwing UnsupportedException,
   * so callers must check for null.
   */
  @Override
  public Array createArrayOf(String typeName, Object[] elements)
      throws SQLException {
    return null;
  }

  @Override
  public Blob createBlob() throws SQLException {
    return null;
  }

  @Override
  public Clob createClob() throws SQLException {
    return null;
  }

  @Override
  public NClob createNClob() throws SQLException {
    return null;
  }

  @Override
  public SQLXML createSQLXML() throws SQLException {
    return null;
  }

  @Override
  public Struct createStruct(String typeName, Object[] attributes)
      throws SQLException {
    return null;
  }

  @Override
  public Properties getClientInfo() throws SQLException {
    return null;
  }

  @Override
  public String getClientInfo(String name) throws SQLException {
    return null;
  }

  /**
   * Reports false for any timeout, so callers that validate with isValid will see this connection
   * as invalid.
   */
  @Override
  public boolean isValid(int timeout) throws SQLException {
    return false;
  }

  @Override
  public void setClientInfo(Properties properties)
      throws SQLClientInfoException {
  }

  @Override
  public void setClientInfo(String name, String value)
      throws SQLClientInfoException {
  }

  @Override
  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return false;
  }

  /**
   * unwrap returns null and isWrapperFor returns false for every interface, including Connection
   * itself.
   */
  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException {
    return null;
  }

  /**
   * The schema, abort and network-timeout methods do nothing: getSchema returns null and
   * getNetworkTimeout returns 0.
   */
  public String getSchema() throws SQLException {
    return null;
  }
  public void setSchema(String schema) throws SQLException {
    
  }
  public void abort(Executor executor) throws SQLException {
    
  }
  public void setNetworkTimeout(Executor executor, int milliseconds)
  throws SQLException {
    
  }
  public int getNetworkTimeout() throws SQLException {
    return 0;
  }
}
