/*
 * Describes one database table by catalog, schema, name and type, and reads its columns over JDBC
 * into DbColDesc entries. getColumns(con) queries DatabaseMetaData.getColumns and caches the
 * result in the same vector that getColumns() and setColumns expose. For some rows it calls one of
 * two helpers that run a SELECT on the table to learn a type the metadata does not give: the plain
 * type of a Types.OTHER column on Oracle, or the element type of an array column.
 */
package toolkit.db;

import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.log.JRLogger;

import toolkit.db.gui.MappingSQLType;

public class TableInfo
{
    private String qualifier = null;
    private String owner  = null;
    private String tableName = null;
    private int tableType;
    
    private Vector columnList = null;
    private Vector debugInfo = null;
    private Hashtable linkParamInfo = null;
    
	private static JRLogger logger  = JRLogger.getLogger(TableInfo.class.getName());
    
    
    /**
     * Values are stored as given; getColumns(con) later turns an empty qualifier or owner into
     * null, so the getters can return null afterwards even when "" was passed here.
     */
    public TableInfo(String qualifier, String owner, String tableName, int tableType)
    {
        this.qualifier = qualifier;
        this.owner = owner;
        this.tableName = tableName;
        this.tableType = tableType;
    } 
    
    public String getQualifierName()
    {
        return qualifier;
    }
    public String getOwnerName()
    {
        return owner;
    }
    public String getTableName()
    {
        return tableName;
    }
    public int getTableType()
    {
        return tableType;
    }
    public Vector getColumns()
    {
        return columnList;
    }
    public void setColumns(Vector v)
    {
        this.columnList = v;
    }
    
    
    public Vector getColumns(Connection con)throws SQLException
    {
    	// In DatabaseMetaData lookups an empty catalog or schema means "without one" and null
    	// means "do not filter", so "" is turned into null before the calls below.
    	if (qualifier != null)
    	{
			if (qualifier.length() == 0)
				qualifier = null;
    	}
    	try {
			if (qualifier != null && qualifier.trim().length() > 0)
		    {	
 	    		DatabaseMetaData dmd = con.getMetaData();
 	    		if (dmd != null)
 	    		{	
 	    			String driverName  = dmd.getDriverName();
	    			if (driverName != null)
	    			{	
	    				driverName = driverName.toUpperCase();
	    				// The driver name is upper-cased, so the substring test ignores case; on a
	    				// match the connection's catalog is switched to the qualifier. Any failure
	    				// in this block is swallowed and the column lookup still runs.
	    				if (driverName.indexOf("SQLSRV") >= 0 || driverName.indexOf("SQLSERVER") >= 0 || driverName.indexOf("I-NET UNA") >= 0)
	    					con.setCatalog(qualifier);
	    			}
 	    		}
		    }
		} catch (Exception e) {
			
		}
        DatabaseMetaData dmd = con.getMetaData();
        if (owner != null)
        {
			if (owner.length() == 0)
				owner = null;
        }
        String fuzzyStr = null;
        // The driver name is compared exactly; only that string selects the "%" pattern, otherwise
        // the column pattern stays null.
        if(dmd.getDriverName().equals("InterClient"))
        {
        	logger.debug("JDBC Connection\nThe current JDBC driver is InterClient.  Use \"" 
				 			+ "%" + "\" to get information.");
        	fuzzyStr = "%";
        }
        ResultSet rs = dmd.getColumns(qualifier, owner, tableName, fuzzyStr);
        columnList = new Vector();
        
        boolean isExist = rs.next();
        // When the first query yields no row, its cursor is closed and the query repeated with
        // "%", which matches every column name.
        if(!isExist)
        {
        	rs.close();
        	rs = dmd.getColumns(qualifier,owner, tableName, "%");
        	isExist = rs.next();
        }
        
        for(; isExist == true; isExist = rs.next())
        {
            // Columns 4, 5, 6, 7, 9 and 11 of the getColumns result are COLUMN_NAME, DATA_TYPE,
            // TYPE_NAME, COLUMN_SIZE, DECIMAL_DIGITS and NULLABLE.
            String colName = rs.getString(4).trim();
            
            int colType = rs.getInt(5);
            
            // Oracle may report an unknown type (Types.OTHER); resolve the real type
            // with a simple query on the column
            if (dmd.getDatabaseProductName().toUpperCase().indexOf("ORACLE") != -1)
            {
            	if (colType == Types.OTHER)
            	{
            		if (rs.getString(6).toUpperCase().equals("FLOAT"))
            			colType = Types.DOUBLE;
            		else
            			colType = getInfoFromResultSet(con, colName, owner+ "." + tableName, 5);
            	}
            }

			boolean bArray = false;
        	if (colType == Types.ARRAY)
        	{
        		bArray = true;
        		// The name is built innermost first: owner HR, qualifier DB1 and table EMP give
        		// "DB1"."HR".EMP, with the table part left unquoted.
        		String sFullTabName = tableName;
        		if (owner != null && owner.trim().length() > 0)
        			sFullTabName = "\"" + owner + "\"" + "." + sFullTabName;
        		if (qualifier != null && qualifier.trim().length() > 0)
        			sFullTabName = "\"" + qualifier + "\"" + "." + sFullTabName;
        		colType = getArrayBasicType(con, colName, sFullTabName);
        	}
        	
            DbColDesc desc = new DbColDesc(
                                     colName,
                                     MappingSQLType.mapColType(colType),                                     
                                     rs.getInt(7),
                                     rs.getInt(9),
                                     rs.getInt(11)
                                     );
            // colType now holds the element type, so this flag is what keeps the array fact in the
            // descriptor.
            if (bArray)	desc.setArray(true);
            
            columnList.addElement(desc);
        }
        rs.close();
        return columnList;
    }
    
