/*
 * Builds Informix SQL text to create and drop tables and to insert, update, delete and select
 * rows, and hands each statement to the execute, executeUpdate or executeQuery methods inherited
 * from DB. createTable gets its column list from add, which maps each JDBC type to an Informix
 * column type and then adds PRIMARY KEY and UNIQUE clauses. insert and update write each literal
 * into the shared statement buffer through valueToString, which takes identity numbers from getID
 * when no value is given. Conditions pass through appendCondition unchanged, so callers supply the
 * WHERE keyword themselves.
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

public final class DBInformixdb extends DB implements DBAdapter {
	public DBInformixdb() {}
	/**
	 * Returns null whatever schema and connection are passed.
	 */
	public String getDefaultSchema(String schema, Connection con) { return null; }
	
	public boolean createTable(Table table) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(table.getName());
		// add leaves a comma after the last entry when no UNIQUE clause ends the list, e.g. "id
		// INTEGER, PRIMARY KEY(id),", so the next line cuts that one trailing comma before the
		// list is wrapped in parentheses.
		String c = add(table.fields().toArray());
		if (c.charAt(c.length()-1) == ',') c = c.substring(0, c.length()-1);
		sql.append(" (").append(c).append(")");
		return super.execute(sql.substring(0));
	}
	
	public boolean dropTable(Table table) throws SQLException {
		// When an id generator is set, its identity record for the table is removed before the
		// table itself is dropped.
		if (idGen != null) idGen.deleteIdentity(table, null);
		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE ").append(table.getName());
		return super.execute(sql.substring(0));
	}

	public int delete(Table table, String condition) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(table.getName()).append(appendCondition(condition));
		return super.executeUpdate(sql.substring(0));
	}
	
	public int insert(Table table, FieldValue[] values) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(table.getName()).append(" (");
		int size = values.length;
		// Names and values are written in the same array order, so the nth column pairs with the
		// nth value.
		for (int i = 0; i < size; i++) {
			sql.append(values[i].getName());
			if (i < size-1) sql.append(",");
		}
		sql.append(") VALUES (");
		for (int i = 0; i < size; i++) {
			// valueToString appends straight into sql; its returned slice is not needed here.
			valueToString(sql, table, values[i]);
			if (i < size-1) sql.append(",");
		}
		sql.append(")");
		return super.executeUpdate(sql.substring(0));
	}
	
	public int update(Table table, FieldValue[] values, String condition) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("UPDATE ").append(table.getName()).append(" SET ");
		int size = values.length;
		for (int i = 0; i < size; i++) {
			FieldValue val = values[i];
			sql.append(val.getName()).append("=");
			valueToString(sql, table, val);
			if (i < size-1) sql.append(",");
		}
		sql.append(" ").append(appendCondition(condition));
		return super.executeUpdate(sql.substring(0));
	}
	
	public Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct, int maxRows) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ").append(distinct ? "DISTINCT " : "");
		int size = fields.length;
		for (int i = 0; i < size; i++) {
			Field f = fields[i];
			// aggregate function applied to the field, 0 for none
			switch (f.getCalculating()) {
				case 1 :
					sql.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 2 :
					sql.append("SUM(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 3 :
					sql.append("AVG(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 4 :
					sql.append("MAX(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 5 :
					sql.append("MIN(").append(f.getFullyQualifiedName()).append(")");
					break;
				case 0 :
					sql.append(f.getFullyQualifiedName());
			}
			// An alias is written only when the display name differs from the field name, e.g. a
			// field amt with display name total and code 2 becomes SUM(...) AS total.
			if (!f.getDispName().equals(f.getName())) {
				sql.append(" AS ").append(f.getDispName());
			}
			if (i < size-1) sql.append(",");
		}
		sql.append(" FROM ");
		int tsize = tables.length;
		for (int j = 0; j < tsize; j++) {
			sql.append(tables[j].getName());
			if (j < tsize-1) sql.append(",");
		}
		sql.append(appendCondition(condition));
		return super.executeQuery(fields, sql.substring(0), maxRows);
	}
	
	@Override
	protected String valueToString(StringBuffer sql, Table table, FieldValue fv) {
		// Records where this value starts, so the method can append into the caller's buffer and
		// still return only the text it added.
		int id = sql.length();
		JDBCType type = fv.getJDBCType();
		Object value = fv.getValue();
		// An identity field with no value takes the next id from getID; if that throws, the insert
		// fails.
		if (fv.isIdentity()) {
			if (value == null) {
				int next = 0;
				try {
					next = getID(table, table.fields(fv.getName()));
				} catch (SQLException ex) {
					throw new RuntimeException(ex);
				}
				sql.append(next);
			} else {
				sql.append(value);
			}
		} else {
			int dataType = type.dataType();
			switch (dataType) {
				case Types.BIT :
				case Types.BOOLEAN :
					// A null is written as NULL; a non-Boolean value throws here.
					sql.append(value == null ? "NULL" : formatValue(((Boolean)value).booleanValue())); break;
				
				case Types.TINYINT :
				case Types.SMALLINT :
				case Types.INTEGER :
				case Types.BIGINT :
				case Types.DECIMAL :
				case Types.NUMERIC :
				case Types.FLOAT :
				case Types.DOUBLE :
				case Types.REAL :
					// A null number is written as the literal 0, not NULL.
					sql.append(value == null ? "0" : value); break;
				case Types.CHAR :
				case Types.VARCHAR :
				case Types.LONGVARCHAR :
					// There is no null check here: strings, null included, are passed to
					// formatValue(String) from DB.
					sql.append(formatValue((String)value)); break;
				case Types.DATE :
					sql.append(value == null ? "NULL" : formatValue((Date)value)); break;
				case Types.TIME :
					sql.append(value == null ? "NULL" : formatValue((Time)value)); break;
				case Types.TIMESTAMP :
					sql.append(value == null ? "NULL" : formatValue((Timestamp)value)); break;
				case Types.ARRAY :
				case Types.BINARY :
				case Types.BLOB :
				case Types.CLOB :
				case Types.DISTINCT :
				case Types.JAVA_OBJECT :
				case Types.LONGVARBINARY :
				case Types.OTHER :
				case Types.REF :
				case Types.STRUCT :
				case Types.VARBINARY :
				default:
					// Any other type is quoted with embedded single quotes doubled, so it's
					// becomes 'it''s'; a null value becomes the quoted text 'null'.
					sql.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
			}
		}
		return sql.substring(id);
	}
	
	/**
	 * Date.toString gives yyyy-mm-dd, and Time and Timestamp below give hh:mm:ss and yyyy-mm-dd
	 * hh:mm:ss.f; each passes that text on to formatValue(String).
	 */
	public String formatValue(java.sql.Date date) {
		String dateTime = date.toString();
		return formatValue(dateTime);
	}
	
	public String formatValue(Time time) { 
		String dateTime = time.toString();
		return formatValue(dateTime);
	}
	
	public String formatValue(Timestamp t) { 
		String dateTime = t.toString();
		return formatValue(dateTime);
	}
	
	private String appendCondition(String condition) {
		// Null or empty gives an empty string; otherwise the condition is used as written behind
		// one space, so it must carry its own WHERE.
		return (condition == null || condition.length() <= 0 ? "" : " " + condition);
	}
	
	/**
	 * Turns each field, in order, into "name TYPE [NOT NULL]," and collects the primary-key and
	 * unique field names for clauses that come after the columns.
	 */
	private String add(Field[] fields) {
		StringBuffer sql = new StringBuffer();
		Vector pk = new Vector();
		Vector uk = new Vector();
		String ret = "";
		String sPK = "";
		String sUK = "";
		for (int i = 0; i < fields.length; i++) {
			Field f = fields[i];
			sql.append(f.getName());
			switch (f.getJDBCType().dataType()) {
				case Types.BINARY :
				case Types.LONGVARBINARY :
				case Types.VARBINARY :
					sql.append(" BYTE"); break;
				case Types.BIT :
				case Types.BOOLEAN :
					// BIT and BOOLEAN columns are stored as INTEGER.
					sql.append(" INTEGER"); break;
				case Types.TINYINT :
				case Types.SMALLINT :
				case Types.INTEGER :
					sql.append(" INTEGER"); break;
				case Types.BIGINT:
					sql.append(" INT8"); break;
				case Types.LONGVARCHAR :
				case Types.CHAR :
				case Types.VARCHAR :
					int size = f.getSize();
					// Lengths are clamped to 1..255, e.g. size 0 gives VARCHAR(1) and size 300
					// gives VARCHAR(255); LONGVARCHAR also becomes VARCHAR.
					size = (size < 1) ? 1 : ((size > 255) ? 255 : size);
					sql.append(f.getJDBCType().dataType() == Types.CHAR ? " CHAR(" : " VARCHAR(").append(size).append(")");
					break;
				case Types.DATE :
					sql.append(" DATE"); break;
				case Types.DECIMAL :
				case Types.NUMERIC :
					sql.append(" DECIMAL"); break;
				case Types.FLOAT :
				case Types.REAL :
					sql.append(" FLOAT"); break;
				case Types.DOUBLE :
					sql.append(" DOUBLE"); break;
				case Types.TIMESTAMP :
					sql.append(" DATETIME YEAR TO FRACTION"); break;
				case Types.TIME :
					sql.append(" DATETIME HOUR TO SECOND");
			}
			// A type with no case above, such as BLOB or CLOB, adds no type text, leaving only the
			// name and any NOT NULL.
			if (f.isNotNull()) {
				sql.append(" NOT NULL");
			}
			if (f.isPrimaryKey()) pk.add(f.getName());
            sql.append(",");
            if (f.isUnique()) uk.add(f.getName());
		}
		if (uk.size() != 0) {
			// Vector.equals compares element by element in order, so a unique list identical to
			// the key list is dropped instead of being written as a second constraint on the same
			// columns.
			if (uk.equals(pk)) uk = new Vector();
		}
		if (pk.size() != 0) {
			for (int j = 0; j < pk.size(); j++)
				sPK += (String) pk.elementAt(j) + ",";
		}
		if (uk.size() != 0) {
			for (int j = 0; j < uk.size(); j++)
				sUK += (String) uk.elementAt(j) + ",";
		}
		sPK = sPK.trim();
		sUK = sUK.trim();
		if (sPK.endsWith(",")) sPK = sPK.substring(0, sPK.length() - 1);
		if (sUK.endsWith(",")) sUK = sUK.substring(0, sUK.length() - 1);
		// Example: keys id and code give " PRIMARY KEY(id,code),", and that trailing comma is
		// either followed by the UNIQUE clause or cut by createTable.
		if (sPK.trim().length() != 0) sql.append(" PRIMARY KEY(").append(sPK).append("),");
		if (sUK.length() != 0) sql.append(" UNIQUE(").append(sUK).append(")");
		return sql.toString();
	}
}
