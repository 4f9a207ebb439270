/*
 * Holds one float column value with a separate null flag, filled from a JDBC ResultSet, a
 * hierarchical dataset, another number or text. Null equals null and sorts before any value;
 * conversions to other number types use Java narrowing casts.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

/**
 * The DbValue for float data type
 */
public class DbReal extends DbNumber {

    /**
     * Holds the value only while bNull is false.
     */
    public float value;

    public DbReal() {
    }

    public DbReal(DbColDesc cd) {
        super(cd);
    }

    public float get() {
        return value;
    }

    public void set(float value) {
        this.value = value;
        bNull = false;
    }

    public void set(ResultSet rs, int i) throws SQLException {
        // getFloat returns 0 for SQL NULL, so wasNull decides bNull.
        value = rs.getFloat(i);
        bNull = rs.wasNull();
    }
    public void set(JRHierarchicalDataset dataset, int i) throws SQLException {
        value = dataset.getFloat(i);
        bNull = dataset.wasNull();
    }

    public String toString() {
        if (bNull)
            return "NULL";
        return String.valueOf(value);
    }

    public Object clone() {
        DbReal ret = new DbReal(desc);
        ret.bNull = this.bNull;
        ret.value = this.value;
        return ret;
    }

    public boolean equals(DbValue o) {
        // The argument must be a DbReal, or the cast throws ClassCastException.
        DbReal real = (DbReal) o;
        if (real.bNull != bNull)
            return false;
        if (bNull)// both are null
            return true;
        return (value == real.value);
    }

    public int compareTo(DbValue o) {
        DbReal real = (DbReal) o;

        // Null sorts first: null against 2.5 gives -1, 2.5 against null gives 1, and two nulls
        // give 0.
        if (real.bNull) {
            if (bNull)
                return 0;
            else
                return 1;
        }

        if (bNull) { // The parameter isn't null at this time
            if (real.bNull)
                return 0;
            else
                return -1;
        }

        if (value == real.value)
            return 0;
        return (value < real.value) ? -1 : 1;
    }

    // for DbNumber
    public byte byteValue() {
        // Narrowing casts truncate toward zero; for example, 3.9f gives 3.
        return (byte) value;
    }

    public short shortValue() {
        return (short) value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return (long) value;
    }

    public float floatValue() {
        return value;
    }

    public double doubleValue() {
        return value;
    }

    // for value
    public void set(DbValue o) {
        // The argument must be a DbReal.
        value = ((DbReal) o).value;
        bNull = o.bNull;
    }

    public void setValue(DbNumber o) {
        if (o instanceof DbReal) {
            set(o);
        } else {
            // Other number types copy their null flag and, when not null, their floatValue; a null
            // source leaves value as it was.
            bNull = o.bNull;
            if (!bNull) {
                value = o.floatValue();
            }
        }
    }

    public void setValue(String s) {
        // Text is parsed by Float.valueOf, so malformed text throws NumberFormatException and
        // leaves the old value and flag.
        value = Float.valueOf(s).floatValue();
        bNull = false;
    }
}
