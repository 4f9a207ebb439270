/*
 * Builds InterBase SQL to create and drop tables and to insert, update, delete and select rows,
 * running each statement through the execute, executeUpdate and executeQuery methods inherited
 * from DB. createTable gets its column list from add, which maps JDBC types to InterBase types
 * such as NUMERIC(18) for BIGINT and BLOB SUB_TYPE TEXT for CLOB, and prints the finished
 * statement to standard output. insert and update append each literal into the shared statement
 * buffer through valueToString, which draws identity numbers from getID when none is given.
 * Conditions pass through appendCondition as written, so callers include the WHERE keyword.
 */
package jet.server.db.adapter;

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

public class DBInterbasedb extends DB implements DBAdapter {
	public DBInterbasedb() {}
	
	@Override
	protected String valueToString(StringBuffer sql, Table table, FieldValue fv) {
		// Start offset of this value in the shared buffer; the method appends in place and returns
		// only its own slice, which insert and update ignore.
		int id = sql.length();
		JDBCType type = fv.getJDBCType();
		Object value = fv.getValue();
		// An identity field with no value gets its number from getID; when that throws, the insert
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
					// A null is written as NULL; the cast throws when the value is not a Boolean.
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
					// Null numeric values are written as 0.
					sql.append(value == null ? "0" : value); break;
				case Types.CHAR :
				case Types.VARCHAR :
				case Types.LONGVARCHAR :
					// Strings, null included, go to formatValue(String) without a null check here.
					sql.append(formatValue((String)value)); break;
				case Types.DATE :
					// Dates, times and timestamps use formatValue overloads not defined in this
					// class, and a null value gives NULL.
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
					// Other types are wrapped in single quotes with embedded quotes doubled, so
					// it's becomes 'it''s'.
					sql.append("'").append(String.valueOf(value).replace("'", "''")).append("'");
			}
		}
		return sql.substring(id);
	}

	public boolean createTable(Table table) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE ").append(table.getName());
		String c = add(table.fields().toArray());
		// Cuts the comma add leaves after the last column or PRIMARY KEY clause when no UNIQUE
		// clause ends the list.
		if (c.charAt(c.length()-1) == ',') c = c.substring(0, c.length()-1);
		sql.append(" (").append(c).append(")");
		// Prints the full CREATE TABLE statement to standard output before running it.
		System.out.println("=>Interbase sql[" + sql.toString() + "]");
		return super.execute(sql.substring(0));
	}
	
	public boolean dropTable(Table table) throws SQLException {
		// An existing id generator first drops its identity record for the table, then the table
		// is dropped.
		if (idGen != null) idGen.deleteIdentity(table, null);
		StringBuffer sql = new StringBuffer();
		sql.append("DROP TABLE ").append(table.getName());
		return super.execute(sql.substring(0));
	}

	public int insert(Table table, FieldValue[] values) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("INSERT INTO ").append(table.getName()).append(" (");
		int size = values.length;
		for (int i = 0; i < size; i++) {
			sql.append(values[i].getName());
			if (i < size-1) sql.append(",");
		}
		sql.append(") VALUES (");
		// Values follow the name list in the same order, so each value lines up with its column.
		for (int i = 0; i < size; i++) {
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
		// appendCondition already adds a leading space, so a non-empty condition ends up behind
		// two spaces.
		sql.append(" ").append(appendCondition(condition));
		return super.executeUpdate(sql.substring(0));
	}
	
	private String appendCondition(String condition) {
		// Null or empty gives no clause; anything else is appended as written, so it must start
		// with WHERE or another keyword.
		return (condition == null || condition.length() <= 0 ? "" : " " + condition);
	}
	
	public int delete(Table table, String condition) throws SQLException {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM ").append(table.getName()).append(appendCondition(condition));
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
			// The AS alias appears only when the display name differs from the field name.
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
	
	/**
	 * Produces the column list for createTable, one "name TYPE [NOT NULL]," entry per field in
	 * order, followed by PRIMARY KEY and UNIQUE clauses built from the flagged fields.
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
				case Types.BIT :
				case Types.BOOLEAN :
					sql.append(" BOOLEAN"); break;
				case Types.BINARY :
				case Types.LONGVARBINARY :
				case Types.VARBINARY :
					sql.append(" BLOB"); break;
				case Types.DECIMAL :
					sql.append(" DECIMAL"); break;
				case Types.NUMERIC :
					sql.append(" NUMERIC"); break;
				case Types.REAL :
					sql.append(" FLOAT"); break;
				case Types.BLOB :
					sql.append(" BLOB"); break;
				case Types.CLOB :
					sql.append(" BLOB SUB_TYPE TEXT"); break;
				case Types.INTEGER :
					sql.append(" INTEGER"); break;
				case Types.TINYINT :
				case Types.SMALLINT :
					sql.append(" SMALLINT"); break;
				case Types.BIGINT:
					// BIGINT is declared as NUMERIC(18).
					sql.append(" NUMERIC(18)"); break;
				case Types.CHAR:
					// CHAR takes the field size as its length when that size is greater than one.
					sql.append(" CHAR");
					if (f.getSize() > 1) sql.append("(").append(f.getSize()).append(")");
					break;
				case Types.LONGVARCHAR :
				case Types.VARCHAR :
					// VARCHAR and LONGVARCHAR take the field size unchanged, e.g. size 300 gives
					// VARCHAR(300).
					int size = f.getSize();
					sql.append(" VARCHAR(").append(size).append(")");
					break;
				case Types.DATE :
					sql.append(" DATE"); break;
				case Types.TIME :
					sql.append(" TIME"); break;
				case Types.FLOAT :
					sql.append(" FLOAT"); break;
				case Types.DOUBLE :
					sql.append(" DOUBLE PRECISION"); break;
				case Types.TIMESTAMP :
					sql.append(" TIMESTAMP"); break;
			}
			// A type with no case above, such as ARRAY, adds no type text to the column.
			if (f.isNotNull()) {
				sql.append(" NOT NULL");
			}
			if (f.isPrimaryKey()) pk.add(f.getName());
            sql.append(",");
            if (f.isUnique()) uk.add(f.getName());
		}
		if (uk.size() != 0) {
			// A unique list equal to the key list, element by element and in the same order, is
			// cleared so the same columns are not constrained twice.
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
		// With key id and unique fields code and name this adds " PRIMARY KEY(id),
		// UNIQUE(code,name)"; with only the key, the trailing comma is left for createTable to
		// remove.
		if (sPK.trim().length() != 0) sql.append(" PRIMARY KEY(").append(sPK).append("),");
		if (sUK.length() != 0) sql.append(" UNIQUE(").append(sUK).append(")");
		return sql.toString();
	}
}
