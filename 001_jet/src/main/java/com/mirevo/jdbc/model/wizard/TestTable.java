/*
 * Translates nullability between the names stored in XML models and the ResultSetMetaData
 * constants. NULLABLE gives the name for a value, and getNullable reads a name back, accepting
 * several spellings.
 */
package com.mirevo.jdbc.model.wizard;

import java.sql.ResultSetMetaData;

/**
 * Names of the nullability values of a model column, as written in the Nullable attribute of XML
 * models; NULLABLE is indexed by the ResultSetMetaData value (columnNoNulls 0, columnNullable 1,
 * columnNullableUnknown 2).
 */
public final class TestTable {

    public static final String[] NULLABLE = {"NoNulls", "Nullable", "Unknown"};

    /**
     * Private, so no instance is ever made; only the static members are used.
     */
    private TestTable() {
    }

    /**
     * The ResultSetMetaData value of a name in NULLABLE (case ignored); also accepts the number
     * itself and true/false. Anything else is columnNullableUnknown.
     */
    public static int getNullable(String name) {
        if (name == null) {
            return ResultSetMetaData.columnNullableUnknown;
        }
        String s = name.trim();
        // Names are tried first, trimmed and ignoring case: " nullable " gives 1.
        for (int i = 0; i < NULLABLE.length; i++) {
            if (NULLABLE[i].equalsIgnoreCase(s)) {
                return i;
            }
        }
        // Booleans come next: "TRUE" gives columnNullable, and "false" gives columnNoNulls.
        if (s.equalsIgnoreCase("true")) {
            return ResultSetMetaData.columnNullable;
        }
        if (s.equalsIgnoreCase("false")) {
            return ResultSetMetaData.columnNoNulls;
        }
        // Numbers are tried last and accepted only inside NULLABLE's range: "0" gives 0, while
        // "7", "-1" or "abc" fall through to columnNullableUnknown.
        try {
            int v = Integer.parseInt(s);
            if (v >= 0 && v < NULLABLE.length) {
                return v;
            }
        } catch (NumberFormatException e) {
            // not a number
        }
        return ResultSetMetaData.columnNullableUnknown;
    }
}
