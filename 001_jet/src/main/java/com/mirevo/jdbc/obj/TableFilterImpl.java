/*
 * Keeps the parts of a SELECT statement: the selected column list, the WHERE text and the ORDER BY
 * column, which the TableFilter setters fill. It assembles them into SQL for a table name or for a
 * base "SELECT * FROM" statement. Names given to the setters are matched case-insensitively
 * against columnNames, and the matching position picks the entry in realNames, which is quoted
 * through DbTools.quotedWhenNeed. setAllColumns has to run before the other setters, because they
 * index columnNames and realNames.
 */
package com.mirevo.jdbc.obj;

import com.mirevo.interfaces.query.SimpleTableWhere;
import com.mirevo.interfaces.query.TableFilter;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import toolkit.db.DbTools;

/**
 * 支持TableFilter、生成SQL语句
 */
public abstract class TableFilterImpl implements TableFilter {
    /**
     * 真实的列名(和下面一个顺序一样、长度一样)
     */
    protected String[] realNames;

    /**
     * 其中的列名是经过转化(如UPPER / LOWER)的、没有被删除的列名。
     */
    protected String[] columnNames = null;
    /**
     * 过滤语句WHERE后面的字句
     */

    protected String whereSQL         = null;
    protected String orderColumn      = null;
    protected String selectedColumns = "*";
    /**
     * Searched for in the uppercased base statement, so a prefix in any letter case is found.
     */
    protected static final String STATEMENTH      = "SELECT * FROM ";

    /**
     * 根据真实表名refreshSQLselectSQL语句。 "select " + selectedColumns +" from "+quotedWhenNeed(realTableName)
     * @param realTableName 真实表名
     */
    protected String refreshSelectSQL(final String realTableName){
        return "select " + selectedColumns + " from " +   DbTools.quotedWhenNeed(realTableName);
    }

    /**
     * refreshSQL语句。非TableFilter的DBDesign使用的是"SELECT * FROM "... 进行了替换
     * @param statement 原基本的statement语句(没有where、order by之类的语句字句)
     * @return TableFilterImpl替换之后的新的sql语句。 "SELECT * FROM "... 进行了替换
     */
    protected String refreshSQL(final String statement){
        String sql = statement;
        // The default "*" is non-null, so the rebuild runs unless selectedColumns has been set to
        // null.
        if(selectedColumns != null){//做查询字段的替换
            sql = statement.toUpperCase();
            int fOffset = sql.indexOf(STATEMENTH);//SELECT * FROM的位置
            if(fOffset > -1){
                // The table name is cut from the original statement at the offset found in the
                // uppercased copy, so its case is kept: "select * from Orders" becomes "SELECT a,
                // b FROM Orders".
                final String realTableName = statement.substring(fOffset + STATEMENTH.length()) ;
                sql = "SELECT " + selectedColumns+" FROM "+DbTools.quotedWhenNeed(realTableName);
            }
        }
        if(whereSQL != null){
            sql += " WHERE " + whereSQL;
        }
        if(orderColumn != null){
            sql += " ORDER BY " + orderColumn;
        }
        return sql;
    }

    /**
     * 除了WHERE字句、ORDER BY字句之外什么也没有
     */
    protected String getWhereSQL(){
        String sql = "";
        if(whereSQL != null){
            sql += " WHERE " + whereSQL;
        }
        if(orderColumn != null){
            sql += " ORDER BY " + orderColumn;
        }

        return sql;
    }

    /**
     * 根据表名返回加上WHERE、ORDER BY字句之后的最终SQL语句
     * @param realTableName 表名
     */
    protected String getSQL(final String realTableName){
        // The table name is inserted as given, whereas refreshSelectSQL quotes it when needed.
        String sql = "select " + selectedColumns+" from " + realTableName;
        if(whereSQL != null){
            sql += " WHERE " + whereSQL;
        }
        if(orderColumn != null){
            sql += " ORDER BY " + orderColumn;
        }

        return sql;
    }

