/*
 * Builds MySQL-style SQL text for creating and dropping tables and for inserting, updating,
 * deleting and selecting rows, then passes each statement to the inherited execute, executeUpdate
 * or executeQuery. Caller-supplied condition text is appended unchanged through optionalClause.
 * Values are rendered by valueToString, which quotes strings through formatValue and takes new
 * identity numbers from getID. createTable relies on add for the column definitions and key
 * clauses, and it strips the one trailing comma that add may leave.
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

public final class DBMysqldb extends DB implements DBAdapter {

  public DBMysqldb() {}

  public boolean createTable(Table table) throws SQLException {
    StringBuffer sb = new StringBuffer();
    sb.append("CREATE TABLE ").append(table.getName());

    // add ends every column with a comma and also ends the PRIMARY KEY clause with one, so "id
    // INTEGER NOT NULL,name VARCHAR(40), PRIMARY KEY(id)," must lose its last comma; when a UNIQUE
    // clause comes last there is no comma to strip.
    String expr = add(table.fields().toArray());
    if (expr.charAt(expr.length()-1) == ',') {
      expr = expr.substring(0, expr.length()-1);
    }
    sb.append(" (").append(expr).append(")");

    return super.execute(sb.substring(0));
  }

  public boolean dropTable(Table table) throws SQLException {
    // The table's identity record is removed before the table is dropped; the guard skips this
    // step when idGen is not set.
    if (idGen != null) {
      idGen.deleteIdentity(table, null);
    }

    StringBuffer sb = new StringBuffer();
    sb.append("DROP TABLE ").append(table.getName());

    return super.execute(sb.substring(0));
  }

  public int delete(Table table, String expr) throws SQLException {
    StringBuffer sb = new StringBuffer();
    // expr is appended as written, so it must carry its own WHERE keyword; a null or empty expr
    // produces a DELETE with no condition.
    sb.append("DELETE FROM ").append(table.getName()).append(optionalClause(expr));

    return super.executeUpdate(sb.substring(0));
  }

  public int insert(Table table, FieldValue[] fvs) throws SQLException {
    StringBuffer sb = new StringBuffer();
    sb.append("INSERT INTO ").append(table.getName()).append(" (");

    // Names and values are written in two passes over the same array, so position i in the column
    // list matches position i in the VALUES list.
    int length = fvs.length;
    for(int i = 0; i < length; i++) {
      sb.append(fvs[i].getName());
      if (i < length - 1) {
        sb.append(",");
      }
    }
    sb.append(") VALUES (");

    for(int i = 0; i < length; i++) {
      // valueToString writes straight into sb, so its return value is not needed here.
      valueToString(sb, table, fvs[i]);
      if (i < length - 1) {
        sb.append(",");
      }
    }
    sb.append(")");

    return super.executeUpdate(sb.substring(0));
  }

  public int update(Table table, FieldValue[] fvs, String expr) throws SQLException {
    StringBuffer sb = new StringBuffer();
    sb.append("UPDATE ").append(table.getName()).append(" SET ");

    int length = fvs.length;
    for(int i = 0; i < length; i++) {
      FieldValue fv = fvs[i];

      // Each assignment is written as name=literal and separated by commas with none after the
      // last, for example "SET a=1,b='x'".
      sb.append(fv.getName()).append("=");
      valueToString(sb, table, fv);

      if (i < length - 1) {
        sb.append(",");
      }
    }
    sb.append(" ").append(optionalClause(expr));

    return super.executeUpdate(sb.substring(0));
  }

  public Recordset select(Field[] fields, Table[] tables, String expr, boolean distinct, int rows) throws SQLException {
    StringBuffer sb = new StringBuffer();
    sb.append("SELECT ").append(distinct ? "DISTINCT " : "");

    int length = fields.length;
    for(int i = 0; i < length; i++) {
      Field _field = fields[i];
      int calculating = _field.getCalculating();
      // 0 = plain column, 1..5 = aggregate functions
      switch (calculating) {
        case 2:         sb.append("SUM(").append(_field.getFullyQualifiedName()).append(")");break;
        case 1:         sb.append("COUNT(").append(_field.getFullyQualifiedName()).append(")");break;
        case 3:         sb.append("AVG(").append(_field.getFullyQualifiedName()).append(")");break;
        case 4:         sb.append("MAX(").append(_field.getFullyQualifiedName()).append(")");break;
        case 5:         sb.append("MIN(").append(_field.getFullyQualifiedName()).append(")");break;
        case 0:         sb.append(_field.getFullyQualifiedName());break;
      }
      // An alias is added only when the display name differs from the name, so a field qty shown
      // as total gives "SUM(t.qty) AS total".
      if (!_field.getDispName().equals(_field.getName())) {
        sb.append(" AS ").append(_field.getDispName());
      }

      if (i < length - 1) {
        sb.append(",");
      }
    }
    sb.append(" FROM ");

    int len = tables.length;
    // Tables are joined as a plain comma list, so any join condition has to come from expr.
    for (int i = 0; i < len; i++) {
      sb.append(tables[i].getName());
      if (i < len - 1) {
        sb.append(",");
      }
    }
    sb.append(optionalClause(expr));

    // fields and rows are passed on with the SQL so that executeQuery can shape the Recordset.
    return super.executeQuery(fields, sb.substring(0), rows);
  }

  /**
   * Quotes a string literal, doubling single quotes and escaping backslashes.
   */
  public String formatValue(String value) {
    // A null value gives the unquoted keyword NULL, and a string made only of whitespace becomes
    // an empty literal.
    if (value == null) {
      return "NULL";
    }

    if (value.trim().length() == 0) {
      return "''";
    }

    StringBuffer sb = new StringBuffer();
	String sob = null;
	final String str = "'";
    sb.delete(0, sb.length());
    sb.append(str);

    // Each single quote and each backslash is doubled, so it's\x becomes 'it''s\\x'.
    for (int pos = 0; pos < value.length(); pos++) {
      char c = value.charAt(pos);
      if (c == '\'') {
        sb.append("''");
      } else if (c == '\\') {
        sb.append("\\\\");
      } else {
        sb.append(c);
      }
    }

    sb.append(str);

    return sb.substring(0);
  }

  /**
   * Appends the SQL literal for one value to sb and returns only the appended text, cut from the
   * length o recorded before writing.
   */
  protected String valueToString(StringBuffer sb, Table table, FieldValue fv) {
    int o = sb.length();
    JDBCType type = fv.getJDBCType();
    Object value = fv.getValue();
    // An identity column with no value gets a new number from getID. The SQLException is wrapped
    // because this method declares no checked exceptions.
    if (fv.isIdentity()) {
      if (value == null) {
        int id = 0;
        try {
          id = getID(table, table.fields(fv.getName()));
        } catch (SQLException ex) {
          throw new RuntimeException(ex);
        }
        sb.append(id);
      } else {
        sb.append(value);
      }
    } else {
      switch (type.dataType()) {
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR: sb.append(formatValue((String)value));break;
        case Types.TIMESTAMP:   sb.append(value == null ? "NULL" : formatValue((Timestamp)value));break;
        case Types.DATE:        sb.append(value == null ? "NULL" : formatValue((Date)value));break;
        case Types.TIME:        sb.append(value == null ? "NULL" : formatValue((Time)value));break;
        case Types.BIT:
        case Types.BOOLEAN:     sb.append(value == null ? "NULL" : formatValue(((Boolean)value).booleanValue()));break;
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.DOUBLE:
        case Types.DECIMAL:
        case Types.NUMERIC:
        // A null numeric value is written as 0, not as NULL.
        case Types.REAL:        sb.append(value == null ? "0" : value);break;
        default:                sb.append(formatValue(String.valueOf(value)));break;
      }
    }

    return sb.substring(o);
  }

  /**
   * Prefixes a non-empty clause with a space.
   */
  private String optionalClause(String expr) {
    return (expr != null && expr.length() > 0 ? " " + expr : "");
  }

  /**
   * Builds the column definitions, followed by the primary key and unique clauses.
   */
  private String add(Field[] fields) {
    StringBuffer sb = new StringBuffer();
    Vector<String> pk = new Vector<String>();
    Vector<String> ui = new Vector<String>();
    String temp = "";
	String pks = "";
    String tmp = "";
    for (int i = 0; i < fields.length; i++) {
      Field field = fields[i];

      sb.append(field.getName());
      int type = field.getJDBCType().dataType();
      switch (type) {
        case Types.VARCHAR:
        case Types.LONGVARCHAR:  {
          temp = " VARCHAR";

          // VARCHAR and LONGVARCHAR both become VARCHAR, with the size capped at 255, so a size of
          // 1000 gives VARCHAR(255).
          int n = field.getSize();
          if (n > 255) n = 255;

          sb.append(temp).append("(").append(n).append(")");
          break;
        }
        case Types.CHAR:         sb.append(" CHAR");break;
        case Types.DATE:         sb.append(" DATE");break;
        case Types.BIT:
        case Types.TINYINT:      sb.append(" TINYINT");break;
        case Types.TIME:         sb.append(" DATETIME");break;
        case Types.TIMESTAMP:    sb.append(" TIMESTAMP");break;
        case Types.BIGINT:       sb.append(" BIGINT");break;
        case Types.DECIMAL:      sb.append(" DECIMAL");break;
        case Types.INTEGER:      sb.append(" INTEGER");break;
        case Types.FLOAT:        sb.append(" FLOAT");break;
        case Types.DOUBLE:       sb.append(" DOUBLE");break;
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY: sb.append(" BLOB");break;
      }

      if (field.isNotNull()) {
        sb.append(" NOT NULL");
      }

      if (field.isPrimaryKey()) {
        pk.add(field.getName());
      }

      // Every column definition ends with a comma because key clauses may follow it.
      sb.append(",");

      if (field.isUnique()) {
        ui.add(field.getName());
      }
    }

    // a unique set identical to the primary key is redundant
    if (ui.size() != 0 && ui.equals(pk)) {
      // Vector equality also compares order, but both lists are filled in field order, so they
      // match exactly when the same fields are flagged.
      ui = new Vector<String>();
    }

    if (pk.size() == 0) {
    } else {
      for (int i = 0; i < pk.size(); i++) {
        // Names are collected with trailing commas, as in "id,code,", and the last comma is
        // trimmed below.
        pks += pk.elementAt(i) + ",";
      }
    }

    if (ui.size() == 0) {
    } else {
      for (int i = 0; i < ui.size(); i++) {
        tmp += ui.elementAt(i) + ",";
      }
    }

	String _pks = pks.trim();
	String _tmp = tmp.trim();

    if (_pks.endsWith(",")) {
      _pks = _pks.substring(0, _pks.length() - 1);
    }
    if (_tmp.endsWith(",")) {
      _tmp = _tmp.substring(0, _tmp.length() - 1);
    }

    if (_pks.trim().length() != 0) {
      // This clause keeps a trailing comma so that a UNIQUE clause can follow it; createTable
      // removes the comma when nothing follows.
      sb.append(" PRIMARY KEY(").append(_pks).append("),");
    }

    if (_tmp.length() != 0) {
      sb.append(" UNIQUE(").append(_tmp).append(")");
    }

    return sb.toString();
  }
}
