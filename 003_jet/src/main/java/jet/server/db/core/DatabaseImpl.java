/*
 * Represents one database of a workspace. buildFrom fills connection properties from an XML
 * element, and getConnector lazily creates a Connector from those properties. open uses one
 * connection to load metadata for the table names listed in the static set, builds TableImpl
 * objects with their fields and opens an ID generator. close reverses this, releasing tables, ID
 * generator and connector, and shuts down an embedded Derby database when the URL is a Derby one.
 * The checkIntegrality flag records the opened state under the instance lock, and the backup,
 * restore and transfer calls delegate to an optional TransferHelp.
 */
package jet.server.db.core;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

import jet.server.ServerEnvBuilder;
import jet.server.api.db.Database;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;
import jet.server.api.db.Tables;
import jet.server.api.db.Workspace;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.log.ServiceLogger;
import jet.server.util.ServerUtil;
import jet.server.util.StringUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The database on the workspace. It contains all the database information.
 *
 */

public final class DatabaseImpl extends AbstractDBObject implements Database {
    
    /**
     * Owning workspace; open logs its name, so it must be set before open runs.
     */
    private Workspace workspace;

    /**
     * Tables loaded by open, looked up by index or name and cleared by close.
     */
    private TablesImpl tableList = new TablesImpl();
    
    /**
     * Created lazily by getConnector under the instance lock and destroyed by close.
     */
    private Connector connector;
    
    /**
     * Set by open after the tables load; null before open, after close, or when construction
     * throws InstantiationException.
     */
    private IDGeneratorImpl idGenerator;
    
    /**
     * True only between a completed open and the next close, and read through isOpened; it tracks
     * the open state rather than the result of any check.
     */
    private boolean checkIntegrality = false;
    
    /**
     * Upper-case table names that loadTables accepts; any table the metadata reports that is not
     * in this set is skipped. The set is public and mutable, so entries added before open change
     * which tables load.
     */
    public static HashSet set = new HashSet();
    static {
    	set.add("ACLENTRYS_1");
        set.add("ACLENTRIES_2");
        set.add("ACLENTRIES_3");
        set.add("ACLS_1");
        set.add("ACLS_2");
        set.add("ACLS_WITH_RESOURCE_1");
        set.add("ALIASES_1");
        set.add("ALIASES_2");
        set.add("CATALOGVERSION_1");
        set.add("CATALOGVERSION_2");
        set.add("COMPLETEDTABLE_1");
        set.add("COMPLETEDTABLE_2");
        set.add("COMPLETEDTABLE_3");
        set.add("COMPLETEDTABLE_4");
        set.add("COMPLETEDPUBLISHTABLE_1");
        set.add("COMPLETEDPUBLISHTABLE_2");
        set.add("COMPLETEDRESULTTABLE_1");
        set.add("COMPLETEDRESULTTABLE_2");
        set.add("COMPLETEDRESULTTABLE_3");
        set.add("DRESULT_1");
        set.add("DRESULT_2");
        set.add("DYNAMICNODE_1");
        set.add("DYNAMICNODE_2");
        set.add("DYNAMICRESULT_1");
        set.add("EXTENDACLENTRIES_1");
        set.add("EXTENDACLENTRIES_2");
        set.add("EXTENDACLENTRIES_3");
        set.add("FOLDERS_1");
        set.add("FOLDERS_2");
        set.add("FOLDERS_3");
        set.add("GROUPPROFILES_1");
        set.add("GROUPS_1");
        set.add("GUPROFILES_1");
        set.add("GUPROFILES_2");
        set.add("JNDIDSMAPPING_2");
        set.add("NODES_1");
        set.add("NODES_2");
        set.add("NODES_3");
        set.add("REPORTVERSION_1");
        set.add("REPORTVERSION_2");
        set.add("RESOURCEMAP_1");
        set.add("RESOURCENODES_1");
        set.add("RESOURCENODES_2");
        set.add("RESOURCENODES_3");
        set.add("RESULT_1");
        set.add("RESULT_2");
        set.add("RESULTVERSION_1");
        set.add("RESULTVERSION_2");
        set.add("RGPROFILES_1");
        set.add("ROLEPROFILES_2");
        set.add("ROLES_1");
        set.add("ROLES_2");
        set.add("SCHDLASTEXETIME_1");
        set.add("TASKCONTEXT");
        set.add("TBL_IDGENRATOR_MIREVO");
        set.add("TRIGGERS_1");
        set.add("UPDATEDETAILS_1");
        set.add("USERPROFILES_1");
        set.add("USERPROFILES_2");
        set.add("USERPROFILES_3");
        set.add("USERS_1");
        set.add("USERS_2");
        set.add("USERS_3");
        set.add("USERS_4");
        set.add("VERSIONNODES_1");
        set.add("VERSIONNODES_2");
    }
    
