/*
 * Represents a relational database connection in the schema, holding JDBC settings such as driver,
 * user, password, quoting rules, date and time formats and how many parts a qualified name has. It
 * reads catalog, schema, table and column lists through java.sql.DatabaseMetaData. Every metadata
 * call goes through getConnection, which first calls initConnection, a no-op here, and then
 * prefers a connection supplied with setUserConnection over the internally held one.
 * getRecordModel turns one table's column metadata into an RdbRelationModel of RdbDataField
 * entries, and SQLExceptions from metadata access are wrapped in DSExceptions with distinct codes.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;
import com.mirevo.dataservice.relational.datasource.ADSConnection;
import com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource.DBSpecificInfo;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.util.StringTools;
import jet.dataengine8.util.StringToolKit;

import toolkit.db.DbTools;

public class RdbConnection extends ADSConnection implements JRdbConnection {
    
	/**
	 * Internally held connection; closeConnection closes and clears only this one, never the user
	 * connection.
	 */
	private Connection RDBCONNECTION = null;
	
	private Connection userConnection ;  //用于外部联接

    private String databaseName ;
    private String databaseVersion ;
    private String dateFormatString ;
    /**
     * Compared with 1, 2 and 3 by is1PartName, is2PartName and is3PartName. The default 3 makes
     * is3PartName true until setDBQualifyNameType changes it.
     */
    private int dbQualifyNameType = 3;
    private String driver = "";
    private String extraKeyWords ;
    private String extraNameChar ;
    private String password = "";
    private String quoteChar ;
    private String timeFormatString ;
    private String timeStampFormatString ;
    private String user = "";
    private String currentCatalog;

    @Override
    public String getCurrentCatalog() {
        return currentCatalog;
    }

    @Override
    public void setCurrentCatalog(String currentCatalog) {
        this.currentCatalog = currentCatalog;
    }

    public RdbConnection(String name) throws DSException {
        super(name, DataSchemaObjectType.RDBCONNECTION);
    }

    /**
     * Returns true when there is nothing to close or closing succeeded. After a failure it prints
     * the stack trace and returns false, and the field is cleared only on success.
     */
    public boolean closeConnection() {
        
        if (RDBCONNECTION == null) {
            return true;
        }
        
        try {
            RDBCONNECTION.close();
            RDBCONNECTION = null;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public void dump() {
        super.dump();
        if (log.isDebugEnabled()) {
            log.debug("Connection Information : ");
            log.debug(" Driver :" + getDriver());
            log.debug(" URL :" + getUrl());
            log.debug(" User :" + getUser());
            // The password is masked: an empty password logs as empty, any other value as six
            // asterisks.
            log.debug(" Password :" + (StringTools.isEmptyString(getPassword()) ? "" : "******")); 
            log.debug(" Database name :" + getDatabaseName());
            log.debug(" QuoteChar :" + getQuoteChar());
            log.debug(" Extra key words :" + getExtraKeyWords());
            log.debug(" Extra Name Char :" + getExtraNameChar()); 
            log.debug(" DBQualifyNameType : " + (is1PartName() ? " 1 Part" : 
                                                  is2PartName() ? " 2 Part" :
                                                   is3PartName() ? " 3 Part" : " Unknow! ")); 
        }
        
    }
    
    /**
     * Reads through getConnection, so a user connection given by setUserConnection is preferred
     * here.
     */
    public String[] getCatalogNames() throws  DSException {
        try {
        	initConnection();
            // The first column of each getCatalogs row is the catalog name, collected in the order
            // the driver returns them.
            ResultSet resultSet = getConnection().getMetaData().getCatalogs();
            List names = new ArrayList(); 
            while (resultSet.next()) {
                names.add(resultSet.getString(1));
            }
            String[] nameArray = new String[names.size()];
            names.toArray(nameArray);
            return nameArray;
        } catch (SQLException e) {
            throw new DSException(2098, e);
        }
    }
    
    public Connection getConnection() throws DSException{
    	initConnection();
        if(userConnection!=null)
        	return userConnection;
        return RDBCONNECTION; 
    }
    
   
    public String getDatabaseName() { return databaseName; }
    public String getDatabaseVersion() { return this.databaseVersion; }
    public String getDateFormatString() {
        return dateFormatString;
    }

    /**
     * An empty driver setting falls back to the JDBC-ODBC bridge driver class name.
     */
    public String getDriver() {
        return StringTools.isEmptyString(driver)? "sun.jdbc.odbc.JdbcOdbcDriver" : driver;
    }
    public String getExtraKeyWords() {
        return extraKeyWords;
    }
    public String getExtraNameChar() {
        return extraNameChar;
    }
    
    public String getPassword() {
        return password; 
    }
    public String getQuoteChar() {
        return quoteChar;
    }

    /**
     * Splits a dotted name into at most three parts read from the right. For sales.dbo.orders,
     * catalog is sales, schema dbo and table orders, while dbo.orders gives schema dbo with no
     * catalog. Plain orders leaves catalog and schema null, which DatabaseMetaData treats as not
     * narrowing the search.
     */
    public JRelationModel getRecordModel(String tableInRepos) throws DSException {

        String[] names = StringToolKit.splitString(tableInRepos, ".");

        String catalog = null;
        String schema = null;
        String table = null;
        
        int tableIndex = 0;

        // More than three parts is rejected with an unchecked exception rather than a DSException.
        if (names.length > 3) {
        	throw new RuntimeException();
        }

        if (names.length == 3) {
            catalog = names[0]; 
            tableIndex++;
        }

        // True for two or three parts, so the part before the table is taken as the schema.
        if (names.length >= 2) {
            schema = names[tableIndex]; 
            tableIndex++;
        }

        table = names[tableIndex]; 

        DatabaseMetaData meta = null; 
        try {
            meta = getConnection().getMetaData();
        } catch (SQLException e) {
            throw new DSException(2097, e);
        }
        
        String prefix = "";
        if (catalog != null) prefix = catalog + "_";
        if (schema != null)  prefix += schema + "_";
        String qualifyName = prefix + table;        
        
        // The model and its nameInDs carry only the table part, not the catalog or schema.
        RdbRelationModel table1 = new RdbRelationModel(table);
		table1.setNameInDs(table);

        try {

            // The % pattern matches every column of the table.
            ResultSet rs = meta.getColumns(catalog, schema, table, "%"); 
            while (rs.next()) {
            	String fieldName = rs.getString("COLUMN_NAME");
                RdbDataField field = new RdbDataField(fieldName);
               	field.setNameInDs(fieldName);

                field.setDataType(rs.getInt("DATA_TYPE"));
                field.setLength(rs.getInt("COLUMN_SIZE"));      
                try {
                	// The primary key list is read again for each column, and a column is flagged
                	// when its name exactly equals a key column name. A failure here is only
                	// logged, so the column is kept without the flag.
                	ResultSet pKey = meta.getPrimaryKeys(catalog, schema, table);
                	while(pKey.next()){
                		if(pKey.getString("COLUMN_NAME").equals(fieldName))
                			field.setPrimaryKey(true);	
                	}
                	pKey.close();
                } catch(SQLException e) {
                	if (log.isDebugEnabled()) {
                		log.debug("Get Table error!");
                	}
                }
                
                // Precision and scale are not taken from the metadata and are reset to 0, while
                // length comes from COLUMN_SIZE.
                field.setPrecision(0);
                field.setScale(0);

                table1.addContentElement(field);
            }
                      
        } catch (SQLException ex) {
            throw new DSException(2099, ex);
        }
        return table1;        
    }
    
    public String[] getSchemaNames() throws  DSException {
        try {
            DatabaseMetaData meta = getConnection().getMetaData();
            List names = new ArrayList(); 
            try {
                // A failure while listing schemas is only logged and yields whatever names were
                // read before it, possibly an empty array. Only a failure of getMetaData raises
                // DSException 2100.
                ResultSet resultSet = meta.getSchemas();
                while (resultSet.next()) {
                    names.add(resultSet.getString(1));
                }
                resultSet.close();
            } catch (SQLException e) {
                if (log.isDebugEnabled()) {
                    log.debug("Get schema error!");
                }
            }
                
            String[] nameArray = new String[names.size()];
            names.toArray(nameArray);
           
            return nameArray;
        } catch (SQLException e) {
            throw new DSException(2100, e);
        }
    }
    
    /**
     * s is the catalog and s1 the schema pattern, and the catalog is used only when a schema is
     * given, so a null s1 searches all catalogs and schemas. Only tables and views are listed, and
     * column 3 of getTables is TABLE_NAME.
     */
    public String[] getTableNames(String s , String s1) throws  DSException {
        List result = new ArrayList();
        ResultSet rs = null;
        String catalogName = null;
        String[] types = {"TABLE","VIEW"};
        if (s1 != null) {
            catalogName = s;
        }
        
        try {
        	initConnection();
        	rs = getConnection().getMetaData().getTables(catalogName, s1, "%", types);
        	while (rs.next()) {
        		result.add(rs.getString(3 ));
        	}
         
        	rs.close();
        } catch(SQLException e){
        	throw new DSException(2101, e);
        }
        
        String[] tables = new String[result.size()];
        result.toArray(tables);
        return tables;
    }    
    
    public String getTimeFormatString() {
        return timeFormatString;
    }
    public String getTimeStampFormatString() {
        return timeStampFormatString;
    }
    public String getUser() {
        return user;
    }
    
	/**
	 * Empty here, so testConnection and getConnection do no connecting of their own in this class.
	 */
	public void initConnection() throws DSException{
		
	}

    public boolean is1PartName() {
        return dbQualifyNameType == 1;
    }
    public boolean is2PartName() {
        return dbQualifyNameType == 2;
    }
    public boolean is3PartName() {
        return dbQualifyNameType == 3;
    }

    /**
     * Quoting is delegated to DbTools with this connection's extra name characters, quote
     * character and extra keywords. RdbRelationModel uses it for every part of a qualified name.
     */
    public String quotedWhenNeed(String identifier) {
        return DbTools.quotedWhenNeed(identifier, extraNameChar, quoteChar, extraKeyWords);
    }

    /**
     * Returns null, so callers get no database-specific info from this class.
     */
    public DBSpecificInfo getDBSpecificInfo(){return null;}

    public void setDatabaseName(String databaseName) {
        this.databaseName=databaseName;
    }
    public void setDatabaseVersion(String databaseVersion) {
        this.databaseVersion=databaseVersion;
    }
    public void setDateFormatString(String string) {
        this.dateFormatString = string;
    }
    public void setDBQualifyNameType(int i) {
        this.dbQualifyNameType = i;
    }

    public void setDriver(String s) {
        this.driver= s;
    }
    public void setExtraKeyWords(String string) {
        this.extraKeyWords= string;
    }
    public void setExtraNameChar(String string) {
        this.extraNameChar= string;
    }
    public void setPassword(String string) {
        this.password= string;
    }
    public void setQuoteChar(String string) {
        this.quoteChar= string;
     
    }
    public void setTimeFormatString(String string) {
        this.timeFormatString= string;
    }
    public void setTimeStampFormatString(String string) {
        this.timeStampFormatString= string;
    }
    public void setUser(String string) {
        this.user= string;
    }
   
    /**
     * Succeeds whenever initConnection does not throw; no statement is run against the database.
     */
    public boolean testConnection() throws DSException {        
        initConnection();		
		return true;
    }

    /**
     * Reports type code 2 regardless of driver or URL.
     */
    public int getType() {
        return 2;
    }
    /**
	 * @param userConnection The userConnection to set.
	 */
	public void setUserConnection(Connection userConnection) {
		this.userConnection = userConnection;
	}
}
