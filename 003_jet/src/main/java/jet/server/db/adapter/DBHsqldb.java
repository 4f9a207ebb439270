/*
 * Builds HSQLDB SQL text for creating and dropping tables and for inserts, updates, deletes and
 * selects, then hands each string to the inherited execute methods. createTable writes types from
 * each field's JDBCType, registers identity columns with the inherited identity generator, and
 * gathers unique fields into a unique constraint on the table object before it emits the UNIQUE
 * clauses. valueToString turns field values into literals, writes binary data as hexadecimal text
 * and draws missing identity values from getID. The formatValue overrides set how dates, times,
 * timestamps and booleans appear in that text.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.db.core.TableImpl;
import jet.server.db.core.UniqueImpl;

/**
 * HypersonicSQL Adapter
 */

public final class DBHsqldb extends DB implements DBAdapter
{
    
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
		JDBCType type;
		//create table
		sql.append("CREATE CACHED TABLE ").append(table.getName()).append(" (");
		//create columns
		Field[] fields = table.fields().toArray();
		int len = fields.length;
		for (int i = 0; i < len; i++) {
			Field field = fields[i];
			sql.append(field.getName());
			//column type
			type = field.getJDBCType();
			sql.append(" ").append(type.typeName());
			// A size is appended only for types that report a variable size, for example
			// VARCHAR(20); other types get the bare type name.
			if( type.isVariationalSize() )	//may be varational size
				sql.append("(").append(field.getSize()).append(")");
			if(field.isNotNull()) sql.append(" NOT NULL");
			// PRIMARY KEY is written inline on each key column here, not as one table-level
			// clause.
			if(field.isPrimaryKey()) sql.append(" PRIMARY KEY");
            //identity
			if(field.isIdentity())
			    idGen.createIdentity(table, field);
			//append comma
			if(i < len - 1) sql.append(",");
			
			//unique check
            if(field.isUnique()) {
                // Every unique field is gathered into one constraint named "UNQ_UNFORMED", created
                // on first use and added to the table. The cast means the table must be a
                // TableImpl, and the passed table object is changed by this call.
                Unique unique = table.uniques("UNQ_UNFORMED");
                if(unique == null) {
                    unique = new UniqueImpl(table, "UNQ_UNFORMED");
                    ((TableImpl)table).append(unique);
                }
                unique.append(field);
            }
		}
        
		//append unique clause
		Unique[] uniques = table.uniques().toArray();
		len = uniques.length;
		for (int i = 0; i < len; i++) {
			// Each unique constraint on the table, whether it already existed or was gathered
			// above, becomes ", UNIQUE(a,b)". The leading comma is written with the first field,
			// because the column loop leaves no trailing comma.
			int fieldCount = uniques[i].fields().size();
			for (int j = 0; j < fieldCount; j++) {
				if (j == 0) {
					sql.append(",");
					sql.append(" UNIQUE(");
				}
				sql.append(uniques[i].fields(j).getName());
				if (j < fieldCount - 1){
					sql.append(",");
				}
			}
			sql.append(")");
		}

