/*
 * Runs one report query and returns its JDBC ResultSet, choosing by the query info's type code
 * between a plain SQL statement, a stored procedure call with bound parameters, an object JDBC
 * statement, or a user data source class loaded by name. getResultSet is the public entry and must
 * come first, because it stores the special fields and driver config that every private execute
 * path reads. The connection and statements are kept on the instance so that cancel, called
 * through JCancelListener, can abort the running statement and set a flag the execute paths check
 * between steps. close frees them afterwards, and getIOTime reports and resets the time the last
 * query took.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.api.datatypes.Types;
import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;
import com.mirevo.dataservice.relational.datasource.ParameterMapping;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.EngSInfo;
import jet.connect.DbBigInt;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbQuery;
import jet.connect.DbRecordModel;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.queryengine.conntools.ConnectionManager;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;
import jet.dataengine8.core.queryengine.transform.UserDefineDataSourceQueryInfo;
import jet.datasource.JREnhancedUserDataSource;
import jet.datasource.JRParameter;
import jet.datasource.JRResultSet;
import jet.datasource.JRSecurityUserDataSource;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.JRUserInstanceDataSource;
import jet.datasource.JRUserServerInfoDataSource;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.server.api.SecurityContext;

import toolkit.db.DbTools;
import toolkit.db.gui.ConnectionsBroker;

public class ResultSetTools implements JCancelListener {

	DSLog log = DSLog.getDSLog(this.getClass().getName());

	/**
	 * Connection acquired by the last execute call; close hands it back through
	 * ConnectionsBroker.freeConnection, and the field is not cleared afterwards.
	 */
	Connection dbConnection = null;

	/**
	 * Set by executeStatement and executeObjectQuery; cancel tries this before callableStatement
	 * whenever it is non-null.
	 */
	Statement statement = null;

	/**
	 * Set only by executePreparedCall.
	 */
	CallableStatement callableStatement = null;

	/**
	 * Taken from the query info in getResultSet; each execute path stamps the fetch date and time
	 * into it, so it must be set before any private execute method runs.
	 */
	SpecialFields specialFields = null;

	/**
	 * Milliseconds spent in the last execution; getIOTime reads and zeroes it, so a second read
	 * without a new query returns 0.
	 */
	private long ioTime = 0;
	/**
	 * Passed to DbQuery to choose the fetch size and to decide whether the time and row limits can
	 * be pushed to the driver.
	 */
	private JdbcDriversConfig driversConfig;
	
	/**
	 * Both limits use -1 for "none". Left at the default 0, the execute paths still call
	 * setQueryTimeout(0) or setMaxRows(0), which JDBC treats as no limit.
	 */
	private int maxDuration;
	private int maxRows;
	/**
	 * Recomputed every time a statement or call is prepared, so these reflect the driver of the
	 * most recent query.
	 */
	private boolean pushDownDuration;
	private boolean pushDownMaxRows;
	
	/**
	 * Only cancel assigns this; the execute methods read it before and after their slow steps and
	 * turn it into JRStopEngineException.
	 */
	private boolean canceled = false;

	/**
	 * Until a SQL statement or call has been prepared, isPushDowanDuration and isPushDowanMaxRows
	 * report false.
	 */
	public ResultSetTools() {
		this.pushDownDuration = false;
		this.pushDownMaxRows = false;
	}

	/**
	 * Runs a plain SQL statement on the given connection.
	 */
	private ResultSet executeStatement(JDSConnection connectionInfo, String sql)
			throws DSException, JRStopEngineException {
		// Connection acquisition is timed separately from the query itself, so the logged figure
		// excludes execution time.
		long start1 = System.currentTimeMillis();
		this.dbConnection = ConnectionManager.getRDBConnection(connectionInfo);
		long t1 = System.currentTimeMillis();
		log.externalDebug(2010, new String[] { (t1 - start1) + "" });
		ResultSet resultSet = null;

		if (log.isInfoEnabled())
			log.info(2009, new String[] { sql });

		// an unresolved reference left in the SQL text is an error
		StringBuffer sbReferenceName = new StringBuffer();
		// A return of -1 means no reference was found; otherwise the name goes into
		// sbReferenceName for the error. The check runs before any statement exists, so a failure
		// here leaves nothing to close.
		int iIndex = StringTools.getReferenceIndex(sql, 0, sbReferenceName);
		if (iIndex != -1)
			throw new DSException(2054, new String[] { sbReferenceName
					.toString() });

		try {
			// A fetch size of 0 keeps the driver's default statement; any other value gets a
			// forward-only, read-only statement with that fetch size.
			int iFetchSize = DbQuery.getFetchSize(this.dbConnection,
					this.driversConfig);
			// A cancel recorded while the connection was being acquired stops the work before a
			// statement is created.
			if (this.canceled)
				throw new JRStopEngineException();

			if (iFetchSize == 0)
				this.statement = this.dbConnection.createStatement();
			else {
				this.statement = this.dbConnection
						.createStatement(ResultSet.TYPE_FORWARD_ONLY,
								ResultSet.CONCUR_READ_ONLY);
				this.statement.setFetchSize(iFetchSize);
			}
			if (this.log.isDebugEnabled()) {
				this.log.debug(getClass().getName() + "->Fetch Size:["
						+ this.statement.getFetchSize() + "]");
			}
			// cancel locks the same statement object, so a cancel request waits until the limits
			// are set on the statement.
			synchronized (this.statement) {
				this.pushDownDuration = DbQuery.isSupportMaxDuration(
						this.dbConnection, this.driversConfig);
				this.pushDownMaxRows = DbQuery.isSupportMaxRows(
						this.dbConnection, this.driversConfig);

				// Example: support reported and maxDuration 30 gives setQueryTimeout(30), which
				// JDBC reads as seconds; maxDuration -1 skips the call.
				if ((this.pushDownDuration) && (this.maxDuration != -1)) {
					this.statement.setQueryTimeout(this.maxDuration);
				}
				this.log.debug(getClass().getName()
						+ " pushDownMaxDuration:[" + this.pushDownDuration
						+ "],size:[ " + this.maxDuration + "]");
				// Example: support reported and maxRows 500 caps the result at 500 rows in the
				// driver; -1 leaves the driver's cap untouched.
				if ((this.pushDownMaxRows) && (this.maxRows != -1)) {
					this.statement.setMaxRows(this.maxRows);
				}
				this.log.debug(getClass().getName() + " pushDowanMaxRows:["
						+ this.pushDownMaxRows + "],size:[ " + this.maxRows
						+ "]");
			}
		} catch (SQLException e1) {
			// Any SQLException from fetch-size lookup, statement creation or limit setup is
			// reported as this DSException.
			throw new DSException(2071);
		}
		try {
			// Timing starts before the fetch stamps, so ioTime covers the stamping plus
			// executeQuery.
			long start = System.currentTimeMillis();
			// set time
			this.specialFields.setFetchDate(new DbDate(new java.sql.Date(
					new java.util.Date().getTime())));
			this.specialFields.setFetchTime(new DbTime(new java.sql.Time(
					new java.util.Date().getTime())));
			if (this.canceled)
				throw new JRStopEngineException();
			resultSet = this.statement.executeQuery(sql);
			this.ioTime = (System.currentTimeMillis() - start);
			if (log.isInfoEnabled())
				log.externalDebug(2000,
						new String[] { (System.currentTimeMillis() - start)
								+ "" });

		} catch (JRStopEngineException stopEx) {
			// Rethrown unchanged so the general catch below does not wrap a stop into a
			// DSException.
			throw stopEx;
		} catch (Exception sqlEx) {
			// A query that fails once the cancel flag is set is reported as a stop instead of a
			// query error.
			if (this.canceled)
				throw new JRStopEngineException();
			throw new DSException(2072, new String[] { sql }, sqlEx);
		}
		// A cancel that lands while executeQuery is running is caught here even if the driver
		// still returned rows; the result set is not returned.
		if (this.canceled) {
			throw new JRStopEngineException();
		}
		return resultSet;
	}

	/**
	 * Executes the query according to its query info type; returns null if
	 * the query was canceled.
	 */
	public ResultSet getResultSet(AQueryInfo queryInfo) throws DSException {

		// Both fields must be in place before dispatch, since every execute path stamps
		// specialFields and the JDBC paths read driversConfig.
		this.specialFields = queryInfo.getSpecialFields();
		this.driversConfig = queryInfo.getjdbcDriversConfig();

		ResultSet resultSet = null;
		try {
			// Type codes are matched exactly: four of them take the plain statement path, one the
			// callable path, one the user data source path and one the object JDBC path.
			if (queryInfo.queryInfoType() == 4202496) {

				resultSet = executeStatement(queryInfo.getConnectionInfo(),
						queryInfo.getSqlStatement());
				return resultSet;

			} else if (queryInfo.queryInfoType() == 1056768) {

				resultSet = executeStatement(queryInfo.getConnectionInfo(),
						queryInfo.getSqlStatement());
				return resultSet;

			} else if (queryInfo.queryInfoType() == 2105344) {

				resultSet = executePreparedCall(queryInfo.getConnectionInfo(),
						queryInfo.getSqlStatement(), queryInfo
								.getAttributeContainer().getAllParameters());
				return resultSet;

			} else if (queryInfo.queryInfoType() == 8396800) {

				// The cast relies on this type code coming only from
				// UserDefineDataSourceQueryInfo; the parameter value is passed on as the data
				// source's query text.
				UserDefineDataSourceQueryInfo udQueryInfo = (UserDefineDataSourceQueryInfo) queryInfo;
				resultSet = getDataSourceResultSet(udQueryInfo.getClassName(),
						udQueryInfo.getParameterValue(), udQueryInfo
								.getOptions().getEngSInfo(), udQueryInfo
								.getSecurityContext(),
						udQueryInfo.getAttributeContainer());
				return resultSet;

			} else if (queryInfo.queryInfoType() == 4096) {

				resultSet = executeStatement(queryInfo.getConnectionInfo(),
						queryInfo.getSqlStatement());
				return resultSet;

			} else if (queryInfo.queryInfoType() == 16785408) {

				// The cast relies on this type code coming only from OOJDBCQueryInfo.
				OOJDBCQueryInfo ooQueryInfo = (OOJDBCQueryInfo) queryInfo;
				resultSet = executeObjectQuery(ooQueryInfo.getConnectionInfo(),
						ooQueryInfo.getDbBufferInfo(),
						ooQueryInfo.getParameters(),
						ooQueryInfo.getWhereFilters(),
						ooQueryInfo.getFormulaWhere(),
						ooQueryInfo.getJavaFormula(),
						ooQueryInfo.getFormulaWhereModel(),
						ooQueryInfo.getJoinInfo(), ooQueryInfo.getTableLinks());
				return resultSet;

			} else if (queryInfo.queryInfoType() == 33562624) {

				resultSet = executeStatement(queryInfo.getConnectionInfo(),
						queryInfo.getSqlStatement());
				return resultSet;

			} else {
				// With assertions disabled an unknown type falls through, and null is returned.
				assert (false) : "This is unknow QueryInfo :"
						+ queryInfo.getClass().getName();
			}
		} catch (JRStopEngineException sEx) {
			// A stop from executeStatement or executePreparedCall ends here, so the caller gets
			// null and can use wasCanceled to tell a cancel apart from an empty path.
			log.debug("user cancel the query execute");
		}
		return resultSet;

	}

	/**
	 * Runs a query on an object JDBC connection; returns null if the
	 * connection is not an object connection.
	 */
	private ResultSet executeObjectQuery(JDSConnection connectionInfo,
			int[] dbBufferInfo, Hashtable parameters, Hashtable whereFilters,
			JetRptFormula formulaWhere, JavaFormula javaFormula,
			DbRecordModel formulaWhereModel, Vector joinInfo,
			Vector tableLinks) throws DSException {
		ResultSet resultSet = null;
		// The connection is stored even when it is not an object connection, so close still frees
		// it.
		this.dbConnection = ConnectionManager.getRDBConnection(connectionInfo);

		// On any other kind of connection no statement is created and null is returned.
		if ((this.dbConnection instanceof ObjectConnectionable)) {
			try {
				// The casts below assume that an object connection's createStatement returns an
				// ObjectStatement.
				this.statement = this.dbConnection.createStatement();
			} catch (SQLException e1) {
				throw new DSException(2042, e1);
			}

			((ObjectStatement) this.statement).setDbBufferInfo(dbBufferInfo);
			((ObjectStatement) this.statement).setParameters(parameters);
			((ObjectStatement) this.statement).setWhereFilter(whereFilters);
			((ObjectStatement) this.statement).setFormulaWhereInfo(
					formulaWhere, javaFormula, formulaWhereModel);
			((ObjectStatement) this.statement).setJoinInfo(joinInfo);
			try {

				long start = System.currentTimeMillis();

				// set time
				this.specialFields.setFetchDate(new DbDate(new java.sql.Date(
						new java.util.Date().getTime())));
				this.specialFields.setFetchTime(new DbTime(new java.sql.Time(
						new java.util.Date().getTime())));
				// tableLinks is given to executeQuery rather than a setter. This path does not
				// check the cancel flag and sets no timeout or row limit.
				resultSet = ((ObjectStatementable) this.statement)
						.executeQuery(tableLinks);
				this.ioTime = (System.currentTimeMillis() - start);
				if (log.isInfoEnabled())
					log.info(2001, new String[] { (System.currentTimeMillis() - start)
							+ "" });
			} catch (SQLException sqlEx) {
				throw new DSException(2043, sqlEx);
			}
		}
		return resultSet;
	}

	/**
	 * Instantiates the user data source class and fetches its result set.
	 */
	private ResultSet getDataSourceResultSet(String className, String sql,
			EngSInfo engSInfo, SecurityContext securityContext,
			AttributeContainer attributeContainer) throws DSException {

		// Records whether the loaded class was a JRResultSet rather than a JRUserDataSource.
		boolean usingStandardString = false;
		ResultSet resultSet = null;
		JRUserDataSource dataSource = null;

		Class usclass = null;

		// Upper-cased parameter names used to look up parameter mappings.
		List parameterNameList = new ArrayList();

		try {
			// The class needs a public no-argument constructor; a missing class, a failed
			// construction and an access failure each become a different DSException.
			usclass = Class.forName(className);
			Object usobjectForName = usclass.newInstance();

			// A JRUserInstanceDataSource receives the engine info before any query is run on it.
			if (usobjectForName instanceof JRUserDataSource) {
				usingStandardString = false;
				dataSource = (JRUserDataSource) usobjectForName;
				if (dataSource instanceof JRUserInstanceDataSource) {
					((JRUserInstanceDataSource) dataSource)
							.setInstance(engSInfo);
				}
			} else if (usobjectForName instanceof JRResultSet) {
				usingStandardString = true;
				// The instance itself serves as the result set: sql is not run, no fetch time is
				// stamped and ioTime is left unchanged.
				return (JRResultSet) usobjectForName;
			}

		} catch (ClassNotFoundException cnfEx) {
			throw new DSException(2073, new String[] { className }, cnfEx);
		} catch (InstantiationException inEx) {
			throw new DSException(2074, inEx);
		} catch (IllegalAccessException iaEx) {
			throw new DSException(2040, iaEx);
		}

		if (usingStandardString) {
			StringBuffer sb1 = new StringBuffer(sql);
			String pname;
			// Collects each parameter name found in sql, upper-cased, into parameterNameList.
			while ((pname = DbTools.getFirstParameterNameInString(sb1,
					new StringBuffer())) != null) {
				parameterNameList.add(pname.toUpperCase());
			}

		} else {
			// The instanceof checks run in a fixed order, so a class that implements several of
			// these interfaces takes the first matching branch: enhanced, then security, then
			// instance, then server info.
			if (dataSource instanceof JREnhancedUserDataSource) {
				List names = null;
				try {
					names = ((JREnhancedUserDataSource) dataSource)
							.getParameterNames(sql);

				} catch (JRUserDataSourceException usEx) {
					throw new DSException(2075, usEx);
				}
				// Example: a data source reporting "region" yields key "REGION". A name with no
				// mapping found by alias, compared ignoring case, is left out of the table passed
				// to the data source.
				int nameCount = names.size();
				for (int i = 0; i < nameCount; i++)
					parameterNameList.add(((String) names.get(i)).toUpperCase());

				Hashtable parameterHashtable = new Hashtable();
				int parameterNameListSize = parameterNameList.size();
				for (int i = 0; i < parameterNameListSize; i++) {
					ParameterMapping parameterMapping = attributeContainer
							.getParameterMappingByAliasNameIgnoreCase((String) parameterNameList
									.get(i));
					if (parameterMapping != null) {
						parameterHashtable.put(parameterNameList.get(i),
								new JRParameter(parameterMapping.getParameter()
										.getParamDesc()));
					}
				}
				try {
					long start = System.currentTimeMillis();
					// set time
					this.specialFields.setFetchDate(new DbDate(
							new java.sql.Date(new java.util.Date().getTime())));
					this.specialFields.setFetchTime(new DbTime(
							new java.sql.Time(new java.util.Date().getTime())));
					// The query text, the parameter table and the flag true are passed to the data
					// source unchanged.
					resultSet = ((JREnhancedUserDataSource) dataSource)
							.getResultSet(sql, parameterHashtable, true);
					this.ioTime = (System.currentTimeMillis() - start);
					if (log.isInfoEnabled())
						log.info(2002, new String[] { (System
								.currentTimeMillis() - start)
								+ "" });
				} catch (JRUserDataSourceException usEx) {
					throw new DSException(2048, usEx);
				}
			} else if (dataSource instanceof JRSecurityUserDataSource) {
				try {
					long start = System.currentTimeMillis();
					// set time
					this.specialFields.setFetchDate(new DbDate(
							new java.sql.Date(new java.util.Date().getTime())));
					this.specialFields.setFetchTime(new DbTime(
							new java.sql.Time(new java.util.Date().getTime())));
					// The security context from the query info is handed to the data source
					// together with the query text.
					resultSet = ((JRSecurityUserDataSource) dataSource)
							.getResultSet(securityContext, sql);
					this.ioTime = (System.currentTimeMillis() - start);
					if (log.isInfoEnabled())
						log.info(2003, new String[] { (System
								.currentTimeMillis() - start)
								+ "" });
				} catch (JRUserDataSourceException usEx) {
					usEx.printStackTrace();
					throw new DSException(2047, usEx);
				}
			} else if (dataSource instanceof JRUserInstanceDataSource) {
				try {
					long start = System.currentTimeMillis();
					// set time
					this.specialFields.setFetchDate(new DbDate(
							new java.sql.Date(new java.util.Date().getTime())));
					this.specialFields.setFetchTime(new DbTime(
							new java.sql.Time(new java.util.Date().getTime())));
					// The engine info was already set on this instance when it was created above.
					resultSet = ((JRUserInstanceDataSource) dataSource)
							.getResultSet(sql);
					this.ioTime = (System.currentTimeMillis() - start);
					if (log.isInfoEnabled())
						log.info(2004, new String[] { (System
								.currentTimeMillis() - start)
								+ "" });
				} catch (JRUserDataSourceException usEx) {
					throw new DSException(2049, usEx);
				}
			} else if ((dataSource instanceof JRUserServerInfoDataSource))
				throw new RuntimeException();
			else {
				try {
					long start = System.currentTimeMillis();
					// Unlike the other branches, the fetch stamps are set after the data source
					// returns, so they mark the end of the fetch rather than its start.
					resultSet = dataSource.getResultSet(sql);
					this.ioTime = (System.currentTimeMillis() - start);
					// set time
					this.specialFields.setFetchDate(new DbDate(
							new java.sql.Date(new java.util.Date().getTime())));
					this.specialFields.setFetchTime(new DbTime(
							new java.sql.Time(new java.util.Date().getTime())));
					if (log.isInfoEnabled())
						log.info(2005, new String[] { (System
								.currentTimeMillis() - start)
								+ "" });
				} catch (JRUserDataSourceException usEx) {
					throw new DSException(2050, usEx);
				}
			}
		}

		return resultSet;
	}

	/**
	 * Runs a stored procedure call, binding the mapped parameter values.
	 */
	private ResultSet executePreparedCall(JDSConnection connectionInfo,
			String sql, ParameterMapping[] parametermapping)
			throws DSException, JRStopEngineException {

		// The connection info and every mapping are dumped only when info logging is on;
		// parametermapping must be non-null for this loop and for the binding loop.
		if (this.log.isInfoEnabled()) {
			this.log.info(2006);

			connectionInfo.dump();

			this.log.info(2007, new String[] { sql });
			for (ParameterMapping parameterMapping : parametermapping){
				parameterMapping.dump();
			}
		}

		long start1 = System.currentTimeMillis();
		this.dbConnection = ConnectionManager.getRDBConnection(connectionInfo);
		long t1 = System.currentTimeMillis();
		this.log.externalDebug(2011, new String[] { (t1 - start1) + "" });

		ResultSet resultSet = null;
		try {
			// Timing starts before prepareCall, so here ioTime covers preparing, binding and
			// executing, unlike executeStatement.
			long start = System.currentTimeMillis();
			if (this.canceled)
				throw new JRStopEngineException();
			this.callableStatement = this.dbConnection.prepareCall(sql);
			// cancel synchronizes on this object too, so it waits while the limits are set and the
			// parameters are bound.
			synchronized (this.callableStatement) {
				this.pushDownDuration = DbQuery.isSupportMaxDuration(
						this.dbConnection, this.driversConfig);
				this.pushDownMaxRows = DbQuery.isSupportMaxRows(
						this.dbConnection, this.driversConfig);

				if ((this.pushDownDuration) && (this.maxDuration != -1)) {
					this.callableStatement.setQueryTimeout(this.maxDuration);
				}
				this.log.debug(getClass().getName()
						+ " pushDownMaxDuration:[" + this.pushDownDuration
						+ "],size:[ " + this.maxDuration + "]");
				if ((this.pushDownMaxRows) && (this.maxRows != -1)) {
					this.callableStatement.setMaxRows(this.maxRows);
				}
				this.log.debug(getClass().getName() + " pushDowanMaxRows:["
						+ this.pushDownMaxRows + "],size:[ " + this.maxRows
						+ "]");
				int dataType = 0;
				int position = -1;

				// Only mappings with a non-negative parameter index are bound; the rest are
				// skipped.
				int parametermappingSiz = parametermapping.length;

				for (int i = 0; i < parametermappingSiz; i++) {
					position = parametermapping[i].getparameterIndex();
					if (position >= 0) {

						dataType = parametermapping[i].getDataType();

						DbValue dbValue = parametermapping[i].getDbValue();

						// The case labels are java.sql.Types values: INTEGER, BIGINT, DECIMAL,
						// DOUBLE, VARCHAR and LONGVARCHAR, DATE, TIME, TIMESTAMP and BIT. Each
						// casts the DbValue to the matching Db class, so a value of another class
						// throws ClassCastException. A type not listed leaves its position
						// unbound.
						switch (Types.typeToSQLType(dataType)) {

						case 4:
							int dbInt = ((DbInteger) dbValue).get();
							this.callableStatement.setInt(position, dbInt);
							break;

						case -5:

							long dbLong = ((DbBigInt) dbValue).get();
							this.callableStatement.setLong(position, dbLong);
							break;

						case 3:

							BigDecimal decimal = ((DbDecimal) dbValue).get();
							this.callableStatement.setBigDecimal(position,
									decimal);
							break;

						case 8:

							double dbDouble = ((DbDouble) dbValue).get();
							this.callableStatement.setDouble(position, dbDouble);
							break;

						case 12:
						case -1:

							String dbString = ((DbChar) dbValue).get();
							this.callableStatement.setString(position, dbString);
							break;

						case 91:
							java.sql.Date date = ((DbDate) dbValue).getDate();
							this.callableStatement.setDate(position, date);
							break;
						case 92:
							java.sql.Time time = ((DbTime) dbValue).getTime();
							this.callableStatement.setTime(position, time);
							break;
						case 93:

							java.sql.Timestamp timestamp = ((DbTimestamp) dbValue)
									.getTimestamp();
							this.callableStatement.setTimestamp(position,
									timestamp);
							break;
						// A BIT parameter is bound as a byte taken from a DbTinyInt value.
						case -7:
							byte byteTiny = ((DbTinyInt) dbValue).byteValue();
							this.callableStatement.setByte(position, byteTiny);
							break;
						}

					}
				}

			}

			// The fetch date and time are stamped after binding and just before execution.
			this.specialFields.setFetchDate(new DbDate(new java.sql.Date(
					new java.util.Date().getTime())));
			this.specialFields.setFetchTime(new DbTime(new java.sql.Time(
					new java.util.Date().getTime())));
			if (this.canceled)
				throw new JRStopEngineException();

			resultSet = this.callableStatement.executeQuery();
			this.ioTime = (System.currentTimeMillis() - start);
			if (log.isInfoEnabled())
				log.externalDebug(2008,
						new String[] { (System.currentTimeMillis() - start)
								+ "" });
		} catch (SQLException e) {
			// SQLException is wrapped; JRStopEngineException is not caught here and reaches
			// getResultSet.
			throw new DSException(2076, e);
		}
		// A cancel that arrives during executeQuery discards the result set, as in
		// executeStatement.
		if (this.canceled) 
			throw new JRStopEngineException();
		
		return resultSet;

	}

	// ------------------------public method--------------------------
	/**
	 * Closes the statements and frees the connection.
	 */
	public void close() throws DSException {

		// If closing fails, the connection is freed when it is still open, and then the close
		// failure is thrown; an error while freeing is thrown instead. Either way
		// callableStatement is not closed.
		if (this.statement != null) {
			try {
				this.statement.close();
			} catch (SQLException sEx) {
				try {
					if ((this.dbConnection != null)
							&& (!this.dbConnection.isClosed()))
						try {
							ConnectionsBroker.freeConnection(this.dbConnection);
						} catch (SQLException e2) {
							throw new DSException(2077, e2);
						}
				} catch (SQLException e1) {
					throw new DSException(2078, e1);
				}

				throw new DSException(2079, sEx);
			}
		}
		// Same handling as for statement, using different error codes.
		if (this.callableStatement != null) {
			try {
				this.callableStatement.close();
			} catch (SQLException sEx) {
				try {
					if ((this.dbConnection != null)
							&& (!this.dbConnection.isClosed()))
						try {
							ConnectionsBroker.freeConnection(this.dbConnection);
						} catch (SQLException e2) {
							throw new DSException(2080, e2);
						}
				} catch (SQLException e1) {
					throw new DSException(2081, e1);
				}

				throw new DSException(2082, sEx);
			}
		}
		// Runs whenever dbConnection is non-null. The fields are not cleared, so calling close
		// again frees the same connection again.
		try {
			if (this.dbConnection != null)
				ConnectionsBroker.freeConnection(this.dbConnection);
		} catch (SQLException sqlEx) {
			throw new DSException(2083, sqlEx);
		}
	}

	@Override
	public void cancel(CancelEvent event) throws DSException {
		// Cleared first, so after this call the flag is true only if a statement cancel succeeded;
		// with no statement yet it stays false and the execute paths are not stopped.
		this.canceled = false;
		// statement is checked before callableStatement, so if both are set by earlier calls on
		// this instance, only statement is canceled.
		if (this.statement != null) {
			synchronized (this.statement) {
				try {
					this.statement.cancel();
					this.canceled = true;
					if (log.isDebugEnabled())
						log.debug(getClass().getName() + " is canceled!");
				} catch (SQLException sqlEx) {
					if (log.isDebugEnabled())
						log.debug("Cancel Statement error occurs!");
					throw new DSException(2084, sqlEx);
				}
			}
		} else if (this.callableStatement != null) {
			synchronized (this.callableStatement) {
				try {
					this.callableStatement.cancel();
					this.canceled = true;
					if (log.isDebugEnabled())
						log.debug(getClass().getName() + " is canceled!");
				} catch (SQLException sqlEx) {
					if (log.isDebugEnabled())
						log.debug("Cancel CallableStatement error occurs!");
					throw new DSException(2085, sqlEx);
				}
			}
		}
		if (log.isDebugEnabled())
			log.debug("ResultSetTools canceled!");
	}

	public long getIOTime() {
		// Read and reset: the value is zeroed so each query's time is reported once.
		long temp = this.ioTime;
		this.ioTime = 0L;
		return temp;
	}

	/** Getter for property maxDuration.
	 * 
	 * @return Value of property maxDuration.
	 * 
	 */
	public long getMaxDuration() {
		return this.maxDuration;
	}

	/** Setter for property maxDuration.
	 * 
	 * @param maxDuration New value of property maxDuration.
	 * 
	 */
	public void setMaxDuration(long maxDuration) {
		// Stored as int through a narrowing cast; -1 disables the timeout.
		this.maxDuration = ((int) maxDuration);
	}

	/** Getter for property maxRows.
	 * 
	 * @return Value of property maxRows.
	 * 
	 */
	public int getMaxRows() {
		return this.maxRows;
	}

	/** Setter for property maxRows.
	 * 
	 * @param maxRows New value of property maxRows.
	 * 
	 */
	public void setMaxRows(long maxRows) {
		// Stored as int through a narrowing cast; -1 disables the row cap.
		this.maxRows = ((int) maxRows);
	}

	/** Getter for property pushDowanDuration.
	 * 
	 * @return Value of property pushDowanDuration.
	 * 
	 */
	public boolean isPushDowanDuration() {
		// Reports only the driver check from the last preparation, not whether a limit was
		// actually applied.
		return this.pushDownDuration;
	}

	/** Getter for property pushDowanMaxRows.
	 * 
	 * @return Value of property pushDowanMaxRows.
	 * 
	 */
	public boolean isPushDowanMaxRows() {
		return this.pushDownMaxRows;
	}
	
	/**
	 * Returns true if the last cancel request cancelled the running statement.
	 * @return true - the statement was cancelled, false - otherwise
	 */
	public boolean wasCanceled(){
		// True only after a cancel call whose statement cancel succeeded; each new cancel call
		// clears it first.
		return this.canceled;
	}
}
