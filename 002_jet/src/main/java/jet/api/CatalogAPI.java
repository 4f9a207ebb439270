/*
 * Manages a report catalog held in apiUniverse through string handles. It adds summaries, SQL
 * files, JDBC connections and tables to the universe's databases, replaces the contents of SQL
 * files, and reads connection settings and primary or foreign key column names back out. Most
 * overload chains end in one fullest form, filling in "" for the database or a default
 * ConnectionInfo. Entry points that change the catalog or read keys install apiUniverse with
 * JetUUniverse.setUniverse before any lookup. New objects are stored in the inherited handles map
 * under their qualified names, and those names are what callers get back.
 */
package jet.api;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;
import jet.exception.ParseFormulaFailedException;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlTable;

/**
 * Each public mutator clears the messages and makes apiUniverse the current universe. On failure it records
 * a message with setError and returns null. On success it stores the new object in handles under
 * its qualified name and returns that name.
 */
public class CatalogAPI extends API {
	/**
	 * The universe every method works on. Nothing in this class assigns it, and methods such as
	 * the inserts call it directly, so it must be non-null before they run.
	 */
	JetUUniverse apiUniverse;

	/**
	 * Starts true and is not changed in this class. While it stays true, the summary insert skips
	 * its formula lookup and needParse stays false.
	 */
	private boolean parseFmlFlag = true;
	/**
	 * Per-instance flag. It is only ever set to true, by the summary insert, and never reset here.
	 */
	private boolean needParse = false;

	/**
	 * insert a summary(Aggregates).
	 * 
	 * @param resourceName
	 *            the database name
	 * @param displayName
	 *            the instances name
	 * @param desp
	 *            the description
	 * @param type
	 *            the aggregate type
	 * @return the string
	 */
	public String insert(String resourceName, String displayName, String desp,
			int type, String strDateFormula, String strTimeFormula) {

		// Clearing first means that after the call the message list holds only what this call
		// reported.
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		// The numeric aggregate type is converted to the string form that addSummary takes before
		// any check runs.
		String strType = mapFunction(type);
		JetUDatabase Database = null;
		// A null or empty resourceName falls back to the universe's default database. The name
		// check below still receives the raw resourceName.
		if (resourceName == null || resourceName.length() == 0)
			Database = apiUniverse.getDatabase();
		else {
			Database = apiUniverse.getDatabase(resourceName);
		}

		if (Database == null) {

			this.setError("insert(\"" + resourceName + "\",\""
					+ displayName + "\",\"" + desp + "\",\"" + type + "\",\""
					+ strDateFormula + "\",\"" + strTimeFormula + "\")"
					+ ":insert summary failed");
			return null;
		}

		if (isNameExist(resourceName, displayName, apiUniverse)) {
			this.setError("insert(\"" + resourceName + "\",\""
					+ displayName + "\",\"" + desp + "\",\"" + type + "\",\""
					+ strDateFormula + "\",\"" + strTimeFormula + "\")"
					+ ":" + displayName + " already exists.");
			return null;
		}

		// The error text for a null summary echoes five arguments and leaves out resourceName,
		// unlike the two messages above.
		JetUSummary aSummary = Database.addSummary(displayName, desp, strDateFormula, strType,
				strTimeFormula);

		if (aSummary == null) {
			setError("insert(\"" + displayName + "\",\"" + desp
					+ "\",\"" + type + "\",\"" + strDateFormula + "\",\""
					+ strTimeFormula + "\")" + ":insert summary failed");
			return null;
		}
		// The database is marked modified before parsing, so the flag stays set even when
		// parseSummary throws below.
		Database.setFormulaModified(true);

		try {
			// This block runs only while both flags are false. Once needParse becomes true
			// it is a field, so it stays true for later inserts on this object, and their parse
			// failures are no longer reported.
			if (!parseFmlFlag && !needParse) {

				JetUFormula fml = null;
				JetUFormula fmlTime = null;
				fml = Database
						.getFormulaByResourceName(strDateFormula);
				if (strTimeFormula != null)
					fmlTime = Database
							.getFormulaByResourceName(strTimeFormula);

				if (fml != null || fmlTime != null) {
					needParse = true;
				}
			}

			// Parsing runs on every successful insert, whatever the flags are. A
			// ParseFormulaFailedException does not undo the add: execution falls through, and the
			// summary still gets a handle and its name is returned.
			Database.parseSummary(aSummary);

		} catch (ParseFormulaFailedException e) {
			if (!needParse)
				I(e);
		}

		// The qualified name is both the handle key and the return value, so callers use it to
		// reach this summary later.
		String objID = aSummary.getQualifyName();
		handles.put(objID, aSummary);
		return objID;
	}

