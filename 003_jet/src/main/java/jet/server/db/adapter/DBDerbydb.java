/*
 * Builds Derby SQL text for creating and dropping tables and for inserts, updates, deletes and
 * selects, then passes each finished string to the inherited execute, executeUpdate or
 * executeQuery. createTable gets its column list from buildColumnDefinitions, which can leave a
 * trailing comma that createTable strips. insert and update turn each value into a literal through
 * valueToString, which writes into the statement buffer being built and may draw identity numbers
 * from the inherited getID. delete, update and select append the caller's condition through
 * conditionClause without adding any keyword, so the condition text must carry its own WHERE.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

/**
 * Apache Derby Adapter
 */
public final class DBDerbydb extends DB implements DBAdapter {
    
    /**
     * Returns null for every user and connection.
     */
    public String getDefaultSchema(String user, Connection connection) {
        return null;
    }
    
	//*** create table interfaces *************************************************************
	
	public boolean createTable(Table table) throws java.sql.SQLException		
	{
		StringBuffer sql = new StringBuffer();
		//create table
		sql.append("CREATE TABLE ").append(table.getName());
		//create columns
		Field [] fields = table.fields().toArray();
		// For an INTEGER primary-key field id and a VARCHAR field name of size 20, this yields "id
		// INTEGER,name VARCHAR(20), PRIMARY KEY(id),", and the check below removes that final
		// comma.
		String columnsDef = buildColumnDefinitions(fields);
		// The table must have at least one field: an empty definition string makes charAt(-1)
		// throw StringIndexOutOfBoundsException. Only one trailing comma is removed, which is all
		// buildColumnDefinitions can leave.
		if(columnsDef.charAt(columnsDef.length() - 1) == ',')
		{
			columnsDef = columnsDef.substring(0, columnsDef.length() - 1);
		}
		sql.append(" (").append(columnsDef).append(")");
		// substring(0) turns the whole buffer into a String for the inherited execute.
		return super.execute(sql.substring(0));
	}
	
	public boolean dropTable(Table table) throws java.sql.SQLException {
	    // Identity bookkeeping for the table is dropped before the DROP statement runs, and only
	    // when an identity generator is set.
	    if(idGen != null) idGen.deleteIdentity(table, null);
		StringBuffer sql = new StringBuffer();
		//drop table
		sql.append("DROP TABLE ").append(table.getName());
		return super.execute(sql.substring(0));
	}
	
	
	//*** datas' operation interfaces ***********************************************************************************
	
	public int delete(Table table, String condition) throws java.sql.SQLException		
	{
		StringBuffer delSQL = new StringBuffer();
		// delete from ...
		delSQL.append("DELETE FROM ")
		      .append(table.getName())
		      .append(conditionClause(condition));

		// With a null or empty condition, the statement has no WHERE clause and affects every row.
		return super.executeUpdate(delSQL.substring(0));
	}

	public int insert(Table table, FieldValue [] values) throws java.sql.SQLException		
	{
		StringBuffer insertSQL = new StringBuffer();
		insertSQL.append("INSERT INTO ").append(table.getName());
		insertSQL.append(" (");
		int len = values.length;
		// Column names are written first, in array order; the loop below writes the literals in
		// the same order, so the names and values line up.
		for( int i = 0; i < len; i++ )
		{
			insertSQL.append(values[i].getName());
			if(i < len - 1) insertSQL.append(",");
		}
		//add field values
		insertSQL.append(") VALUES (");
		for(int i = 0; i < len; i++)
		{
			// valueToString appends directly to insertSQL, so its return value is not needed here.
			valueToString(insertSQL, table, values[i]);
			if(i < len - 1) insertSQL.append(",");
		}
		insertSQL.append(")");
				
		return super.executeUpdate(insertSQL.substring(0));
	}

	public int update(Table table, FieldValue [] values, String condition) throws java.sql.SQLException		
	{
		StringBuffer updateSQL = new StringBuffer();
		updateSQL.append("UPDATE ").append(table.getName()).append(" SET ");
		int len = values.length;
		for( int i = 0; i < len; i++ )
		{
			FieldValue value = values[i];
			updateSQL.append(value.getName()).append("=");
			valueToString(updateSQL, table, value);
			if(i < len - 1) updateSQL.append(",");
		}
		// The space appended here adds to the leading space that conditionClause already puts
		// before a non-empty condition; the extra blank does not change the SQL.
		updateSQL.append(" ").append(conditionClause(condition));
		return super.executeUpdate(updateSQL.substring(0));
	}
	
