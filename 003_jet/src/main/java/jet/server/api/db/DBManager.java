package jet.server.api.db;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;

import jet.server.ServerEnv;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.log.ServiceLogger;

/**
 * 数据管理
 */
public final class DBManager {

	/**
	 * @return The default workspace
	 */
	public static Workspace getDefaultWorkspace() {
		return WorkspaceManager.getInstance().getActiveWorkspace();
	}

	/**
	 * @return An array of workspaces contained within the database manager
	 */
	public static Workspaces workspaces() {
		return WorkspaceManager.getInstance().workspaces();
	}

	/**
	 * @param index : The index in the workspace array of the target workspace
	 * @return The workspace specified by the index
	 */
	public static Workspace workspaces(int index) {
		return WorkspaceManager.getInstance().workspaces(index);
	}

	/**
	 * @param name : The name of the workspace
	 * @return Returns the specified workspace
	 */
	public static Workspace workspaces(String name) {
		return WorkspaceManager.getInstance().workspaces(name);
	}

	/**
	 * @param workspace : The specified workspace
	 * @return Returns true if the specified workspace is the default workspace
	 */
	public static boolean isDefault(Workspace workspace) {
		return WorkspaceManager.getInstance().isDefault(workspace);
	}

	/**
	 * @return All support driver names
	 */
	public static String[] getAllSupportDrivers() {
		return DBFactory.getAllSupportDrivers();
	}

	/**
	 * @return All support database productions
	 */
	public static String[] getAllSupportDBTypes() {
		return DBFactory.getAllSupportDBTypes();
	}

	/**
	 * Reflect the properties described database was prepared for connection.
	 * @param props: is the properties would be accessed database
	 * @return true the connecting was prepared and false not available
	 */
	public static synchronized boolean testConnecting(Properties props) {
		// Synchronized like the other database operations here, so only one of these runs at a
		// time across the class.
		Connector connector = ConnectorManager.getInstance().getConnector(props);
		try {
			connector.testConnecting();
			return true;
		} catch (SQLException e) {
			// A failed test is logged and reported as false rather than thrown.
			ServiceLogger.logError(e);
			System.err.println(e.getMessage());
			return false;
		}
	}

	/**
	 * Backup the specified database into the xml file,
	 * that includes all data and meta informations.
	 * @param database - The source database
	 * @param xmlfile - The backup file
	 * @return True if backuped was completed successfully otherwise false 
	 */
	public static synchronized boolean backup(Database database, String xmlfile) {
		try {
			database.backup(xmlfile);
			return true;
		} catch (SQLException exp) {
			// SQL and I/O failures are both logged at level 3 and turned into a false result.
			ServiceLogger.logError(exp, 3);
		} catch (IOException exp) {
			ServiceLogger.logError(exp, 3);
		}
		return false;
	}

	/**
	 * Cutdown the specified table into the xml file,
	 * that includes meta informations and data.
	 * @param table - The source table
	 * @param tablename - The table name cutdown from
	 * @param xmlfile - The cutdown file
	 * @return True if cutdown was completed successfully otherwise false 
	 */
	public static synchronized boolean cutdownTable(Table table, String tablename, String xmlfile) {
		Database database = table.getDatabase();
		try {
			database.cutdownTable(table, tablename, xmlfile);
			return true;
		} catch (SQLException exp) {
			ServiceLogger.logError(exp, 3);
		} catch (IOException exp) {
			ServiceLogger.logError(exp, 3);
		}
		return false;
	}

	/**
	 * Import the specified xml file into the table.
	 * @param table - The source table
	 * @param xmlfile - The backup file
	 * @return True if backuped was completed successfully otherwise false 
	 */
	public static synchronized boolean importsTable(Table table, String xmlfile) {
		Database database = table.getDatabase();
		try {
			database.importsTable(table, xmlfile);
			return true;
		} catch (SQLException exp) {
			ServiceLogger.logError(exp, 3);
		} catch (IOException exp) {
			ServiceLogger.logError(exp, 3);
		}
		return false;
	}

	public static synchronized boolean saveConfig() {
		WorkspaceManager.getInstance().saveConfig();
		return true;
	}

	public static synchronized FieldValue[] statResultVersion(Database database) throws SQLException {
		String strSchema = null;
		String dsn = database.getProperty("schema");

		// A non-empty schema is quoted and prefixed: schema ABC gives "ABC".RESULTVERSION_2. With
		// no schema, the bare table name is used.
		if( dsn != null && dsn.length() > 0 )
		{
			strSchema = "\"" + dsn + "\".RESULTVERSION_2";
		}
		else
		{
			strSchema = "RESULTVERSION_2";
		}
		

		Table table = database.tables(strSchema);
		// Column 0 is ID and columns 1 and 2 are both createdTime, each with a different
		// calculating mode, so the query returns one aggregate row.
		Field[] fields = new Field[3];
		fields[0] = table.fields("ID").createClone();
		((FieldImpl)fields[0]).setCalculating(1);
		fields[1] = table.fields("createdTime").createClone();
		((FieldImpl)fields[1]).setCalculating(5);
		fields[2] = table.fields("createdTime").createClone();
		((FieldImpl)fields[2]).setCalculating(4);

		FieldValue[] result = null;
		Recordset record = table.query(fields, null, true);
		// Template field of TIMESTAMP type, used only to create the two fresh values for the time
		// columns.
		Field dtField = (Field)new FieldImpl(table, "createdTime", JDBCType.TIMESTAMP, 0, 0, 0);
		if (record.next()) {
			result = new FieldValue[3];
			result[0] = record.fields(0);
	    
			// Column 0 holds the row count. When it is zero, both times are set to the current
			// time, so callers never get empty time values.
			int rows = record.getInt(0);
			result[1] = dtField.createFieldValue();
			result[2] = dtField.createFieldValue();
	    
			if (rows > 0) {
				result[1].setValue(new java.sql.Timestamp(record.getLong(1)));
				result[2].setValue(new java.sql.Timestamp(record.getLong(2)));
			} else {
				result[1].setValue(new java.sql.Timestamp(System.currentTimeMillis()));
				result[2].setValue(new java.sql.Timestamp(System.currentTimeMillis()));
			}
		}
		// The result is null when the query returns no row at all.
		record.close();

		return result;
	}