	/**
	 * Insert a sql file into current connection of the universe.
	 * 
	 * @param resourceName
	 *            the SQL file's resource name
	 * @param filename
	 *            specify the path and name of the sql type.
	 * @return the instance name of the sql's type,it had been already inserted
	 *         in current connection.
	 */

	public String insert(String resourceName, String filename) {

		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		if (this.I("", resourceName, apiUniverse)) {
			setError("insert(\"" + resourceName + "\",\"" + filename
					+ "\"):" + resourceName + " already exists.");
			return null;
		}

		// The reader is opened and closed only to check that the file is readable. A missing file
		// gives the "cannot be found" error and any other I/O failure gives "cannot be load". The
		// real read happens in FileQuery.createFileQuery.
		FileReader fft = null;
		try {
			fft = new FileReader(filename);
			fft.close();
		} catch (FileNotFoundException err) {
			setError("insert(\"" + resourceName + "\",\"" + filename
					+ "\"):File " + filename
					+ " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e) {
			setError("insert(\"" + resourceName + "\",\"" + filename
					+ "\"):File " + filename + " cannot be load.");
			return null;
		}

		try {
			// The SQL file is parsed before the connection is checked. A malformed file therefore
			// reports BadFileQueryException even when the universe has no connection.
			FileQuery fq = FileQuery.createFileQuery(filename, apiUniverse);

			// getJDBCConnection(null) gives the connection of the current database. A null result means
			// there is nowhere to add the SQL file.
			JetUJDBCConnection con = getJDBCConnection(null);
			if (con == null) {
				setError("insert(\"" + resourceName + "\",\"" + filename
						+ "\"):"
						+ "there is not connection in current universe."
						+ " Please insert a connection first.");
				return null;
			}

			// addFileQuery returning null is the only signal that the connection refused the file,
			// so null is reported as a failure here.
			JetUFileQuery qf = con.addFileQuery(resourceName, fq);
			if (qf == null) {
				setError("insert(\"" + resourceName + "\",\"" + filename
						+ "\"):"
						+ "can not insert this SQL file into connection.");
				return null;
			}
			String sqlId = qf.getQualifyName();
			handles.put(sqlId, qf);
			return sqlId;
		} catch (BadFileQueryException qex) {
			String msg = "insert(\"" + resourceName + "\",\"" + filename
					+ "\"):" + filename + " is not a valid  SQL file.\n";
			setError(msg + qex.getMessage());

			return null;
		}
	}

	/**
	 * Insert a sql file into the connection of the given database.
	 */

	public String insertSql(String databaseName, String resourceName,
			String filename) {

		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		if (this.I("", resourceName, apiUniverse)) {
			setError("insert(\"" + resourceName + "\",\"" + filename
					+ "\"):" + resourceName + " already exists.");
			return null;
		}

		FileReader fft = null;
		try {
			fft = new FileReader(filename);
			fft.close();
		} catch (FileNotFoundException err) {
			setError("insert(\"" + resourceName + "\",\"" + filename
					+ "\"):File " + filename
					+ " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e) {
			setError("insert(\"" + resourceName + "\",\"" + filename
					+ "\"):File " + filename + " cannot be load.");
			return null;
		}

		try {
			// Unlike the two-argument insert, the database name is passed both to the query parser
			// and to the connection lookup. The error texts still read "insert(" with two
			// arguments.
			FileQuery fq = FileQuery.createFileQuery(filename, apiUniverse,
					databaseName);

			JetUJDBCConnection con = getJDBCConnection(databaseName);
			if (con == null) {
				setError("insert(\"" + resourceName + "\",\"" + filename
						+ "\"):"
						+ "there is not connection in current universe."
						+ " Please insert a connection first.");
				return null;
			}

			JetUFileQuery qf = con.addFileQuery(resourceName, fq);
			if (qf == null) {
				setError("insert(\"" + resourceName + "\",\"" + filename
						+ "\"):"
						+ "can not insert this SQL file into connection.");
				return null;
			}
			String sqlId = qf.getQualifyName();
			handles.put(sqlId, qf);
			return sqlId;
		} catch (BadFileQueryException qex) {
			String msg = "insert(\"" + resourceName + "\",\"" + filename
					+ "\"):" + filename + " is not a valid  SQL file.\n";
			setError(msg + qex.getMessage());

			return null;
		}

	}

	/**
	 * Update an existing sql file for current connection of a universe.
	 * 
	 * @param resourceName
	 *            the SQL file's resource name
	 * @param newfilename
	 *            specify the path and name of the sql type.
	 * @return the instance name of the sql's type,it had been already inserted
	 *         in current connection.
	 */

	public String updateSQLFile(String resourceName, String newfilename) {
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUFileQuery qf = null;

		// The SQL file must already belong to the current database's connection. This method
		// replaces its contents and never creates one.
		JetUJDBCConnection con = getJDBCConnection(null);
		if (con != null) {
			qf = con.GetFileQueryByResourceName(resourceName);
		} else {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):" + "there is not connection in current universe."
					+ " Please insert a connection first.");
			return null;
		}

		if (qf == null) {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):" + "Cannot find SQL " + resourceName + '.');
			return null;
		}