    /**
     * sqlInfo is a column index as used by DatabaseMetaData.getColumns:
     * 5 = type, 7 = precision, 9 = scale, 11 = nullable.
     */
    public int getInfoFromResultSet(Connection con, String columnName, String tableName, int sqlInfo) throws SQLException
    {
    	Statement st = con.createStatement();
    	try {
        st.setFetchSize(1);
        // The condition 0 > 1 is never true, so the query returns no rows and only its result
        // metadata is read.
        String sql="SELECT " +columnName+" FROM "+tableName +" WHERE ";
        sql +="0 > 1 ";
        ResultSet rs;
        rs = st.executeQuery(sql);
        ResultSetMetaData rsmd= rs.getMetaData();
        int returnValue =0;
        switch(sqlInfo)
        {
        case 5:
        	returnValue = rsmd.getColumnType(1);
        	break;       	
        case 7:
        	returnValue = rsmd.getPrecision(1);
        	break;
        case 9:
        	returnValue = rsmd.getScale(1);
        	break;
        case 11:
        	returnValue = rsmd.isNullable(1);
        	break;
        // Any other index, such as 6, ends in an Error rather than an SQLException; closing the
        // statement in finally also closes its result set.
        default:
        	throw new Error("unknow sql info : " + sqlInfo + " of the column " + columnName + " from the table " + tableName);
        }
        return returnValue;
    	} finally {
    		st.close();
    	}
    }
    

    public int getArrayBasicType(Connection con, String columnName, String fullTableName) throws SQLException
    {
    	Statement st = con.createStatement();
    	try {
        st.setFetchSize(1);
        // With no WHERE clause the element type comes from the first row's array; an empty table
        // leaves the result as Types.ARRAY, and a null first value falls back to VARCHAR.
        String sql="SELECT " +columnName+" FROM "+fullTableName;
        ResultSet rs;
        rs = st.executeQuery(sql);
        ResultSetMetaData rsmd= rs.getMetaData();  
        int returnValue = rsmd.getColumnType(1);
        if (returnValue == Types.ARRAY)
        {
        	if (rs.next())
        	{
        		Array arr = rs.getArray(1);
        		if (arr != null)
        		{
        			returnValue = arr.getBaseType();
        		} else
        		{
        			returnValue = Types.VARCHAR;
        			logger.debug("TableInfo" + "\n" +  "Failed to get sql type for the column " + columnName + " in the table " + fullTableName + "! Type has been set to VARCHAR.");
        		}
        	}
        } else
        {
    		throw new Error("not equ array type!  the column :" + columnName + " from the table " + fullTableName);
        }
        return returnValue;    	
    	} finally {
    		st.close();
    	}
    }
    
    
    /**
     * The link parameter table is only stored and returned here; nothing in this class reads it.
     */
    public Hashtable getLinkParamInfo(){
    	return this.linkParamInfo;
    }
    public void setLinkParamInfo(Hashtable hash){
    	this.linkParamInfo = hash;
    }
}