    /**
     * Leaves workspace and name unset; callers must supply them, for example through setWorkspace
     * and buildFrom.
     */
    protected DatabaseImpl(){
    }
    
    /**
     * Constructor with name and workspace.
     * @param workspace the workspace.
     * @param name the name of the databsae.
     */
    public DatabaseImpl(Workspace workspace, String name) {
        super(name);
        this.workspace = workspace;
    }
    
    /**
     * Builds this object from a XML element.
     * @param element the XML element.
     */
    protected void buildFrom(Element element) {
    	// Each child element becomes a property keyed by its lower-cased tag name with its trimmed
    	// first-child text, so a URL element containing " jdbc:x " sets "url" to "jdbc:x"; an
    	// element with no child gives "".
    	super.setName(element.getAttribute("name"));
    	
    	NodeList nodes = element.getChildNodes();
    	int length = nodes.getLength();
    	for (int i = 0; i < length; ++i) {
    		Node node = nodes.item(i);
    		switch (node.getNodeType()) {
    		case Node.ELEMENT_NODE:
    			Element e = (Element) node;
    			
    			// A driver element also contributes its classpath attribute, and DOM getAttribute
    			// returns "" when the attribute is absent, so classpath is then stored as "".
    			if ("driver".equalsIgnoreCase(e.getTagName())) {
    				String classpath = e.getAttribute("classpath");
    				classpath = classpath == null ? "" : classpath.trim();
    				info.setProperty("classpath", classpath);
    			}
    			
    			Node child = e.getFirstChild();
    			String childValue = child == null ? "" : child.getNodeValue().trim();
    			info.setProperty(e.getTagName().toLowerCase(), childValue);
    			break;
    		default:
    			break;
    		}
    	}
    	
    	// The encrypt-sign property holds CRLF-separated key=value lines after ServerUtil.decode;
    	// each line is split at its first '=', so "a=b=c" sets a to "b=c", and lines without '='
    	// are ignored. Being applied last, these override values read from plain elements.
    	String signed = getProperty("encrypt-sign");
    	if (signed != null) {
    		String decoded = ServerUtil.decode(signed);
    		String[] pairs = StringUtil.split(decoded, "\r\n");
    		if (pairs != null) {
    			for (int i = 0; i < pairs.length; i ++) {
        			String pair = pairs[i];
        			int j = pair.indexOf("=");
        			if (j != -1) {
        				setProperty(pair.substring(0, j), pair.substring(j + 1));
        			}
        		}
    		}
    	}

    }
    
    /**
     * Gets the workspace.
     * @return the workspace.
     */
    @Override
    public Workspace getWorkspace() {
        return this.workspace;
    }
    
