/*
 * Builds SQL statements for creating and dropping tables and for insert, update, delete and
 * select, by joining strings, and hands each finished statement to the inherited execute,
 * executeUpdate or executeQuery. Each column value is rendered by valueToString, which either
 * draws a new identity number from getID or formats the value by its JDBC type. createTable relies
 * on add to turn the field list into column definitions plus PRIMARY KEY and UNIQUE constraints.
 * Dates, times and timestamps are all formatted through one SimpleDateFormat instance held per
 * adapter object.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.Vector;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;

public final class DBSybasedb extends DB implements DBAdapter {

    /**
     * The pattern gives a four-digit year, month and day with no separators, a space, then 24-hour
     * time; Date, Time and Timestamp all use it, so each is printed with both a date part and a
     * time part.
     */
    private SimpleDateFormat dateFormat =  new SimpleDateFormat("yyyyMMdd HH:mm:ss");

    
    /**
     * Takes the schema the superclass reports and maps the name sa, in any letter case, to dbo;
     * any other name is returned unchanged.
     */
    public String getDefaultSchema(String catName, Connection conn) {
        String schema = super.getDefaultSchema(catName, conn);
        if (schema.equalsIgnoreCase("sa")) {
            schema = "dbo";
        }
        return schema;
    }

    public boolean createTable(Table table) throws SQLException {
        StringBuffer buffer = new StringBuffer();
        buffer.append("CREATE TABLE ").append(table.getName());
        
        // add ends every column definition with a comma and may end with a PRIMARY KEY clause
        // followed by a comma, so a last trailing comma is cut here. For example, ID INT,NAME
        // VARCHAR(255) NULL, PRIMARY KEY(ID), loses its final comma.
        String fields = add(table.fields().toArray());
        if (fields.charAt(fields.length() - 1) == ',') {
            fields = fields.substring(0, fields.length() - 1);
        }

        buffer.append(" (").append(fields).append(")");
        return super.execute(buffer.substring(0));
    }

    public boolean dropTable(Table table) throws SQLException {

        // Identity bookkeeping kept by idGen for this table is removed before the table itself is
        // dropped; when idGen is null this step is skipped.
        if (idGen != null) {
            idGen.deleteIdentity(table, null);
        }

        StringBuffer buffer = new StringBuffer();
        buffer.append("DROP TABLE ").append(table.getName());

        return super.execute(buffer.substring(0));
    }

    public int delete(Table table, String where) throws SQLException  {

        StringBuffer buffer = new StringBuffer();
        buffer.append("DELETE FROM ").append(table.getName());
        // clause inserts the where text verbatim after a space, so the caller supplies the WHERE
        // keyword itself; a null or empty condition deletes every row.
        buffer.append(clause(where));

        return super.executeUpdate(buffer.substring(0));
    }

    /**
     * Column names and their values are built in two buffers in matching order, so the n-th name
     * lines up with the n-th value; the update count from executeUpdate is returned.
     */
    public int insert(Table table, FieldValue[] values) throws SQLException  {

        StringBuffer query = new StringBuffer();
        query.append("INSERT INTO ").append(table.getName()).append(" (");

        int length = values.length;
        for (int i=0; i<length; i++) {
            query.append(values[i].getName());
            if (i < length-1) {
                query.append(",");
            }
        }

        // The VALUES part is kept in a separate buffer so that extra BIT columns can be appended
        // to both lists before the two are joined.
        StringBuffer sub = new StringBuffer();
        sub.append(") VALUES (");

        for (int i=0; i<length; i++) {
            valueToString(sub, table, values[i]);
            if (i < length - 1) {
                sub.append(",");
            }
        }

        // BIT columns not given explicitly are filled with 0
        for (Iterator<Field> iterator=table.fields().iterator(); iterator.hasNext();) {
            Field field = iterator.next();
            String name = field.getName();
            // Any BIT or BOOLEAN column whose name does not yet appear in the statement text gets
            // an explicit 0, since add never declares these columns NULL. For example, values for
            // ID and NAME on a table that also has ACTIVE BIT give INSERT INTO T (ID,NAME, ACTIVE)
            // VALUES (1,..., 0).
            if ((field.getJDBCType().dataType() == Types.BIT || field.getJDBCType().dataType() == Types.BOOLEAN) && query.indexOf(name) < 0) {
                query.append(", ").append(name);
                sub.append(", ").append("0");
            }
        }

        query.append(sub);
        query.append(")");

        return super.executeUpdate(query.substring(0));
    }

    public int update(Table table, FieldValue[] values, String where) throws SQLException {

        StringBuffer buffer = new StringBuffer();
        buffer.append("UPDATE ").append(table.getName()).append(" SET ");

        int length = values.length;
        for (int i=0; i<length; i++) {
            FieldValue value = values[i];
            buffer.append(value.getName()).append("=");
            // valueToString writes the formatted value straight into buffer; its returned text is
            // not needed here.
            valueToString(buffer, table, value);
            if (i < length-1) {
                buffer.append(",");
            }
        }

        buffer.append(" ").append(clause(where));

        return super.executeUpdate(buffer.substring(0));
    }

    public Recordset select(Field[] fields, Table[] tables, String where, boolean distinct, int max) throws SQLException {

        StringBuffer query = new StringBuffer();
        query.append("SELECT ").append( (distinct ? "DISTINCT " : "") );

        Field field = null;
        for (int i=0, length=fields.length; i<length; i++) {

            field = fields[i];
            // getCalculating picks the expression: 0 is the plain column, 1 COUNT, 2 SUM, 3 AVG, 4
            // MAX, 5 MIN; any other value writes no expression for that field.
            switch (field.getCalculating()) {
                case 0:
                    query.append(field.getFullyQualifiedName());
                    break;
                case 1:
                    query.append("COUNT(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 2:
                    query.append("SUM(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 3:
                    query.append("AVG(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 4:
                    query.append("MAX(").append(field.getFullyQualifiedName()).append(")");
                    break;
                case 5:
                    query.append("MIN(").append(field.getFullyQualifiedName()).append(")");
                    break;
            }
            // An alias is added only when the display name differs from the column name; for
            // example, a column PRICE displayed as Cost gives T.PRICE AS Cost.
            if (!field.getDispName().equals(field.getName())) {
                query.append(" AS ").append(field.getDispName());
            }
            if (i < length - 1) {
                query.append(",");
            }
        }

        query.append(" FROM ");
        for (int i=0, length=tables.length; i<length; i++) {
            query.append(tables[i].getName());
            if (i < length - 1) {
                query.append(",");
            }
        }

        query.append(clause(where));

        // The field list and max are passed on with the query text to executeQuery.
        return super.executeQuery(fields, query.substring(0), max);
        
    }

    /**
     * All three temporal overloads format with the shared pattern and then pass the text to the
     * String overload of formatValue, so it is rendered the same way as a string value.
     */
    public String formatValue(java.sql.Date date) {
        return formatValue( dateFormat.format(date) );
    }

    public String formatValue(java.sql.Time time) {
        return formatValue( dateFormat.format(time) );
    }

    public String formatValue(java.sql.Timestamp timestamp) {
        return formatValue( dateFormat.format(timestamp) );
    }


    /**
     * Appends the SQL literal for one value to buffer and returns only the appended text, found
     * from the buffer length recorded before writing.
     */
    protected String valueToString(StringBuffer buffer, Table table, FieldValue value) {

        int offsetStart = buffer.length();

        JDBCType type = value.getJDBCType();
        Object val = value.getValue();

        // Identity columns skip type formatting: a null value takes the next number from getID for
        // this table's field, while a given value is written as it is. SQLException is wrapped in
        // RuntimeException because this method declares no checked exceptions.
        if (value.isIdentity()) {
            if (val == null) {
                int id = 0;
                try {
                    id = getID(table, table.fields(value.getName()));
                } catch (SQLException ex) {
                    throw new RuntimeException(ex);
                }
                buffer.append(id);
            }
            else {
                buffer.append(val);
            }
            return buffer.substring(offsetStart);
        }

        switch( type.dataType() ) {
            // Types not listed below, such as BINARY, go through the string form of the value; a
            // null value becomes the text null through String.valueOf.
            default:
                buffer.append(formatValue(String.valueOf(val)));
                break;

            case Types.TINYINT:
            case Types.SMALLINT:
            case Types.INTEGER:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                // A null numeric value is written as 0, never as NULL, so a nullable numeric
                // column receives a zero.
                buffer.append((val == null ? "0" : val));
                break;

            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                buffer.append(formatValue((String)val));
                break;

            case Types.BIT:
            case Types.BOOLEAN:
                // A null flag counts as false; a value that is not a Boolean fails the cast with
                // ClassCastException.
                buffer.append(formatValue(val != null && ((Boolean)val).booleanValue()));
                break;
            case Types.DATE:
                // Null temporal values become the SQL keyword NULL instead of a formatted literal.
                buffer.append(val == null ? "NULL" : formatValue((Date)val));
                break;
            case Types.TIME:
                buffer.append(val == null ? "NULL" : formatValue((Time)val));
                break;
            case Types.TIMESTAMP:
                buffer.append(val == null ? "NULL" : formatValue((Timestamp)val));
                break;
        }

        return buffer.substring(offsetStart);
    }

    /**
     * Returns the given condition with one leading space, or an empty string for null or empty
     * input.
     */
    private String clause(String where) {
        return ((where == null || where.length() <= 0) ? "" : (" " + where));    
    }

    /**
     * Builds comma-terminated column definitions for createTable, followed by optional PRIMARY KEY
     * and UNIQUE constraints.
     */
    private String add(Field[] fields) {

        StringBuffer buffer = new StringBuffer();
        
        Field field;

        // APPEND FIELDS
        Vector<String> primary = new Vector<String>();
        Vector<String> unique = new Vector<String>();
        String primaryKey = "";
        String primaryList = "";
        String uniqueList = "";

        JDBCType type;
        for (int i=0; i<fields.length; i++) {
            field = fields[i];
            buffer.append(field.getName());

            type = field.getJDBCType();
            switch (type.dataType()) {
                case Types.TINYINT:        buffer.append(" TINYINT"); break;
                case Types.SMALLINT:       buffer.append(" SMALLINT"); break;
                case Types.NUMERIC:        buffer.append(" NUMERIC"); break;
                case Types.DECIMAL:        buffer.append(" DECIMAL"); break;
                case Types.INTEGER:        buffer.append(" INT"); break;
                case Types.BIGINT:         buffer.append(" REAL"); break;
                case Types.REAL:           buffer.append(" REAL"); break;
                case Types.FLOAT:          buffer.append(" FLOAT"); break;
                case Types.DOUBLE:         buffer.append(" DOUBLE"); break;
                case Types.BOOLEAN:
                case Types.BIT:            buffer.append(" BIT"); break;
                case Types.LONGVARCHAR:
                case Types.VARCHAR: {
                    int size = field.getSize();
                    // VARCHAR and LONGVARCHAR sizes are capped at 255, so a size of 300 becomes
                    // VARCHAR(255).
                    if (size > 255) size = 255;
                    buffer.append(" VARCHAR(").append(size).append(")"); break;
                }
                case Types.CHAR: {
                    int size = field.getSize();
                    // A CHAR size below 1 is raised to 1, so a size of 0 gives CHAR(1).
                    if (size < 1) size = 1;
                    buffer.append(" CHAR(").append(size).append(")"); break;
                }
                case Types.BINARY:         buffer.append(" BINARY"); break;
                case Types.VARBINARY:
                case Types.LONGVARBINARY: buffer.append(" VARBINARY(").append(field.getSize()).append(")"); break;
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:      buffer.append(" DATETIME"); break;
            }

            // NULL is written for nullable columns other than BIT and BOOLEAN, and columns marked
            // not null get no modifier; insert relies on bit columns never being declared NULL
            // when it fills missing ones with 0.
            if (!field.isNotNull() && type.dataType() != Types.BIT && type.dataType() != Types.BOOLEAN) {
                buffer.append(" NULL");
            }

            if (field.isPrimaryKey()) {
                primary.add(field.getName());
            }

            buffer.append(",");

            if (field.isUnique()) {
                unique.add(field.getName());
            }
        }

        if (unique.size() != 0) {
            // When the unique columns are exactly the primary key columns in the same order, no
            // separate UNIQUE constraint is written, because the primary key already covers them.
            if (unique.equals(primary)) {
                unique = new Vector<String>();
            }
        }

        // CREATE PRIMARY KEY AND UNIQUE CLAUSES 
        if (primary.size() != 0) {
            for (int i=0; i<primary.size(); i++) {
                primaryList += primary.elementAt(i) + ",";
            }
        }

        if (unique.size() != 0) {
            for (int i=0; i<unique.size(); i++) {
                uniqueList += unique.elementAt(i) + ",";
            }
        }

        primaryKey = primaryList.trim();

        String uniqueKey = uniqueList.trim();
        if (primaryKey.endsWith(",")) {
            primaryKey = primaryKey.substring( 0, primaryKey.length() - 1);
        }
        if (uniqueKey.endsWith(",")) {
            uniqueKey = uniqueKey.substring( 0, uniqueKey.length() - 1);
        }
        // PRIMARY KEY is written with a trailing comma and UNIQUE without one, so the comma cut in
        // createTable removes the leftover comma only when no UNIQUE clause follows.
        if (primaryKey.trim().length() != 0) {
            buffer.append(" PRIMARY KEY(").append(primaryKey).append("),");
        }
        if (uniqueKey.length() != 0) {
            buffer.append(" UNIQUE(").append(uniqueKey).append(")");
        }

        return buffer.toString();
    }

}
