/*
 * Holds one SQL ARRAY column value as a single Java array whose shape follows desc.sqlType.
 * Numeric and bit types use primitive arrays, decimal and character types use BigDecimal[] or
 * String[], and DATE, TIME and TIMESTAMP use long[] milliseconds, with TIMESTAMP nanoseconds kept
 * in the parallel nanos array. Values come in through the set overloads (JDBC result sets,
 * hierarchical datasets, other DbValue objects) and through setValue or setValues, and go out
 * through getValue, getNanos, toString, toSqlArray and clone. Every switch casts value by
 * desc.sqlType, so the stored array and the column type must stay in step; set(ResultSet, int)
 * first narrows an ARRAY column type to its element type so the later switches match.
 */
package jet.connect;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;
import jet.formula.DataTypeDef;
import jet.formula.fArray;
import jet.universe.resultfile.JArray;

import toolkit.db.gui.MappingSQLType;

/**
 * 数据库数组类.
 */
public class DbArray extends DbValue{
    /**
     * Element array, or null before any set. Its runtime type follows desc.sqlType as in the
     * switches below; for example, an INTEGER column holds an int[].
     */
    Object value = null;
    /**
     * Nanosecond parts for TIMESTAMP arrays, one per element of value. Only set(Array), setValues
     * and setNanos assign it.
     */
    int nanos[] = null ;

    public DbArray(){
    }

    public DbArray(DbColDesc desc){
        super(desc);
    }

    /**以给定参数初始化DbArray, 若列类型为 ARRAY 则按基本类型设置列类型.
     * @param baseSqlType 数组元素的 SQL 类型
     * @param value 数组值
     */
    public void set(int baseSqlType, Object value){
        // A column still typed ARRAY gets the type that MappingSQLType.mapColType returns for the
        // element type, so the switches elsewhere can pick an array shape. The value is stored as
        // given, without a copy, and the null flag is not touched.
        if( desc.sqlType == Types.ARRAY )
            desc.setSqlType(MappingSQLType.mapColType(baseSqlType));
        this.value = value;
    }

    /**
     * Converts a JDBC Array into the stored shape for desc.sqlType, which must already be an
     * element type. The array from getArray is cast to the matching Java array and cloned, so this
     * object keeps its own copy. The casts need the driver to return exactly that class, for
     * example int[] and not Integer[], or a ClassCastException follows. A type with no case falls
     * to default and leaves the previous value in place.
     */
    public void set(Array value)throws SQLException{
        switch(desc.sqlType){
        case Types.BIT:
            this.value = ((boolean[])value.getArray()).clone();
            break;
        case Types.TINYINT:
            this.value = ((byte[])value.getArray()).clone();
            break;
        case Types.SMALLINT:
            this.value = ((short[])value.getArray()).clone();
            break;
        case Types.INTEGER:
            this.value = ((int[])value.getArray()).clone();
            break;
        case Types.BIGINT:
            this.value = ((long[])value.getArray()).clone();
            break;
        case Types.REAL:
        case Types.FLOAT:
            this.value = ((float[])value.getArray()).clone();
            break;
        case Types.DOUBLE:
            this.value = ((double[])value.getArray()).clone();
            break;
        case Types.NUMERIC:
        case Types.DECIMAL:
            this.value = ((BigDecimal[])value.getArray()).clone();
            break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            this.value = ((String[])value.getArray()).clone();
            break;
        case Types.DATE:{
            // Dates become epoch milliseconds via getTime; a null element throws
            // NullPointerException here.
            Date[] tempv = (Date[])value.getArray();
            this.value = new long[tempv.length];
            for(int i = 0; i < tempv.length; i++){
                ((long[])this.value)[i] = tempv[i].getTime();
            }
        }
        break;
        case Types.TIME:{
            java.sql.Time[] tempv = (java.sql.Time[])value.getArray();
            this.value = new long[tempv.length];
            for(int i = 0; i < tempv.length; i++){
                ((long[])this.value)[i] = tempv[i].getTime();
            }
        }
        break;
        case Types.TIMESTAMP:{
            java.sql.Timestamp[] tempv = (java.sql.Timestamp[])value.getArray();
            this.value = new long[tempv.length];
            // TIMESTAMP keeps milliseconds in value and the separate nanosecond field in nanos,
            // index by index, so both arrays get the same length.
            nanos = new int[tempv.length];
            for(int i = 0; i < tempv.length; i++){
                ((long[])this.value)[i] = tempv[i].getTime();
                nanos[i] = tempv[i].getNanos();
            }
        }
        break;
        default:
            break;
        }
    }

