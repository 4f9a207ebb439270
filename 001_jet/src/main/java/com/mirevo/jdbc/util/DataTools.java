/*
 * Converts between cells and plain Java objects, holding no state. getParamValue turns cell text
 * into an instance of a parameter class by reflection. setObject picks a typed setter from the
 * runtime classes of both the cell and the object, and uses text as the fallback.
 */
package com.mirevo.jdbc.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbDate;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;

/**
 * Conversions between the parameter values of object tables (plain Java objects) and DbValue
 * cells.
 */
public final class DataTools {

    /**
     * Only static methods; no instances are made.
     */
    private DataTools() {
    }

    /**
     * The value of the cell as an object of the parameter class, made from the cell text; null
     * for a null cell.
     */
    public static Object getParamValue(Class type, DbValue value)
            throws InstantiationException, IllegalAccessException {
        // A non-null cell is read through its text, so typed cells are parsed again from their
        // string form.
        if (value == null || value.bNull) {
            return null;
        }
        return getParamValue(type, value.toString());
    }

    /**
     * The text as an object of the parameter class: the text itself for String, otherwise made
     * by a public static valueOf(String) of the class, else by a constructor taking a String, else
     * by the no-argument constructor (the text is then not used). Null text gives null.
     */
    public static Object getParamValue(Class type, String value)
            throws InstantiationException, IllegalAccessException {
        if (value == null) {
            return null;
        }
        // Text is returned as is, untrimmed.
        if (type == null || type == String.class || type == Object.class) {
            return value;
        }
        // Only the first character is kept, and empty text gives null.
        if (type == Character.class || type == char.class) {
            return value.length() > 0 ? Character.valueOf(value.charAt(0)) : null;
        }
        // Primitive types are swapped for their wrappers so reflection finds valueOf there; for
        // example, int becomes Integer.
        Class boxed = box(type);
        try {
            Method valueOf = boxed.getMethod("valueOf", String.class);
            // Skips an instance valueOf, or one returning some other type.
            if (Modifier.isStatic(valueOf.getModifiers())
                    && boxed.isAssignableFrom(valueOf.getReturnType())) {
                // Only this path trims, so " 42" gives 42 for Integer. Bad text such as "abc"
                // throws inside valueOf and comes out as IllegalArgumentException.
                return valueOf.invoke(null, value.trim());
            }
        } catch (NoSuchMethodException e) {
            // try a constructor
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("bad value for " + boxed.getName() + ": " + value);
        }
        try {
            Constructor c = boxed.getConstructor(String.class);
            return c.newInstance(value);
        } catch (NoSuchMethodException e) {
            // Without a nullary constructor, Class.newInstance throws InstantiationException.
            return boxed.newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw new IllegalArgumentException("bad value for " + boxed.getName() + ": " + value);
        }
    }

    /**
     * char and void are returned unchanged.
     */
    private static Class box(Class type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == boolean.class) return Boolean.class;
        return type;
    }

    /**
     * Puts the object into the cell: null makes the cell null; numbers, booleans and dates go
     * through the typed setter of the cell class, anything else through its text.
     */
    public static void setObject(DbValue value, Object obj) {
        // The cell itself must not be null; there is no check.
        if (obj == null) {
            value.setNull();
            return;
        }
        if (obj instanceof java.util.Date) {
            long t = ((java.util.Date) obj).getTime();
            // An existing Timestamp is passed as is, which keeps its nanoseconds; new Timestamp(t)
            // would keep only milliseconds.
            if (value instanceof DbTimestamp) {
                ((DbTimestamp) value).set(obj instanceof Timestamp ? (Timestamp) obj : new Timestamp(t));
                return;
            }
            if (value instanceof DbTime) {
                ((DbTime) value).setTime(new Time(t));
                return;
            }
            if (value instanceof DbDate) {
                ((DbDate) value).setDate(new java.sql.Date(t));
                return;
            }
        }
        // A Date that fits no date cell falls through to the later checks and ends as text.
        if (obj instanceof Number) {
            Number n = (Number) obj;
            if (value instanceof DbInteger) {
                ((DbInteger) value).set(n.intValue());
                return;
            }
            if (value instanceof DbBigInt) {
                ((DbBigInt) value).set(n.longValue());
                return;
            }
            if (value instanceof DbDouble) {
                ((DbDouble) value).set(n.doubleValue());
                return;
            }
            if (value instanceof DbDecimal) {
                ((DbDecimal) value).set(n instanceof BigDecimal ? (BigDecimal) n : new BigDecimal(n.toString()));
                return;
            }
        }
        // Any other cell gets a Boolean as the text "true" or "false" below.
        if (obj instanceof Boolean && value instanceof DbBit) {
            ((DbBit) value).set(((Boolean) obj).booleanValue());
            return;
        }
        // The cell parses the text itself.
        value.setValue(obj.toString());
    }
}
