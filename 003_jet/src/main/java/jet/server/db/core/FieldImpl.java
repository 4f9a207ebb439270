/*
 * Describes one column: its upper-cased name, the name of its table, JDBC type, size, a
 * calculating value and a bit set of flags read by the is methods. createFieldValue gives a holder
 * of one record's value for this column, and createClone a copy with its own properties. The
 * nested Value converts whatever object it holds to the type a getter asks for, so a value read as
 * text, a number or a date object can be used as any of them.
 */
package jet.server.db.core;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

import jet.server.api.db.Field;
import jet.server.api.db.FieldValue;
import jet.server.api.db.JDBCType;
import jet.server.api.db.Table;

/**
 * A column definition. The flags given to the constructor combine NOT_NULL (1), IDENTITY (2),
 * UNIQUE (4) and PRIMARY_KEY (8).
 */
public class FieldImpl extends AbstractDBObject implements Field {

    /**
     * Bits are combined with or: 9 is NOT_NULL and PRIMARY_KEY.
     */
    public static final int NOT_NULL = 1;
    public static final int IDENTITY = 2;
    public static final int UNIQUE = 4;
    public static final int PRIMARY_KEY = 8;

    /**
     * Only the table's name is kept, so renaming the table later does not change this field.
     */
    private String tableName;
    /**
     * Set once to the upper-cased name; setFieldName does not change it, so getDispName keeps the
     * name given to the constructor.
     */
    private String dispName;
    private JDBCType type;
    private int size;
    private int flags;
    /**
     * Held and copied, but not read by this class.
     */
    private int calculating;

    /**
     * Leaves name, table and type null and flags 0, so every is method answers false.
     */
    public FieldImpl() {
    }

    public FieldImpl(String tableName, String name, JDBCType type, int size, int flags, int calculating) {
        // Upper-cased before storing: "order_id" becomes "ORDER_ID".
        super(getUCName(name));
        this.tableName = tableName;
        this.dispName = getName();
        this.type = type;
        this.size = size;
        this.flags = flags;
        this.calculating = calculating;
    }

    public FieldImpl(Table table, String name, JDBCType type, int size, int flags, int calculating) {
        this(table == null ? null : table.getName(), name, type, size, flags, calculating);
    }

    public void setParentTable(Table table) {
        tableName = table == null ? null : table.getName();
    }

    public void setFieldName(String name) {
        // Only the name changes; the display name stays as it was.
        setName(getUCName(name));
    }