    /**
     * 根据MetaData的列名找出每一列在realNames中的位置。
     * @param meta meta
     * @return 每一列在realNames中的位置
     */
    protected  int[ ] getSelColIndex(final ResultSetMetaData meta) throws SQLException{
        // Example: metadata columns ID, NAME with realNames {name, id} give {1, 0}; an unmatched
        // name gives -1, and when realNames is null every entry stays 0.
        int[ ] vMahjong = null;
        if (meta != null) {
            final int fieldNum = meta.getColumnCount();
            vMahjong = new int[fieldNum];
            if(realNames != null){
                for (int i = 0; i < fieldNum; i++) {
                    vMahjong[i] = indexOfColumn(meta.getColumnName(i+1), realNames);
                }
            }
        }
        return vMahjong;
    }

    /**
     * 重写。相应的需要改变where语句的信息
     * @param whereCluse 要生成的where子句
     */
    public boolean setSimpleTableWhere(final SimpleTableWhere[] whereCluse){

        String newWhereSQL = "";
        if (whereCluse != null) {
            for (int i = 0; i < whereCluse.length; i++) {
                SimpleTableWhere where = whereCluse[i];
                // Each entry becomes "column operator value" with the value inserted as it stands,
                // and the entries are joined with AND: a = 1 AND b > 2.
                final String s = quotedColumn(where.getColumn()) + " " + where.getOperator() + " " +
                                 where.getValue();
                if (newWhereSQL.length() == 0) {
                    newWhereSQL = s;
                } else {
                    newWhereSQL += " AND " + s;
                }
            }
        }
        // A null or empty array keeps the previous WHERE text; the method always returns true.
        if (newWhereSQL.length() > 0) {
            whereSQL  = newWhereSQL;
        }
        return true;
    }

    /**
     * 重写。相应的需要改变列的select语句的信息
     * @param columnNames 新的需要选取查询的列名
     */
    public boolean  setSelectedColumn(final String[] columnNames){
        String newColumns = "";
        for (int i = 0; i < columnNames.length; i++) {
            // Each name is resolved through its position in columnNames to the real name, and the
            // results are joined with ", ".
            final String s = quotedRealName(indexOfColumn(columnNames[i], this.columnNames));
            if (newColumns.length() == 0) {
                newColumns = s;
            } else {
                newColumns += ", " + s;
            }
        }
        // An empty array keeps the previous column list, which starts as "*".
        if (newColumns.length() > 0) {
            selectedColumns = newColumns;
        }

        return true;
    }

    /**
     * 重写。相应的需要改变order by语句的信息
     * @param column 排序的列名
     */
    public boolean setSortByColumn(final String column){
        // A null column keeps the previous ORDER BY column.
        if (column != null) {
           orderColumn = quotedRealName(indexOfColumn(column, columnNames));
        }
        return true;
    }

    /**
     * 重写。设置所有的列名
     * @param columnNames 所有的列名
     */
    public boolean  setAllColumns(final String[] columnNames) {
        this.columnNames = columnNames;
        // realNames is taken only on the first call, so later calls change columnNames alone and
        // their positions must keep matching realNames.
        if(realNames == null){//不会再次初始化
          realNames = columnNames;
        }
        return true;
    }

    private String quotedRealName(final int index){
        return DbTools.quotedWhenNeed(realNames[index]);
    }
    private String quotedColumn(final String column){
        return quotedRealName(indexOfColumn(column, columnNames));
    }
    /**
     * Returns the position of the first case-insensitive match, or -1 when nothing matches.
     */
    private int indexOfColumn (final String column, final String[] vColumns) {
        int index = -1;
        for (int i = 0; i < vColumns.length && index == -1; i++) {
            if (vColumns[i].equalsIgnoreCase(column)) {
                index = i;
            }
        }
        return index;
    }
}
