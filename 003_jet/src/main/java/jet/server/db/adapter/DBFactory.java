/*
 * Chooses and instantiates the database adapter class for a connector. It reads the connector's
 * dbtype and driver properties, matches them first exactly and then by lowercase substring against
 * three static maps, and falls back to the product name reported by a live connection's metadata.
 * The adapter is created with its no-argument constructor and given the connector before it is
 * returned. Two helpers expose the known driver class names and database type names.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.db.Connector;
import jet.server.log.ServiceLogger;

/**
 * Recognize all DB adapters via a list of maps, it's like a mini spring's configure file.
 *
 */
public final class DBFactory
{
    /**
     * Maps a JDBC driver class name to its adapter class; a key whose value is null counts as no
     * match.
     */
    private static Map DRIVER_ADAPTERS = new HashMap(16);
    /**
     * Maps an exact database product or type name to its adapter class; both the dbtype property
     * and the metadata product name are looked up here.
     */
    private static Map DB_TYPE_ADAPTERS = new HashMap(16);
    /**
     * Maps a name fragment to an adapter class; the fragment is searched for in a lowercased
     * driver or product name.
     */
    private static Map SUBSTRING_ADAPTERS;

    static
    {
        //when sets dbtype as HSQL, then looks for exactly HSQL Database Engine, even if driver is hsql jdbc driver
        DB_TYPE_ADAPTERS.put("IBM DB2", DBDB2db.class); 
        DB_TYPE_ADAPTERS.put("Oracle", DBOracledb.class);
        DB_TYPE_ADAPTERS.put("Informix", DBInformixdb.class);
        DB_TYPE_ADAPTERS.put("Sybase", DBSybasedb.class);
        DB_TYPE_ADAPTERS.put("Microsoft SQL Server", DBSQLServerdb.class);
        DB_TYPE_ADAPTERS.put("MySQL", DBMysqldb.class);
        DB_TYPE_ADAPTERS.put("HSQL Database Engine", DBHsqldb.class);
        DB_TYPE_ADAPTERS.put("ACCESS", DBAccessdb.class);
        DB_TYPE_ADAPTERS.put("InterBase", DBInterbasedb.class);
        DB_TYPE_ADAPTERS.put("Apache Derby", DBDerbydb.class);
        
        SUBSTRING_ADAPTERS = new HashMap(16);
        SUBSTRING_ADAPTERS.put("hsql", DBHsqldb.class);
        SUBSTRING_ADAPTERS.put("microsoft", DBSQLServerdb.class);
        SUBSTRING_ADAPTERS.put("access", DBAccessdb.class);
        SUBSTRING_ADAPTERS.put("db2", DBDB2db.class);
        SUBSTRING_ADAPTERS.put("oracle", DBOracledb.class);
        SUBSTRING_ADAPTERS.put("informix", DBInformixdb.class);
        SUBSTRING_ADAPTERS.put("sybase", DBSybasedb.class);
        SUBSTRING_ADAPTERS.put("mysql", DBMysqldb.class);
        SUBSTRING_ADAPTERS.put("InterBase", DBInterbasedb.class);
        SUBSTRING_ADAPTERS.put("Derby", DBDerbydb.class);

        
	    DRIVER_ADAPTERS.put("org.hsqldb.jdbcDriver", DBHsqldb.class);
	    DRIVER_ADAPTERS.put("com.microsoft.jdbc.sqlserver.SQLServerDriver", DBSQLServerdb.class);
	    DRIVER_ADAPTERS.put("COM.ibm.db2.jdbc.net.DB2Driver", DBDB2db.class);
	    DRIVER_ADAPTERS.put("COM.ibm.db2.jdbc.app.DB2Driver", DBDB2db.class);
	    DRIVER_ADAPTERS.put("com.ibm.db2.jcc.DB2Driver", DBDB2db.class);
	    DRIVER_ADAPTERS.put("oracle.jdbc.driver.OracleDriver", DBOracledb.class);
	    DRIVER_ADAPTERS.put("com.mysql.jdbc.Driver", DBMysqldb.class);
	    DRIVER_ADAPTERS.put("org.gjt.mm.mysql.Driver", DBMysqldb.class);
	    DRIVER_ADAPTERS.put("com.sybase.jdbc2.jdbc.SybDriver", DBSybasedb.class);
	    DRIVER_ADAPTERS.put("com.informix.jdbc.IfxDriver", DBInformixdb.class);
	    DRIVER_ADAPTERS.put("jet.server.db.adapter.AccessDriver", DBAccessdb.class);
	    // The ODBC bridge is listed as a known driver, but its null value makes the lookup fall
	    // through to the metadata check, because one bridge can reach many database products.
	    DRIVER_ADAPTERS.put("sun.jdbc.odbc.JdbcOdbcDriver", null);
	    DRIVER_ADAPTERS.put("interbase.interclient.Driver", DBInterbasedb.class);
	    DRIVER_ADAPTERS.put("org.apache.derby.jdbc.EmbeddedDriver", DBDerbydb.class);

    }

