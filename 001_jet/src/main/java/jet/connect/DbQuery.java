/*
 * Builds a SELECT statement for one report query and runs it to produce a ResultSet. The setters
 * store clauses, tables, computed columns, joins and limits, and most of them mark the cached text
 * stale. getSqlStatement assembles SELECT, FROM, WHERE, GROUP BY, HAVING, a union part and ORDER
 * BY in that order, and caches the result until the next change. getResultSet calls execute, which
 * closes any earlier statement, gets a connection, and either hands the table links and filter
 * data to an object statement or runs the SQL text through plain JDBC. On the JDBC path, fetch
 * size, timeout and row limits come from the driver configuration. cancel shares the statement
 * with execute under its monitor, and a cancelled flag stops execute at its checkpoints.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUQuery;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * This is a collection of query. It can be used to build the sql statement and
 * to execute it to get the ResultSet.
 */
public class DbQuery implements QueryIntf {
    private static String QUOTE = "\"";
    
    /**
     * Prefix, suffix and cast passed to quotedWhenNeed for the table column names and aliases the
     * builder writes; the one-argument constructor keeps an empty prefix and a double-quote
     * suffix.
     */
    private String identifierPrefix = "";
	private String identifierSuffix = "\"";
	private String identifierCast = "";
    
    /**
     * When set, getSqlStatement returns the stored statement text unchanged instead of generating
     * one.
     */
    public boolean isFileQuery = false;
    public String strCatalogName = null;
    private boolean userCreated = false;
    private String userDefinedStmt = "";
    private JdbcDatabase connect;
    private String selectFromClause;
    private String whereClause = "";
    private String rawWhereClause = "";
    private String orderByClause = "";
    private String groupByClause = "";
    private String havingClause = "";
    /**
     * DbTableLink entries; when no JoinsIntf is set, each one adds its qualified columns to the
     * select list and its table reference to FROM.
     */
    private Vector tableLinks = new Vector();// DbTableLink
    /**
     * DbCompCol entries written after the table columns as "expression AS name"; entries with a
     * blank expression are skipped.
     */
    private Vector columns = new Vector();// DbCompCol
    private Statement statement = null;
    private ResultSet resultSet = null;
    private JoinsIntf joins = null;
    /**
     * Last SQL text produced or set; returned as is while rebuildNeeded is false.
     */
    private String builtSql = "";
    private String rawSql = "";
    /**
     * Raw text appended after HAVING; a non-empty value together with a JetUQuery switches the
     * select list to that query's list.
     */
    private String unionClause = "";
    /**
     * Set by the clause, table, join and statement setters and by refresh, and cleared only at the
     * end of a generated build. It tells getSqlStatement and getResultSet that the cached text and
     * result are stale.
     */
    private boolean rebuildNeeded = true;
    /**
     * Set once execute has run a statement on an available connection.
     */
    private boolean executed = false;
    private boolean distinct = false;

    // the query name qlf suffix
    private int qlfOpt = 0;

    // for the prepare statement
    private transient Hashtable params = null;

    // for the object driver single filter
    private transient Hashtable whereFilter = null;

    // for the object driver nonejoined formula
    private transient JetRptFormula nonJoinedFormula = null;

    //for the java object driver
    private transient JavaFormula javaFormula = null;
    
    private transient DbRecordModel recordModel = null;

    // for the database buffer info
    private transient int[] bufferInfo = null;

    private transient Vector joinInfo = null;
    private JetUQuery query = null;
    private SQLMapInfo sqlMapInfo = null;
    /**
     * Extra condition joined with AND to the where clause and join condition, or used alone when
     * both are empty.
     */
    private String additionalWhere;

    private JdbcDriversConfig driversConfig;
    private static JRLogger LOG = JRLogger.getLogger(DbQuery.class.getName());
    /**
     * Marks maxDuration or maxRows as unlimited, so no timeout or row cap is pushed to the
     * statement.
     */
    public static final int LimitessValue = -1;
    /**
     * Passed to Statement.setQueryTimeout, which counts in seconds; the default 0 means no timeout
     * to JDBC.
     */
    private int maxDuration;
    private int maxRows;
    /**
     * Recorded by execute from the driver configuration and reported through isPushDowanDuration
     * and isPushDowanMaxRows.
     */
    private boolean pushDownDuration;
    private boolean pushDownMaxRows;
    /**
     * Set by cancel. execute checks it before creating a JDBC statement, before running it and
     * after it returns, and then throws JRStopEngineException.
     */
    private boolean cancelled = false;

