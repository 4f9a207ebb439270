/*
 * Represents one database table and routes its work to a DBAdapter. A table is built either from a
 * bare name and optional fields, or from a Database, which supplies the tablespace and schema
 * properties and the adapter. Query, insert, update and delete calls all go to that adapter and
 * pass this table in. The aggregate helpers clone one field, mark it with a calculating code, run
 * a single-field query and read the first column of the first row. Field and unique-key lists are
 * kept locally, so close() empties the fields and drops the adapter that the data methods need.
 */
package jet.server.db.core;

import java.io.File;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import jet.server.api.db.Database;
import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.Fields;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Recordset;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;
import jet.server.api.db.Uniques;
import jet.server.db.adapter.DBAdapter;
import jet.server.db.adapter.DBFactory;

/**
 * 数据表的实现类
 * 
 */
public class TableImpl extends AbstractDBObject implements Table {
    /** 所属的数据库 */
    private Database database;
    /** 字段集合 */
    protected FieldsImpl fields = null;
    /** 主键/唯一键集合 */
    protected UniquesImpl unqs = new UniquesImpl();
    /** 数据适配器 */
    protected DBAdapter adapter = null;

    /**
     * 构造函数
     * 
     * @param name
     *            数据库对象名称
     */
    public TableImpl(String name) {
        // The name goes through getUCName before it is stored, so getName and any lookup by name
        // see that form and not the raw argument.
        super(getUCName(name));
        fields = new FieldsImpl();
    }

    /**
     * 构造函数
     * 
     * @param name
     *            数据库对象名称
     */
    public TableImpl(String name, Field[] fields) {
        super(getUCName(name));
        // Here the field list is built from the given array instead of starting empty.
        this.fields = new FieldsImpl(fields);
    }