    /**
     * Renders the elements between "[ " and "]", each followed by one space, so an int[] {1, 2}
     * gives "[ 1 2 ]". A null value gives the empty string, and a type with no case gives "[ ]".
     */
    public String toString(){
        if(bNull) return "";
        String retval = "[ ";
        switch(desc.sqlType){
        case Types.BIT:{
            boolean[] tempv = (boolean[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.TINYINT:{
            byte[] tempv = (byte[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.SMALLINT:{
            short[] tempv = (short[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.INTEGER:{
            int[] tempv = (int[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.BIGINT:{
            long[] tempv = (long[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.REAL:
        case Types.FLOAT:{
            float[] tempv = (float[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.DOUBLE:{
            double[] tempv = (double[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.NUMERIC:
        case Types.DECIMAL:{
            BigDecimal[] tempv = (BigDecimal[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:{
            String[] tempv = (String[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += tempv[i] + " ";
        }
        break;
        case Types.TIME:
        // DATE and TIME elements are stored as milliseconds, so each is wrapped in a
        // java.util.Date for display.
        case Types.DATE:{
            long[] tempv = (long[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += new java.util.Date(tempv[i]) + " ";
        }
        break;
        case Types.TIMESTAMP:{
            long[] tempv = (long[])value;
            for(int i = 0; i < tempv.length; i++)
                retval += new java.util.Date(tempv[i] + nanos[i]/1000000) + " ";
        }
        break;
        default:
            break;
        }
        retval += ']';
        return retval;
    }

    /**
     * Reads the column with getArray and only then calls wasNull, which JDBC answers for the last
     * column read. On SQL NULL only bNull is set and the old arrays stay. Otherwise an ARRAY
     * column type is narrowed using the array's getBaseType before set(Array) converts the
     * elements. bNull is cleared only after that conversion returns.
     */
    public void set(ResultSet rset, int colIdx)throws SQLException {
        Array tempv = rset.getArray(colIdx);
        if(rset.wasNull()){
            bNull = true;
        }else{
            if( desc.sqlType == Types.ARRAY )
                desc.setSqlType(MappingSQLType.mapColType(tempv.getBaseType()));
            set(tempv);
            bNull = false;
        }
    }

    /**
     * Uses the same read-then-wasNull order as the ResultSet overload, but desc.sqlType is used as
     * it stands, so it must already name the element type for set(Array) to convert anything.
     */
    public void set(JRHierarchicalDataset rset, int colIdx)throws SQLException {
        Array tempv = rset.getArray(colIdx);
        if(rset.wasNull()){
            bNull = true;
        }else{
            set(tempv);
            bNull = false;
        }
    }

    /**
     * Copies from another DbValue. From a DbArray, the value and nanos arrays are shared by
     * reference and the column type is taken over, so later changes to those arrays show in both
     * objects. From an fArray, the array is fetched by a type code built from this column's SQL
     * type and currency flag, plus 11. A null source only sets bNull and keeps the old arrays, and
     * any other DbValue class leaves value unchanged.
     */
    public void set(DbValue value) {
        this.bNull = value.bNull;
        if(this.bNull) return ;
        if(value instanceof DbArray){
            this.value = ((DbArray)value).value;
            this.nanos = ((DbArray)value).nanos;
            this.desc.sqlType = value.desc.sqlType;
        }else if(value instanceof fArray){
            this.value = ((fArray)value).getArray(DataTypeDef.SqlToFml(desc.sqlType, desc.isCurrency()) + 11);
        }
    }

    public boolean equals(DbValue obj){
        return false;
    }

    public int compareTo(DbValue obj){
        return 0;
    }

    public void setValue(String v) {
    }

    /**以给定数组初始化DbArray, 元素个数不大于 0 时为空值.
     * @param value 数组
     * @param rowCount 数组元素个数
     */
    public void setValue(Object value, int rowCount) {
        // The array is kept by reference and nanos is not touched, so a TIMESTAMP caller supplies
        // nanos through setNanos. rowCount only decides the null flag, so any array passed with a
        // count of 0 reads back as null.
        this.value = value;
        if( rowCount > 0 )
            bNull = false;
        else
            bNull = true;
    }

    /**设置时间戳的纳秒部分.
     * @param nanos, 时间戳的纳秒部分
     */
    public void setNanos(int nanos[]){
        this.nanos = nanos;
    }

    public Object getValue() {
        return value;
    }

    /**返回时间戳的纳秒部分.
     * @return 数组, 包含时间戳的纳秒部分
     */
    public int[] getNanos(){
        return nanos;
    }

    /**将DbArray类转为sql.Array类.
     * @return sql.Array类
     */
    public Array toSqlArray(){
        // JArray is given the stored value array and the current element SQL type; nanos is not
        // passed.
        return new JArray(value, desc.sqlType);
    }

    /**
     * Deep-copies the element array for the listed types; for TIMESTAMP the nanos array is
     * copied as well.
     */
    public Object clone(){
        // The new object is built from this object's desc and copies its null flag. The element
        // arrays are copied below, so the copy and the original no longer share elements.
        DbArray obj = new DbArray(desc);
        obj.bNull = bNull;
        if( !bNull ){
            Object clonedValue = null;
            // For a type with no case, clonedValue stays null, so the copy holds no array even
            // when bNull is false.
            switch(desc.sqlType){
            case Types.BIT:
                clonedValue = (((boolean[])value).clone());
                break;
            case Types.TINYINT:
                clonedValue = (((byte[])value).clone());
                break;
            case Types.SMALLINT:
                clonedValue = (((short[])value).clone());
                break;
            case Types.INTEGER:
                clonedValue = (((int[])value).clone());
                break;
            case Types.BIGINT:
                clonedValue = (((long[])value).clone());
                break;
            case Types.REAL:
            case Types.FLOAT:
                clonedValue = (((float[])value).clone());
                break;
            case Types.DOUBLE:
                clonedValue = (((double[])value).clone());
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                // BigDecimal and String are immutable, so copying the array itself is enough for
                // these element types.
                clonedValue = (((BigDecimal[])value).clone());
                break;
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
                clonedValue = (((String[])value).clone());
                break;
            case Types.DATE:
                clonedValue = (((long[])value).clone());
                break;
            case Types.TIME:
                clonedValue = (((long[])value).clone());
                break;
            case Types.TIMESTAMP:
                clonedValue = (((long[])value).clone());
                // Only TIMESTAMP carries nanos over; for every other type the copy's nanos stays
                // null.
                obj.nanos = nanos == null ? null : nanos.clone();
                break;
            }
            obj.value = clonedValue;
        }else{
            obj.value = null;
        }
        return obj;
    }

    /**
     * Parses each string into one element through a scalar DbValue holder built from desc, then
     * stores the whole array. A null or empty input marks the value null and returns at once. The
     * array flag of desc is off while DbValue.makeDbValue builds the holder, and the finally block
     * turns it back on even when parsing throws.
     */
    public void setValues(String[] tempv, String format) throws ParseException {
        if( tempv == null || tempv.length == 0 ){
            bNull = true;
            desc.setArray(true);
            return;
        }
        bNull = false;
        desc.setArray(false);
        try{
        DbValue dbVal = DbValue.makeDbValue(desc);
        switch(desc.sqlType){
        case Types.BIT:{
            boolean[] tempArray = new boolean[tempv.length];
            if(dbVal instanceof DbBit){
                DbBit dbBit = (DbBit)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbBit.setValue(tempv[i]);
                    tempArray[i] = dbBit.get();
                }
                value = tempArray;
            }
        }
        break;
        case Types.TINYINT:{
            byte[] tempArray = new byte[tempv.length];
            if(dbVal instanceof DbTinyInt){
                DbTinyInt dbTInt = (DbTinyInt)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbTInt.setValue(tempv[i]);
                    tempArray[i] = dbTInt.byteValue();
                }
            }
            // If the holder is not a DbTinyInt, the loop is skipped and an all-zero array of the
            // input's length is stored. The numeric cases below work the same way, with a
            // BigDecimal array of nulls for DECIMAL.
            value = tempArray;
        }
        break;
        case Types.SMALLINT:{
            short[] tempArray = new short[tempv.length];
            if(dbVal instanceof DbSmallInt){
                DbSmallInt dbSInt = (DbSmallInt)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbSInt.setValue(tempv[i]);
                    tempArray[i] = dbSInt.shortValue();
                }
            }
            value = tempArray;
        }
        break;
        case Types.INTEGER:{
            int[] tempArray = new int[tempv.length];
            if(dbVal instanceof DbInteger){
                DbInteger dbInt = (DbInteger)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbInt.setValue(tempv[i]);
                    tempArray[i] = dbInt.intValue();
                }
            }
            value = tempArray;
        }
        break;
        case Types.BIGINT:{
            long[] tempArray = new long[tempv.length];
            if(dbVal instanceof DbBigInt){
                DbBigInt dbBInt = (DbBigInt)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbBInt.setValue(tempv[i]);
                    tempArray[i] = dbBInt.get();
                }
            }
            value = tempArray;
        }
        break;
        case Types.REAL:
        case Types.FLOAT:{
            float[] tempArray = new float[tempv.length];
            if(dbVal instanceof DbReal){
                DbReal dbReal = (DbReal)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbReal.setValue(tempv[i]);
                    tempArray[i] = dbReal.floatValue();
                }
            }
            value = tempArray;
        }
        break;
        case Types.DOUBLE:{
            double[] tempArray = new double[tempv.length];
            if(dbVal instanceof DbDouble){
                DbDouble dbDouble = (DbDouble)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbDouble.setValue(tempv[i]);
                    tempArray[i] = dbDouble.doubleValue();
                }
            }
            value = tempArray;
        }
        break;
        case Types.NUMERIC:
        case Types.DECIMAL:{
            BigDecimal[] tempArray = new BigDecimal[tempv.length];
            if(dbVal instanceof DbDecimal){
                DbDecimal dbDecimal = (DbDecimal)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbDecimal.setValue(tempv[i]);
                    tempArray[i] = dbDecimal.get();
                }
            }
            value = tempArray;
        }
        break;
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:{
            // Strings need no parsing, so the caller's own array is stored, not a copy.
            value = tempv;
        }
        break;
        case Types.TIME:
        case Types.DATE:
        case Types.TIMESTAMP:{
            long[] tempArray = new long[tempv.length];
            int[] javaArray = new int[tempv.length];
            // All three temporal types parse with one SimpleDateFormat built from format. A string
            // that DateFormat.parse cannot read throws ParseException, and the finally block still
            // restores the array flag.
            DateFormat dtFmt = new SimpleDateFormat(format);
            if(dbVal instanceof DbTimestamp){
                DbTimestamp dbTimestamp = (DbTimestamp)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbTimestamp.set(dtFmt.parse(tempv[i]).getTime());
                    tempArray[i] = dbTimestamp.get();
                    javaArray[i] = dbTimestamp.getNanos();
                }
                // Only a DbTimestamp holder replaces nanos; the DbDateTime branch keeps whatever
                // nanos held before.
                nanos = javaArray;
            }else if(dbVal instanceof DbDateTime){
                DbDateTime dbDatetime = (DbDateTime)dbVal;
                for(int i = 0; i < tempv.length; i++){
                    dbDatetime.set(dtFmt.parse(tempv[i]).getTime());
                    tempArray[i] = dbDatetime.get();
                }
            }
            value = tempArray;
        }
        break;
        default:
            break;
        }
        }finally{
            desc.setArray(true);
        }
    }

}