    /**
     * Resolves the adapter class in stages, stopping at the first hit: exact dbtype, then exact
     * driver name with a substring scan of that name, then the exact metadata product name, then a
     * substring scan of the last recorded name. For example, driver "my.custom.MysqlDriver" has no
     * exact entry, but its lowercase form contains "mysql", so DBMysqldb is chosen.
     */
    public static DBAdapter create(Connector connector) throws InstantiationException {
        Object driver = null;
        String prop = null;
        Class cls = null;
        
        prop = connector.getProperty("dbtype");
        String driverName = connector.getProperty("driver");
        // A set dbtype takes priority: the driver name is then never consulted, even when the
        // dbtype is not in the map.
        if( prop != null )
        {
            //first look for dbtype
            cls = (Class) DB_TYPE_ADAPTERS.get(prop);
        }
        else if(driverName != null )
        {
            //let user know which driver is wrong
            prop = driverName;
	        //then look for driverName
	        cls = (Class) DRIVER_ADAPTERS.get(driverName);
	        // The driver name is lowercased before the scan, and the loop stops at the first key
	        // that is found inside it.
	        if( cls == null )
	        {
	            //finally look for sub string
		        String target = driverName.toLowerCase();
		        Iterator it = SUBSTRING_ADAPTERS.keySet().iterator();
		        int index = -1;
		        String key;
		        for ( ; it.hasNext(); ) {
		            key = (String) it.next();
		    		index = target.indexOf(key);
		            if( index != -1 )
		            {
		                cls = (Class) SUBSTRING_ADAPTERS.get(key);
		                break;
		            }
		        }
	        }
        }
        
        //then check the database product name
        if( cls == null )
        {
	        // Opening a connection is the costliest step, so it runs only when the configured
	        // properties did not resolve an adapter.
	        Connection conn = null;
	    	try {
	    		conn = connector.getConnection();
	            String target = conn.getMetaData().getDatabaseProductName();
	            // prop now holds the product name, so both the substring scan and the error
	            // message below use it.
	            prop = target;
	            //look for dbtype string
	            cls = (Class) DB_TYPE_ADAPTERS.get(target);
			}
			catch (SQLException e) {
				// A metadata failure is only printed and does not stop resolution; prop keeps its
				// earlier value, so the substring scan below works on the dbtype or driver name.
				e.printStackTrace();
			}
			finally {
			    // The connection was opened only for this metadata lookup, so it is always closed
			    // here, and a failure to close is logged instead of thrown.
			    if( conn != null )
			        try {
			            conn.close();
			        }
			        catch (SQLException e) {
						ServiceLogger.logError(e, 3);
			        }		
			}
        }
        
        //finally look for sub srting
        if( cls == null )
        {
	        // Unlike the earlier scan, this one uses whichever name prop holds last: the metadata
	        // product name if it was read, or else the dbtype or driver name.
	        String target = prop.toLowerCase();
	        Iterator it = SUBSTRING_ADAPTERS.keySet().iterator();
	        int index = -1;
	        String key;
	        for ( ; it.hasNext(); ) {
	            key = (String) it.next();
	    		index = target.indexOf(key);
	            if( index != -1 )
	            {
	                cls = (Class) SUBSTRING_ADAPTERS.get(key);
	                break;
	            }
	        }
        }
                
        if(cls != null)
        {
            try {
                // newInstance calls the adapter's no-argument constructor; an
                // InstantiationException from it leaves through this method's throws clause.
                driver = cls.newInstance();
                DBAdapter adapter = (DBAdapter) driver;
                // The connector is attached before the adapter is returned, so callers receive an
                // adapter that is already bound to its connection source.
                adapter.setConnector(connector);
                return adapter;
            }
            catch (IllegalAccessException e) {
                throw new InstantiationException("Could not instance adapter for "+ prop);
            } 
        }
		
		
        // prop names the value that failed to match, so the message shows the dbtype, driver name
        // or product name that was tried last.
        throw new InstantiationException("Unsupported: " + prop);
    }
    
    public static String [] getAllSupportDrivers()
    {
        // Returns the driver keys in HashMap iteration order, including the ODBC entry even though
        // it has no adapter.
        String[] keys = new String[DRIVER_ADAPTERS.size()];
        DRIVER_ADAPTERS.keySet().toArray(keys);
        return keys;
    }
    
    public static String [] getAllSupportDBTypes()
    {
        // Returns the exact type names accepted for the dbtype property, in HashMap iteration
        // order.
        String[] keys = new String[DB_TYPE_ADAPTERS.size()];
        DB_TYPE_ADAPTERS.keySet().toArray(keys);
        return keys;
    }
}
