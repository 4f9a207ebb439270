/*
 * Holds an immutable description of one column: every field is final and set only by the
 * constructor, and the getters return the values unchanged.
 */
package jet.server.db;

/**
 * Describes one column of a table that a DataTable creates: its name, SQL type (java.sql.Types),
 * size (0 for types that take none) and whether it may hold NULL, is the primary key, is unique
 * and is indexed.
 */
public class ColumnDescImpl {

    private final String colName;
    private final int sqlType;
    private final int size;
    private final boolean nullable;
    private final boolean primaryKey;
    private final boolean unique;
    private final boolean indexed;

    /**
     * No argument is checked, so a null name or a negative size is kept as given.
     */
    public ColumnDescImpl(String colName, int sqlType, int size, boolean nullable,
                          boolean primaryKey, boolean unique, boolean indexed) {
        this.colName = colName;
        this.sqlType = sqlType;
        this.size = size;
        this.nullable = nullable;
        this.primaryKey = primaryKey;
        this.unique = unique;
        this.indexed = indexed;
    }

    public String getColName() {
        return colName;
    }

    public int getSqlType() {
        return sqlType;
    }

    public int getSize() {
        return size;
    }

    public boolean isNullable() {
        return nullable;
    }

    public boolean isPrimaryKey() {
        return primaryKey;
    }

    public boolean isUnique() {
        return unique;
    }

    public boolean isIndexed() {
        return indexed;
    }
}
