/*
 * Builds DB2 SQL for creating and dropping tables, writing rows and querying, and hands the text
 * to the inherited execute, executeUpdate and executeQuery of DB. createTable gets its column list
 * from add and may place the table in a named tablespace. insert and update render each value
 * through valueToString, which takes identity numbers from getID when the key value is null and
 * otherwise uses numericValue and the formatValue overloads. Writes return the row count as soon
 * as the statement finishes. Conditions are appended through QOIV exactly as given, WHERE keyword
 * included.
 */
package jet.server.db.adapter;

import java.math.BigDecimal;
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
 * DB2 数据库适配器
 */
public final class DBDB2db extends DB implements DBAdapter
{

    /** {@inheritDoc} */
    @Override
    public String getDefaultSchema(String dbSchema, Connection conn)
    {
        // The schema name found by DB is upper-cased, matching how DB2 stores unquoted
        // identifiers, e.g. "admin" becomes "ADMIN".
        return super.getDefaultSchema(dbSchema, conn).toUpperCase();
    }

    /** {@inheritDoc} */
    @Override
    public boolean createTable(Table table)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("CREATE TABLE ").append(table.getName());
        Field[] fields = table.fields().toArray();
        String s = add(fields);
        // add leaves a comma after every column and after the PRIMARY KEY clause, so a trailing
        // one is removed before the list is wrapped in parentheses.
        if (s.charAt(s.length()-1) == ',')
            s = s.substring(0, s.length()-1);
        