    public DbQuery(JdbcDatabase connect) {
        this.connect = connect;
    }
    
    /**
     * The chained constructor stores the connection first, then the identifier quoting settings.
     */
    public DbQuery(JdbcDatabase connect, String prefix, String suffix, String cast){
      this(connect);
      this.identifierPrefix = prefix;
      this.identifierSuffix = suffix;
      this.identifierCast = cast;
    }

    /**
     * Append a table to the query.
     */
    public void appendTable(DbTableLink tl) {
        // Any structural change marks the cached SQL as stale.
        rebuildNeeded = true;
        tableLinks.addElement(tl);

    }

    /**
     * Adds the computed column to the same list appendComputedColumn uses.
     */
    public void appendTable(DbCompCol cc) {
        rebuildNeeded = true;
        columns.addElement(cc);
    }

    public void appendComputedColumn(DbCompCol cc) {
        rebuildNeeded = true;
        columns.addElement(cc);
    }

    public String getSelectFromClause() {
        return selectFromClause;
    }

    public void setWhereClause(String whereClause) {
        rebuildNeeded = true;
        // Null is stored as empty text, so the later equals("") checks treat it as no clause; the
        // other clause setters do the same.
        if (whereClause == null)
            this.whereClause = "";
        else
            this.whereClause = whereClause;
    }

    public String getWhereClause() {
        return whereClause;
    }

    /**
     * Condition used in place of whereClause when getSqlStatement is called with hasJoin false.
     */
    public void setRawWhereClause(String rawWhere) {
        rebuildNeeded = true;
        if (rawWhere == null)
            rawWhereClause = "";
        else
            rawWhereClause = rawWhere;
    }

    public String getRawWhereClause() {
        return rawWhereClause;
    }

    public void setOrderByClause(String orderByClause) {
        rebuildNeeded = true;
        if (orderByClause == null)
            this.orderByClause = "";
        else
            this.orderByClause = orderByClause;

    }

    public boolean isDistinct() {
        return distinct;
    }

    public void setDistinct(boolean distinct) {
        this.distinct = distinct;
    }

    public void setGroupByClause(String groupByClause) {
        rebuildNeeded = true;
        if (groupByClause == null)
            this.groupByClause = "";
        else
            this.groupByClause = groupByClause;

    }

    public void setHavingClause(String havingClause) {
        rebuildNeeded = true;
        if (havingClause == null)
            this.havingClause = "";
        else
            this.havingClause = havingClause;
    }

    public void setJoinsIntf(JoinsIntf joins) {
        rebuildNeeded = true;
        this.joins = joins;
    }

    public void setDbCatalogName(String catalog) {
        strCatalogName = catalog;
    }

    /**
     * The stored text is what file and user-created queries return; for a generated query the next
     * build replaces it, because rebuildNeeded is set here.
     */
    public void setSqlStatement(String sql) {
        builtSql = sql;
        rebuildNeeded = true;
    }

    public void setRawSqlStatement(String sql) {
        rawSql = sql;
        rebuildNeeded = true;
    }

    public void setFileQueryId() {
        this.isFileQuery = true;
    }

    public void setUserCreatedQuery(boolean userCreated) {
        this.userCreated = userCreated;
    }

    /**
     * Non-empty text here is returned by getSqlStatement instead of a generated statement, unless
     * the file or user-created flag is set.
     */
    public void setUserDefinedQueryStmt(String stmt) {
        this.userDefinedStmt = stmt;
    }

    /**
     * for the prepare statement
     */
    public void setObjParams(Hashtable params) {
        // This and the buffer info, filter, formula and join data below are passed only to the
        // object statement in execute; the JDBC path does not read them.
        this.params = params;
    }

    public void setDbBufferInfo(int[] bufferInfo) {
        this.bufferInfo = bufferInfo;
    }

    public void setWhereFilter(Hashtable whereFltr) {
        this.whereFilter = whereFltr;
    }

