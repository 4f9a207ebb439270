/*
 * Holds one nullable tiny-integer column value in an int, filled from a ResultSet, a
 * JRHierarchicalDataset, another DbValue or text. Reads turn the signed byte from the driver into
 * the unsigned range 0..255, and toString and setValue(String) keep that form. equals and
 * compareTo cast to DbTinyInt, treat two nulls as equal and sort null before any number.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbTinyInt extends DbNumber
{
    /**
     * Wider than a byte so unsigned read results up to 255 fit; meaningless while bNull is true.
     */
    public int value;

/**
* Construction and Initialisation
*/

    public DbTinyInt()
    {
        super();
    }

    public DbTinyInt (DbColDesc desc)
    {
        super(desc);
    }

/**
* Getting
*/

    public int get ()
    {
        return value;
    }

/**
* Setting
*/

    public void set (byte val)
    {
        value = val;
        bNull = false;
    }

    public void set (ResultSet rs, int col) throws SQLException
    {
        value = rs.getByte(col);
        // Maps the driver's signed byte to unsigned, e.g. -1 becomes 255 and -128 becomes 128;
        // wasNull then tells SQL NULL from a stored zero.
        if (value < 0) value += 256;
        bNull = rs.wasNull();
    }

    public void set (JRHierarchicalDataset rs, int col) throws SQLException
    {
        value = rs.getByte(col);
        if (value < 0) value += 256;
        bNull = rs.wasNull();
    }

/**
* Methods
*/

    public String toString()
    {
        if (bNull)
            return "NULL";
        else
            return String.valueOf(value);
    }

    public Object clone()
    {
        DbTinyInt ti = new DbTinyInt(desc);
        ti.bNull = this.bNull;
        ti.value = this.value;
        return ti;
    }

    public boolean equals(DbValue dbv)
    {
        DbTinyInt ti = (DbTinyInt)dbv;
        if (ti.bNull != this.bNull)
            return false;
        else if (this.bNull)
            return true;
        else
            return (this.value == ti.value);
    }

    public int compareTo(DbValue dbv)
    {
        DbTinyInt ti = (DbTinyInt)dbv;
        // A null argument gives 0 against a null and 1 against a number, so nulls sort first.
        if (ti.bNull) {
            if (this.bNull)
                return 0;
            else
                return 1;
        }
        if (this.bNull) {
            if (ti.bNull)
                return 0;
            else
                return -1;
        }

        if (this.value == ti.value)
            return 0;
        else if (this.value < ti.value)
            return -1;
        else
           return 1;
    }

/**
* Casting
*/

    public byte byteValue()
    {
        // Casting back to byte makes values 128..255 negative again, e.g. 255 gives -1.
        return (byte)value;
    }

    public short shortValue()
    {
        return (short)value;
    }

    public int intValue()
    {
        return value;
    }

    public long longValue()
    {
        return (long)value;
    }

    public float floatValue()
    {
        return (float)value;
    }

    public double doubleValue()
    {
        return (double)value;
    }

    public void set(DbValue dbv)
    {
        this.value = ((DbTinyInt)dbv).value;
        this.bNull = dbv.bNull;
    }

    public void setValue(DbNumber s)
    {
        if (s instanceof DbTinyInt)
            set(s);
        else {
            bNull = s.bNull;
            // A null source leaves value with its old contents; otherwise the source's byteValue
            // is stored, which is signed.
            if (!bNull)
                value = s.byteValue();
        }
    }

    public void setValue(String str)
    {
        // Reads can produce 0..255, so the text is parsed as an int to round-trip toString.
        value = Integer.parseInt(str);
        bNull = false;
    }

}
