/*
 * Describes one column with values fixed by the constructor, since the class has no setters.
 * JRResultSet.initialize receives an array of these for the columns the report reads.
 */
package jet.datasource;

/**
 * Describes one column a user data source or result set returns: its name, SQL type
 * (java.sql.Types), precision, scale and nullability (ResultSetMetaData.columnNullable...).
 */
public class JRColDesc {

    private String colName;
    /**
     * A java.sql.Types constant, for example Types.VARCHAR for a text column.
     */
    private int sqlType;
    private int precision;
    private int scale;
    /**
     * One of ResultSetMetaData's columnNoNulls, columnNullable or columnNullableUnknown.
     */
    private int nullable;

    public JRColDesc(String colName, int sqlType, int precision, int scale, int nullable) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.precision = precision;
        this.scale = scale;
        this.nullable = nullable;
    }

    public String getColName() {
        return colName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getPrecision() {
        return precision;
    }

    public int getScale() {
        return scale;
    }

    public int getNullable() {
        return nullable;
    }
}