        sb.append("(").append(s).append(")");
        // A "tablespace" property on the table adds an IN clause, e.g. "CREATE TABLE t(id INTEGER)
        // IN ts1"; without the property no clause is written.
        String ts = table.getProperty("tablespace");
        if (ts != null)
            sb.append(" IN " + ts);
        return super.execute(sb.substring(0));
    }

    /** {@inheritDoc} */
    @Override
    public boolean dropTable(Table table)
        throws SQLException
    {
        // Identity bookkeeping kept by idGen for this table is cleared before the DROP runs; with
        // no generator set this is skipped.
        if (idGen != null)
            idGen.deleteIdentity(table, null);
        StringBuffer sb = new StringBuffer();
        sb.append("DROP TABLE ").append(table.getName());
        return super.execute(sb.substring(0));
    }

    /** {@inheritDoc} */
    @Override
    public int insert(Table table, FieldValue[] values)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("INSERT INTO ").append(table.getName()).append(" (");
        // Names and values are written in the same array order, so column i always receives value
        // i.
        int len = values.length;
        for (int i = 0; i < len; i++)
        {
            FieldValue fv = values[i];
            sb.append(fv.getName());
            if (i < len - 1)
                sb.append(",");
        }
        sb.append(") VALUES (");
        for (int i = 0; i < len; i++)
        {
            // The literal goes straight into sb; an identity field with a null value draws its
            // number from getID during this call.
            valueToString(sb, table, values[i]);
            if (i < len - 1)
            {
                sb.append(",");
            }
        }
        sb.append(")");
        return super.executeUpdate(sb.substring(0));
    }

    /** {@inheritDoc} */
    @Override
    public int update(Table table, FieldValue[] values, String condition)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // Each value becomes name=literal joined by commas, e.g. "UPDATE t SET a=1,b=2  WHERE
        // id=3" for condition "WHERE id=3", with a double space from the extra space here.
        sb.append("UPDATE ").append(table.getName()).append(" SET ");
        int series = values.length;
        for (int i = 0; i < series; i++)
        {
            FieldValue fv = values[i];
            sb.append(fv.getName()).append("=");
            valueToString(sb, table, fv);
            if (i < series - 1)
                sb.append(",");
        }
        sb.append(" ").append(QOIV(condition));
        return super.executeUpdate(sb.substring(0));
    }

    /** {@inheritDoc} */
    @Override
    public int delete(Table table, String condition)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // A null or empty condition leaves "DELETE FROM t", which removes every row.
        sb.append("DELETE FROM ").append(table.getName()).append(QOIV(condition));
        return super.executeUpdate(sb.substring(0));
    }

    /** {@inheritDoc} */
    @Override
    public Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct, int maxRows)
        throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT ").append(distinct ? "DISTINCT " : "");
        int series = fields.length;
        for (int i = 0; i < series; i++)
        {
            Field f = fields[i];
            // Calculation codes 0 to 5 give the plain column, COUNT, SUM, AVG, MAX and MIN; any
            // other code writes no column text, though an alias and comma may still follow.
            switch (f.getCalculating())
            {
                case 0:
                    sb.append(f.getFullyQualifiedName());
                    break;
                case 1:
                    sb.append("COUNT(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    sb.append("SUM(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    sb.append("AVG(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    sb.append("MAX(").append(f.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    sb.append("MIN(").append(f.getFullyQualifiedName()).append(")");
                    break;
            }
            // The alias is written only when the display name differs from the field name.
            if (!f.getDispName().equals(f.getName()))
            {
                sb.append(" AS ").append(f.getDispName());
            }
            if (i < series - 1)
                sb.append(",");
        }
        sb.append(" FROM ");
        int series1 = tables.length;
        // Tables are listed with commas and no join clause, so join predicates come through
        // condition.
        for (int i = 0; i < series1; i++)
        {
            sb.append(tables[i].getName());
            if (i < series1 - 1)
                sb.append(",");
        }
        sb.append(QOIV(condition));
        return super.executeQuery(fields, sb.substring(0), maxRows);
    }

    /**
     * Appends the SQL literal for one value to sb and returns only that literal, using start to
     * cut it from the rest of the statement.
     */
    @Override
    protected String valueToString(StringBuffer sb, Table table, FieldValue fv)
    {
        int start = sb.length();
        JDBCType field = fv.getJDBCType();
        Object obj = fv.getValue();
        // Identity fields bypass the type switch: null draws the number from getID, and any other
        // value is written through numericValue.
        if (fv.isIdentity()) // 主键
        {
            if (obj == null) // 若主键为空则自增
            {
                int id = 0;
                try
                {
                    id = getID(table, table.fields(fv.getName()));
                }
                catch (SQLException e)
                {
                    // The SQLException from getID is wrapped unchecked because this method
                    // declares none, which stops the statement from being built.
                    throw new IllegalStateException(e);
                }
                sb.append(id);
            }
            else
            // 主键不为空则使用指定值
            {
                sb.append(numericValue(obj));
            }
        }
        else
            switch (field.dataType())
            {
                case Types.LONGVARCHAR:
                case Types.VARCHAR:
                case Types.CHAR:
                    // The value must be a String or null; how a null is written is up to
                    // formatValue(String).
                    sb.append(formatValue((String)obj));
                    break;
                case Types.DATE:
                    // A null date, time, timestamp or boolean becomes the keyword NULL.
                    sb.append(obj == null ? "NULL" : formatValue((Date)obj));
                    break;
                case Types.TIME:
                    sb.append(obj == null ? "NULL" : formatValue((Time)obj));
                    break;
                case Types.TIMESTAMP:
                    sb.append(obj == null ? "NULL" : formatValue((Timestamp)obj));
                    break;
                case Types.BIT:
                case Types.BOOLEAN:
                    sb.append(obj == null ? "NULL" : formatValue(((Boolean)obj).booleanValue()));
                    break;
                case Types.DECIMAL:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.DOUBLE:
                case Types.FLOAT:
                case Types.NUMERIC:
                case Types.REAL:
                    // A null numeric value becomes 0, not NULL.
                    sb.append(obj == null ? "0" : numericValue(obj));
                    break;
                default:
                    // Other types are written as text; a null value arrives here as the text
                    // "null".
                    sb.append(formatValue(String.valueOf(obj)));
                    break;
            }
        return sb.substring(start);
    }

    private String numericValue(Object obj)
    {
        if (obj instanceof Number)
            return obj.toString();
        // A non-Number value is trimmed and parsed as a BigDecimal, then printed without an
        // exponent, e.g. "2E+2" gives "200"; text that is not a number throws
        // NumberFormatException.
        return new BigDecimal(String.valueOf(obj).trim()).toPlainString();
    }

    private String QOIV(String condition)
    {
        // A non-empty condition gets a leading space so it can follow a table name directly; null
        // or empty becomes "".
        if (condition != null && condition.length() > 0)
            condition = " " + condition;
        else
            condition = "";
        return condition;
    }

    private String add(Field[] fields)
    {
        StringBuffer result = new StringBuffer();
        // PK and UK gather key column names in field order; their clauses go after all the column
        // definitions.
        Vector PK = new Vector();
        Vector UK = new Vector();
        String PKString = "";
        String UKString = "";
        for (int i = 0; i < fields.length; i++)
        {
            Field field = fields[i];
            result.append(field.getName());
            // Maps JDBC types to DB2 column types: BIT, BOOLEAN and TINYINT all become SMALLINT,
            // and LONGVARCHAR becomes CLOB. A type with no case writes only the column name.
            switch (field.getJDBCType().dataType())
            {
                case Types.BIT:
                case Types.BOOLEAN:
                case Types.TINYINT:
                case Types.SMALLINT:
                    result.append(" SMALLINT");
                    break;
                case Types.BIGINT:
                    result.append(" BIGINT");
                    break;
                case Types.DOUBLE:
                case Types.FLOAT:
                    result.append(" DOUBLE");
                    break;
                case Types.REAL:
                    result.append(" REAL");
                    break;
                case Types.LONGVARCHAR:
                    result.append(" CLOB");
                    break;
                case Types.CHAR:
                    int len = field.getSize();
                    // CHAR gets a length of at least 1, so a size of 0 gives CHAR(1).
                    if (len < 1)
                        len = 1; // CHAR 长度至少为 1
                    result.append(" CHAR(").append(len).append(")");
                    break;
                case Types.VARCHAR:
                    // The VARCHAR size is used as given, with no lower or upper bound applied.
                    result.append(" VARCHAR(").append(field.getSize()).append(")");
                    break;
                case Types.DECIMAL:
                case Types.NUMERIC:
                    // DECIMAL and NUMERIC are written without precision or scale.
                    result.append(" DECIMAL");
                    break;
                case Types.INTEGER:
                    result.append(" INTEGER");
                    break;
                case Types.TIMESTAMP:
                    result.append(" TIMESTAMP");
                    break;
                case Types.DATE:
                    result.append(" DATE");
                    break;
                case Types.TIME:
                    result.append(" TIME");
                    break;
            }

            if (field.isNotNull())
                result.append(" NOT NULL");
            if (field.isPrimaryKey())
                PK.add(field.getName()); // 主键在最后生成
            // Every column definition ends with a comma, which createTable strips when no key
            // clause follows.
            result.append(",");

            if (field.isUnique())
                UK.add(field.getName());
        }
        // 唯一键与主键相同时略过 unique
        if (UK.size() != 0 && UK.equals(PK))
            UK = new Vector();
        if (PK.size() != 0)
            for (int i = 0; i < PK.size(); i++)
                PKString += (String)PK.elementAt(i) + ",";
        if (UK.size() != 0)
            for (int i = 0; i < UK.size(); i++)
                UKString += (String)UK.elementAt(i) + ",";
        PKString = PKString.trim();
        UKString = UKString.trim();
        if (PKString.endsWith(","))
            PKString = PKString.substring(0, PKString.length() - 1);
        if (UKString.endsWith(","))
            UKString = UKString.substring(0, UKString.length() - 1);
        // Vector.equals above compares in order, so UNIQUE is dropped only when its columns equal
        // the key columns in the same field order. PRIMARY KEY is written with a trailing comma
        // and UNIQUE without, so "..., PRIMARY KEY(id), UNIQUE(code)" needs no trimming.
        if (PKString.trim().length() != 0)
            result.append(" PRIMARY KEY(").append(PKString).append("),");
        if (UKString.length() != 0)
            result.append(" UNIQUE(").append(UKString).append(")");
        return result.toString();
    }
}
