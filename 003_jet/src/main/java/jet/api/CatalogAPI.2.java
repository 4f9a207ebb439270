package jet.api;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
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
import jet.universe.psql.RptPsqlQuery;
import jet.universe.psql.RptPsqlTools;
import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlFKey;
import toolkit.db.PsqlFKeyCol;
import toolkit.db.PsqlJdbcDSInfo;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlKeyCol;
import toolkit.db.PsqlTable;

/**
 * Each public entry point makes S the current universe first. Inserts return a handle that is also
 * put in handles, or null after setError.
 */
public class CatalogAPI extends API
{
	static final String[] BuildDefaultUniverse = { "CATALOG", "CONNECTION", "TABLE", "VIEW", "COLUMN", "QUERY", "PROCEDER", "FILESQL", "UDS", "FORMULA", "SUMMARY", "PARAMETER", "WHEREPORTION", "SYNONYM", "ALIAS", "DATABASE" };

	JetUUniverse	S;

	private boolean	DEF_TIMESTAMP_FORMAT = true;
	// Set once a summary's date or time format names an existing formula; parse errors are then not reported
	private boolean DEF_TIME_FORMAT = false;

	public String insert(String dsName, String functionName, String typeName, int nType, String sDateFormat, String sTimeFormat)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		String sType = mapFunction(nType);
		Object oIterator = null;
		JetUDatabase datasource = null;

		// A null or empty name selects the default database.
		if (dsName == null || dsName.length() == 0)
			datasource = S.getDatabase();
		else
			datasource = S.getDatabase(dsName);

		if (datasource == null)
		{
			setError("insert(\"" + dsName + "\",\"" + functionName + "\",\"" + typeName + "\",\"" + nType + "\",\"" + sDateFormat + "\",\"" + sTimeFormat + "\"):insert summary failed");
			return null;
		}

		// The duplicate check runs after the database check, so an unknown database is reported
		// first, and a duplicate adds nothing.
		if (I(dsName, functionName, S))
		{
			setError("insert(\"" + dsName + "\",\"" + functionName + "\",\"" + typeName + "\",\"" + nType + "\",\"" + sDateFormat + "\",\"" + sTimeFormat + "\"):" + functionName + " already exists.");
			return null;
		}

		JetUSummary summ = datasource.addSummary(functionName, typeName, sType, sDateFormat, sTimeFormat);		
		if (summ == null)
		{
			setError("insert(\"" + functionName + "\",\"" + typeName + "\",\"" + nType + "\",\"" + sDateFormat + "\",\"" + sTimeFormat + "\"):insert summary failed");
			return null;
		}

		// Marks the formulas modified as soon as the summary is added, before any parse result is
		// known.
		datasource.setFormulaModified(true);
		
		try
		{
			// The format lookup runs only while both flags are false; if either format names an
			// existing formula, DEF_TIME_FORMAT is set before the parse.
			if (!DEF_TIMESTAMP_FORMAT && !DEF_TIME_FORMAT)
			{
				JetUFormula timestamp = datasource.getFormulaByResourceName(sDateFormat);
				JetUFormula time = null;
	
				if (sTimeFormat != null)
					time = datasource.getFormulaByResourceName(sTimeFormat);
				   
				if (timestamp != null || time != null)
				  DEF_TIME_FORMAT  = true;
			}
			
			// Parsing comes after addSummary and setFormulaModified, so a summary whose formula
			// fails to parse stays in the database and its handle is still returned.
			datasource.parseSummary(summ);			
		}
		catch (ParseFormulaFailedException ex)
		{
			// Once DEF_TIME_FORMAT is set it stays set, since nothing here resets it, and every
			// later parse failure on this instance goes unreported.
			if (!DEF_TIME_FORMAT)
				I(ex);
		}