	/**
	 * Same statistics as statResultVersion, but over TASKCONTEXT.TS_TSK_COMPLETE. Here the
	 * recordset's own field values are returned and overwritten in place.
	 */
	public static synchronized FieldValue[] statTaskContext(Database database)
			throws SQLException {
		String strSchema = null;
		String dsn = database.getProperty("schema");
		
		if( dsn != null && dsn.length() > 0 )
		{
			strSchema = "\"" + dsn + "\".TASKCONTEXT";
		}
		else
		{
			strSchema = "TASKCONTEXT";
		}
		
		
		Table table = database.tables(strSchema);
		Field[] fields = new Field[3];
		fields[0] = table.fields("ID").createClone();
		((FieldImpl)fields[0]).setCalculating(1);
		fields[1] = table.fields("TS_TSK_COMPLETE").createClone();
		((FieldImpl)fields[1]).setCalculating(5);
		fields[2] = table.fields("TS_TSK_COMPLETE").createClone();
		((FieldImpl)fields[2]).setCalculating(4);

		FieldValue[] result = null;
		Recordset record = table.query(fields, null, true);
		if (record.next()) {
			result = record.fields();
			int rows = record.getInt(0);
			// Only an empty table has its time values replaced with the current time.
			if (rows == 0) {
				result[1].setValue(new java.sql.Timestamp(System
						.currentTimeMillis()));
				result[2].setValue(new java.sql.Timestamp(System
						.currentTimeMillis()));
			}
		}
		record.close();

		return result;
	}


	/**
	 * Returns the absolute paths of the history directories that no database claimed, after
	 * deleting their data.
	 */
	public static synchronized Set checkIntegrality(String connectionName) throws SQLException, IOException {
		// collects the history directories 
		String home = System.getProperty("history_dir");
		if (home == null)
		{
			home = ServerEnv.homePath + "history";
		}
		  
		String histDir = ServerEnv.isSharedHistDir() ? ServerEnv.getSharedHistDir() : home;
		// A trailing separator is stripped: "/data/history/" becomes "/data/history".
		if (histDir.endsWith(File.separator)) {
			histDir = histDir.substring(0, histDir.length()-1);
		}
		HashMap histmap = collectHistoryDirs(histDir);
		
		// gets the unassociated directories
		for (Iterator it = workspaces().iterator(); it.hasNext();) {
			Workspace workspace = (Workspace)it.next();
			Database database = workspace.databases(connectionName);
			if (database != null)
			database.checkIntegrality(histmap);
		}
		
		System.err.print("Checking " + histDir + " ...");
		Iterator it = histmap.values().iterator();
		boolean nocl = true;
		// The update clause makes nocl false after the first pass, so the line break is printed
		// only once, before the first Cleanup line. With nothing left, " OK" ends the Checking
		// line.
		for (; it.hasNext(); nocl = false) {
			if (nocl) System.err.println();
			File f = (File) it.next();
			jet.server.db.transfer.AbstractTransferHelp.deleteExternalData(f);
			System.err.println("Cleanup: " + f.getAbsolutePath());
		}
		if (nocl) System.err.println(" OK");

		System.gc();
		
		return histmap.keySet();
	}
	
	public static Properties getVolumeSummary(String xmlfile) throws IOException {
		// A null path fails at once, before any file is opened.
		if (xmlfile == null) {
			throw new NullPointerException();
		}
		
		ZipFile zipFile = null;
		Properties summary = null;

		try {
			zipFile = new ZipFile(xmlfile);
			summary = jet.server.db.transfer.AbstractTransferHelp.getVolumeSummary(zipFile);
		} catch (Exception exp) {
			if (summary == null) {
				summary = new Properties();
				summary.setProperty("status", "-1");

				// error information for debugging
				summary.put("exception", exp);
			}
		} finally {
			// The zip file is always closed; errors on close are ignored.
			try {
				if (zipFile != null) {
					zipFile.close();
					zipFile = null;					
				}
			} catch (IOException exp2) {
				// nothing to do
			}
		}

		return summary;
	}
	
	
	private DBManager() {
	}
	
	/**
	 * Collects only second-level directories, two levels below histDir, keyed by absolute path.
	 */
	private static HashMap collectHistoryDirs(String histDir) {
		HashMap histmap = new HashMap();
		File[] oDir_lvl1 = new File(histDir).listFiles();
		for (int i = 0; i < oDir_lvl1.length; i ++) {
			if (oDir_lvl1[i].isDirectory()) {
				File[] su_dir = oDir_lvl1[i].listFiles();
				for (int j = 0; j < su_dir.length; j ++) {
					if (su_dir[j].isDirectory()) {
						histmap.put(su_dir[j].getAbsolutePath(), su_dir[j]);
					}
				}
			}
		}
		return histmap;
	}
	

}
