/*
 * Builds a JDBC call-escape statement for one stored procedure, binds its string-valued
 * parameters, runs it and hands back its first result set. The constructors store the procedure's
 * identity and parameter list, and getSupportInfo can supply the database's quoting rules.
 * getResultSet calls execute, which closes any earlier statement, rebuilds the SQL, gets or opens
 * a connection and prepares the call. execute then applies the fetch size, timeout and row limits,
 * binds parameters through prepareParameter, and skips update counts until a result set appears.
 * cancel sets a flag that execute checks between steps, and close releases the statement and
 * disconnects.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbProcedure{
  private JdbcDatabase database;
  CallableStatement statement = null;
  ResultSet resultSet = null;
  String catalog;
  String schema;
  String name;
  Vector parameters;
  /**
   * Chooses how the name is qualified in prepareSQLStatement: 2 adds catalog and schema, 1 adds
   * only the schema, and any other value leaves the bare name.
   */
  int namePattern = 0;
  DateTimeFormat dateTimeFormat = null;

  String extraNameChars = "";
  String extraKeywords = "";
  String qualifierSeparator = ".";
  String quoteChar = "\"";
  boolean supportsCatalogs = false;
  boolean supportsSchemas = false;

  /**
   * Cached call text; prepared marks it as current, is cleared by setParameter and setNamePatten,
   * and is set only after a successful execute.
   */
  String sql = null; 
  boolean prepared = false;

  int updateCount;
  private JdbcDriversConfig jdbcDriversConfig;
  private static JRLogger logger = JRLogger.getLogger(DbProcedure.class.getName());
  /**
   * The limits default to 0, which the pushdown code passes to the driver as is; only -1 skips
   * setting them.
   */
  private int maxDuration;
  private int maxRows;
  private boolean pushDownMaxDuration;
  private boolean pushDownMaxRows;
  
  
  /**
   * Set by cancel; once true, execute throws JRStopEngineException at its next checkpoint.
   */
  private boolean cancelled = false;
  
  public DbProcedure(JdbcDatabase database, ProcInfo procInfo, int namePattern, 
                     DateTimeFormat dateTimeFormat){
    this(database, procInfo.getCatalog(), procInfo.getSchema(), procInfo.getName(), 
          procInfo.getParameters(), namePattern, dateTimeFormat);
  }

  public DbProcedure(JdbcDatabase database, String catalog, String schema, String name, 
                    Vector parameter, int namePattern, DateTimeFormat dateTimeFormat){
    this.database = database;
    this.catalog = catalog;
    this.schema = schema;
    this.name = name;
    this.parameters = parameter;
    this.namePattern = namePattern;
    this.dateTimeFormat = dateTimeFormat;
  }
  
  /**
   * Copies quoting and qualification rules, so it must run before the SQL is built for the quoting
   * to take effect.
   */
  public void getSupportInfo(SqlSupportInfo supportInfo){
    qualifierSeparator = supportInfo.getQualifierSeparator();
    extraNameChars = supportInfo.getExtraNameChar();
    extraKeywords = supportInfo.getExtraKeywords();
    quoteChar = supportInfo.getQuoteChar();
    supportsCatalogs = supportInfo.supportsCatalogsInProcedureCalls();
    supportsSchemas = supportInfo.supportsSchemasInProcedureCalls();
  }

  public void setParameter(Vector parameters){
    this.parameters = parameters;
    prepared = false;
  }

  public void setNamePatten(int namePattern){
    this.namePattern = namePattern;
    prepared = false;
  }

  /**
   * Builds the text lazily and returns null instead of throwing if building fails.
   */
  public String getSqlStatement(){
    if(sql == null || !prepared){
      try{
        prepareSQLStatement();
      }
      catch(SQLException e){
        return null;
      }
    }
    return sql;
  }

  public ResultSet getResultSet() throws SQLException, ClassNotFoundException,
                                         ParameterFormatInvalid, JRStopEngineException{
    execute();
    return resultSet;
  }

  protected void prepareSQLStatement() throws SQLException{
      prepareSQLStatement(false);
  }

  /**
   * Example: catalog "sales", schema "dbo", name "getOrders", two parameters, namePattern 2 and no
   * quoting needed gives {call sales.dbo.getOrders(?,?)}. The catalog uses qualifierSeparator, but
   * the schema is always followed by a period.
   */
  protected void prepareSQLStatement(boolean addQuestionMarkAlways) throws SQLException{
    if(qualifierSeparator.equals("")){
      qualifierSeparator = ".";
    }
    int paraCount = parameters.size();
    sql = "{call ";
    String prefix = "";
    if(((catalog != null && catalog.length() > 0) || supportsCatalogs) && namePattern == 2){
      prefix += DbTools.quotedWhenNeed(catalog, extraNameChars, quoteChar, extraKeywords) 
                  + qualifierSeparator;
    }
    if(((schema != null && schema.length() > 0) || supportsSchemas) 
      && (namePattern == 1 || namePattern == 2)){
      prefix += DbTools.quotedWhenNeed(schema, extraNameChars, quoteChar, extraKeywords) + ".";
    }
    String fullName = prefix + DbTools.quotedWhenNeed(name, extraNameChars, quoteChar, extraKeywords);
    sql += fullName;
    String temp = "";
    // One ",?" per parameter, then the leading comma is dropped; with zero parameters there are no
    // parentheses unless addQuestionMarkAlways asks for "()".
    for(int i = 0; i < paraCount; i++){
      temp += ",?";
    }
    if(!temp.equals("")){
      sql += "(" + temp.substring(1) + ")";
    } else if (addQuestionMarkAlways) {
      sql += "()";
    }
    sql += "}";
    if(logger.isDebugEnabled()){
      logger.debug("SQL statment\n" + sql);
    }
  }

  protected void execute() throws SQLException, ClassNotFoundException,
                                  ParameterFormatInvalid, JRStopEngineException{
    // Closes the previous statement and result set so repeated calls do not leak them.
    closeStmt();
    prepareSQLStatement();

    // Switches the connection's catalog only when the name is catalog-qualified.
    if(catalog != null && !catalog.equals("") && namePattern == 2)
      database.setDbCatalog(catalog);

    long stime,etime;
    stime = System.currentTimeMillis();
    // Connects on demand when the database has no open connection yet.
    Connection connection = database.getConnection();
    if (connection == null) {
      database.connect();
      connection=database.getConnection();
    }
    etime = System.currentTimeMillis();
    long dtime = etime - stime;
    logger.debug("ELAPSED : " + "Get Connection Time for RDB Procedure" + " : " + dtime + " (ms)", null);

    if(connection != null){
      // For MySQL the SQL is rebuilt so that a procedure without parameters still gets empty
      // parentheses.
      if (connection.getMetaData().getDatabaseProductName().toUpperCase().indexOf("MYSQL") != -1) {
          prepareSQLStatement(true);
      }
      int fetchSize=DbQuery.getFetchSize(connection, jdbcDriversConfig);
      if(cancelled)
    	throw new JRStopEngineException();
      // A fetch size of 0 keeps the driver's default statement; otherwise a forward-only,
      // read-only call is made with that fetch size.
      if(fetchSize == 0){
        statement = connection.prepareCall(sql);
      }else{
        statement = connection.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        statement.setFetchSize(fetchSize);
      }
      synchronized (statement) {

        if(logger.isDebugEnabled())
          logger.debug(this.getClass().getName()+"->Fetch Size:["+statement.getFetchSize()+"]");
      	// The limits reach the driver only when the connection and driver config support them.
      	pushDownMaxDuration = DbQuery.isSupportMaxDuration(connection,jdbcDriversConfig);
        pushDownMaxRows = DbQuery.isSupportMaxRows(connection,jdbcDriversConfig);

        if(pushDownMaxDuration && maxDuration != -1)
            statement.setQueryTimeout(maxDuration);
        logger.debug(this.getClass().getName()+" pushDownMaxDuration:["+pushDownMaxDuration+"],size:[ "+maxDuration+"]");
        if(pushDownMaxRows && maxRows != -1)
          statement.setMaxRows(maxRows);
        logger.debug(this.getClass().getName()+" pushDowanMaxRows:["+pushDownMaxRows+"],size:[ "+maxRows+"]");
      	prepareParameter();
      }
      boolean isResultset=false;
      if(cancelled)
        throw new JRStopEngineException();
      stime=System.currentTimeMillis();
      isResultset=statement.execute();
      etime=System.currentTimeMillis();
      long executeTime = etime - stime;
      
      if(cancelled)
    	  throw new JRStopEngineException();
      // skip update counts until a result set is returned
      while (!isResultset) {
        if (statement.getUpdateCount() != -1) {
        	isResultset = statement.getMoreResults();
        } else {
            throw new SQLException(
                      "The Store procedure:[" + sql + "] dose not return any result set.");
        }
      }    
      
      if(cancelled)
    	  throw new JRStopEngineException();
      
      stime=System.currentTimeMillis();
      resultSet = statement.getResultSet();
      etime=System.currentTimeMillis();

      // Reported time covers both statement execution and fetching the result set.
      dtime=etime-stime+executeTime;
      logger.debug("ELAPSED : "+"Get ResultSet Time for RDB Procedure"+" : "+dtime + " (ms)",null);	
      if(cancelled)
          throw new JRStopEngineException();

      prepared = true;
    }
  }

  /**
   * Binds IN values and registers OUT types on the prepared statement, which execute must have
   * created first.
   */
  protected void prepareParameter()
	  throws SQLException, ParameterFormatInvalid{
    Object obj = null;
    int paraCount = parameters.size();
    ParameterFormatInvalid pfi = new ParameterFormatInvalid();
    // First pass checks every non-null IN value against dateTimeFormat and collects all failures,
    // so one exception reports every bad parameter before anything is bound.
    for(int i = 0; i < paraCount; i++){
      ProcParaInfo procParaInfo = (ProcParaInfo)parameters.elementAt(i);
      if(procParaInfo.isINParameter() && !procParaInfo.bIsNull){
        if(!procParaInfo.isValueValid(dateTimeFormat)){
          pfi.add(procParaInfo);
        }
      }
    }
    if(pfi.hasInvalidParameter()){
      throw pfi;
    }

    for(int i = 1; i <= paraCount; i++){
      ProcParaInfo procParaInfo = (ProcParaInfo)parameters.elementAt(i-1);
      // The JDBC position comes from the parameter's own index, not from its place in the list.
      int index = procParaInfo.getIndex();
      int sqlType = procParaInfo.getSQLType();
      if(procParaInfo.isINParameter()){
        if(procParaInfo.bIsNull){
          try{
            statement.setNull(index, sqlType);
          } catch(SQLException e){
            // retry with the legacy date/time type codes
            if(sqlType == Types.DATE || sqlType == Types.TIME || sqlType == Types.TIMESTAMP)
              statement.setNull(index, sqlType - 82);
            else
              throw new SQLException(e.getMessage());
          }
        }
        else{
          try{
            // Values are held as strings and converted per SQL type; types not listed here are
            // left unbound without error.
            switch(sqlType){
              case Types.CHAR :
              case Types.VARCHAR :
              case Types.LONGVARCHAR :{
                obj = procParaInfo.getValue();
                statement.setString(index, (String)obj);
                break;
              }
              case Types.BIT: {
                obj = procParaInfo.getValue();
                // BIT binds true only for the exact string "1"; any other value binds false.
                statement.setBoolean(index, obj.equals("1"));
                break;
              }
              case Types.TINYINT:{
                obj = procParaInfo.getValue();
                statement.setByte(index, ((Byte.valueOf((String)obj)).byteValue()));
                break;
              }
              case Types.SMALLINT:{
                obj = procParaInfo.getValue();
                statement.setShort(index, ((Short.valueOf((String)obj)).shortValue()));
                break;
              }
              case Types.INTEGER:{
                obj = procParaInfo.getValue();
                statement.setInt(index, ((Integer.valueOf((String)obj)).intValue()));
                break;
              }
              case Types.BIGINT:{
                obj = procParaInfo.getValue();
                statement.setLong(index, ((Long.valueOf((String)obj)).longValue()));
                break;
              }
              case Types.REAL:{
                obj = procParaInfo.getValue();
                statement.setFloat(index, ((Float.valueOf((String)obj)).floatValue()));
                break;
              }
              case Types.FLOAT:
              case Types.DOUBLE:{
                obj = procParaInfo.getValue();
                statement.setDouble(index, (Double.valueOf((String)obj)).doubleValue());
                break;
              }
              case Types.DECIMAL:
              case Types.NUMERIC:{
                obj = procParaInfo.getValue();
                BigDecimal bd = new BigDecimal((String)obj);
                statement.setBigDecimal(index, bd);
                break;
              }
              case Types.DATE:{
                obj = procParaInfo.getValue();
            	// Parses with the pattern from dateTimeFormat, so that object must be non-null for
            	// date, time and timestamp parameters.
            	SimpleDateFormat sd=new SimpleDateFormat(dateTimeFormat.getDateFormat());
            	Date date=sd.parse((String)obj);
            	statement.setDate(index,new java.sql.Date(date.getTime()));
                break;
              }
              case Types.TIME:{
                obj = procParaInfo.getValue();
            	SimpleDateFormat sd=new SimpleDateFormat(dateTimeFormat.getTimeFormat());
            	Date date=sd.parse((String)obj);
                statement.setTime(index, new Time(date.getTime()));
                break;
              }
              case Types.TIMESTAMP:{
                obj = procParaInfo.getValue();
            	SimpleDateFormat sd=new SimpleDateFormat(dateTimeFormat.getTimestampFormat());
            	Date date=sd.parse((String)obj);
                statement.setTimestamp(index,new Timestamp(date.getTime()));
                break;
              }
              case Types.BINARY:
              case Types.VARBINARY:
              case Types.LONGVARBINARY:{
                obj = procParaInfo.getValue();
                // Converts the string with the platform default charset.
                statement.setBytes(index, ((String)obj).getBytes());
                break;
              }
            } // switch
          }catch(NumberFormatException nfe){
            // values that cannot be converted are left unset
          }catch(IllegalArgumentException iae){
          }catch(java.text.ParseException pe){
          }catch(DataTruncation dt){
            if(logger.isDebugEnabled())
              logger.debug("SQLWarning\n" + dt.getMessage());
          }
        }
      }
      // Checked separately from the IN branch, so an in/out parameter is both bound and
      // registered.
      if(procParaInfo.isOUTParameter()){
        switch(sqlType){
          case Types.NUMERIC:
          case Types.DECIMAL: {
            // NUMERIC and DECIMAL register with the parameter's scale so the driver returns the
            // expected number of fraction digits.
            int scale = procParaInfo.getScale();
            statement.registerOutParameter(index, sqlType, scale);
            break;
          }
          case Types.CHAR:
          case Types.VARCHAR:
          case Types.LONGVARCHAR:
          case Types.BIT:
          case Types.TINYINT:
          case Types.SMALLINT:
          case Types.INTEGER:
          case Types.BIGINT:
          case Types.REAL:
          case Types.FLOAT:
          case Types.DOUBLE:
          case Types.DATE:
          case Types.TIME:
          case Types.TIMESTAMP:
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY:{
            statement.registerOutParameter(index, sqlType);
            break;
          }
          default:{
            // Any type without its own case is registered as Types.OTHER.
            statement.registerOutParameter(index, Types.OTHER);
            break;
          }
        }
      }
    }
  }
  
  public int getUpdateCount() {
      return updateCount;
  }

  /**
   * Errors while disconnecting are logged rather than thrown, so close fails only if closing the
   * statement throws.
   */
  public void close()throws SQLException {
    closeStmt();

    if(database != null && database.getConnection() != null){
      try{
        database.disconnect();
      }catch(Throwable e){
        if(logger.isErrorEnabled())logger.error("",e);
      }
    }
  }
  /**
   * Each close failure is logged and the field is nulled anyway, so the next execute starts with
   * no leftover statement or result set.
   */
  protected void closeStmt()throws SQLException {
    if(resultSet != null){
      try{
        resultSet.close();
      }catch(SQLException e){
        if(logger.isDebugEnabled())logger.debug("Catched SQLException\n"+e.getMessage());
      }

      resultSet = null;
    }
    if(statement != null){
      try{
        statement.close();
      }catch(Exception e){
        if(logger.isDebugEnabled())logger.debug("Catched SQLException\n"+e.getMessage());
      }

      statement = null;
    }
  }
  public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
    this.jdbcDriversConfig=jdbcDriversConfig;
  }
  public JdbcDriversConfig getjdbcDriversConfig(){
    return this.jdbcDriversConfig;
  }
  public long getMaxDuration() {
    return maxDuration;
  }
  
  /**
   * The long is cast to int; values outside int range are truncated by the cast.
   */
  public void setMaxDuration(long maxDuration) {
    this.maxDuration = (int)maxDuration;
  }
  public int getMaxRows() {
    return maxRows;
  }
  public void setMaxRows(long maxRows) {
    this.maxRows = (int)maxRows;
  }
  public boolean isPushDowanDuration(){
    return pushDownMaxDuration;
  }
  public boolean isPushDowanMaxRows()
	{
		return pushDownMaxRows;
	}
  /**
   * Before a statement exists, cancel only sets the flag and returns true, so execute stops at its
   * next check. If the driver config reports no cancel support, it returns false without setting
   * the flag. Otherwise it cancels the running statement, logs any failure of that call and still
   * returns true. An SQLException while checking support returns false.
   */
  public boolean cancel(){
    Connection connection=database.getConnection();
    if(statement==null){
      cancelled=true;
      return cancelled;
    }
  	try{
  		if(DbQuery.isSupportCancel(connection, jdbcDriversConfig) == false)
		          return false;
  		try{
  			statement.cancel();
			if(logger.isDebugEnabled())
          		logger.debug(this.getClass().getName()+" is canceled!");
  		}catch(SQLException e1){
  			logger.debug("SQLException has occured when cancel query execute.\n"+e1.getMessage());
  		}
		cancelled=true;
  		return cancelled;
  	}catch(SQLException e){
  		logger.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
  	}
  	return false;
  }
}