    public void setType(JDBCType type) {
        this.type = type;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setCalculating(int calculating) {
        this.calculating = calculating;
    }

    public void setNotNull(boolean notNull) {
        // Changes only that bit: flags 9 with false give 8.
        flags = notNull ? (flags | NOT_NULL) : (flags & ~NOT_NULL);
    }

    public String getFullyQualifiedName() {
        // Example: table ORDERS and name ID give "ORDERS.ID"; with no table name, just "ID".
        return (tableName == null || tableName.length() == 0) ? getName() : tableName + "." + getName();
    }

    public String getDispName() {
        return dispName == null ? getName() : dispName;
    }

    public JDBCType getJDBCType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public int getCalculating() {
        return calculating;
    }

    public boolean isNotNull() {
        return (flags & NOT_NULL) != 0;
    }

    public boolean isIdentity() {
        return (flags & IDENTITY) != 0;
    }

    public boolean isUnique() {
        return (flags & UNIQUE) != 0;
    }

    public boolean isPrimaryKey() {
        return (flags & PRIMARY_KEY) != 0;
    }

    public FieldValue createFieldValue() {
        // Every call gives a new holder whose value starts as null.
        return new Value(this);
    }

    public Field createClone() {
        // The constructor sets dispName from the name, so the old one is copied in afterwards.
        // setProperties fills the clone's own new bag, so later property changes on either object
        // do not reach the other.
        FieldImpl clone = new FieldImpl(tableName, getName(), type, size, flags, calculating);
        clone.dispName = dispName;
        clone.setProperties(getProperties());
        return clone;
    }

    public String toString() {
        return getFullyQualifiedName();
    }

    /**
     * The value of a field in one record; the getters convert the held object to the type asked.
     */
    private static final class Value implements FieldValue {

        /**
         * The field itself, not a copy; name, type and identity are read from it on each call.
         */
        private final Field field;
        private Object value;

        Value(Field field) {
            this.field = field;
        }

        public String getName() {
            return field.getName();
        }

        public JDBCType getJDBCType() {
            return field.getJDBCType();
        }

        public boolean isIdentity() {
            return field.isIdentity();
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public String getString() {
            // Reads the whole Clob from position 1, the first one in JDBC; its length is cast to
            // int. A SQLException is rethrown unchecked with its message only.
            if (value instanceof Clob) {
                try {
                    Clob clob = (Clob) value;
                    return clob.getSubString(1, (int) clob.length());
                } catch (SQLException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            if (value instanceof byte[]) {
                // Decoded with the platform's default charset.
                return new String((byte[]) value);
            }
            return value == null ? null : value.toString();
        }

        public boolean getBoolean() {
            // Examples: Integer 2 gives true, " TRUE " gives true, "yes" gives false, null gives
            // false.
            if (value instanceof Boolean) {
                return ((Boolean) value).booleanValue();
            }
            if (value instanceof Number) {
                // Truncated to int first, so 0.5 counts as 0 and gives false.
                return ((Number) value).intValue() != 0;
            }
            if (value != null) {
                String s = value.toString().trim();
                return s.equalsIgnoreCase("true") || s.equals("1");
            }
            return false;
        }

        /**
         * Shared by all numeric getters. Examples: Boolean true gives 1, a date gives its
         * milliseconds, null or blank text gives 0.
         */
        private Number number() {
            if (value instanceof Number) {
                return (Number) value;
            }
            if (value instanceof Boolean) {
                return new Integer(((Boolean) value).booleanValue() ? 1 : 0);
            }
            if (value instanceof java.util.Date) {
                return new Long(((java.util.Date) value).getTime());
            }
            if (value == null || value.toString().trim().length() == 0) {
                return new Integer(0);
            }
            // Any other text must parse as a decimal, else NumberFormatException. " 12.5 " gives
            // 12.5, so getInt gives 12; narrowing wraps, so getByte of 300 gives 44.
            return new BigDecimal(value.toString().trim());
        }

        public byte getByte() {
            return number().byteValue();
        }

        public short getShort() {
            return number().shortValue();
        }

        public int getInt() {
            return number().intValue();
        }

        public long getLong() {
            return number().longValue();
        }

        public float getFloat() {
            return number().floatValue();
        }

        public double getDouble() {
            return number().doubleValue();
        }

        public byte[] getBytes() {
            if (value instanceof Blob) {
                try {
                    Blob blob = (Blob) value;
                    return blob.getBytes(1, (int) blob.length());
                } catch (SQLException e) {
                    throw new IllegalStateException(e.getMessage());
                }
            }
            // null comes back as null.
            if (value instanceof byte[] || value == null) {
                return (byte[]) value;
            }
            // Any other object goes through its text, encoded with the default charset.
            return getString().getBytes();
        }

        /**
         * Dates and numbers count as milliseconds; text must have the form yyyy-mm-dd hh:mm:ss
         * with optional fractions. The date getters return null before calling this, so it never
         * sees null from them.
         */
        private long millis() {
            if (value instanceof java.util.Date) {
                return ((java.util.Date) value).getTime();
            }
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            return Timestamp.valueOf(value.toString().trim()).getTime();
        }

        public Date getDate() {
            // A java.sql.Date is returned as is; a Timestamp is another java.util.Date and goes
            // through millis.
            if (value == null || value instanceof Date) {
                return (Date) value;
            }
            String s = value.toString().trim();
            // Ten-character text in the form yyyy-mm-dd is parsed as a date; longer text, such as
            // a full timestamp, is read through millis.
            if (!(value instanceof java.util.Date) && !(value instanceof Number) && s.length() == 10) {
                return Date.valueOf(s);
            }
            return new Date(millis());
        }

        public Time getTime() {
            if (value == null || value instanceof Time) {
                return (Time) value;
            }
            String s = value.toString().trim();
            // Eight-character text in the form hh:mm:ss is parsed as a time.
            if (!(value instanceof java.util.Date) && !(value instanceof Number) && s.length() == 8) {
                return Time.valueOf(s);
            }
            return new Time(millis());
        }

        public Timestamp getTimestamp() {
            // A Timestamp is returned as is; any other date becomes a Timestamp of its
            // milliseconds.
            if (value == null || value instanceof Timestamp) {
                return (Timestamp) value;
            }
            return new Timestamp(millis());
        }

        public String toString() {
            // Example: field ID holding 5 gives "ID=5".
            return getName() + "=" + value;
        }
    }
}
