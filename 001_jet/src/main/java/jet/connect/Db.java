/*
 * Maps java.sql.Types codes to their constant names with a table filled once by reflection when
 * the class is initialised and only read afterwards.
 */
package jet.connect;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Types;
import java.util.HashMap;

/**
 * Database helpers of the connect layer.
 */
public final class Db {

    /** The names of the java.sql.Types constants, by value. */
    private static final HashMap TYPE_NAMES = new HashMap();

    static {
        Field[] fields = Types.class.getFields();
        for (int i = 0; i < fields.length; i++) {
            Field f = fields[i];
            // Only static int fields are kept; should two share a value, the later one in
            // getFields order replaces the earlier name.
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == int.class) {
                try {
                    TYPE_NAMES.put(new Integer(f.getInt(null)), f.getName());
                } catch (IllegalAccessException e) {
                    // public constants of Types are always readable
                }
            }
        }
    }

    private Db() {
    }

    /**
     * The name of an SQL type code of java.sql.Types (VARCHAR, INTEGER...), or UNKNOWN.
     */
    public static String toTypeString(int sqlType) {
        // Example: Types.VARCHAR gives VARCHAR; a code no constant has gives UNKNOWN, never null.
        String name = (String) TYPE_NAMES.get(new Integer(sqlType));
        return name == null ? "UNKNOWN" : name;
    }
}
