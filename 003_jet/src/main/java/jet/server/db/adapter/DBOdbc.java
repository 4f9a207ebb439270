/*
 * Builds SQL for a generic ODBC data source and runs it through the inherited execute,
 * executeUpdate and executeQuery methods. createTable takes column types from each field's
 * JDBCType name and registers identity columns with idGen while it builds the statement. It also
 * collects column-level unique flags into a table constraint named UNQ_UNFORMED, then writes every
 * unique of the table as a named CONSTRAINT. Row statements are built from FieldValue arrays:
 * literals come from valueToString, and caller condition text is added through optionalClause.
 */
package jet.server.db.adapter;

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

public final class DBOdbc extends DB implements DBAdapter {

  public DBOdbc() {}

  public boolean createTable(Table table) throws SQLException {
    StringBuffer sb = new StringBuffer();

    sb.append("CREATE TABLE ").append(table.getName()).append(" (");
    Field[] fields = table.fields().toArray();
    int length = fields.length;
    for(int i = 0; i < length; i++) {
      Field _field = fields[i];

      sb.append(_field.getName());

      //Field type
      JDBCType type = _field.getJDBCType();
      sb.append(" ").append(type.typeName());
      // Only types that report a variable size get a length. VARCHAR is capped at 255, and any
      // other such type takes the field size as given.
      if (type.isVariationalSize()) {
        switch (type.dataType()) {
          case Types.VARCHAR: {
              int n = _field.getSize();
              if (n > 255) n = 255;
              sb.append("(").append(n).append(")");
              break;
          }
          default: {
              sb.append("(").append(_field.getSize()).append(")");
              break;
          }
        }
      }

      //Null
      if (_field.isNotNull()) {
        sb.append(" NOT NULL");
      }

      //Primary Key
      if (_field.isPrimaryKey()) {
        sb.append(" PRIMARY KEY");
      }

      //Id
      if (_field.isIdentity()) {
        // createIdentity runs while the statement is still being built, so it has already happened
        // before the CREATE TABLE executes, even if that execution throws.
        idGen.createIdentity(table, _field);
      }

      // The column loop leaves no trailing comma; each constraint below adds its own leading
      // comma.
      if (i < length - 1) {
        sb.append(",");
      }

      // collect column-level unique fields into one unnamed constraint
      if (_field.isUnique()) {
        // This step changes the table object itself. The first unique field creates UNQ_UNFORMED
        // and appends it through a cast that requires a TableImpl, and later unique fields join
        // the same constraint.
        Unique unique = table.uniques("UNQ_UNFORMED");
        if (unique == null) {
          unique = new UniqueImpl(table, "UNQ_UNFORMED");
          ((TableImpl) table).append(unique);
        }
        unique.append(_field);
      }
    }

    // Every unique of the table, including the UNQ_UNFORMED set built above, is written after the
    // columns as ", CONSTRAINT name UNIQUE(a,b)".
    Unique[] unique = table.uniques().toArray();
    int uniquelen = unique.length;
    for(int i = 0; i < uniquelen; i++) {
      Unique _unique = unique[i];
      int fieldlen = _unique.fields().size();
      for(int t = 0; t < fieldlen; t++) {
        // The opening of each constraint is written together with its first field, so the comma
        // and the CONSTRAINT keyword appear only once per unique.
        if (t == 0) {
          sb.append(",");
          sb.append(" CONSTRAINT ").append(unique[i].getName());
          sb.append(" UNIQUE(");
        }
        sb.append(unique[i].fields(t).getName());

        if (t < fieldlen - 1) {
          sb.append(",");
        }
      }
      sb.append(")");
    }

    sb.append(")");

    return super.execute(sb.substring(0));
  }

  public boolean dropTable(Table table) throws SQLException {
    // idGen is used here without a null check, so it must be set before a table is dropped.
    idGen.deleteIdentity(table, null);

    StringBuffer sb = new StringBuffer();
    sb.append("DROP TABLE ").append(table.getName());

    return super.execute(sb.substring(0));
  }

  public int delete(Table table, String expr) throws SQLException {
    StringBuffer sb = new StringBuffer();
    sb.append("DELETE FROM ").append(table.getName()).append(optionalClause(expr));
    return super.executeUpdate(sb.substring(0));
  }

  public int insert(Table table, FieldValue[] fvs) throws SQLException {
    StringBuffer sb = new StringBuffer();
    sb.append("INSERT INTO ").append(table.getName()).append(" (");

    int length = fvs.length;
    for(int i = 0; i < length; i++) {
      sb.append(fvs[i].getName());
      if (i < length - 1) {
        sb.append(",");
      }
    }
    sb.append(") VALUES (");

    // Values are written in the same order as the column names above, so the two lists stay
    // aligned.
    for(int i = 0; i < length; i++) {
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

      sb.append(fv.getName()).append("=");
      valueToString(sb, table, fv);

      if (i < length - 1) {
        sb.append(",");
      }
    }
    // The condition follows the last assignment after a single space, for example "SET a=1,b='x'
    // WHERE id=3".
    sb.append(optionalClause(expr));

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
      // An alias is added only when the display name differs from the column name.
      if (!_field.getDispName().equals(_field.getName())) {
        sb.append(" AS ").append(_field.getDispName());
      }

      if (i < length - 1) {
        sb.append(",");
      }
    }
    sb.append(" FROM ");

    int len = tables.length;
    for (int i = 0; i < len; i++) {
      sb.append(tables[i].getName());
      if (i < len - 1) {
        sb.append(",");
      }
    }
    sb.append(optionalClause(expr));

    return super.executeQuery(fields, sb.substring(0), rows);
  }

  protected String valueToString(StringBuffer sb, Table table, FieldValue fv) {
    int o = sb.length();
    JDBCType type = fv.getJDBCType();
    Object value = fv.getValue();
    // An identity field with no value takes its number from getID, and a SQLException is rethrown
    // unchecked.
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
        case Types.LONGVARCHAR: {
					String _value = (String)value;
					// Strings longer than 255 characters are shortened before quoting, while
					// shorter strings and null go straight to formatValue.
					_value = (_value != null && _value.length() > 255 ? formatValue(_value.substring(0, 254)) : formatValue(_value));
          sb.append(_value);break;
        }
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
}