    /**
     * Sets the workspace.
     * @param workspace the workspace object.
     */
    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }
    
    /**
     * Gets the table list.
     * @return the table list.
     */
    @Override
    public Tables tables() {
        return this.tableList;
    }
    
    /**
     * Gets the table with the index.
     * @param index the index which is 0-based.
     * @return the table of the index.
     */
    @Override
    public Table tables(int index) {
        // Index rules and out-of-range behaviour are those of TablesImpl.get.
        return (Table) tableList.get(index);
    }
    
    /**
     * Gets the table of the name.
     * @param name the name of the table.
     * @return the table wit the name.
     */
    @Override
    public Table tables(String name) {
        return (Table) tableList.get(name);
    }
    
    /**
     * Gets the database connector.
     * @return the connector.
     */
    public Connector getConnector() {
    	// The lock ensures a single connector per instance under concurrent callers. The
    	// connector's properties are then merged into this object, so later getProperty calls see
    	// the values the connector supplies.
    	synchronized (this) {
    		if (connector == null) {
    			connector = ConnectorManager.newInstance().getConnector(info);
    			setProperties(connector.getProperties());
    		}
    		
    		return connector;
    	}
    }
    
    /**
     * Appends a table to the table list.
     * @param table the table to be appenede.
     */
    public void append(Table table) {
        tableList.append(table);
    }
    
    /**
     * Removes a table from the list.
     * @param table the table to be removed.
     */
    public void remove(Table table) {
    	// A TableImpl releases its resources before removal; removal is by name, so whatever table
    	// is stored under that name is the one removed.
    	if (table instanceof TableImpl) {
    		((TableImpl) table).close();
    	}
    	
        tableList.remove(table.getName());
    }
    
    /**
     * Opens this database.
     * It reads all the table and field metadata.
     * @throws SQLException any SQLException.
     */
    public void open() throws SQLException {
    	// The lock serializes open with close and isOpened; an already opened database returns at
    	// once without taking a connection.
    	synchronized (this) {
    		if (isOpened()) {
    			return;
    		}
    		
    		Connection connection = getConnector().getConnection();
    		try {
            DatabaseMetaData metaData = connection.getMetaData();
            
            ServiceLogger.logDebug(4640001, new String[] {
                    getWorkspace().getName(), getName(),
                    metaData.getDatabaseProductName(), 
                    metaData.getDatabaseProductVersion(),
                    metaData.getDriverName(),
                    metaData.getDriverVersion(),
                    metaData.getDatabaseProductVersion()
            }, 4);
            
            // loadTables passes the connector field to DBFactory.create, which is non-null here
            // because getConnector ran just above.
            loadTables(connection);
            
            // A failure to build the ID generator is logged rather than thrown, so open still
            // completes and getIDGenerator then returns null.
            try {
                idGenerator = new IDGeneratorImpl(this);
                idGenerator.open();
            } catch (InstantiationException ex) {
                ServiceLogger.logError(ex);
            }
            
            // When the server property jreport.resource.cleanup is "true", delete("") is called on
            // every loaded table; under the default "false" nothing is deleted.
            if ("true".equals(ServerEnvBuilder.servEnv.getProperty("jreport.resource.cleanup", "false"))) {
	            for (Iterator iterator = tableList.iterator(); iterator.hasNext();) {
	                Table table = (Table) iterator.next();
	                table.delete("");
	            }
            }
    		} finally {
            // The connection is closed even if an earlier step throws.
            connection.close();
    		}
            
            // Set only after the connection closes without an exception; if any step throws, the
            // database stays unopened and open can be called again.
            checkIntegrality = true;
    	}
    }
    
    @Override
    public boolean isOpened() {
    	synchronized (this) {
    		return checkIntegrality;
    	}
    }
    
    /**
     * Closes the table and cleans the resources.
     */
    public void close() {
    	synchronized (this) {
	        // The size is read once, and each entry is cast to TableImpl, so every appended table
	        // must be a TableImpl for close to get through the loop.
	        for (int i = 0, size = tableList.size(); i < size; ++i) {
	            ((TableImpl) tables(i)).close();
	        }
	        
	        tableList.clear();
	        
	        // close may run on a database that was never opened; the null checks skip whatever was
	        // never created.
	        if (idGenerator != null) {
	            idGenerator.close();
	            idGenerator = null;
	        }
	        
	        if (connector != null) {
	        	connector.destroy();
	        	connector = null;
	        }
	        
	        String url = this.getProperty("url");
	        // For an embedded Derby URL, connecting with shutdown=true stops that database; Derby
	        // signals a completed shutdown by throwing SQLException, so the exception is only
	        // logged at debug level.
	        if (url != null && url.startsWith("jdbc:derby:")) {
	            String user = this.getProperty("user");
	            String pwd = this.getProperty("password");
	            
	            ServiceLogger.logDebug("url:" + url);
	            ServiceLogger.logDebug("user:" + user);
	            
	            try {
	                ServiceLogger.logDebug("shuting down Derby");
	                DriverManager.getConnection(url + ";user=" + user + ";password=" + pwd
	                        + ";shutdown=true");
	                ServiceLogger.logDebug("Derby database has been shutdown");
	            } catch (SQLException e) {
	            	ServiceLogger.logDebug(e.getMessage());
	            }
	            System.gc();
	        }
	        
	        // Cleared last, so isOpened stays true until every release step has run.
	        checkIntegrality = false;
    	}
    }

    /**
     * Gets the ID generator.
     * @return the ID generator for the database.
     */
    public IDGenerator getIDGenerator() {
        // Null before open, after close, or when creation failed during open.
        return idGenerator;
    }
    
    
    
    private TransferHelp transferHelp;

	/**
	 * Optional collaborator for backup, restore, cutdown, import and integrity checks; without it
	 * those operations do nothing.
	 */
	public void setTransferHelp(TransferHelp transferHelp) {
		this.transferHelp = transferHelp;
	}

	@Override
	public boolean backup(String path) throws SQLException, IOException {
		// Without a TransferHelp nothing is written and false is returned.
		if (transferHelp != null) {
			return transferHelp.backup(this, path);
		}
		
		return false;
	}

	@Override
	public boolean restore(String path) throws SQLException, IOException {
		// Without a TransferHelp nothing is restored and false is returned.
		if (transferHelp != null) {
			return transferHelp.restore(this, path);
		}
		
		return false;
	}

	@Override
	public boolean cutdownTable(Table table, String path, String condition) 
		throws SQLException, IOException {
		
		// Passes this database along with the table, path and condition; false when no
		// TransferHelp is set.
		if (transferHelp != null) {
			return transferHelp.cutdownTable(this, table, path, condition);
		}
		
		return false;
	}

	@Override
	public boolean importsTable(Table table, String path) 
		throws SQLException, IOException {
		
		// Passes this database along with the table and path; false when no TransferHelp is set.
		if (transferHelp != null) {
			return transferHelp.importsTable(this, table, path);
		}
		
		return false;
	}

	@Override
	public void checkIntegrality(Map export) throws SQLException {
		// With no TransferHelp the call returns without checking anything.
		if (transferHelp != null) {
			transferHelp.checkIntegrality(this, export);
		}
	}

	/**
     * Loads the known tables from the database.
     */
    private void loadTables(Connection connection) {
        ServiceLogger.logDebug(4640005, 4);
       
		long start = System.currentTimeMillis();
        // A missing or blank schema property falls back to the adapter's default schema for the
        // configured user; if that lookup throws, the error is logged and the schema stays null or
        // blank for the metadata calls below.
        String schema = getProperty("schema");
        if (schema == null || schema.trim().length() == 0) {
            String user = getProperty("user");
            try {
                schema = DBFactory.create(connector).getDefaultSchema(user, connection);
            } catch (Exception ex) {
                ServiceLogger.logError(ex, 2);
            }
        }
        
        ServiceLogger.logDebug(4640006, schema, 4);
        
        // Aliases and synonyms are read as well as plain tables.
        String[] tableTypes = new String[] {"TABLE", "ALIAS", "SYNONYM"};
        
        DatabaseMetaData metaData = null;
        ResultSet rsTables = null;
        // Names are gathered into a set so that a name reported more than once loads once; count
        // rises for every matching row, so the logged count can exceed the number of tables
        // created.
        HashSet tempSet = new HashSet();
    	int count = 0;
        try {
        	metaData = connection.getMetaData();
        	
        	rsTables = metaData.getTables(null, schema, null, tableTypes);
            while (rsTables.next()) {
            	// Upper-casing makes the match against set independent of the case the driver
            	// reports.
            	String tableName = rsTables.getString("TABLE_NAME").toUpperCase();
            	// Ignore self-defined tables
            	if (set.contains(tableName)) {
            		tempSet.add(tableName);
            		count ++;
            	}
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {   	
            	rsTables.close(); 	
            } catch (Exception e) {}
        }
        
        // Each table receives its fields from the metadata captured above before it is appended; a
        // table whose constructor throws InstantiationException is logged and skipped.
        Iterator ite = tempSet.iterator();
        while(ite.hasNext()) {
        	try {
        		String tableName = (String)ite.next();
        		TableImpl table = new TableImpl(this, tableName);
        		fillFields(table, schema, metaData);
        		append(table);
				ServiceLogger.logDebug(4640007, tableName, 4);
			} catch (InstantiationException ex) {
				ServiceLogger.logError(ex);
			}
        }
        
        long timeSpent = System.currentTimeMillis() - start;
        ServiceLogger.logDebug(4640008, new Object[]{new Integer(count), new Long(timeSpent)}, 
        		4);
    }

    /**
     * Fills in the table fields.
     * @param table the table that will have fields.
     * @param schema the default schema.
     * @param metaData the meta data.
     */
    private void fillFields(TableImpl table, String schema, DatabaseMetaData metaData) {
        ResultSet rs = null;
        String tableName = table.getName();
        
        try {
        	// InterBase gets an empty catalog and schema with a "%" column pattern; other products
        	// get a null catalog, the chosen schema and a null pattern, which applies no column
        	// filter.
        	if (metaData.getDatabaseProductName().equalsIgnoreCase("interbase")){
        		rs = metaData.getColumns("", "", tableName, "%");
        	}else{
        		rs = metaData.getColumns(null, schema, tableName, null);
        	}
            while (rs.next()) {
                FieldImpl field = new FieldImpl();
                field.setParentTable(table);
                field.setFieldName(rs.getString("COLUMN_NAME"));
                field.setSize(rs.getInt("COLUMN_SIZE"));
                field.setType(JDBCType.getJDBCType(rs.getInt("DATA_TYPE")));
                // Only columnNoNulls marks a field not-null, so columnNullableUnknown is treated
                // as nullable.
                field.setNotNull(rs.getInt("NULLABLE") == DatabaseMetaData.columnNoNulls);
                
                // A SQLException partway through leaves the table with the fields read up to that
                // point.
                table.append(field);
            }
        } catch (SQLException e) {
            ServiceLogger.logError(e);
        } finally {
            try {
                rs.close();
            } catch (Exception e) {
                ServiceLogger.logError(e, 3);
            }
        }
    }
}
