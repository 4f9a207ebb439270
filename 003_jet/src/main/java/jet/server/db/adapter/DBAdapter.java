package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.List;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.db.Connector;
import jet.server.db.core.IDGenerator;

/**
 * DBAdapter 接口对不同类型的数据库进行读写操作，无论何种数据库，读写操作的形式都是一样的.
 */
public interface DBAdapter
{
    /**
     * 设置数据库连接
     * 
     * @param connector
     *            Connector
     */
    void setConnector(Connector connector);

    /**
     * 设置ID生成器
     * 
     * @param idGen
     *            IDGenerator
     */
    void setIDGenerator(IDGenerator idGen);

    /**
     * 取得表中特定字段的ID (序列)
     * 
     * @param table
     *            Table
     * @param idf
     *            Field
     * @return int
     * @throws SQLException
     *             SQLException
     */
    int getID(Table table, Field idf)
        throws SQLException;

    /**
     * 设置表中特定字段的ID值
     * 
     * @param table
     *            Table
     * @param idf
     *            Field
     * @param id
     *            int
     * @throws SQLException
     *             SQLException
     */
    void setID(Table table, Field idf, int id)
        throws SQLException;

    /**
     * 在数据库中创建表结构
     * 
     * @param table
     *            Table
     * @return boolean
     * @throws SQLException
     *             SQLException
     */
    boolean createTable(Table table)
        throws SQLException;

    /**
     * 删除数据库中的表
     * 
     * @param table
     *            Table
     * @return boolean
     * @throws SQLException
     *             SQLException
     */
    boolean dropTable(Table table)
        throws SQLException;

    /**
     * 在数据库表中插入数据
     * 
     * @param table
     *            Table
     * @param values
     *            FieldValue[]
     * @return int
     * @throws SQLException
     *             SQLException
     */
    int insert(Table table, FieldValue[] values)
        throws SQLException;

    /**
     * 将一个列表插入数据库表中
     * 
     * @param table
     *            Table
     * @param fields
     *            List
     * @return int
     * @throws SQLException
     *             SQLException
     */
    int insert(Table table, List fields)
        throws SQLException;

    /**
     * 更新数据库表中满足条件的记录
     * 
     * @param table
     *            Table
     * @param values
     *            FieldValue[]
     * @param condition
     *            String
     * @return int
     * @throws SQLException
     *             SQLException
     */
    int update(Table table, FieldValue[] values, String condition)
        throws SQLException;

    /**
     * 删除数据库表中满足条件的记录
     * 
     * @param table
     *            Table
     * @param condition
     *            String
     * @return int
     * @throws SQLException
     *             SQLException
     */
    int delete(Table table, String condition)
        throws SQLException;

    /**
     * 从数据库表中返回满足条件的数据
     * 
     * @param fields
     *            Field[]
     * @param tables
     *            Table[]
     * @param condition
     *            String
     * @param distinct
     *            boolean
     * @return Recordset
     * @throws SQLException
     *             SQLException
     */
    Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct)
        throws SQLException;

    /**
     * 从数据库表中返回满足条件的数据
     * 
     * @param fields
     *            Field[]
     * @param tables
     *            Table[]
     * @param condition
     *            String
     * @param distinct
     *            boolean
     * @param maxRows
     *            int
     * @return Recordset
     * @throws SQLException
     *             SQLException
     */
    Recordset select(Field[] fields, Table[] tables, String condition, boolean distinct, int maxRows)
        throws SQLException;

    /**
     * 执行指定的SQL语句
     * 
     * @param s
     *            String
     * @param fields
     *            Field[]
     * @param maxRows
     *            int
     * @throws SQLException
     *             SQLException
     * @return Recordset
     */
    Recordset executeQuery(Field[] fields, String s, int maxRows)
        throws SQLException;

    /**
     * 执行指定的SQL语句
     * 
     * @param s
     *            String
     * @throws SQLException
     *             SQLException
     * @return boolean
     */
    boolean execute(String s)
        throws SQLException;

    /**
     * 执行指定的SQL语句
     * 
     * @param s
     *            String
     * @throws SQLException
     *             SQLException
     * @return int
     */
    int executeUpdate(String s)
        throws SQLException;

    /**
     * 取得数据库默认模式名称
     * 
     * @param dbName
     *            String
     * @param conn
     *            Connection
     * @return String
     */
    String getDefaultSchema(String dbName, Connection conn);

    /** 用于数据库name:String字段取值 */
    String formatValue(String value);

    /** 用于数据库name:Date字段取值 */
    String formatValue(Date value);

    /** 用于数据库name:Time字段取值 */
    String formatValue(Time value);

    /** 用于数据库name:Timestamp字段取值 */
    String formatValue(Timestamp value);

    /** 用于数据库name:boolean字段取值 */
    String formatValue(boolean value);

}
