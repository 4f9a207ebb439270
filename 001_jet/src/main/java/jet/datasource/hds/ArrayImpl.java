/*
 * Holds a typed Java array behind the java.sql.Array interface, filled from values that arrive as
 * strings. The base SQL type and an optional Format are set first, through the constructor or
 * setBaseType. setValue then sizes an array for that type via newArray and converts each string
 * into it. getArray returns that array and getBaseTypeName names the type code, while the map,
 * slice and result-set variants return null.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;

public class ArrayImpl implements java.sql.Array {
    /**
     * Default base type; for VARCHAR, CHAR and LONGVARCHAR the strings are stored unchanged.
     */
    int sqlType = Types.VARCHAR;
    /**
     * Optional parser. When it is null, numbers use the standard parse methods and dates use a
     * SimpleDateFormat with the default pattern.
     */
    Format format = null;
    /**
     * Null until a non-empty setValue, then an array whose element class follows sqlType, such as
     * int[] for INTEGER or java.sql.Date[] for DATE.
     */
    Object array = null;
    /**
     * Number of values given to the last setValue call, and the size newArray allocates.
     */
    int length = 0;

    public ArrayImpl() {
    }

    public ArrayImpl(int type, Format format) {
        sqlType = type;
        this.format = format;
    }

    /**
     * Has to be called before setValue, because the type set here decides both the array created
     * and how each string is parsed.
     */
    public void setBaseType(int type) throws SQLException {
        sqlType = type;
    }

    public int getLength() {
        return length;
    }

    /**
     * Allocates an array of the current length for sqlType, using primitive arrays for BIT,
     * TINYINT, SMALLINT, INTEGER, BIGINT, FLOAT, REAL and DOUBLE. Any other type code, ARRAY
     * included, yields null.
     */
    private Object newArray() {
        Object ret = null;
        switch (sqlType) {
            case Types.VARCHAR:
            case Types.CHAR:
            case Types.LONGVARCHAR:
                ret = new String[length];
                break;
            case Types.BIT:
                ret = new boolean[length];
                break;
            case Types.TINYINT:
                ret = new byte[length];
                break;
            case Types.NUMERIC:
            case Types.DECIMAL:
                ret = new BigDecimal[length];
                break;
            case Types.SMALLINT:
                ret = new short[length];
                break;
            case Types.INTEGER:
                ret = new int[length];
                break;
            case Types.BIGINT:
                ret = new long[length];
                break;
            case Types.FLOAT:
            case Types.REAL:
                ret = new float[length];
                break;
            case Types.DOUBLE:
                ret = new double[length];
                break;
            case Types.DATE:
                ret = new java.sql.Date[length];
                break;
            case Types.TIME:
                ret = new java.sql.Time[length];
                break;
            case Types.TIMESTAMP:
                ret = new java.sql.Timestamp[length];
                break;
        }
        return ret;
    }

    /**
     * Each vector element is cast to String. A bad number or date stops the loop with
     * NumberFormatException or ParseException, which leaves earlier slots filled and later ones at
     * their defaults. For example, INTEGER with no format turns ["1","2"] into int[]{1, 2}.
     */
    public void setValue(java.util.Vector value) throws ParseException, NumberFormatException {
        length = value.size();
        // An empty vector allocates nothing, and the loop below does not run.
        if (length > 0) {
            array = newArray();
        }
        for (int i = 0; i < value.size(); i++) {
            String thisObj = (String) value.elementAt(i);
            switch (sqlType) {
                case Types.VARCHAR:
                case Types.CHAR:
                case Types.LONGVARCHAR:
                    ((String[]) array)[i] = thisObj;
                    break;
                case Types.TINYINT:
                    ((byte[]) array)[i] = Byte.parseByte(thisObj);
                    break;
                // With a Format, the parsed Number passes through double, so BigDecimal.valueOf
                // keeps only double precision. Without one, new BigDecimal reads the exact text,
                // so "0.1" stays exactly 0.1.
                case Types.NUMERIC:
                case Types.DECIMAL:
                    ((BigDecimal[]) array)[i] =
                            format == null ?
                                    new BigDecimal(thisObj) :
                                    BigDecimal.valueOf(((Number) format.parseObject(thisObj))
                                            .doubleValue());
                    break;
                case Types.SMALLINT:
                    ((short[]) array)[i] =
                            format == null ?
                                    Short.parseShort(thisObj) :
                                    ((Number) format.parseObject(thisObj)).shortValue();
                    break;
                case Types.INTEGER:
                    ((int[]) array)[i] =
                            format == null ?
                                    Integer.parseInt(thisObj) :
                                    ((Number) format.parseObject(thisObj)).intValue();
                    break;
                case Types.BIGINT:
                    ((long[]) array)[i] =
                            format == null ?
                                    Long.parseLong(thisObj) :
                                    ((Number) format.parseObject(thisObj)).longValue();
                    break;
                // FLOAT and REAL both fill a float[]; the boxed result of either branch is unboxed
                // with floatValue.
                case Types.FLOAT:
                case Types.REAL:
                    ((float[]) array)[i] =
                            (format == null ?
                                    Float.valueOf(thisObj) :
                                    ((Number) format.parseObject(thisObj)))
                                    .floatValue();
                    break;
                case Types.DOUBLE:
                    ((double[]) array)[i] =
                            (format == null ?
                                    Double.valueOf(thisObj) :
                                    ((Number) format.parseObject(thisObj)))
                                    .doubleValue();
                    break;
                // DATE, TIME and TIMESTAMP follow one pattern. A supplied format is cast to
                // SimpleDateFormat, and the parsed java.util.Date's millisecond value is wrapped
                // in the matching java.sql class.
                case Types.DATE: {
                    java.util.Date dt = null;
                    if (format == null)
                        dt = (new SimpleDateFormat()).parse(thisObj);
                    else dt = ((SimpleDateFormat) format).parse(thisObj);
                    ((java.sql.Date[]) array)[i] = new java.sql.Date(dt.getTime());
                    break;
                }
                case Types.TIME: {
                    java.util.Date dt = null;
                    if (format == null)
                        dt = (new SimpleDateFormat()).parse(thisObj);
                    else dt = ((SimpleDateFormat) format).parse(thisObj);
                    ((java.sql.Time[]) array)[i] = new java.sql.Time(dt.getTime());
                    break;
                }
                case Types.TIMESTAMP: {
                    java.util.Date dt = null;
                    if (format == null)
                        dt = (new SimpleDateFormat()).parse(thisObj);
                    else dt = ((SimpleDateFormat) format).parse(thisObj);
                    ((java.sql.Timestamp[]) array)[i] = new java.sql.Timestamp(dt.getTime());
                    break;
                }
                // Gives true only for "true" in any letter case; any other text, such as "1" or
                // "yes", gives false.
                case Types.BIT:
                    ((boolean[]) array)[i] = (new Boolean(thisObj)).booleanValue();
                    break;
            }
        }
    }

    /**
     * Type codes not listed report VARCHAR. ARRAY has its own name here, although newArray
     * allocates nothing for it.
     */
    public String getBaseTypeName() throws SQLException {

        switch (sqlType) {
            case Types.VARCHAR:
                return "VARCHAR";
            case Types.CHAR:
                return "CHAR";
            case Types.LONGVARCHAR:
                return "LONGVARCHAR";
            case Types.BIT:
                return "BIT";
            case Types.TINYINT:
                return "TINYINT";
            case Types.NUMERIC:
                return "NUMERIC";
            case Types.DECIMAL:
                return "DECIMAL";
            case Types.SMALLINT:
                return "SMALLINT";
            case Types.INTEGER:
                return "INTEGER";
            case Types.BIGINT:
                return "BIGINT";
            case Types.FLOAT:
                return "FLOAT";
            case Types.REAL:
                return "REAL";
            case Types.DOUBLE:
                return "DOUBLE";
            case Types.DATE:
                return "DATE";
            case Types.TIME:
                return "TIME";
            case Types.TIMESTAMP:
                return "TIMESTAMP";
            case Types.ARRAY:
                return "ARRAY";
            default:
                return "VARCHAR";
        }
    }

    public int getBaseType() throws SQLException {
        return sqlType;
    }

    /**
     * Returns the held array reference itself, so changes made through it show up in this object.
     */
    public Object getArray() throws SQLException {
        return array;
    }

    public Object getArray(Map map) throws SQLException {
        return null;
    }

    public Object getArray(long index, int count) throws SQLException {
        return null;
    }

    public Object getArray(long index, int count, Map map) throws SQLException {
        return null;
    }

    public ResultSet getResultSet() throws SQLException {
        return null;
    }

    public ResultSet getResultSet(Map map) throws SQLException {
        return null;
    }

    public ResultSet getResultSet(long index, int count) throws SQLException {
        return null;
    }

    public ResultSet getResultSet(long index, int count, Map map) throws SQLException {
        return null;
    }

    public void free() throws SQLException {

    }
}
