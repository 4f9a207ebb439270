/*
 * Loads the result of one SQL query over JDBC into memory as one typed array per column, wrapped
 * in an SQLCollection. The query runs twice on the same prepared statement. The first pass only
 * counts rows so every array can be allocated at its final size. The second pass reads the column
 * types, allocates the arrays and fills them row by row. The query rewrite (refreshSQL), the
 * number of column slots (realNames) and the mapping from result columns to slots (getSelColIndex)
 * all come from the parent class TableFilterImpl.
 */
package com.mirevo.jdbc.jdbc;

import com.mirevo.jdbc.SQLCollection;
import com.mirevo.jdbc.obj.JCollection;
import com.mirevo.jdbc.obj.TableFilterImpl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import jet.log.JRLogger;

/**
 * This class implements interface TableFilter and provide DATA by JDBC.
 */
public class JDBCReader extends TableFilterImpl {

    /**
     * Shared by all instances; used here only to report the executed query with its row and column
     * counts.
     */
    private static JRLogger logger = JRLogger.getLogger(JDBCReader.class.getName());

    public static final String STATEMENT = "SELECT * FROM ";

    /** 
     * For each table, 
     * fetch data from JDBC connection and load it into memory as SQLCollection.
     * 
     * @param jdbcDriver  - String. JDBC driver class name.
     * @param jdbcUrl  - String. JDBC connection URL.
     * @param userID  - String. user name.
     * @param password  - String. password.
     * @param query  - String. query to execute.
     * @return  SQLCollection - it contains DATA.
     */
    public JCollection read(String jdbcDriver, String jdbcUrl, String userID, String password, String query) throws SQLException, ClassNotFoundException {
        // Loading the driver class by name lets it register itself with DriverManager before the
        // connection is requested.
        Class.forName(jdbcDriver);
        // Opened before the try block, so if getConnection throws there is no connection for the
        // finally block to close.
        Connection conn = DriverManager.getConnection(jdbcUrl, userID, password);
        try {
        query = refreshSQL(query);
        PreparedStatement prestmt = conn.prepareStatement(query);
        ResultSet rs = prestmt.executeQuery();
        // Row count from the first pass; an empty result gives zero-length arrays, and
        // SQLCollection is still returned.
        int rows = 0;
        while (rs.next()) rows++;
        rs.close();
        // A default ResultSet is forward-only, so the query is executed again to read the rows
        // from the start after counting.
        rs = prestmt.executeQuery();
        ResultSetMetaData rsmd = rs.getMetaData();
        int rst_cols = rsmd.getColumnCount();
        // Checking the level first avoids building the concatenated message when debug output is
        // off.
        if (logger.isDebugEnabled())
            logger.debug("JDBCReader \n" + query + "\tFetch rows: " + rows + ", col: " + rst_cols);
        // Holds each result column's java.sql.Types code so the fill loop can switch on it without
        // asking the metadata again.
        int[] tb_cols = new int[rst_cols];
        // Sized by the parent's column names rather than by the result width; a slot that no
        // result column maps to, or whose type is skipped below, stays null.
        Object[] vecs = new Object[realNames.length];
        // idxs[i] is the slot in vecs for result column i (0-based); for example, if idxs[0] is 2,
        // the first selected column is stored in vecs[2].
        int[] idxs = getSelColIndex(rsmd);
        for (int i = 0; i < rst_cols; i++) {
            int colIdx = idxs[i];
            // JDBC column numbers start at 1, hence i + 1 against the 0-based loop index.
            tb_cols[i] = rsmd.getColumnType(i + 1);
            switch (tb_cols[i]) {
                // Object, LOB and NULL types get no array and their values are never read.
                case java.sql.Types.ARRAY:
                case java.sql.Types.BLOB:
                case java.sql.Types.CLOB:
                case java.sql.Types.DATALINK:
                case java.sql.Types.DISTINCT:
                case java.sql.Types.JAVA_OBJECT:
                case java.sql.Types.OTHER:
                case java.sql.Types.REF:
                case java.sql.Types.STRUCT:
                case java.sql.Types.NULL:
                    break;
                // Binary columns are skipped the same way, so their slots stay null.
                case java.sql.Types.BINARY:
                case java.sql.Types.VARBINARY:
                case java.sql.Types.LONGVARBINARY:
                    break;
                case java.sql.Types.BIT:
                    vecs[colIdx] = new boolean[rows];
                    break;
                case java.sql.Types.TINYINT:
                    vecs[colIdx] = new byte[rows];
                    break;
                case java.sql.Types.SMALLINT:
                    vecs[colIdx] = new short[rows];
                    break;
                case java.sql.Types.INTEGER:
                    vecs[colIdx] = new int[rows];
                    break;
                case java.sql.Types.BIGINT:
                    vecs[colIdx] = new long[rows];
                    break;
                case java.sql.Types.FLOAT:
                case java.sql.Types.REAL:
                    vecs[colIdx] = new float[rows];
                    break;
                case java.sql.Types.DOUBLE:
                    vecs[colIdx] = new double[rows];
                    break;
                case java.sql.Types.DECIMAL:
                case java.sql.Types.NUMERIC:
                    // DECIMAL and NUMERIC are kept as BigDecimal so no precision is lost to a
                    // primitive.
                    vecs[colIdx] = new java.math.BigDecimal[rows];
                    break;
                case java.sql.Types.CHAR:
                case java.sql.Types.VARCHAR:
                case java.sql.Types.LONGVARCHAR:
                    vecs[colIdx] = new String[rows];
                    break;
                case java.sql.Types.DATE:
                    vecs[colIdx] = new java.sql.Date[rows];
                    break;
                case java.sql.Types.TIME:
                    vecs[colIdx] = new java.sql.Time[rows];
                    break;
                case java.sql.Types.TIMESTAMP:
                    vecs[colIdx] = new java.sql.Timestamp[rows];
                    break;
            }
        }
        // Row position written into every column array; it runs from 0 up to the row count from
        // the first pass.
        int rowNum = 0;
        while (rs.next()) {
            for (int i = 0; i < rst_cols; i++) {
                int colIdx = idxs[i];
                // Each case casts to the same array type that the allocation switch created for
                // that type code. Primitive getters give 0 or false for SQL NULL, while object
                // getters such as getString give null.
                switch (tb_cols[i]) {
                    case java.sql.Types.ARRAY:
                    case java.sql.Types.BLOB:
                    case java.sql.Types.CLOB:
                    case java.sql.Types.DATALINK:
                    case java.sql.Types.DISTINCT:
                    case java.sql.Types.JAVA_OBJECT:
                    case java.sql.Types.OTHER:
                    case java.sql.Types.REF:
                    case java.sql.Types.STRUCT:
                    case java.sql.Types.NULL:
                        break;
                    case java.sql.Types.BINARY:
                    case java.sql.Types.VARBINARY:
                    case java.sql.Types.LONGVARBINARY:
                        break;
                    case java.sql.Types.BIT:
                        ((boolean[]) vecs[colIdx])[rowNum] = rs.getBoolean(i + 1);
                        break;
                    case java.sql.Types.TINYINT:
                        ((byte[]) vecs[colIdx])[rowNum] = rs.getByte(i + 1);
                        break;
                    case java.sql.Types.SMALLINT:
                        ((short[]) vecs[colIdx])[rowNum] = rs.getShort(i + 1);
                        break;
                    case java.sql.Types.INTEGER:
                        ((int[]) vecs[colIdx])[rowNum] = rs.getInt(i + 1);
                        break;
                    case java.sql.Types.BIGINT:
                        ((long[]) vecs[colIdx])[rowNum] = rs.getLong(i + 1);
                        break;
                    case java.sql.Types.FLOAT:
                    case java.sql.Types.REAL:
                        ((float[]) vecs[colIdx])[rowNum] = rs.getFloat(i + 1);
                        break;
                    case java.sql.Types.DOUBLE:
                        ((double[]) vecs[colIdx])[rowNum] = rs.getDouble(i + 1);
                        break;
                    case java.sql.Types.DECIMAL:
                    case java.sql.Types.NUMERIC:
                        ((java.math.BigDecimal[]) vecs[colIdx])[rowNum] = rs.getBigDecimal(i + 1);
                        break;
                    case java.sql.Types.CHAR:
                    case java.sql.Types.VARCHAR:
                    case java.sql.Types.LONGVARCHAR:
                        ((String[]) vecs[colIdx])[rowNum] = rs.getString(i + 1);
                        break;
                    case java.sql.Types.DATE:
                        ((java.sql.Date[]) vecs[colIdx])[rowNum] = rs.getDate(i + 1);
                        break;
                    case java.sql.Types.TIME:
                        ((java.sql.Time[]) vecs[colIdx])[rowNum] = rs.getTime(i + 1);
                        break;
                    case java.sql.Types.TIMESTAMP:
                        ((java.sql.Timestamp[]) vecs[colIdx])[rowNum] = rs.getTimestamp(i + 1);
                        break;
                }
            }
            rowNum++;
        }
        rs.close();
        prestmt.close();
        // The row count and the column arrays go to SQLCollection; slots for skipped types are
        // passed as null.
        return new SQLCollection(rows, vecs);
        } finally {
            // Closing the connection on every path also releases its statement and result set.
            conn.close();
        }
    }

}