		sql.append(")");
		return super.execute(sql.substring(0));
	}	
    
    public boolean dropTable(Table table) throws java.sql.SQLException {
        if(idGen != null) idGen.deleteIdentity(table, null);
		
		StringBuffer sql = new StringBuffer();
		//drop table
		sql.append("DROP TABLE ").append(table.getName()).append(" IF EXISTS");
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
		for( int i = 0; i < len; i++ )
		{
			insertSQL.append(values[i].getName());
			if(i < len - 1) insertSQL.append(",");
		}
		//add field values
		insertSQL.append(") VALUES (");
		for(int i = 0; i < len; i++)
		{
			// valueToString appends directly to insertSQL in the same order as the column names
			// above, so its return value is not needed.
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
		// The condition is appended without any keyword, so it must bring its own WHERE.
		updateSQL.append(" ").append(conditionClause(condition));
		return super.executeUpdate(updateSQL.substring(0));
	}
	
	public Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct, int maxRows)
	throws SQLException
	{	
		StringBuffer selectSQL = new StringBuffer();
		selectSQL.append("SELECT ").append(distinct ? "DISTINCT " : "");
		//add fields to be selected
		int len = fields.length;
		for(int i = 0; i < len; i++) 
		{
			Field field = fields[i];
			// 0 selects the plain qualified column; 1 to 5 wrap it in COUNT, SUM, AVG, MAX or MIN.
			// Any other value appends no column text.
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
		for(int i = 0; i < len; i++)
		{
			selectSQL.append(tables[i].getName());
			if(i < len - 1) selectSQL.append(",");
		}
		//add conditions
		selectSQL.append(conditionClause(condition));
		
		// maxRows and the fields array are passed through unchanged to the inherited executeQuery.
		return super.executeQuery(fields, selectSQL.substring(0), maxRows);
	}
	
	public String formatValue(java.sql.Date date) {
        // Date.toString gives the yyyy-mm-dd form, which is then quoted by the inherited
        // formatValue(String); Time and Timestamp below work the same way with hh:mm:ss and
        // yyyy-mm-dd hh:mm:ss.fffffffff.
        return formatValue(date.toString());
    }
    
    public String formatValue(java.sql.Time time) {
        return formatValue(time.toString());
    }
    
    public String formatValue(java.sql.Timestamp ts) {
        return formatValue(ts.toString());
    }
    
    public String formatValue(boolean b) {
        // Booleans are written as the bare literals true and false, with no quotes.
        return (b ? "true" :  "false");
    }
    
    /**
     * Appends one literal to buffer and returns only the text appended, which is found from the
     * buffer length recorded on entry.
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
					// Wrapping keeps the method free of checked exceptions; the failure still
					// reaches the caller of insert or update, unchecked.
					throw new RuntimeException(e);
				}
        		buffer.append(n);
        	}
        	else {
        		buffer.append(v);
        	}
        }
        else
        {
	        switch(type.dataType())
        	{
	        	case Types.BIT:
	        	case Types.BOOLEAN:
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
	        		// A null number is written as 0, not NULL.
	        		buffer.append((v == null ? "0" : v));
	        		break;
	        	case Types.BINARY: 
	        	case Types.VARBINARY:
	        	case Types.LONGVARBINARY:
	        		// Binary data is written as quoted hexadecimal, two digits per byte: the bytes
	        		// 0x0F and 0xFF become '0FFF', and a null array becomes ''.
	        		buffer.append("'");
					if( v != null ) {
					    byte[] bArray = (byte [])v;
					    for(int i = 0; i < bArray.length; i++){
					        buffer.append(toHexByte(bArray[i]));
					    }
					}
					buffer.append("'");
	        		break;
	        	case Types.CHAR:
	        	case Types.VARCHAR:
	        	case Types.LONGVARCHAR:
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
	        		// Embedded single quotes are doubled; a null value becomes the quoted text
	        		// 'null'.
	        		buffer.append("'").append(String.valueOf(v).replace("'", "''")).append("'");
	        		break;
	        }
        }
        return buffer.substring(l);
    }
        
	//*** private **********************************************************************************************************************
        
    //DB condition
    private String conditionClause(String condition) {
        // A null or empty condition gives ""; any other condition gets one leading space.
        return ((condition == null || condition.length() <= 0) ? "" : " " + condition);
    }
    
    /**
	 * Transform byte type into hexadecimal string.
	 * @param value byte to be transformated
	 * @return String hexadecimal expression for supplied byte<br>
	 * 		Example:<br>
	 * 		toHexByte(15) = "0F"<br>
	 * 		toHexByte(255) = "FF"<br>
	 */
	private String toHexByte(byte value) {

		String ret;
		// Masking with 0xFF stops sign extension: byte -1 becomes 255, which is "ff", then "FF".
		ret = Integer.toHexString(value & 0x000000FF).toUpperCase();
		// Values below 16 give a single hex digit, so a leading zero keeps every byte exactly two
		// characters wide.
		if( ret.length() < 2 )
			ret = "0" + ret;
		return ret;
	}
}