		// The existing query is found before the new file is probed, so an unknown resource name
		// is reported even when the new path is also bad.
		FileReader fft = null;
		try {
			fft = new FileReader(newfilename);
			fft.close();
		} catch (FileNotFoundException err) {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):File " + newfilename
					+ " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e) {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):File " + newfilename + " cannot be load.");
			return null;
		}

		// The query is updated in place. No handle is added or changed, and the return value is
		// the instance name, not the qualified name that the inserts return.
		qf.getFileQuery().update(newfilename);

		return qf.getInstName();
	}

	/*
	 * Update an existing sql file for the connection of the given data source.
	 */
	public String updateSQLFile(String dataSource, String resourceName,
			String newfilename) {
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		JetUFileQuery qf = null;

		// Same steps as the two-argument update, except that the connection comes from the named
		// data source.
		JetUJDBCConnection con = getJDBCConnection(dataSource);
		if (con != null) {
			qf = con.GetFileQueryByResourceName(resourceName);
		} else {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):" + "there is not connection in current universe."
					+ " Please insert a connection first.");
			return null;
		}

		if (qf == null) {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):" + "Cannot find SQL " + resourceName + '.');
			return null;
		}

		FileReader fft = null;
		try {
			fft = new FileReader(newfilename);
			fft.close();
		} catch (FileNotFoundException err) {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):File " + newfilename
					+ " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e) {
			setError("update(\"" + resourceName + "\",\"" + newfilename
					+ "\"):File " + newfilename + " cannot be load.");
			return null;
		}

		qf.getFileQuery().update(newfilename);

		return qf.getInstName();
	}

	/**
	 * Insert a new connection into current UD. If there is one, remove it.
	 * 
	 * @param connectionName
	 *            the connection's resource name
	 * @param dsn
	 *            ODBC data source name or JDBC URL
	 * @param jdbcDriver
	 *            the driver to use
	 * @return the string
	 */
	public String insert(boolean bODBC, String connectionName, String desp, String dsn,
			String jdbcDriver) {
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		// An empty driver string is turned into null, so "" and null reach the full insert alike.
		if (jdbcDriver != null && jdbcDriver.length() == 0) {
			jdbcDriver = null;
		}
		// The default ConnectionInfo follows the argument order used by getConnectionInfo: empty
		// uid and password, pattern 0, extra-name pattern 0, the DbTools name and quote
		// characters, encoding 0, the DbTools date/time/timestamp formats, no up-to-date support
		// info, isolation 0, read-only 1. Because the extra-name pattern is 0, the full insert
		// asks the driver for name and quote characters.
		return insert("", bODBC, connectionName, desp, dsn, jdbcDriver, new ConnectionInfo(
				"", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar,
				0, DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT,
				DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1));
	}

	public String insert(String databaseId, boolean bODBC, String connectionName,
			String desp, String dsn, String jdbcDriver) {
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		if (jdbcDriver != null && jdbcDriver.length() == 0) {
			jdbcDriver = null;
		}
		return insert(databaseId, bODBC, connectionName, desp, dsn, jdbcDriver, new ConnectionInfo(
				"", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar,
				0, DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT,
				DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1));
	}

	
	public String insert(boolean bODBC, String connectionName, String desp, String dsn,
			String jdbcDriver, ConnectionInfo ci) {
		// Messages are not cleared here because the target overload clears them itself.
		return insert("", bODBC, connectionName, desp, dsn, jdbcDriver,ci);		
	}
	
	/**
	 * Insert a new JDBC connection into current UD.
	 * 
	 * @param ci
	 *            connection info
	 * @return the string
	 */

	public String insert(String databaseName, boolean bODBC, String connectionName,
			String desp, String dsn, String jdbcDriver, ConnectionInfo ci) {

		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);

		JetUDatabase db = null;
		// A named database that does not exist yet is created. With no name, the default database
		// must already exist.
		if (databaseName != null && databaseName.length() > 0) {
			db = apiUniverse.getDatabase(databaseName);
			if (db == null) {
				db = apiUniverse.addDatabase(databaseName);
			}
		} else {
			db = apiUniverse.getDatabase();
			if (db == null) {
				// This path returns null without calling setError, so the message list stays
				// empty.
				return null;
			}
		}

		if (isNameExist(databaseName, connectionName, apiUniverse)) {
			setError("insert(\"" + bODBC + "\",\"" + connectionName + "\",\""
					+ desp + "\",\"" + dsn + "\",\"" + ci.getUid() + "\",\""
					+ ci.getPswd() + "\",\"" + jdbcDriver + "\")" + ":"
					+ connectionName + " already exists.");
			return null;
		}

		// A database keeps one connection here. The old one is removed before the new one is
		// built, so if construction below throws, the database is left with no connection.
		if (db.getConnection() != null) {
			db.removeConnection(db.getConnection());
		}

		try {
			JetUJDBCConnection con = null;
			// For ODBC, the data source name is turned into a URL and no driver class is passed.
			// For example, dsn "Sales" becomes "jdbc:odbc:Sales".
			if (bODBC) {
				con = new JetUJDBCConnection(connectionName, desp,
						"jdbc:odbc:" + dsn, ci.getUid(), ci.getPswd(),
						ci.getQualifiedNamePattern(), null);
			} else
				con = new JetUJDBCConnection(connectionName, desp,
						dsn, ci.getUid(), ci.getPswd(), ci.getQualifiedNamePattern(),
						jdbcDriver);

			// The qualified-name pattern is set again after construction, using the same ci.getQualifiedNamePattern()
			// value.
			con.setQualifiedNamePattern(ci.getQualifiedNamePattern());

			// jdbc date/timestamp pattern
			con.setDateFormat(ci.getDateFormat());
			con.setTimeFormat(ci.getTimeFormat());
			con.setTimestampFormat(ci.getTimestampFormat());

			// the extra name character and quote character are either set
			// manually or fetched from the driver
			int extraNamePattern = ci.getExtraNamePattern();

			// getExtraNamePattern() == 1 means the caller supplied the name and quote characters. Any other value
			// asks the driver for them.
			if (ci.getExtraNamePattern() == 1) {
				con.getSupportInfo().setExtraNameChar(ci.getExtraNameChar());
				con.getSupportInfo().setQuoteChar(ci.getQuoteChar());
			} else {
				try {
					// A failure here records an error, but execution goes on. The connection is
					// still added and its name returned, so a non-null result can come with an
					// error message.
					con.fetchSupportInfo();
				} catch (SQLException | ClassNotFoundException e) {
					setError("insert(\"" + bODBC + "\",\"" + connectionName
							+ "\",\"" + desp + "\",\"" + dsn + "\",\""
							+ ci.getUid() + "\",\"" + ci.getPswd()
							+ "\",\"" + jdbcDriver
							+ "\") : invalid strExtraNamePattern "
							+ ci.getExtraNamePattern() + '.');
				}
			}

			con.setExtraNamePattern(extraNamePattern);

			con.setEncodingPattern(ci.getEncodingPattern());
			con.setTransactionIsolation(ci.getTransactionIsolation());
			con.setReadOnly(ci.getReadOnly());
			con.setUptoDateSupportInfo(ci.isUptoDateSupportInfo());

			// The connection is attached to the database before it is registered as a handle, so a
			// handle only ever points to an attached connection.
			db.addConnection(con);
			String objID = con.getQualifyName();
			handles.put(objID, con);
			return objID;

		} catch (ClassNotFoundException e) {
			// A ClassNotFoundException raised while building the connection is reported as a bad
			// driver, and an SQLException as a bad URL. Both end in the shared null return.
			setError("insert(\"" + bODBC + "\",\"" + connectionName + "\",\""
					+ desp + "\",\"" + dsn + "\",\"" + ci.getUid() + "\",\""
					+ ci.getPswd() + "\",\"" + jdbcDriver
					+ "\") : invalid driver " + jdbcDriver + '.');

		} catch (SQLException e) {
			e.printStackTrace();
			setError("insert(\"" + bODBC + "\",\"" + connectionName + "\",\""
					+ desp + "\",\"" + dsn + "\",\"" + ci.getUid() + "\",\""
					+ ci.getPswd() + "\",\"" + jdbcDriver + "\") : invalid URL "
					+ dsn + '.');
		}

		return null;
	}

	/**
	 * Copies the settings of the current database's connection into a new ConnectionInfo, in the
	 * same positional order as the defaults used by the inserts. Returns null when there is no
	 * connection.
	 */
	public ConnectionInfo getConnectionInfo() {

		JetUJDBCConnection connection = getJDBCConnection(null);
		if (connection != null) {
			ConnectionInfo ci = new ConnectionInfo(connection
					.getUID(), connection.getPSWD(), connection
					.getQualifiedNamePattern(), connection
					.getExtraNamePattern(), connection.getSupportInfo()
					.getExtraNameChar(), connection.getSupportInfo()
					.getQuoteChar(), connection.getEncodingPattern(),
					connection.getDateFormat(), connection
							.getTimeFormat(), connection
							.getTimestampFormat(), connection
							.isUptoDateSupportInfo(), connection
							.getTransactionIsolation(), connection
							.getReadOnly());

			return ci;
		}
		return null;
	}

	/**
	 * Same read-back as the no-argument form, for the connection of the named database.
	 */
	public ConnectionInfo getConnectionInfo(String databaseName){
		JetUJDBCConnection connection = getJDBCConnection(databaseName);
		if (connection != null) {
		ConnectionInfo ci = new ConnectionInfo(connection
				.getUID(), connection.getPSWD(), connection
				.getQualifiedNamePattern(), connection
				.getExtraNamePattern(), connection.getSupportInfo()
				.getExtraNameChar(), connection.getSupportInfo()
				.getQuoteChar(), connection.getEncodingPattern(),
				connection.getDateFormat(), connection
						.getTimeFormat(), connection
						.getTimestampFormat(), connection
						.isUptoDateSupportInfo(), connection
						.getTransactionIsolation(), connection
						.getReadOnly());

		return ci;
		}
		return null;
	}
	
	/**
	 * Insert a table into the UD.
	 * 
	 * @param tname
	 *            the table name
	 * @return the string
	 */

	public String insert(String catalogname, String schema, String tname, int type) {

		// The table insert chain runs: no delimiter, then a boolean, then a string delimiter, then
		// a database name. Each step fills in "" or a default.
		return insert("", catalogname, schema, tname, type, false);
	}

	public String insert(String catalogname, String schema, String tname, int type,
			boolean hasDelimiter) {

		return insert("", catalogname, schema, tname, type, hasDelimiter);
	}

	public String insert(String resourceName, String catalogname, String schema, 
			String tname, int type, boolean hasDelimiter) {
		// A true flag becomes the delimiter "_"; false becomes null, meaning no delimiter.
		return insert(resourceName, catalogname, schema, tname, type, 
				(hasDelimiter) ? new String("_") : null);
	}

	public String insert(String resourceName, String catalogname, String schema, 
			String tname, int type, String delimiter) {

		return insert("", resourceName, catalogname, schema, tname, type, delimiter);
	}

	public String insert(String databaseName, String resourceName,
			String catalogname, String schema, String tname, int type,
			String delimiter) {

		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		int it = 0;

		// A null database leaves con null, which the connection check below reports.
		JetUDatabase db = findDatabase(databaseName, apiUniverse);
		JetUJDBCConnection con = null;

		if (db != null) {
			con = (JetUJDBCConnection) db
					.getConnection();
		}

		// The name check runs before the connection check, so a duplicate name is reported even
		// without a connection.
		if (isNameExist(databaseName, resourceName, apiUniverse)) {
			setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
					+ tname + "\",\"" + type + "\"):" + resourceName
					+ " already exists.");
			return null;
		}

		if (con == null) {
			setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
					+ tname + "\",\"" + type + "\")" + ":"
					+ "there is not connection in current universe."
					+ " Please insert a connection first.");
			return null;
		}

		// tname must appear among the names the connection lists for this type; otherwise the
		// "void tablename" error is returned.
		Vector vTabNames = getTableNames(databaseName, true, type);

		if (DbTools.hasTheStringInVector(tname, vTabNames)) {
			// map the table view type to the table info type
			switch (type) {
			case 2:
				it = 1;
				break;
			case 3:
				it = 2;
				break;
			case 13:
				it = 8;
				break;
			case 14:
				it = 4;
				break;
			default: {
				setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
						+ tname + "\",\"" + type + "\")" + ":" + "void Type "
						+ it);
				break;
			}
			}

		} else {
			setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
					+ tname + "\",\"" + type + "\")" + ":"
					+ "void tablename " + tname);
			return null;
		}
		JetUTableView ut = null;
		try {
			toolkit.db.TableInfo ti = new toolkit.db.TableInfo(catalogname,schema,
					tname, it);
			// Column metadata is read over a live connection, so the connection is opened before
			// getColumns and closed on the success path and the null-view path.
			con.connect();

			ti.getColumns(con.getConnection());
			// The resource name falls back to tname when empty. Only the first character of a
			// non-blank delimiter is used, so "_" gives '_', while null or whitespace-only gives
			// no delimiter.
			ut = con.addTableView(
					resourceName != null && resourceName.length() != 0 ? resourceName
							: tname, ti,
					delimiter == null || delimiter.trim().length() == 0 ? null
							: new Character(delimiter.charAt(0)));
			if (ut == null) {
				con.disconnect();
				setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
						+ tname + "\",\"" + type + "\")" + ":"
						+ "can not insert table into connection.");
				return null;
			}

			// When the caller gave no resource name, the local variable is set to tname so that
			// the lookup below finds the view just added.
			if (resourceName != null && resourceName.length() > 0)
				ut.setResourceName(resourceName);
			else
				resourceName = tname;
			// The view is fetched again by resource name and mapped type through
			// getJDBCConnection(databaseName). That fetched object is the one registered and also
			// passed to createHandles with its id.
			JetUTableView retT = getJDBCConnection(
					databaseName).getTableViewsByResourceName(resourceName, it);

			String objID = retT.getQualifyName();
			handles.put(objID, retT);
			createHandles(retT, objID);
			con.disconnect();
			return objID;
		} catch (ClassNotFoundException ee) {
			setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
					+ tname + "\",\"" + type + "\")" + ":"
					+ "can not insert table into connection.");
			return null;
		} catch (SQLException ee) {
			setError("insert(\"" + catalogname + "\",\"" + schema + "\",\""
					+ tname + "\",\"" + type + "\")" + ":"
					+ "can not insert table into connection.");
			return null;
		}
	}

	// check if formula already exists in the database
	protected boolean checkFmlName(String databasename, String name) {

		JetUUniverse.setUniverse(apiUniverse);
		Vector fmlTable = apiUniverse
				.getFormulasInDatabase(databasename);

		if (fmlTable == null || name == null)
			return false;

		int size = fmlTable.size();

		for (int i = 0; i < size; i++) {
			JetUFormula tFormula = (JetUFormula) fmlTable.elementAt(i);
			if (tFormula.getResourceName().equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	/**
	 * Get the primary key of a table.
	 * 
	 * @param tableName
	 *            the table's instances name
	 * @return String[] the table prikey.
	 */
	public String[] getPrimaryKeys(String tableName) {
		// The one-argument form passes "" as the database name.
		return getPrimaryKeys("", tableName);
	}

	/**
	 * A missing connection or an unknown table gives an empty array rather than null, and no error
	 * is recorded. Otherwise the view is converted to a PsqlTable, and its key column names are
	 * returned in the table's key order.
	 */
	public String[] getPrimaryKeys(String databasename, String tableName) {
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		PsqlTable table = null;
		String[] pkeys = null;
		JetUTableView utable = null;
		JetUJDBCConnection con = getJDBCConnection(databasename);
		if (con != null) {
			utable = con.GetTableOrViewByResourceName(tableName);
			if (utable != null) {
				table = RptPsqlTools.UTableToPsqlTable(utable, true);
			} else {
				pkeys = new String[] { };
				return pkeys;
			}
		} else {
			pkeys = new String[0];
			return pkeys;
		}
		Vector vPkeys = table.getPKeyCols();
		pkeys = new String[vPkeys.size()];
		for (int i = 0; i < vPkeys.size(); i++)
			pkeys[i] = ((PsqlKeyCol) vPkeys.elementAt(i)).getName();
		return pkeys;

	}

	/**
	 * Get the foreign keys of a table.
	 * 
	 * @param tableName
	 *            the table's instances name
	 * @return String[] the table foreign key.
	 */
	public String[] getForeignKeys(String tableName) {
		return getForeignKeys("", tableName);
	}

	/**
	 * Unlike getPrimaryKeys, the connection is found directly from
	 * apiUniverse.getDatabase(databaseName). A missing database, connection or table gives an
	 * empty array.
	 */
	public String[] getForeignKeys(String databaseName, String tableName) {
		this.clearMsg();
		JetUUniverse.setUniverse(apiUniverse);
		PsqlTable table = null;
		String[] Fkeys = null;
		JetUTableView utable = null;

		JetUDatabase db = apiUniverse.getDatabase(databaseName);
		JetUJDBCConnection con = db == null ? null
				: (JetUJDBCConnection) db.getConnection();

		if (con != null) {
			utable = con.GetTableOrViewByResourceName(tableName);
			if (utable != null) {
				table = RptPsqlTools.UTableToPsqlTable(utable, true);
			} else {
				Fkeys = new String[0];
				return Fkeys;
			}

		} else {
			Fkeys = new String[0];
			return Fkeys;
		}

		// Key data is refreshed from live JDBC metadata through updatePKey. Connection or driver
		// failures are caught without a message, and the method still returns whatever foreign
		// keys the converted table holds.
		try {
			con.connect();
			Connection connection = con.getConnection();
			PsqlJdbcDSInfo jdbcInfo = new PsqlJdbcDSInfo(connection, true);
			jdbcInfo.updatePKey(table);

			con.disconnect();
		} catch (SQLException ee) {
		} catch (ClassNotFoundException ee) {
		}

		// Foreign key names are copied in the order getFKeys returns them. An empty vector gives
		// an empty array.
		Vector vFkeys = table.getFKeys();
		Fkeys = new String[vFkeys.size()];
		for (int i = 0; i < vFkeys.size(); i++)
			Fkeys[i] = ((PsqlKeyCol) vFkeys.elementAt(i)).getName();
		return Fkeys;
	}

}