    public void setFormulaWhereInfo (JetRptFormula nonJoinedFormula,
                                     JavaFormula javaFormula,
                                     DbRecordModel recordModel){
        this.nonJoinedFormula = nonJoinedFormula;
        this.javaFormula = javaFormula;
        this.recordModel = recordModel;
    }

    public void setJoinInfo(Vector joinInfo) {
        this.joinInfo = joinInfo;
    }

    public void setQuery(JetUQuery query) {
        this.query = query;
    }

    public JetUQuery getQuery() {
        return query;
    }

    public String getSqlStatement() {

        // Builds with whereClause rather than rawWhereClause.
        return getSqlStatement(true);
    }

    public String getSqlStatement(boolean hasJoin) {
        // The cache ignores hasJoin: once built, the same text is returned for either argument
        // until a setter or refresh marks it stale.
        if (!rebuildNeeded)
            return builtSql;

        // Precedence is file query, then user-created query, then user-defined statement. These
        // three return without clearing rebuildNeeded, so getResultSet executes again on every
        // call.
        if (isFileQuery) {
            if (LOG.isDebugEnabled())
                LOG.debug("FileSQL statment\n" + builtSql);
            return builtSql;
        }

        if (userCreated) {
            if (LOG.isDebugEnabled())
                LOG.debug("User created SQL statement\n" + builtSql);
            return builtSql;
        }

        if (!userDefinedStmt.equals("")) {
            if (LOG.isDebugEnabled())
                LOG.debug("User pre-defined qeury statement\n" + userDefinedStmt);
            return userDefinedStmt;
        }

        String fromClause = "", joinClause = "", joinCondition = "";
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT ");
        if (isDistinct())
            sql.append("DISTINCT ");

        // The union form needs both a union clause and a JetUQuery. The select list then comes
        // from that query, computed columns are skipped and no self-join condition is added.
        boolean useUquery = (unionClause.length() != 0 && query != null);

        if (useUquery) {
            sql.append(query.getPsqlQuery().getSelectList(false));
            if (joins != null) {
                fromClause = joins.getNon_JoinedTables();
                joinClause = joins.getJoinedTables();
            }
        } else if (joins != null) {
            fromClause = joins.getNon_JoinedTables();
            joinClause = joins.getJoinedTables();
            joinCondition = joins.getSelfJoinConditions();
            sql.append(joins.getSelectedColumns());
        } else {
            // Without joins, every column of every table link is listed, qualified by the table
            // name, and the table references form a comma list.
            int numTables = tableLinks.size();
            for (int i = 0; i < numTables; i++) {
                DbTableLink tl = (DbTableLink) tableLinks.elementAt(i);
                Vector cols = tl.getColumnsVector(sqlMapInfo);
                String tabName = tl.getQaulifiedName(qlfOpt, sqlMapInfo);
                fromClause = fromClause
                             + tl.getTableRef(qlfOpt, sqlMapInfo) + " ,";
                int nCols = cols.size();
                for (int j = 0; j < nCols; j++) {
                    // Quote the column names when needed.
                    String name = (String) cols.elementAt(j);
                    name = quotedWhenNeed(name, identifierPrefix, identifierSuffix, identifierCast);
                    sql.append(tabName).append(".").append(name).append(" ,");
                }
            }
            // remove the extra ","
            if (numTables > 0) {
                sql.setLength(sql.length() - 1);
                fromClause = fromClause.substring(0, fromClause.length() - 1);
            }

        }

        if (!useUquery) {
            int count = columns.size();
            String exp = null;
            String cn = null;
            for (int i = 0; i < count; i++) {
                DbCompCol cc = (DbCompCol) (columns.elementAt(i));
                exp = cc.getExpression();
                // If no expression set, this column is excluded.
                if (exp != null && exp.trim().length() > 0) {
                    // A comma is needed only when something already follows "SELECT ", or
                    // "SELECT DISTINCT " when DISTINCT is set.
                    if (sql.length() > (isDistinct() ? "SELECT DISTINCT " : "SELECT ").length()) {
                        // "SELECT " is 7 characters and "SELECT DISTINCT " is 16, so a first
                        // computed column with no table columns before it gets no comma.
                        sql.append(",");
                    }
                    sql.append(exp.trim());
                    // The alias is quoted with the same identifier settings as table columns; a
                    // blank name writes the bare expression.
                    cn = cc.getName();
                    if (cn != null && cn.trim().length() > 0) {
                        sql.append(" AS ");
                        cn = quotedWhenNeed(cn.trim(), identifierPrefix, identifierSuffix, identifierCast);
                        sql.append(cn);
                    }
                }
            }
        }

        sql.append(" FROM ");
        sql.append(fromClause);
        // Joined-table text follows the plain tables, separated by a comma only when both are
        // present.
        if (joinClause.length() != 0) {
            if (fromClause.length() != 0)
                sql.append(",");
            sql.append(joinClause);
        }
        // Captured before any WHERE, so getSelectFromClause returns only the SELECT and FROM part
        // of the last generated build.
        selectFromClause = sql.toString();

        // hasJoin picks the condition: whereClause when true, rawWhereClause when false.
        boolean haveWhere = false;
        if (hasJoin)
            haveWhere = !whereClause.equals("");
        else
            haveWhere = !rawWhereClause.equals("");

        boolean haveJoinCondition = !joinCondition.equals("");
		boolean haveAdditionalWhere = !(additionalWhere == null || additionalWhere.equals(""));

		// Conditions join as where AND (join) AND (additional), dropping empty parts. For example,
		// where "x>1", join "a=b" and additional "y<2" give " WHERE x>1 AND (a=b)  AND (y<2) ",
		// while additional alone gives " WHERE y<2".
		if (haveWhere || haveJoinCondition || haveAdditionalWhere ) {
            sql.append(" WHERE ");
            if (haveWhere) {
                sql.append(hasJoin ? whereClause : rawWhereClause);
                if (haveJoinCondition) {
                    sql.append(" AND (");
                    sql.append(joinCondition);
                    sql.append(") ");
                }
                
	            if(haveAdditionalWhere) // the additional where is joined with AND when other conditions exist
	            {
		            if(haveJoinCondition || haveWhere)
		            {
			            sql.append(" AND (");
			            sql.append(additionalWhere);
			            sql.append(") ");
		            }
		            else
		            {
			            sql.append(additionalWhere);
		            }
	            }
            } else {
                // With no where condition, the join condition leads and any additional condition
                // follows it inside " AND ( ... )".
                if (haveJoinCondition) {
                    sql.append(joinCondition);
	                if (haveAdditionalWhere) // the additional where is joined with AND when other conditions exist
	                {
		                if (haveJoinCondition || haveWhere)
		                {
			                sql.append(" AND (");
			                sql.append(additionalWhere);
			                sql.append(") ");
		                }
		                else
		                {
			                sql.append(additionalWhere);
		                }
					}
                } else {
					if(haveAdditionalWhere)
					{
						sql.append(additionalWhere);
					}
                }
            }
        }

        // Clause order is GROUP BY, HAVING, union text, ORDER BY; the union text is appended
        // exactly as given, with no keyword or space added, so the caller supplies both.
        if (!groupByClause.equals("")) {
            sql.append(" GROUP BY ");
            sql.append(groupByClause);
        }
        if (!havingClause.equals("")) {
            sql.append(" HAVING ");
            sql.append(havingClause);
        }
        if (!unionClause.equals("")) {
            sql.append(unionClause);
        }
        if (!orderByClause.equals("")) {
            sql.append(" ORDER BY ");
            sql.append(orderByClause);
        }

        // Only a generated build clears rebuildNeeded.
        builtSql = sql.toString();
        rebuildNeeded = false;
        if (LOG.isDebugEnabled())
            LOG.debug("SQL statment\n" + builtSql);
        return builtSql;
    }

