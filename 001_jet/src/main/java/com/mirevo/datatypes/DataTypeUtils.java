/*
 * Maps java.sql.Types codes to default display settings, and holds the fixed choice lists for
 * type, nullability and currency. Three switch lookups take a JDBC type code and return a
 * horizontal alignment, a vertical alignment or a format string. Codes a switch does not list fall
 * to its default. Three static Vectors are filled once when the class loads, and their getters
 * hand out the same shared instances.
 */
package com.mirevo.datatypes;

import java.sql.ResultSetMetaData;
import java.sql.Types;
import java.util.Vector;

public class DataTypeUtils {
    /**
     * The nine numeric codes, TINYINT through DOUBLE, give 1. Every other code, listed or not,
     * gives 0. For example, Types.INTEGER returns 1, while Types.VARCHAR or an unknown code
     * returns 0.
     */
    public static int getDefaultHAlignment(int dataType) {
        switch (dataType) {
            case Types.BIT:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.NULL:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.BOOLEAN:
            case Types.DATALINK:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.BLOB:
            case Types.CLOB:
            case Types.REF:
                return 0;
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return 1;
            default:
                return 0;
        }        
    }

    /**
     * Every case and the default return 0, so the result is 0 for any input. The listed codes
     * matter only if one of them is later given a different value.
     */
    public static int getDefaultVAlignment(int dataType) {
        switch (dataType) {
            case Types.BIT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.NULL:
            case Types.CHAR:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.VARCHAR:
            case Types.BOOLEAN:
            case Types.DATALINK:
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.OTHER:
            case Types.JAVA_OBJECT:
            case Types.DISTINCT:
            case Types.STRUCT:
            case Types.ARRAY:
            case Types.BLOB:
            case Types.CLOB:
            case Types.REF:
                return 0;
            default:
                return 0;
        }        
    }

    /**
     * Sorts types into boolean, integer, character/binary/large-object, decimal and date/time
     * groups and returns that group's pattern. Types.TIMESTAMP, for example, yields the date
     * pattern followed by a time pattern with seconds. Codes such as Types.NULL, OTHER or STRUCT
     * reach the default and get an empty string.
     */
    public static String getDefaultFormat(int dataType) {
        switch (dataType) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "True/False";
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
                return "#####";
            case Types.LONGVARBINARY:
            case Types.VARBINARY:
            case Types.BINARY:
            case Types.LONGVARCHAR:
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.ARRAY:
            case Types.BLOB:
            case Types.CLOB:
                return "XXXXXXXXX...";
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
                return "#,###.00";
            case Types.DATE:
                return "MM/dd/yyyy";
            case Types.TIME:
                return "hh:mm a";
            case Types.TIMESTAMP:
                return "MM/dd/yyyy hh:mm:ss a";
            default:
                return "";
        }        
    }
    
    /**
     * The Vectors are created here and must exist before the static block below fills them.
     * Textual order guarantees this, because static initializers run top to bottom.
     */
    private static Vector sqlTypeChoices = new Vector();
    private static Vector nullableChoices = new Vector();
    private static Vector currencyChoices = new Vector();

    static { 
        // Twenty-three JDBC types, in the order a caller's list will show them. NULL, DATALINK,
        // OTHER, JAVA_OBJECT, DISTINCT, STRUCT and REF are handled by the alignment switches but
        // are not offered here.
        sqlTypeChoices.add(new Integer(Types.BIT));
        sqlTypeChoices.add(new Integer(Types.TINYINT));
        sqlTypeChoices.add(new Integer(Types.BIGINT));
        sqlTypeChoices.add(new Integer(Types.LONGVARBINARY));
        sqlTypeChoices.add(new Integer(Types.VARBINARY));
        sqlTypeChoices.add(new Integer(Types.BINARY));
        sqlTypeChoices.add(new Integer(Types.LONGVARCHAR));
        sqlTypeChoices.add(new Integer(Types.CHAR));
        sqlTypeChoices.add(new Integer(Types.NUMERIC));
        sqlTypeChoices.add(new Integer(Types.DECIMAL));
        sqlTypeChoices.add(new Integer(Types.INTEGER));
        sqlTypeChoices.add(new Integer(Types.SMALLINT));
        sqlTypeChoices.add(new Integer(Types.FLOAT));
        sqlTypeChoices.add(new Integer(Types.REAL));
        sqlTypeChoices.add(new Integer(Types.DOUBLE));
        sqlTypeChoices.add(new Integer(Types.VARCHAR));        
        sqlTypeChoices.add(new Integer(Types.BOOLEAN));
        sqlTypeChoices.add(new Integer(Types.DATE));
        sqlTypeChoices.add(new Integer(Types.TIME));
        sqlTypeChoices.add(new Integer(Types.TIMESTAMP));
        sqlTypeChoices.add(new Integer(Types.ARRAY));
        sqlTypeChoices.add(new Integer(Types.BLOB));
        sqlTypeChoices.add(new Integer(Types.CLOB));
        
        // The three ResultSetMetaData nullability constants, in the order no-nulls, nullable,
        // unknown.
        nullableChoices.add(new Integer(ResultSetMetaData.columnNoNulls));
        nullableChoices.add(new Integer(ResultSetMetaData.columnNullable));
        nullableChoices.add(new Integer(ResultSetMetaData.columnNullableUnknown));
        
        currencyChoices.add(new Integer(0));
        currencyChoices.add(new Integer(1));
    }

    /**
     * Returns the shared static Vector itself, not a copy. Anything a caller adds or removes is
     * seen by every later caller, and the same holds for the two getters below.
     */
    public static Vector getSQLTypeChoiceVector() {
        return sqlTypeChoices;
    }

    public static Vector getNullableChoiceVector() {
        return nullableChoices;
    }

    public static Vector getIsCurrencyChoiceVector() {
        return currencyChoices;
    }
    
}
