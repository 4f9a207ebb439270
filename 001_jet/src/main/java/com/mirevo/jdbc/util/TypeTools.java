/*
 * Static helpers that translate between Java classes, java.sql.Types codes, short type names and
 * default sizes, with no shared state. mapClassToSQLType first turns a Class into a source-style
 * name through getParamType, such as "int[]", and compares that name with a fixed list. getClass
 * goes the other way, from such a name back to a Class, and uses classForName so that primitive
 * element names resolve. mapTypeToClass, mapTypeToString and mapTypeToInt map between codes,
 * classes and names, while defaultPrecision and defaultScale give fallback sizes per code.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * This class contains a set of static methods to use by the java.sql package.
 *
 * @see java.sql
 * @see java.sql.Types
 */
public class TypeTools 
{
    /**
     * Returns the java.sql.Types int value that corresponds to the parameter class type.
     * @see java.sql.Types
     * @param  c The type of the class of which the entry is going to be inserted.
     * @return java.sql.Types integer value.
     */
    public static final int mapClassToSQLType(Class c)
    {
        // Any class whose name matches none of the branches below, such as java.lang.Character or
        // java.util.Date, keeps Types.OTHER.
        int jdbcType = Types.OTHER;
        String paramType = getParamType(c);
        // Matching is on the name from getParamType, so primitive and wrapper classes are separate
        // branches that give the same code: int.class and Integer.class both give INTEGER.
        // byte[].class yields "byte[]" and so LONGVARBINARY, while other array names match
        // nothing.
        if (paramType.equals("java.lang.String"))
            jdbcType = Types.VARCHAR;
        else if (paramType.equals("java.math.BigDecimal"))
            jdbcType = Types.NUMERIC;
        else if (paramType.equals("java.lang.Boolean"))
            jdbcType = Types.BIT;
        else if (paramType.equals("java.lang.Short"))
            jdbcType = Types.SMALLINT;
        else if (paramType.equals("java.lang.Integer"))
            jdbcType = Types.INTEGER;
        else if (paramType.equals("java.lang.Long"))
            jdbcType = Types.BIGINT;
        else if (paramType.equals("java.lang.Float"))
            jdbcType = Types.REAL;
        else if (paramType.equals("java.lang.Double"))
            jdbcType = Types.DOUBLE;
        else if (paramType.equals("java.lang.Byte"))
            jdbcType = Types.TINYINT;
        else if (paramType.equals("boolean"))
            jdbcType = Types.BIT;
        else if (paramType.equals("byte"))
            jdbcType = Types.TINYINT;
        else if (paramType.equals("short"))
            jdbcType = Types.SMALLINT;
        else if (paramType.equals("int"))
            jdbcType = Types.INTEGER;
        else if (paramType.equals("long"))
            jdbcType = Types.BIGINT;
        else if (paramType.equals("float"))
            jdbcType = Types.REAL;
        else if (paramType.equals("double"))
            jdbcType = Types.DOUBLE;
        else if (paramType.equals("byte[]"))
            jdbcType = Types.LONGVARBINARY;
        else if (paramType.equals("java.sql.Date"))
            jdbcType = Types.DATE;
        else if (paramType.equals("java.sql.Time"))
            jdbcType = Types.TIME;
        else if (paramType.equals("java.sql.Timestamp"))
            jdbcType = Types.TIMESTAMP;
        return jdbcType;
    }
    public static final String getParamType(Class cls)
    {
        // getName runs before the null test in the loop, so cls must not be null. For an array
        // class getName gives the JVM form such as "[[I", which the loop below replaces.
        String param = cls.getName();
        int dim = 0;
        // Peels one array level per pass and counts it; for int[][].class the name goes from "[I"
        // to "int" and dim ends at 2.
        while (cls != null && cls.isArray())
        {
            cls = cls.getComponentType();
            param = cls.getName();
            dim++;
        }
        // Appends one "[]" per level, so the example yields "int[][]", the same form getClass
        // parses.
        if (dim != 0)
        {
            for (int i = 0; i < dim; i++)
                param = param + "[]";
        }
        return param;
    }
    public static final Class mapTypeToClass(int jdbcType)
        throws java.sql.SQLException
    {
        // Codes not listed in the switch, such as Types.OTHER, return Object.class. Numeric codes
        // map to primitive classes rather than wrappers, so
        // mapTypeToClass(mapClassToSQLType(Integer.class)) gives int.class.
        Class sqlType = Object.class;
        switch (jdbcType)
        {
            case Types.CHAR    : sqlType = String.class;     break;
            case Types.VARCHAR : sqlType = String.class;     break;
            case Types.NUMERIC : sqlType = BigDecimal.class; break;
            case Types.DECIMAL : sqlType = BigDecimal.class; break;
            case Types.BIT     : sqlType = boolean.class;    break;
            case Types.TINYINT : sqlType = byte.class;       break;
            case Types.SMALLINT: sqlType = short.class;      break;                
            case Types.INTEGER : sqlType = int.class;        break;
            case Types.BIGINT  : sqlType = long.class;       break;
            case Types.REAL    : sqlType = float.class;      break;
            case Types.FLOAT   : sqlType = float.class;      break;
            case Types.DOUBLE  : sqlType = double.class;     break;
            case Types.LONGVARBINARY: sqlType = String.class;break; 
            case Types.DATE     : sqlType = Date.class;     break;
            case Types.TIME     : sqlType = Time.class;     break;
            case Types.TIMESTAMP: sqlType = Timestamp.class;break;
            default:
        }
        return sqlType;
   }
    public static final String mapTypeToString(int jdbcType)
    {
        // The names returned here are the ones mapTypeToInt accepts, but a round trip does not
        // always return the same code: CHAR gives "String", which maps back to VARCHAR, and REAL
        // gives "Float", which maps back to FLOAT.
        String sqlType = "Unknow";
        switch (jdbcType)
        {
            case Types.CHAR    : sqlType = "String";       break;
            case Types.VARCHAR : sqlType = "String";       break;
            case Types.NUMERIC : sqlType = "Decimal";      break;
            case Types.DECIMAL : sqlType = "Decimal";      break;
            case Types.BIT     : sqlType = "Boolean";      break;
            case Types.TINYINT : sqlType = "Byte";         break;
            case Types.SMALLINT: sqlType = "Short";        break;
            case Types.INTEGER : sqlType = "Integer";      break;
            case Types.BIGINT  : sqlType = "Long";         break;
            case Types.REAL    : sqlType = "Float";        break;
            case Types.FLOAT   : sqlType = "Float";        break;
            case Types.DOUBLE  : sqlType = "Double";       break;
            case Types.LONGVARBINARY: sqlType = "LongVarChar";break; 
            case Types.DATE     : sqlType = "Date";        break;
            case Types.TIME     : sqlType = "Time";        break;
            case Types.TIMESTAMP: sqlType = "Timestamp";   break;
            default:
        }
        return sqlType;
    }
    public static final int mapTypeToInt(String sqlType)
    {
        // Names are compared ignoring case, and a name that matches no branch falls back to
        // VARCHAR, the same code "String" gives, so the result alone does not show whether the
        // name was recognised. sqlType must not be null.
        int jdbcType = Types.VARCHAR;
        if (sqlType.equalsIgnoreCase("String"))
            jdbcType = Types.VARCHAR;
        else if (sqlType.equalsIgnoreCase("Decimal"))
            jdbcType = Types.DECIMAL;
        else if (sqlType.equalsIgnoreCase("Boolean"))
            jdbcType = Types.BIT;
        else if (sqlType.equalsIgnoreCase("Byte"))
            jdbcType = Types.TINYINT;
        else if (sqlType.equalsIgnoreCase("Short"))
            jdbcType = Types.SMALLINT;
        else if (sqlType.equalsIgnoreCase("Integer"))
            jdbcType = Types.INTEGER;
        else if (sqlType.equalsIgnoreCase("Long"))
            jdbcType = Types.BIGINT;
        else if (sqlType.equalsIgnoreCase("Float"))
            jdbcType = Types.FLOAT;
        else if (sqlType.equalsIgnoreCase("Double"))
            jdbcType = Types.DOUBLE;
        else if (sqlType.equalsIgnoreCase("LongVarChar"))
            jdbcType = Types.LONGVARBINARY;
        else if (sqlType.equalsIgnoreCase("Date"))
            jdbcType = Types.DATE;
        else if (sqlType.equalsIgnoreCase("Time"))
            jdbcType = Types.TIME;
        else if (sqlType.equalsIgnoreCase("Timestamp"))
            jdbcType = Types.TIMESTAMP;
        return jdbcType;
    }
    public static final int defaultPrecision(int jdbcType)
    {
        // CHAR and VARCHAR default to 255 and NUMERIC and DECIMAL to 10; every other code gives 0.
        int precision = 0;
        switch (jdbcType)
        {
            case Types.CHAR    : precision = 255;    break;
            case Types.VARCHAR : precision = 255;    break;
            case Types.NUMERIC : precision = 10;     break;
            case Types.DECIMAL : precision = 10;     break;
        }
        return precision;
    }
    public static final int defaultScale(int jdbcType)
    {
        // Only NUMERIC and DECIMAL get a nonzero scale, 5; every other code gives 0.
        int scale = 0;
        switch (jdbcType)
        {
            case Types.NUMERIC : scale = 5;    break;
            case Types.DECIMAL : scale = 5;    break;
        }
        return scale;
    }

