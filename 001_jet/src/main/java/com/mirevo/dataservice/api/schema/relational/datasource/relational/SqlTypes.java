/*
 * Converts type codes and nullability codes between java.sql values and the engine's integer
 * codes, using stateless static switch lookups. Most engine codes reuse the value of one
 * java.sql.Types constant, so several SQL types fold into one code, and typeToSqlType picks a
 * single SQL type for each code. Any value with no case throws a RuntimeException.
 */
package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JAttribute;

import java.sql.ResultSetMetaData;
import java.sql.Types;

public class SqlTypes
{
    // Maps java.sql.Types codes to the engine's own type codes.
    public static int sqlTypeToType(int sqlType)
    {
        // Because several SQL types share one engine code, a round trip does not give back the
        // type you started with. CHAR (1) maps to 12 and comes back as VARCHAR, and BIT maps to -7
        // and comes back as BOOLEAN.
        switch (sqlType)
        {
            case Types.BIT:
            case Types.BOOLEAN:                return -7;
            case Types.TINYINT:                return -6;
            case Types.BIGINT:                return -5;
            // LONGVARBINARY is grouped with ARRAY and BLOB under 2004 rather than with the other
            // binary types, so it comes back as BLOB.
            case Types.LONGVARBINARY:            return 2004;
            case Types.VARBINARY:
            case Types.BINARY:                return -2;
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:                return 12;
            case Types.NULL:                return 0;
            case Types.NUMERIC:
            case Types.DECIMAL:                return 3;
            case Types.INTEGER:                return 4;
            case Types.SMALLINT:                return 5;
            case Types.FLOAT:                return 6;
            case Types.REAL:
            case Types.DOUBLE:                return 8;
            case Types.DATE:                return 91;
            case Types.TIME:                return 92;
            case Types.TIMESTAMP:            return 93;
            // OTHER and JAVA_OBJECT share one code, so JAVA_OBJECT comes back as OTHER.
            case Types.OTHER:                return 2147483645;
            case Types.JAVA_OBJECT:            return 2147483645;
            case Types.ARRAY:
            case Types.BLOB:                   return 2004;
            case Types.CLOB:                return 2005;
            case Types.REF:                return 2147483646;
            // Types with no case here, such as NCHAR or STRUCT, end the conversion with this
            // exception.
            default:
                throw new RuntimeException("Invalid data type convertion");
        }
    }

    // Maps the engine's own type codes back to java.sql.Types codes.
    public static int typeToSqlType(int type)
    {
        // Only codes that sqlTypeToType can return are accepted. A raw java.sql.Types value that
        // is not also one of those codes, such as 1 for CHAR, throws.
        switch (type)
        {
            case -7:                return Types.BOOLEAN;
            case -6:                return Types.TINYINT;
            case -5:                return Types.BIGINT;
            case -2:                return Types.VARBINARY;
            case 0:                return Types.NULL;
            case 3:                return Types.DECIMAL;
            case 4:                return Types.INTEGER;
            case 5:                return Types.SMALLINT;
            case 6:                return Types.FLOAT;
            case 8:                return Types.DOUBLE;
            case 12:                return Types.VARCHAR;
            case 91:                return Types.DATE;
            case 92:                return Types.TIME;
            case 93:            return Types.TIMESTAMP;
            case 2004:                return Types.BLOB;
            case 2005:                return Types.CLOB;
            case 2147483645:                return Types.OTHER;
            case 2147483646:                return Types.REF;
            default:
                throw new RuntimeException("Invalid data type convertion");
        }
    }

    /**
     * ResultSetMetaData's three nullability constants are 0, 1 and 2, the same values as
     * JAttribute's NULL codes. Those values therefore pass through unchanged, and anything else
     * throws.
     */
    public static int sqlIsNullableToType(int sqlIsNullable)
    {
        switch (sqlIsNullable)
        {
            case ResultSetMetaData.columnNoNulls:        return JAttribute.NULL_NOTNULL;
            case ResultSetMetaData.columnNullable:        return JAttribute.NULL_NULLABLE;
            case ResultSetMetaData.columnNullableUnknown:    return JAttribute.NULL_UNKNOWN;
            default: throw new RuntimeException("Invalid column state convertion");
        }
    }

    /**
     * The inverse of sqlIsNullableToType; for example, NULL_UNKNOWN (2) becomes
     * columnNullableUnknown (2).
     */
    public static int typeIsNullableToSql(int typeIsNullable)
    {
        switch (typeIsNullable)
        {
            case JAttribute.NULL_NOTNULL:    return ResultSetMetaData.columnNoNulls;
            case JAttribute.NULL_NULLABLE:    return ResultSetMetaData.columnNullable;
            case JAttribute.NULL_UNKNOWN:    return ResultSetMetaData.columnNullableUnknown;
            default: throw new RuntimeException("Invalid column state convertion");
        }
    }
}