    /**
     * 构造函数
     * 
     * @param database
     *            所属的数据库
     * @param name
     *            数据表名称
     */
    public TableImpl(Database database, String name) throws InstantiationException {
        // This constructor requires a DatabaseImpl, because the connector and ID generator are
        // read through casts to that class.
        this(name);
        this.database = database;
        // Tablespace and schema are copied from the database only when set there, so a table
        // carries no such property unless its database has one.
        String o = database.getProperty("tablespace");
        if (o != null) {
            this.setProperty("tablespace", o);
        }
        o = database.getProperty("schema");
        if (o != null) {
            this.setProperty("schema", o);
        }

        // 已存在的同名表可复用其数据适配器
        TableImpl table = (TableImpl) database.tables(name);

        if (table != null) {
            adapter = table.getDBAdapter();
        }
        // A new adapter is made from the database connector only when no registered table supplied
        // one, or when that table's adapter was already dropped by close().
        if (adapter == null) {
            adapter = DBFactory.create(((DatabaseImpl) database).getConnector());
        }
        // The ID generator is set on the adapter in both branches, including on a shared adapter,
        // where it replaces whatever generator was set before.
        adapter.setIDGenerator(((DatabaseImpl) database).getIDGenerator());
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#getDatabase()
     */
    public Database getDatabase() {
        return this.database;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#getName()
     */
    public String getName() {
        // When a schema is set, it is wrapped in double quotes and put in front of the table name,
        // and the table name itself is left unquoted. For example, schema APP and table T1 give
        // "APP".T1. An empty schema is treated as no schema.
        String name = super.getName();
        String schemaName = this.getProperty("schema");
        if (schemaName != null && schemaName.length() > 0)
            name = "\"" + schemaName + "\"." + name;
        return name;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#fields()
     */
    public final Fields fields() {
        return fields;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#fields(int)
     */
    public final Field fields(int index) {
        return (Field) fields.get(index);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#fields(java.lang.String)
     */
    public final Field fields(String name) {
        return (Field) fields.get(name);
    }

    /**
     * 添加字段
     * 
     * @param field 字段实例
     */
    public final void append(Field field) {
        fields.append(field);
    }

    /**
     * 删除字段
     * 
     * @param field 字段实例
     */
    public final void remove(Field field) {
        fields.remove(field.getName());
    }

    /**
     * 关闭
     */
    public void close() {
        // After close() the adapter is null, so later query, insert, update or delete calls on
        // this instance cannot reach the database.
        fields.clear();
        adapter = null;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#query(jet.server.api.db.Field[], java.lang.String, boolean)
     */
    public final Recordset query(Field[] fields, String criteria, boolean sample) throws SQLException {
        // The short form passes a maxPage of 1 to the full query.
        return query(fields, criteria, sample, 1);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#query(jet.server.api.db.Field[], java.lang.String, boolean, int)
     */
    public final Recordset query(Field[] fields, String criteria, boolean sample, int maxPage) throws SQLException {
        // The adapter's select takes an array of tables, so this table is wrapped as a one-element
        // array.
        Table[] tables = new Table[1];
        tables[0] = this;
        return adapter.select(fields, tables, criteria, sample, maxPage);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#queryCountValue(java.lang.String, java.lang.String, boolean)
     */
    public final int queryCountValue(String field, String criteria, boolean sample) throws SQLException {
        Field[] flds = new Field[1];
        // A clone of the named field is used, so changing its type and calculating code does not
        // touch the field held by the table. An unknown field name makes fields(field) return
        // whatever the field list gives for a missing key before createClone is called.
        flds[0] = this.fields(field).createClone();
        ((FieldImpl) flds[0]).setType(JDBCType.INTEGER);
        ((FieldImpl) flds[0]).setCalculating(1);
        Recordset rs = this.query(flds, criteria, sample);
        // If the query returns no row, the result stays Integer.MIN_VALUE. This lets a caller tell
        // "no row" apart from a count of 0.
        int value = Integer.MIN_VALUE;
        if (rs.next()) {
            value = rs.getInt(0);
        }
        // The recordset is closed on the normal path before returning. An SQLException from query
        // or next leaves this method before the close is reached.
        rs.close();
        rs = null;
        return value;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#querySumValue(java.lang.String, java.lang.String, boolean)
     */
    public final Number querySumValue(String field, String criteria, boolean sample) throws SQLException {
        Field[] flds = new Field[1];
        // Unlike the count, the clone keeps the field's own JDBC type, so the value read back is a
        // Number of whatever class the recordset gives for that type.
        flds[0] = this.fields(field).createClone();
        ((FieldImpl) flds[0]).setCalculating(2);
        Recordset rs = this.query(flds, criteria, sample);
        Number value = null;
        if (rs.next()) {
            value = (Number) rs.getValue(0);
        }
        else {
            // With no row, the fallback comes from minValue for the field's type, which is null
            // for types that minValue does not list.
            value = minValue(flds[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return value;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#queryAvgValue(java.lang.String, java.lang.String, boolean)
     */
    public final Number queryAvgValue(String field, String criteria, boolean sample) throws SQLException {
        Field[] flds = new Field[1];
        flds[0] = this.fields(field).createClone();
        ((FieldImpl) flds[0]).setCalculating(3);
        Recordset rs = this.query(flds, criteria, sample);
        Number value = null;
        if (rs.next()) {
            // When a row exists, a null average is returned as null. The max and min forms differ
            // here: they replace null with the minValue fallback.
            value = (Number) rs.getValue(0);
        }
        else {
            value = minValue(flds[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return value;
    }

    public final Number queryMaxValue(String field, String criteria, boolean sample) throws SQLException {
        Field[] flds = new Field[1];
        flds[0] = this.fields(field).createClone();
        ((FieldImpl) flds[0]).setCalculating(4);
        Recordset rs = this.query(flds, criteria, sample);
        Number value = null;
        if (rs.next()) {
            value = (Number) rs.getValue(0);
            // A row with a null aggregate, for example when the criteria match no rows, gets the
            // same fallback as having no row at all.
            if (value == null) {
                value = minValue(flds[0].getJDBCType());
            }
        }
        else {
            value = minValue(flds[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return value;
    }

    public final Number queryMinValue(String field, String criteria, boolean sample) throws SQLException {
        Field[] flds = new Field[1];
        flds[0] = this.fields(field).createClone();
        ((FieldImpl) flds[0]).setCalculating(5);
        Recordset rs = this.query(flds, criteria, sample);
        Number value = null;
        if (rs.next()) {
            value = (Number) rs.getValue(0);
            // Same null handling as queryMaxValue. A VARCHAR field, for example, falls back to
            // null because minValue has no case for it.
            if (value == null) {
                value = minValue(flds[0].getJDBCType());
            }
        }
        else {
            value = minValue(flds[0].getJDBCType());
        }
        rs.close();
        rs = null;
        return value;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#insert(java.util.List)
     */
    public int insert(List list) throws SQLException {
        return adapter.insert(this, list);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#insert(jet.server.api.db.FieldValue[])
     */
    public final int insert(FieldValue[] fieldValues) throws SQLException {
        return adapter.insert(this, fieldValues);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#update(jet.server.api.db.FieldValue[], java.lang.String)
     */
    public final int update(FieldValue[] fieldValues, String criteria) throws SQLException {
        return adapter.update(this, fieldValues, criteria);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#delete(java.lang.String)
     */
    public final int delete(String criteria) throws SQLException {
        return adapter.delete(this, criteria);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#delete(jet.server.api.db.FieldValue[])
     */
    public final int delete(FieldValue[] fieldValues) throws SQLException {
        // Builds a WHERE clause that joins name=value pairs with AND, then calls delete(String).
        // For example, ID INTEGER 7 and CODE VARCHAR give "WHERE ID=7 AND CODE=" followed by the
        // adapter's formatting of the CODE string.
        StringBuffer criteria = new StringBuffer();
        criteria.append("WHERE ");
        int dataType = 0;
        FieldValue fv = null;
        int length = fieldValues.length;
        for (int i = 0; i < length; i++) {
            fv = fieldValues[i];
            dataType = fv.getJDBCType().dataType();
            criteria.append(fv.getName()).append("=");

            // Numeric types are appended with the raw value. Boolean, character and date/time
            // types go through adapter.formatValue, so quoting and literal syntax are left to the
            // adapter.
            switch (dataType) {
            case Types.BIT:
            case Types.BOOLEAN: {
                criteria.append(adapter.formatValue(fv.getBoolean()));
                break;
            }
            case Types.INTEGER:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.NUMERIC:
            case Types.REAL:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.DOUBLE:
            case Types.BIGINT: {
                criteria.append(fv.getValue());
                break;
            }
            case Types.CHAR: // 1
            case Types.VARCHAR: // 12
            case Types.LONGVARCHAR: {
                criteria.append(adapter.formatValue(fv.getString()));
                break;
            }
            case Types.DATE: {
                criteria.append(adapter.formatValue(fv.getDate()));
                break;
            }
            case Types.TIME: {
                criteria.append(adapter.formatValue(fv.getTime()));
                break;
            }
            case Types.TIMESTAMP: {
                criteria.append(adapter.formatValue(fv.getTimestamp()));
                break;
            }
            }
            // The AND separator is appended only between pairs, never after the last one.
            if (i < length - 1) {
                criteria.append(" AND ");
            }
        }
        return this.delete(criteria.toString());
    }

    public boolean hasExternalData() {
        return false;
    }

    public String getExternalDataPath(FieldValue[] pk) {
        return null;
    }

    /**
     * Gives the MIN_VALUE constant of the wrapper class that matches the JDBC type. DECIMAL,
     * DOUBLE and REAL all map to Double and FLOAT maps to Float. Any other type, including NUMERIC
     * and character types, returns null.
     */
    private Number minValue(JDBCType jdbcType) {
        Number minValue = null;
        switch (jdbcType.dataType()) {
        case Types.BIGINT:
            minValue = new Long(Long.MIN_VALUE);
            break;
        case Types.INTEGER:
            minValue = new Integer(Integer.MIN_VALUE);
            break;
        case Types.SMALLINT:
            minValue = new Short(Short.MIN_VALUE);
            break;
        case Types.TINYINT:
            minValue = new Byte(Byte.MIN_VALUE);
            break;
        case Types.DECIMAL:
        case Types.DOUBLE:
        case Types.REAL:
            minValue = new Double(Double.MIN_VALUE);
            break;
        case Types.FLOAT:
            minValue = new Float(Float.MIN_VALUE);
            break;
        }
        return minValue;
    }

    /**
     * 得到数据适配器
     * 
     * @return 数据适配器
     */
    public DBAdapter getDBAdapter() {
        // Other tables built for the same database and name read this getter to share the adapter.
        return adapter;
    }
    
    /* (非 Javadoc)
     * @see jet.server.api.db.Table#uniques()
     */
    public final Uniques uniques() {
        return unqs;
    }
    
    /* (非 Javadoc)
     * @see jet.server.api.db.Table#uniques(int)
     */
    public final Unique uniques(int index) {
        return (Unique) unqs.get(index);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Table#uniques(java.lang.String)
     */
    public final Unique uniques(String name) {
        return (Unique) unqs.get(name);
    }

    /**
     * 添加唯一键
     * 
     * @param unique 唯一键实例
     */
    public final void append(Unique unique) {
        // Unique keys are stored in their own list, apart from the fields, and are removed by
        // name. So removing a key drops whatever entry has the same name, even if it is a
        // different object.
        unqs.append(unique);       
    }

    /**
     * 删除唯一键
     * 
     * @param unique 唯一键实例
     */
    public final void remove(Unique unique) {
        unqs.remove(unique.getName());
    }
    
    /**
     * Changes the separators in a path to the platform's File.separatorChar. Null or blank input
     * is returned unchanged. Only one kind of separator is converted: '/' if the path contains
     * one, otherwise '\'. For example, on a platform using '\', "conf/rules.xml" becomes
     * "conf\rules.xml".
     */
    protected String rulesFilePath(String path){
        if(path == null || path.trim().length() < 1){
            return path;
        }
        
        String rfp = path;
        // The separatorChar check skips the rewrite when the path already uses the native
        // separator.
        if(path.indexOf('/') != -1 && File.separatorChar != '/'){
            rfp = replacePathSeparator(path, '/', File.separatorChar);
        }
        else if(path.indexOf('\\') != -1 && File.separatorChar != '\\'){
            rfp = replacePathSeparator(path, '\\', File.separatorChar);
        }
        
        return rfp;
    }
    
    /**
     * Replaces every occurrence of spc with targetSpc, one character at a time, and returns a new
     * string. The input string is not changed.
     */
    protected String replacePathSeparator(String path, char spc, char targetSpc){
        char[] fileds = path.toCharArray();
        for(int i=0; i<fileds.length; i++){
            if(fileds[i] == spc){
                fileds[i] = targetSpc;
            }
        }
        return new String(fileds);
    }
}
