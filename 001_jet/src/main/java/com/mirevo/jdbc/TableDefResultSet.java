/*
 * Produces a table-listing result set with one row per entry of the given Vector, using five
 * VARCHAR columns from TABLE_CAT to REMARKS. The constructor builds the column descriptions and
 * metadata up front, so init does nothing. nextRecord fills a caller-supplied record from the next
 * entry's table name plus fixed catalog, schema, type and remarks strings. It advances a cursor
 * that is never reset, so the rows can be read only once.
 */
package com.mirevo.jdbc;

import com.mirevo.jdbc.util.TypeTools;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;

public class TableDefResultSet implements JResultSetable
{


    public TableDefResultSet(Vector tables)
    {
        this.tables = tables;
        // This must run before the JMetaData is built, since descs stays null until initColumns
        // fills it.
        initColumns();
        metaData = new JMetaData(descs);
    }

    public void init(ColumnDesc[] colDescs) throws SQLException
    {
    }

    public ColumnDesc[] getColDescs() throws SQLException
    {
        return this.descs;
    }

    public void getRecord(DbValue[] record, int index) throws SQLException
    {
        throw new UnsupportedException();
    }

    public boolean nextRecord(DbValue[] record) throws SQLException
    {
        // Precondition: record holds at least five DbChar values and each element of tables is a
        // TableDefination, otherwise the casts throw.
        if(rowIndex < size())
        {
            TableDefination definition = (TableDefination) tables.elementAt(rowIndex);
            ((DbChar)record[0]).set("mirevo");
            ((DbChar)record[1]).set("object");
            ((DbChar)record[2]).set(definition.getTableName());
            ((DbChar)record[3]).set("TABLE");
            ((DbChar)record[4]).set("mirevo object table");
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
        int size=0;
        // A null Vector counts as zero tables, so nextRecord returns false at once.
        if (tables!=null) size=tables.size();
        return size;
    }


    private void initColumns()
    {
        descs = new ColumnDesc[columnNames.length];
        for (int i = 0; i < columnNames.length; ++i) {
            // Every column here is VARCHAR, so caseSensitive comes out false for all five.
            boolean caseSensitive = columnTypes[i] == Types.NUMERIC;
            int precision = TypeTools.defaultPrecision(columnTypes[i]);
            int scale = TypeTools.defaultScale(columnTypes[i]);
            descs[i] = new ColumnDesc(columnNames[i], columnTypes[i], precision, scale, ResultSetMetaData.columnNullable, caseSensitive, "mirevo", "object", "sysTab", false, false, false, true, false, true, false);
        }

    }
    /*
    (1) TABLE_CAT String => table catalog (may be null)
    (2) TABLE_SCHEM String => table schema (may be null)
    (3) TABLE_NAME String => table name
    (4) TABLE_TYPE String => table type. Typical types are "TABLE", "VIEW", "SYSTEM TABLE", "GLOBAL TEMPORARY", "LOCAL TEMPORARY", "ALIAS", "SYNONYM".
    (5) REMARKS String => explanatory comment on the table
    */
    //jdbc table result
    private static final String[] columnNames = {
            "TABLE_CAT","TABLE_SCHEM","TABLE_NAME",
            "TABLE_TYPE","REMARKS"};


    /**
     * Parallel to columnNames: entry i gives the SQL type of column i, so both arrays must keep
     * the same length and order.
     */
    private static final int[] columnTypes = {
            Types.VARCHAR,Types.VARCHAR,Types.VARCHAR,
            Types.VARCHAR,Types.VARCHAR};

    private ColumnDesc[] descs;

    private JMetaData metaData;

    private Vector tables;

    private int rowIndex = 0;
}