    /**
     * Return the table by given index
     */
    public DbTableLink getTableByIndex(int index) {
        // An index out of range gives null instead of an exception.
        DbTableLink ret = null;
        try {
            ret = (DbTableLink) tableLinks.elementAt(index);

        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }

    public DbTableLink getTableByName(String tn) {
        int size = tableLinks.size();
        DbTableLink tl = null;
        // Matches the unqualified table name with equals; the loop does not stop early, so the
        // last matching link wins.
        for (int i = 0; i < size; i++) {
            if (((DbTableLink) tableLinks.elementAt(i)).getTableName(false).equals(tn))
                tl = (DbTableLink) tableLinks.elementAt(i);
        }
        return tl;
    }

    public TableIntf getTableByName(String tn, String owner) {
        // Owner-aware lookup, delegated to DbTableLink over the same list.
        return DbTableLink.getTableByName(tableLinks, tn, owner);
    }
    public Vector getTableLinksVector() {
        // Returns the list held by this query, so elements added through it do not set
        // rebuildNeeded.
        return tableLinks;

    }

    /**
     * Get the ResultSet, executing the sql statement when the query has been
     * changed or has not been executed yet.
     */
    public ResultSet getResultSet() throws SQLException, ClassNotFoundException, JRStopEngineException {
        // Runs again when the SQL is stale or nothing has run yet; otherwise returns the result
        // kept from the last run.
        if (rebuildNeeded || !executed)
            execute();

        return resultSet;
    }

    /**
     * Returns the current result without running anything; it is null before execute and after
     * close.
     */
    public ResultSet getRS() {
        return resultSet;
    }

    /**
     * Release the resources after consuming the resultSet;
     */
    public void close() throws SQLException {
        // Failures from disconnect are logged rather than thrown.
        closeStatements();
        if (connect != null && connect.getConnection() != null)
            try {
                connect.disconnect();
            } catch (Throwable t) {
                if(LOG.isErrorEnabled())
                	LOG.error("",  t);
            }
    }

    /**
     * Internal used method to get the resultSet by executing the statement.
     */
    private void execute() throws SQLException, ClassNotFoundException, JRStopEngineException {

        // Closing first releases the previous statement and result, so each run holds only its own
        // statement.
        closeStatements();  // make sure the statement is closed
        // Requests the whereClause form; a cached build that is still valid is reused as is.
        String sql = getSqlStatement(true);
        // With no JdbcDatabase nothing runs, executed stays false and resultSet stays null.
        if (this.connect != null) {
            // switch the DB catalog if needed
            if (strCatalogName != null && !strCatalogName.equals(""))
                connect.setDbCatalog(strCatalogName);

            long start = System.currentTimeMillis();

            Connection conn = connect.getConnection();
            // Connects lazily; a connect SQLException is rethrown as a new SQLException whose
            // message adds the database URL.
            if (conn == null) {
                try {
                    connect.connect();
                } catch (SQLException e) {
                    throw new SQLException("Error in connecting to "
                                           + connect.getUrl() + ", "
                                           + e.getMessage());
                } catch (ClassNotFoundException e) {
                    throw e;
                }

                conn = connect.getConnection();
            }
            long getConnectionTime = System.currentTimeMillis();
            if(LOG.isDebugEnabled())
	            LOG.debug("ELAPSED : Get Connection Time for RDB : "
	            + (getConnectionTime - start) + " (ms)");
            // If connecting still left no connection, executed stays false.
            if (conn != null) {
                // Object drivers receive buffer info, parameters, filter, formula and join data,
                // and are queried with the table links; the built SQL text is not passed on this
                // path.
                if (conn instanceof ObjectConnectionable) {
                    statement = conn.createStatement();
                    ((ObjectStatement) statement).setDbBufferInfo(bufferInfo);
                    ((ObjectStatement) statement).setParameters(params);
                    ((ObjectStatement) statement).setWhereFilter(whereFilter);
                    ((ObjectStatement) statement).setFormulaWhereInfo(nonJoinedFormula,
                            javaFormula,recordModel);
                    ((ObjectStatement) statement).setJoinInfo(joinInfo);
                    resultSet = ((ObjectStatementable) statement)
                                .executeQuery(tableLinks);

                } else {
                	// First of three cancel checkpoints: before statement creation, before
                	// executeQuery and after it returns.
                	if(cancelled)
            			throw new JRStopEngineException();
                    int fetchSize = 0;
                    fetchSize = getFetchSize(conn, driversConfig);
                    if (LOG.isDebugEnabled()){
                    	LOG.debug("connection driver:" + conn.getMetaData().getDriverName());
                    	LOG.debug("connection version:" + conn.getMetaData().getDriverVersion());
	
                        if (driversConfig == null)
                        	LOG.debug("jdbc driver config is null");
                        else
                        	LOG.debug("jdbc driver config's FetchSize:" + fetchSize);
                    }
                    // A fetch size of 0, which includes a missing configuration, keeps the driver
                    // defaults; otherwise a forward-only, read-only statement gets the configured
                    // size.
                    if (fetchSize == 0)
                        statement = conn.createStatement();
                    else {
                        statement = conn.createStatement(
                                        ResultSet.TYPE_FORWARD_ONLY,
                                        ResultSet.CONCUR_READ_ONLY);
                        statement.setFetchSize(fetchSize);
                    }
                    
                    // Locked so that cancel, which synchronizes on the same statement, cannot run
                    // while the limits are set up.
                    synchronized(statement){
	                    if(LOG.isDebugEnabled())
	                        LOG.debug(getClass().getName() + "->Fetch Size:[" + statement.getFetchSize() + "]");
	                    
	                    pushDownDuration =  this.isSupportMaxDuration(conn, this.driversConfig);
	                    pushDownMaxRows = this.isSupportMaxRows(conn, this.driversConfig);
	                    
	                    // A limit is pushed only when the configuration says the driver supports
	                    // it and the value is not LimitessValue. For example, maxRows 500 on a
	                    // supporting driver becomes setMaxRows(500), while -1 leaves no cap.
	                    if (pushDownDuration && maxDuration != LimitessValue)
	                        statement.setQueryTimeout(maxDuration);
	                    
	                    LOG.debug(getClass().getName() + " pushDownMaxDuration:[" + pushDownDuration + "],size:[ " + maxDuration + "]");
	                    if (pushDownMaxRows && maxRows != LimitessValue)
	                        statement.setMaxRows(maxRows);
	                    LOG.debug(getClass().getName() + " pushDowanMaxRows:[" + pushDownMaxRows + "],size:[ " + maxRows + "]");
                    }

                   	if(cancelled)
                		throw new JRStopEngineException();
                    long start1 = System.currentTimeMillis();
                    resultSet = statement.executeQuery(sql);
    
                    long getResultSetTime = System.currentTimeMillis();
                    if(LOG.isDebugEnabled())
	                    LOG.debug("ELAPSED : Get ResultSet Time for RDB : "
	                    + (getResultSetTime - start1) + " (ms)");
                    if (cancelled)
                		throw new JRStopEngineException();
                }
                // Marked only after a connection was available, whichever path ran.
                executed = true;
            }
        }
    }

    /**
     * Both fields are nulled even when close fails, so a later close or execute does not close
     * them again.
     */
    private void closeStatements() throws SQLException {
        if (resultSet != null) {
            try {
                resultSet.close();
            } catch (Throwable t) {
            	if (LOG.isDebugEnabled())
            		LOG.debug( "Close statement\n" + t.getMessage());
            }
            resultSet = null;
        }
        if (statement != null) {
            try {
                statement.close();
            } catch (Throwable t) {
            	if(LOG.isErrorEnabled())
              		LOG.error("",  t);
            }
            statement = null;
        }
    }

    public static String quotedWhenNeed(String str, String i_prefix, String i_suffix, String i_cast){
      // Static pass-through to DbTools with the same arguments.
      return DbTools.quotedWhenNeed(str, i_prefix, i_suffix, i_cast);
    }

    public static boolean canCastAsSQLIdentifier(String str, String i_cast){
      return DbTools.canCastAsSQLIdentifier(str, i_cast);
    }
    
    public void setQlfOpt(int qulify) {
        // Values outside 0 to 2 fall back to 0; for example, 5 or -1 store 0.
        if (qulify >= 0 && qulify <= 2) {
            qlfOpt = qulify;
        } else
            qlfOpt = 0;
    }

    public int getQlfOpt() {
        return qlfOpt;
    }

    public void refresh() {
        // Forces the next getSqlStatement or getResultSet to rebuild and run again.
        rebuildNeeded = true;
    }

    public void setUnion(String str) {
        unionClause = str;
    }

    public void setSQLMapInfo(SQLMapInfo sqlMapInfo) {
        this.sqlMapInfo = sqlMapInfo;

    }

    public void setAddtionWhereString(String additionalWhere) {
        // Null or empty text adds no condition.
        this.additionalWhere = additionalWhere;
    }

    /**
     * set the JdbcDriversConfig to the DbQuery.
     * 
     * @param config
     *            the jdbcDriversConfig is a object that encapsules all of
     *            parameters configured in the config file.
     */
    public void setJdbcDriversConfig(JdbcDriversConfig config) {
        if (LOG.isDebugEnabled())
			LOG.debug("set jdbc driver config to  " + getClass().getName());
        driversConfig = config;
    }

    public JdbcDriversConfig getjdbcDriversConfig() {
        return driversConfig;
    }

    public static int  getFetchSize(Connection connection, JdbcDriversConfig config) throws SQLException {
        // A null configuration yields 0, which execute treats as keeping the driver's default
        // fetch size; otherwise the size is looked up by driver name and version.
        if (config == null)
            return 0;
        else
            return config.getFetchSize(connection.getMetaData().getDriverName(),
                                       connection.getMetaData().getDriverVersion());
    }

    public static boolean isSupportMaxDuration(java.sql.Connection connection, JdbcDriversConfig config) throws SQLException {
        // Driver name and version are read and logged before the null check, so this needs working
        // connection metadata even without a configuration.
        String driverName = connection.getMetaData().getDriverName();
        String driverVersion = connection.getMetaData().getDriverVersion();
    	LOG.debug("Driver name:["+driverName+"]");
    	LOG.debug("Driver version:["+driverVersion+"]");
    	
        if (config == null)
            return false;
        else
            return config.isSupportMaxDuration(driverName, driverVersion);
    }

    public static boolean isSupportMaxRows(java.sql.Connection connection, JdbcDriversConfig config) throws SQLException {
        // A missing configuration means no max-rows push-down.
        if (config == null)
            return false;
        else
            return config.isSupportMaxRows(connection.getMetaData().getDriverName(),
                                           connection.getMetaData().getDriverVersion());
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(long size) {
        // The long is narrowed to int, keeping only its low 32 bits; -1 stays LimitessValue.
        this.maxDuration = (int) size;
    }

    public int getMaxRows() {
        return maxRows;
    }

    public void setMaxRows(long size) {
        this.maxRows = (int) size;
    }
    public boolean isPushDowanDuration(){
        return pushDownDuration;
    }
    
    public boolean isPushDowanMaxRows(){
        return pushDownMaxRows;
    }
    
    /**
     * Cancel the running query by calling 'java.sql.Statement.cancel()' when support cancel SQL for JDBC driver.
     * @return cancelled flag.
     * @see #isSupportCancel(Connection, JdbcDriversConfig)
     */
	public boolean cancel(CancelEvent event) throws DSException 
	{
		Connection con = connect.getConnection();
		
		// no statement yet: mark as cancelled so that execute() stops
		if(statement == null){
			cancelled = true;
			return cancelled;
		}
		try 
		{
			// An unsupported driver returns false and leaves the flag unchanged, so the query runs
			// on.
			if(!this.isSupportCancel(con, this.driversConfig))
				return false;
	    	synchronized(statement){
                try {
					// Errors from Statement.cancel are logged or ignored, and the flag is still
					// set afterwards.
					statement.cancel();
	                if(LOG.isDebugEnabled())
	                    LOG.debug(getClass().getName()+" is canceled!");
				} catch (SQLException e) {
					LOG.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
				} catch (NullPointerException npex) {
				}
	    	}
			if(LOG.isDebugEnabled())
				LOG.debug("DbQuery canceled!");
			cancelled = true;
		} catch (SQLException e) {
			LOG.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
			// A metadata failure while checking support also returns false without setting the
			// flag.
			return false;
		}
		return cancelled;
	}
    
    /**
     * Check to see if the JDBC driver supports the cancelling of a running query.
     * @param connection	The database connection.
     * @param config		The JDBC drivers configuration.
     * @return supported flag.
     * @throws SQLException if getting driver name or version has failed.
     */
    public static boolean isSupportCancel(java.sql.Connection connection, JdbcDriversConfig config) throws SQLException {
    	
    	// A null configuration or connection means no cancel support, and this is checked before
    	// any metadata call.
    	if (config == null || connection == null)
    		return false;

    	String driverName = connection.getMetaData().getDriverName();
    	String driverVersion = connection.getMetaData().getDriverVersion();
    	
    	return config.isSupportCancelQueryStatement(driverName, driverVersion);
    }
}
