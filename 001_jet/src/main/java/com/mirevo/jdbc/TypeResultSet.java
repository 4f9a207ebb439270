package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

import jet.connect.DbChar;
import jet.connect.DbSmallInt;
import jet.connect.DbValue;

/**
 * Single-pass type-info result: one row per supported Java type, filling only TYPE_NAME and
 * DATA_TYPE.
 */
public class TypeResultSet implements JResultSetable
{

    public TypeResultSet()
    {
    }



    /**
     * Must run before getMetaData, which is otherwise null; the given descriptors are ignored.
     */
    public void init(ColumnDesc[] colDescs) throws SQLException
    {
        initColumns();
        metaData = new JMetaData(columnDescs);
    }

    public ColumnDesc[] getColDescs() throws SQLException
    {
        return columnDescs;
    }

    public void getRecord(DbValue[] record, int index) throws SQLException
    {
        throw new UnsupportedException();
    }
    /**
     * Slot 0 must be DbChar and slot 1 DbSmallInt; the other columns are left untouched, and
     * rowIndex never resets, so the rows are read once.
     */
    public boolean nextRecord(DbValue[] record) throws SQLException
    {
        if(rowIndex < size())
        {
            ((DbChar)record[0]).set(typeNames[rowIndex]);
            ((DbSmallInt)record[1]).set((short)dataTypes[rowIndex]);
            rowIndex++;
            return true;
        }
        return false;
    }

    public JMetaData getMetaData() throws SQLException
    {

        return metaData;
    }

    public int size() throws SQLException
    {
        return typeNames.length;
    }

    private void initColumns()
    {
        columnDescs = new ColumnDesc[columnNames.length];
        for (int i = 0; i < columnNames.length; ++i) {
            boolean caseSensitive = columnTypes[i] == Types.NUMERIC;
            int precision = TypeTools.defaultPrecision(columnTypes[i]);
            int scale = TypeTools.defaultScale(columnTypes[i]);
            columnDescs[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale, ResultSetMetaData.columnNullable, caseSensitive, "mirevo", "object", "sysTab", false, false, false, true, false, true, false);
        }

    }


    /*
    	1. TYPE_NAME String => Type name
     	2. DATA_TYPE short => SQL data type from java.sql.Types
     	3. PRECISION int => maximum precision
     	4. LITERAL_PREFIX String => prefix used to quote a literal (may be null)
     	5. LITERAL_SUFFIX String => suffix used to quote a literal (may be null)
     	6. CREATE_PARAMS String => parameters used in creating the type (may be null)
    	7. NULLABLE short => can you use NULL for this type.
     			typeNoNulls - does not allow NULL values
     			typeNullable - allows NULL values
     			typeNullableUnknown - nullability unknown
     	8. CASE_SENSITIVE boolean=> is it case sensitive.
     	9. SEARCHABLE short => can you use "WHERE" based on this type:
     			typePredNone - No support
     			typePredChar - Only supported WHERE .. LIKE
     			typePredBasic - Supported except for WHERE .. LIKE
     			typeSearchable - Supported for all WHERE ..
     	10. UNSIGNED_ATTRIBUTE boolean => is it unsigned.
     	11. FIXED_PREC_SCALE boolean => can it be a money value.
        12. AUTO_INCREMENT boolean => can it be used for an auto-increment value.
        13. LOCAL_TYPE_NAME String => localized version of type name (may be null)
     	14. MINIMUM_SCALE short => minimum scale supported
     	15. MAXIMUM_SCALE short => maximum scale supported
     	16. SQL_DATA_TYPE int => unused
     	17. SQL_DATETIME_SUB int => unused
     	18. NUM_PREC_RADIX int => usually 2 or 10
    */
    private static final String[] typeNames = {"String","BigDecimal","boolean",
            										"byte","short","int","long","float","double","byte[]",
            										"Date","Time","Timestamp"};
    /**
     * Kept parallel to typeNames by position, so "int" is paired with INTEGER; both arrays must
     * keep the same length and order.
     */
    private static final int[] dataTypes = {Types.VARCHAR,Types.NUMERIC,Types.BIT,
            								Types.TINYINT,Types.SMALLINT,Types.INTEGER,Types.BIGINT,Types.REAL,
            								Types.DOUBLE,Types.LONGVARBINARY,Types.DATE,Types.TIME,Types.TIMESTAMP};

    /**
     * The 18 names must line up one for one with columnTypes.
     */
    private static final String[] columnNames = {
            "TYPE_NAME","DATA_TYPE","PRECISION","LITERAL_PREFIX","LITERAL_SUFFIX",
            "CREATE_PARAMS","NULLABLE", "CASE_SENSITIVE","SEARCHABLE","UNSIGNED_ATTRIBUTE",
            "FIXED_PREC_SCALE","AUTO_INCREMENT","LOCAL_TYPE_NAME","MINIMUM_SCALE","MAXIMUM_SCALE",
            "SQL_DATA_TYPE","SQL_DATETIME_SUB","NUM_PREC_RADIX"};

    private static final int[] columnTypes = {Types.VARCHAR,Types.SMALLINT,Types.INTEGER,Types.VARCHAR,Types.VARCHAR,
    										  Types.VARCHAR,Types.SMALLINT,Types.BIT,Types.SMALLINT,Types.BIT,
            								  Types.BIT,  Types.BIT,Types.VARCHAR,Types.SMALLINT,Types.SMALLINT,
            								  Types.INTEGER,Types.INTEGER,Types.INTEGER};


    private ColumnDesc[] columnDescs;

    private int rowIndex = 0;

    JMetaData metaData;
}