		// The qualified name is the handle returned to the caller and the key in handles.
		String sHandle = summ.getQualifyName();
		handles.put(sHandle, summ);
		return sHandle;
	}

	public String insert(String name, String sqlelementdefinition)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		if (I("", name, S))
		{
			setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):" + name + " already exists.");
			return null;
		}

		try
		{
			// Opens and closes the file only to check that it exists and can be read, so the
			// parser gets a readable path; nothing is read here.
			FileReader fr = new FileReader(sqlelementdefinition);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be load.");
			return null;
		}

		try
		{
			// The file is parsed before the connection is looked up, so an invalid file is
			// reported even when no connection exists.
			FileQuery fq = FileQuery.createFileQuery(sqlelementdefinition, S);

			JetUJDBCConnection connection = WARNING(null);
			if (connection == null)
			{
				setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):there is not connection in current universe. Please insert a connection first.");
				return null;
			}

			JetUFileQuery jufq = connection.addFileQuery(name, fq);
			if (jufq == null)
			{
				setError("insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):can not insert this SQL file into connection.");
				return null;
			}

			String sHandle = jufq.getQualifyName();
			handles.put(sHandle, jufq);
			return sHandle;
		} catch (BadFileQueryException ex)
		{
			String msg = "insert(\"" + name + "\",\"" + sqlelementdefinition + "\"):" + sqlelementdefinition + " is not a valid  SQL file.\n";
			setError(msg + ex.getMessage());
			return null;
		}

	}

	// Support for multiple databases
	public String insertSql(String dbName, String sqlName, String sqlelementdefinition)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		if (I("", sqlName, S))
		{
			setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):" + sqlName + " already exists.");
			return null;
		}

		try
		{
			FileReader fr = new FileReader(sqlelementdefinition);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):File " + sqlelementdefinition + " cannot be load.");
			return null;
		}

		try
		{
			FileQuery fq = FileQuery.createFileQuery(sqlelementdefinition, S, dbName);

			JetUJDBCConnection connection = WARNING(dbName);
			if (connection == null)
			{
				setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):there is not connection in current universe. Please insert a connection first.");
				return null;
			}

			JetUFileQuery jufq = connection.addFileQuery(sqlName, fq);
			if (jufq == null)
			{
				setError("insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):can not insert this SQL file into connection.");
				return null;
			}

			String sHandle = jufq.getQualifyName();
			handles.put(sHandle, jufq);
			return sHandle;
		} catch (BadFileQueryException ex)
		{
			String msg = "insert(\"" + sqlName + "\",\"" + sqlelementdefinition + "\"):" + sqlelementdefinition + " is not a valid  SQL file.\n";
			setError(msg + ex.getMessage());
			return null;
		}
	}

	public String updateSQLFile(String instname, String file)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		// The connection and the query are checked before the file, so an unknown query is
		// reported even when the file is also missing.
		JetUJDBCConnection connection = WARNING(null);
		if (connection == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):there is not connection in current universe. Please insert a connection first.");
			return null;
		}

		JetUFileQuery jufq = connection.GetFileQueryByResourceName(instname);
		if (jufq == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):Cannot find SQL " + instname + '.');
			return null;
		}

		try
		{
			FileReader fr = new FileReader(file);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be load.");
			return null;
		}

		FileQuery fq = jufq.getFileQuery();

		// The existing FileQuery is updated in place. Its instance name is returned, not a new
		// handle, and handles is left as it is.
		fq.update(file);

		return jufq.getInstName();
	}

	// Support for multiple databases
	public String updateSQLFile(String dbName, String instname, String file)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		JetUJDBCConnection connection = WARNING(dbName);
		if (connection == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):there is not connection in current universe. Please insert a connection first.");
			return null;
		}

		JetUFileQuery jufq = connection.GetFileQueryByResourceName(instname);
		if (jufq == null)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):Cannot find SQL " + instname + '.');
			return null;
		}

		try
		{
			FileReader fr = new FileReader(file);
			fr.close();
		} catch (FileNotFoundException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be found. Please verify the path and name");
			return null;
		} catch (IOException e)
		{
			setError("update(\"" + instname + "\",\"" + file + "\"):File " + file + " cannot be load.");
			return null;
		}

		FileQuery fq = jufq.getFileQuery();

		fq.update(file);

		return jufq.getInstName();
	}

	public String insert(boolean odbc, String type, String name, String description, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		ConnectionInfo connectionInfo = null;

		// An empty driver string is treated like null.
		if (driver != null && driver.length() == 0)
			driver = null;
			
		// Default ConnectionInfo: empty user and password, DbTools defaults for name chars and
		// formats, and J() of 0, so the support info is fetched from the database.
		connectionInfo = new ConnectionInfo("", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar, 0, DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1);
		return insert("", odbc, type, name, description, driver, connectionInfo);
	}

	// Support for multiple databases
	public String insert(String dbName, boolean odbc, String type, String name, String description, String driver)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		ConnectionInfo connectionInfo = null;

		if (driver != null && driver.length() == 0)
			driver = null;
			
		connectionInfo = new ConnectionInfo("", "", 0, 0, DbTools.sExtraNameChar, DbTools.sQuoteChar, 0, DbTools.DEF_DATE_FORMAT, DbTools.DEF_TIME_FORMAT, DbTools.DEF_TIMESTAMP_FORMAT, false, 0, 1);	
		return insert(dbName, odbc, type, name, description, driver, connectionInfo);
	}

	public String insert(boolean odbc, String type, String name, String description, String driver, ConnectionInfo connectionInfo)
	{
		return insert("", odbc, type, name, description, driver, connectionInfo);
	}
	
	// Support for multiple databases
	public String insert(String dbName, boolean odbc, String type, String name, String description, String driver, ConnectionInfo connectionInfo)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);
	
		JetUDatabase datasource = null;

		// A named database is created when missing. With no name, the default database must
		// already exist, or null is returned without an error message.
		if (dbName != null && dbName.length() > 0)
		{
			datasource = S.getDatabase(dbName);

			if (datasource == null)
				datasource = S.addDatabase(dbName);
		}
		else
		{
			datasource = S.getDatabase();

			if (datasource == null)
				return null;
		}
		
		// The duplicate check uses the type argument as the resource name.
		if (I(dbName, type, S))
		{
			setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.I() + "\",\"" + connectionInfo.Z() + "\",\"" + driver + "\"):" + type + " already exists.");
			return null;
		}
		
		// Any existing connection is removed before the new one is built, so if construction then
		// fails with a driver or URL error, the database is left with no connection at all.
		if (datasource.getConnection() != null)
		{
			datasource.removeConnection(datasource.getConnection());			
		}
	
		try
		{
			JetUJDBCConnection connection = null;
			// For ODBC the description becomes the URL after "jdbc:odbc:", and the driver argument
			// is ignored.
			if (odbc)
				connection = new JetUJDBCConnection(type, name, "jdbc:odbc:" + description, connectionInfo.I(), connectionInfo.Z(), connectionInfo.C(), null);
			else
				connection = new JetUJDBCConnection(type, name, description, connectionInfo.I(), connectionInfo.Z(), connectionInfo.C(), driver);
	
			connection.setQualifiedNamePattern(connectionInfo.C());
			connection.setDateFormat(connectionInfo.B());		
			connection.setTimeFormat(connectionInfo.D());
			connection.setTimestampFormat(connectionInfo.F());	
						
			// When J() is 1, the given extra-name and quote chars are used. Otherwise the support
			// info is fetched from the database; a fetch failure only records an error, and the
			// connection is still added and its handle returned.
			int iExtra = connectionInfo.J();
			if (connectionInfo.J() == 1)
			{
				connection.getSupportInfo().setExtraNameChar(connectionInfo.S());
				connection.getSupportInfo().setQuoteChar(connectionInfo.A());					
			}
			else
			{				
				// The SupportInfo must be up to date			
				try
				{				
					connection.fetchSupportInfo();				
				}
				catch (SQLException ex)
				{
					setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.I() + "\",\"" + connectionInfo.Z() + "\",\"" + driver + "\") : invalid strExtraNamePattern " + connectionInfo.J() + '.');
				}
				catch (ClassNotFoundException ex)
				{
					setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.I() + "\",\"" + connectionInfo.Z() + "\",\"" + driver + "\") : invalid strExtraNamePattern " + connectionInfo.J() + '.');
				}					
			}
			
			connection.setExtraNamePattern(iExtra);
			connection.setEncodingPattern(connectionInfo.E());
			connection.setTransactionIsolation(connectionInfo.H());
			connection.setReadOnly(connectionInfo.K());
			connection.setUptoDateSupportInfo(connectionInfo.G());

			datasource.addConnection(connection);

			String sHandle = connection.getQualifyName();
			handles.put(sHandle, connection);
			return sHandle;
		} catch (ClassNotFoundException ex)
		{
			setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.I() + "\",\"" + connectionInfo.Z() + "\",\"" + driver + "\") : invalid driver " + driver + '.');
		} catch (SQLException ex)
		{
			ex.printStackTrace();
			setError("insert(\"" + odbc + "\",\"" + type + "\",\"" + name + "\",\"" + description + "\",\"" + connectionInfo.I() + "\",\"" + connectionInfo.Z() + "\",\"" + driver + "\") : invalid URL " + description + '.');
		}

		return null;
	}
	
	// Connection information
	public ConnectionInfo getConnectionInfo()
	{
		JetUJDBCConnection connection = WARNING(null);
		if (connection != null)
		{
			// The returned info carries the user id and password of the connection. null means
			// there is no connection.
			return new ConnectionInfo(connection.getUID(), connection.getPSWD(), connection.getQualifiedNamePattern(), 
																connection.getExtraNamePattern(), connection.getSupportInfo().getExtraNameChar(), connection.getSupportInfo().getQuoteChar(),
																connection.getEncodingPattern(), connection.getDateFormat(), connection.getTimeFormat(), connection.getTimestampFormat(),	
																connection.isUptoDateSupportInfo(), connection.getTransactionIsolation(), connection.getReadOnly());
		}
		
		return null;	
	}
		
	// Support for multiple databases
	public ConnectionInfo getConnectionInfo(String dbName)
	{
		JetUJDBCConnection connection = WARNING(dbName);
		if (connection != null)
		{
			return new ConnectionInfo(connection.getUID(), connection.getPSWD(), connection.getQualifiedNamePattern(), 
																connection.getExtraNamePattern(), connection.getSupportInfo().getExtraNameChar(), connection.getSupportInfo().getQuoteChar(),
																connection.getEncodingPattern(), connection.getDateFormat(), connection.getTimeFormat(), connection.getTimestampFormat(),
																connection.isUptoDateSupportInfo(), connection.getTransactionIsolation(), connection.getReadOnly());
		}
		
		return null;	
	}

	public String insert(String table_catalog, String table_schema, String table_name, int type)
	{
		return insert("", table_catalog, table_schema, table_name, type, false);
	}

	public String insert(String table_catalog, String table_schema, String table_name, int type, boolean bAlias)
	{
		return insert("", table_catalog, table_schema, table_name, type, bAlias);
	}
	
	public String insert(String TableName, String table_catalog, String table_schema, String table_name, int type, boolean bAlias)
	{
		// A true bAlias becomes "_" and a false one null, so only the first-char rule below
		// applies.
		return insert(TableName, table_catalog, table_schema, table_name, type, bAlias ? new String("_") : null);
	}

	public String insert(String TableName, String table_catalog, String table_schema, String table_name, int type, String bAlias)
	{
		return insert("", TableName, table_catalog, table_schema, table_name, type, bAlias);
	}
	
	// Support for multiple databases
	public String insert(String dbName, String TableName, String table_catalog, String table_schema, String table_name, int type, String bAlias)
	{
		clearMsg();

		JetUUniverse.setUniverse(S);

		JetUDatabase datasource = addHierDataSource(dbName, S);
		JetUJDBCConnection connection = null;

		if (datasource != null)
			connection = (JetUJDBCConnection) datasource.getConnection();

		// The duplicate check runs before the connection check, so a duplicate name is reported
		// even without a connection.
		if (I(dbName, TableName, S))
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):" + TableName + " already exists.");
			return null;
		}

		if (connection == null)
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):there is not connection in current universe. Please insert a connection first.");
			return null;
		}

		// the table name must be one of those listed by UTableToPsqlTable
		if (!DbTools.hasTheStringInVector(table_name, UTableToPsqlTable(dbName, true, type)))
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):void tablename " + table_name);
			return null;
		}

		// Maps the caller's type to the TableInfo type: 2 to 1, 3 to 2, 13 to 8, 14 to 4. Any
		// other type records an error but still goes on with iType 0.
		int iType = 0;
		switch (type)
		{
		case 2:
			iType = 1;
			break;
		case 3:
			iType = 2;
			break;
		case 13:
			iType = 8;
			break;
		case 14:
			iType = 4;
			break;
		default:
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):void Type " + iType);
			break;
		}	
		try
		{
			toolkit.db.TableInfo tableInfo = new toolkit.db.TableInfo(table_catalog, table_schema, table_name, iType);

			// Column metadata needs an open connection. It is closed again when the view cannot be
			// added and after the handle is registered.
			connection.connect();

			tableInfo.getColumns(connection.getConnection());

			// The first char of bAlias, when it is not blank, is passed as the alias char; null or
			// blank means no alias.
			JetUTableView tableView = connection.addTableView(TableName != null && TableName.length() != 0 ? TableName : table_name, tableInfo, bAlias != null && bAlias.trim().length() != 0 ? new Character(bAlias.charAt(0)) : null);
			if (tableView == null)
			{
				connection.disconnect();
				setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):can not insert table into connection.");
				return null;
			}

			// TableName is defaulted so the lookup below finds the view by the same resource name
			// it was added under.
			if (TableName == null || TableName.length() <= 0)
				TableName = table_name;
			else
				tableView.setResourceName(TableName);

			// The view is fetched again by resource name and iType, and that instance is the one
			// registered under the handle.
			JetUTableView utable = WARNING(dbName).getTableViewsByResourceName(TableName, iType);

			String sHandle = utable.getQualifyName();
			handles.put(sHandle, utable);
			createHandles(utable, sHandle);
			connection.disconnect();
			return sHandle;
		} catch (ClassNotFoundException ex)
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):can not insert table into connection.");
		} catch (SQLException ex)
		{
			setError("insert(\"" + table_catalog + "\",\"" + table_schema + "\",\"" + table_name + "\",\"" + type + "\"):can not insert table into connection.");
		}

		return null;
	}

	protected boolean checkFmlName(String dbName, String sName)
	{
		JetUUniverse.setUniverse(S);

		Vector vFormulas = S.getFormulasInDatabase(dbName);

		if (vFormulas == null || sName == null)
			return false;

		// Resource names match ignoring case. A null formula list or a null name gives false.
		for (int iIdx = vFormulas.size(); --iIdx >= 0;)
		{
			JetUFormula JetUFml = (JetUFormula) vFormulas.elementAt(iIdx);
			if (JetUFml.getResourceName().equalsIgnoreCase(sName))
				return true;
		}

		return false;
	}

	/**
	 * Get primary keys of a table.
	 *
	 * @param table name of table in which we want to find primary keys
	 * @return String[] containing primary keys
	 */
	public String[] getPrimaryKeys(String table)
	{
		return getPrimaryKeys("", table);
	}

	// Support for multiple databases
	public String[] getPrimaryKeys(String dbName, String table)
	{
		// Returns an empty array, never null, when there is no connection or no such table or
		// view.
		Vector v = null;

		clearMsg();

		JetUUniverse.setUniverse(S);

		JetUJDBCConnection connection = WARNING(dbName);

		if (connection == null)
			return new String[0];

		JetUTableView sTable = connection.GetTableOrViewByResourceName(table);

		if (sTable != null)
		{
			PsqlTable tableowner = RptPsqlTools.UTableToPsqlTable(sTable, true);
			v = tableowner.getPKeyCols();
			String[] pk = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
			{
				pk[i] = ((PsqlKeyCol) v.elementAt(i)).getName();
			}
			return pk;
		}
		return new String[0];
	}

	public String[] getForeignKeys(String table)
	{
		return getForeignKeys("", table);
	}

	// Support for multiple databases
	public String[] getForeignKeys(String dbName, String table)
	{
		Vector v = null;
		clearMsg();

		JetUUniverse.setUniverse(S);

		JetUJDBCConnection connection = (JetUJDBCConnection) S.getDatabase(dbName).getConnection();
		if (connection == null)
			return new String[0];

		JetUTableView sTable = connection.GetTableOrViewByResourceName(table);

		if (sTable != null)
		{
			PsqlTable tableowner = RptPsqlTools.UTableToPsqlTable(sTable, true);
			// Connects only to refresh the keys through updatePKey; SQL and driver failures are
			// swallowed, and the keys already held by tableowner are returned.
			try {
				connection.connect();
				PsqlJdbcDSInfo jdbcDS = new PsqlJdbcDSInfo(connection.getConnection(), true);
				jdbcDS.updatePKey(tableowner);
				connection.disconnect();
			} catch (SQLException ex)
			{} catch (ClassNotFoundException ex)
			{}
			v = tableowner.getFKeys();
			String[] fk = new String[v.size()];
			for (int i = 0; i < v.size(); i++)
			{
				fk[i] = ((PsqlKeyCol) v.elementAt(i)).getName();
			}
			return fk;
		}
		return new String[0];
	}

	/**
	 * Adds to the query the joins given by the foreign keys between its tables.
	 * @param dbName
	 * @param psqlQuery the query whose joins are built
	 * @return true if a join was added
	 */

	boolean BuildDefaultUniverse(String dbName, RptPsqlQuery psqlQuery)
	{
		boolean bUpdate = false;
		Vector vJoins = null, vPsqlTables = null;

		vPsqlTables = psqlQuery.getPsqlTablesVector();
		vJoins = psqlQuery.getPsqlJoinsVector();

		updatePFKeys(vPsqlTables, WARNING(dbName));

		// Joins are only built when the query has at least two tables.
		if (vPsqlTables.size() > 1)
		{

			for (int i = 0; i < vPsqlTables.size(); i++)
			{

				PsqlTable psqlTable = (PsqlTable) vPsqlTables.elementAt(i);
				Vector vFKeys = psqlTable.getFKeys();
				if (vFKeys.isEmpty())
					continue;

				for (int y = 0; y < vFKeys.size(); y++)
				{
					PsqlFKey psqlFKey = (PsqlFKey) vFKeys.elementAt(y);
					Vector vMTables = addDetailInformation(vPsqlTables, psqlFKey.pkqlf, psqlFKey.pkowner, psqlFKey.pkname);

					// When a foreign key's master table is not in the query, the remaining foreign
					// keys of this table are skipped as well, not just this one.
					if (vMTables == null || vMTables.isEmpty())
						break;

					for (int z = 0; z < vMTables.size(); z++)
					{
						PsqlTable masterTab = (PsqlTable) vMTables.elementAt(z);
						// A foreign key that points back to its own table stops the scan of master
						// tables for that key, so no self-join is made.
						if (masterTab.getName().equalsIgnoreCase(psqlTable.getName()))
							break;

						Vector vFKeyCols = psqlFKey.getKeyColsVector();
						for (int j = 0; j < vFKeyCols.size(); j++)
						{
							PsqlFKeyCol psqlFKeyCol = (PsqlFKeyCol) vFKeyCols.elementAt(j);
							String pkname = psqlFKeyCol.getPKColName();
							PsqlColumn detailColumn = psqlTable.getColumnByName(psqlFKeyCol.getFKColName());
							PsqlColumn masterColumn = masterTab.getColumnByName(pkname);
							if (addDimension(detailColumn, masterColumn))
							{
								try
								{
									PsqlJoin join = new PsqlJoin(psqlQuery.getPsqlTablesVector(), psqlTable, masterTab, detailColumn, masterColumn, "=");
									// The join is appended only when addField returns false.
									// bUpdate is set either way.
									if (!addField(vJoins, join))
										vJoins.addElement(join);
									bUpdate = true;
								}
								catch (Exception e)
								{
									I(e);
								}
							}
						}
					}
				}

			}

		}

		// The joins vector is written back even when no join was added.
		psqlQuery.setPsqlJoinsVector(vJoins);

		return bUpdate;
	}
}