    public static final Class getClass(String paramType)
        throws java.lang.ClassNotFoundException
    {
        Class cls = null;
        // Only the first "[" marks where the element class name ends. dim starts at 1 because that
        // bracket already counts as one level.
        int start = paramType.indexOf("[");
        int dim = 1;
        if (start == -1)
            cls = classForName(paramType);
        else
        {
             String className =  paramType.substring(0, start);
            String remain = paramType.substring(start + 1);
            int index = remain.indexOf("[");
            // Counts each further "["; for "int[][]" remain starts as "][]", one more bracket is
            // found, and dim ends at 2. The characters between brackets are not checked.
            while(index != -1)
            {
                ++dim;
                remain = remain.substring(++index);
                index = remain.indexOf("[");
            }
            // The element name goes through classForName, so primitive names such as "int" resolve
            // as well as class names.
            Class tmp = classForName(className);
            // A zero-length dummy array of the right rank is created only to obtain its Class
            // object.
            cls = Array.newInstance(tmp, new int[dim]).getClass();
        }
        return cls;
    }

    private static final Class classForName(String paramType)
        throws java.lang.ClassNotFoundException
    {
        Class cls = null;
        // Class.forName does not accept primitive names, so the seven listed here are mapped to
        // their TYPE constants first. Any other name must be a fully qualified class name that
        // Class.forName can load, or ClassNotFoundException is thrown.
        if (paramType.equals("int"))
            cls = Integer.TYPE;
        else if (paramType.equals("short"))
            cls = Short.TYPE;
        else if (paramType.equals("float"))
            cls = Float.TYPE;
        else if (paramType.equals("long"))
            cls = Long.TYPE;
        else if (paramType.equals("byte"))
            cls = Byte.TYPE;
        else if (paramType.equals("boolean"))
            cls = Boolean.TYPE;
        else if (paramType.equals("double"))
            cls = Double.TYPE;
        else
            cls = Class.forName(paramType);
        return cls;
    }
}