	public Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct, int maxRows)	throws SQLException		
	{	
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append("SELECT ").append(distinct ? "DISTINCT " : "");
		//add fields to be selected
		int len = fields.length;
		for(int i = 0; i < len; i++) 
		{
			Field field = fields[i];
			// 0 selects the plain qualified column; 1 to 5 wrap it in COUNT, SUM, AVG, MAX or MIN.
			// Any other value appends no column text at all, though the alias and the comma are
			// still written.
			switch(field.getCalculating())
			{
			case 0:
				selectSQL.append( field.getFullyQualifiedName() );
				break;
			case 1:
				selectSQL.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 2:
				selectSQL.append("SUM(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 3:
				selectSQL.append("AVG(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 4:
				selectSQL.append("MAX(").append(field.getFullyQualifiedName()).append(")");
				break;
			case 5:
				selectSQL.append("MIN(").append(field.getFullyQualifiedName()).append(")");
				break;
			}
			// AS ...
			if( !field.getDispName().equals(field.getName()) )
			    selectSQL.append(" AS ").append(field.getDispName());
			if( i < len - 1 ) selectSQL.append(",");
		}
		//add tables
		selectSQL.append(" FROM ");
		len = tables.length;
		// Tables are joined only by commas, so any join between them must come from the condition
		// text.
		for(int i = 0; i < len; i++)
		{
			selectSQL.append(tables[i].getName());
			if(i < len - 1) selectSQL.append(",");
		}
		//add conditions
		selectSQL.append(conditionClause(condition));
		
		// The fields array goes along with the SQL so that the inherited executeQuery can map
		// result columns; maxRows is passed through unchanged.
		return super.executeQuery(fields, selectSQL.substring(0), maxRows);
	}

    /**
     * Appends one SQL literal for the value to buffer, and returns only the text it appended,
     * found by recording the buffer length at the start.
     */
    protected String valueToString(StringBuffer buffer, Table table, FieldValue value)
    {
    	int l = buffer.length();
    	JDBCType type = value.getJDBCType();
    	Object v = value.getValue();
        //add identity
        if(value.isIdentity()) 
        {
        	// A null identity value is drawn from getID. If that throws, the insert fails.
        	if(v == null) {
        		int n = 0;
        		try {
        			n = getID(table, table.fields(value.getName()));
        		}
				catch (SQLException e) {
					// The SQLException is wrapped because this method declares no checked
					// exceptions; it still reaches the caller of insert or update, unchecked.
					throw new RuntimeException(e);
				}
        		buffer.append(n);
        	}
        	else {
        		// A non-null identity value is written exactly as given, with no quoting or type
        		// formatting.
        		buffer.append(v);
        	}
        }
        else
        {
	        switch(type.dataType())
        	{
	        	case Types.BIT:
	        	case Types.BOOLEAN:
	        		// A null boolean becomes SQL NULL; otherwise the inherited
	        		// formatValue(boolean) renders it.
	        		buffer.append(v == null ? "NULL" : formatValue(((Boolean) v).booleanValue()));
	        		break;
	        	case Types.BIGINT:
	        	case Types.SMALLINT:
	        	case Types.TINYINT:
	        	case Types.INTEGER:
	        	case Types.DECIMAL:
	        	case Types.NUMERIC:
	        	case Types.FLOAT:
	        	case Types.REAL: 	
	        	case Types.DOUBLE:
	        		// Numeric values are written with their toString form, and a null becomes 0
	        		// rather than NULL, so a numeric column cannot be set to NULL this way.
	        		buffer.append((v == null ? "0" : v));
	        		break;
	        	case Types.CHAR:
	        	case Types.VARCHAR:
	        	case Types.LONGVARCHAR:
	        		// String values go straight to the inherited formatValue(String); unlike the
	        		// branches around it, this one does no null check here.
	        		buffer.append(formatValue(((String) v)));
	        		break;
	        	case Types.DATE:
	        		buffer.append(v == null ? "NULL" : formatValue(((Date) v)));
	        		break;
	        	case Types.TIME:
	        		buffer.append(v == null ? "NULL" : formatValue(((Time) v)));
	        		break;
	        	case Types.TIMESTAMP:
	        		buffer.append(v == null ? "NULL" : formatValue((Timestamp) v));
	        		break;
	        	default:
	        		// Other types are quoted with embedded single quotes doubled: O'Brien becomes
	        		// 'O''Brien'. A null value passes through String.valueOf and becomes the
	        		// quoted text 'null'.
	        		buffer.append("'").append(String.valueOf(v).replace("'", "''")).append("'");
	        		break;
	        }
        }
        return buffer.substring(l);
    }
            
	//*** private **********************************************************************************************************************
        
    //DB condition
    private String conditionClause(String condition) {
        // A null or empty condition gives an empty string; any other condition is returned with
        // one leading space and no added keyword.
        return ((condition == null || condition.length() <= 0) ? "" : " " + condition);
    }
    
	/**
	 * Returns the comma-separated column definitions, followed by an optional PRIMARY KEY clause
	 * and an optional UNIQUE clause, for use inside CREATE TABLE parentheses.
	 */
	private String buildColumnDefinitions(Field [] fields)
	{
		StringBuffer def = new StringBuffer();
		// Primary-key and unique field names are collected in field order, so that they can be
		// emitted as table-level constraints after all columns.
		Vector primaryKeys = new Vector();
		Vector uniques = new Vector();
		String defSQL = "", primaryKeysSQL = "", uniquesSQL = "";
		//column definitions
		for(int i = 0; i < fields.length; i++)
		{
			Field field = fields[i];
			//append column name
			def.append(field.getName());
			//append column type
			JDBCType type = field.getJDBCType();
			// Types not listed here get no type word at all, so the column is written with only
			// its name and any NOT NULL.
			switch(type.dataType())
                {
                	case Types.CHAR:
                		def.append(" CHAR");
                		break;
                	case Types.VARCHAR:
                		def.append(" VARCHAR(").append(field.getSize()).append(")");
                		break;
    				// DATALINK columns are stored as Derby's long binary character type.
    				case Types.DATALINK:
    					def.append(" LONG VARCHAR FOR BIT DATA");
    					break;
                	case Types.DECIMAL:
                		def.append(" DECIMAL");
                		break;
                	case Types.NUMERIC:
                		def.append(" NUMERIC");
                		break;
                	case Types.FLOAT:
                		def.append(" DOUBLE");
    	                break;
                	case Types.REAL:
                		def.append(" REAL");
    	                break;
                	case Types.DOUBLE:
                		def.append(" DOUBLE");
    	                break;
                	case Types.INTEGER:
                		def.append(" INTEGER");
                		break;
                	case Types.SMALLINT:
                		def.append(" SMALLINT");
                		break;
                	case Types.TINYINT:
                		def.append(" SMALLINT");
                		break;
                	case Types.BIGINT:
                		def.append(" BIGINT");
                		break;
                	// BIT and BOOLEAN both map to SMALLINT, so boolean data is kept as a small
                	// integer in this schema.
                	case Types.BIT:
                		def.append(" SMALLINT");
                		break;
                	case Types.BOOLEAN:
                		def.append(" SMALLINT");
                		break;
                	case Types.DATE:
                		def.append(" DATE");
                		break;
                	case Types.TIME:
                		def.append(" TIME");
                		break;
                	case Types.TIMESTAMP:
                		def.append(" TIMESTAMP");
                		break;
                	case Types.BLOB:
                		def.append(" BLOB");
                		break;
                	case Types.CLOB:
                		def.append(" CLOB");
                		break;
                	case Types.ARRAY:
                		def.append(" BLOB");
                		break;
                	case Types.JAVA_OBJECT:
                		def.append(" BLOB");
                		break;
                	case Types.DISTINCT:
                		def.append(" BLOB");
                		break;
                	case Types.STRUCT:
                		def.append(" BLOB");
                		break;
			}
			//not null check
			if( field.isNotNull() ) def.append(" NOT NULL");
			
			//primary key check
			if( field.isPrimaryKey() ) {
				primaryKeys.add(field.getName());
			}
			// A comma follows every column, including the last; this is the comma that createTable
			// strips when no constraint clause follows.
			def.append(",");
			
			//unique check
			if(field.isUnique()){
			    uniques.add(field.getName());
			}
		}
        
		//assemble primary key string
		if( uniques.size() != 0 && uniques.equals(primaryKeys))//if there're duplicated primary and unique, keep primary only
		    uniques = new Vector();
		// Unique names were discarded just above only when they equal the primary-key list element
		// for element and in the same order; then only PRIMARY KEY is emitted, avoiding a
		// duplicate constraint on the same columns.
		if( primaryKeys.size() != 0 ) {
		    for(int i = 0; i < primaryKeys.size(); i++ ) {
		        primaryKeysSQL += (String)primaryKeys.elementAt(i) + ",";
		    }
		}
		//assemble unique string
		if( uniques.size() != 0 ) {
		    for(int i = 0; i < uniques.size(); i++ ) {
		        uniquesSQL += (String)uniques.elementAt(i) + ",";
		    }
		}
		primaryKeysSQL = primaryKeysSQL.trim();
		uniquesSQL = uniquesSQL.trim();
		if( primaryKeysSQL.endsWith(",") ) {
		    primaryKeysSQL = primaryKeysSQL.substring(0, primaryKeysSQL.length() - 1);
		}
		if( uniquesSQL.endsWith(",") ) {
		    uniquesSQL = uniquesSQL.substring(0, uniquesSQL.length() - 1);
		}
		
		if( primaryKeysSQL.trim().length() != 0 ) {
			// The PRIMARY KEY clause ends in a comma, which either separates it from the UNIQUE
			// clause or becomes the trailing comma that createTable strips.
			def.append(" PRIMARY KEY(").append(primaryKeysSQL).append("),");
		}
		if( uniquesSQL.length() != 0 ) {
		    // No comma follows UNIQUE, so when uniques exist the definition ends with ")" and
		    // createTable leaves it unchanged.
		    def.append(" UNIQUE(").append(uniquesSQL).append(")");
		}
		
		return def.toString();
	 }
	

}
