/*
 * Holds one nullable short column value, filled from a JDBC ResultSet, a JRHierarchicalDataset,
 * another DbValue or text, with the null state kept in the inherited bNull flag. Every setter
 * writes value and bNull together, so a reader must check bNull before trusting value. equals and
 * compareTo cast their argument to DbSmallInt and order null before any number, while the casting
 * methods widen or narrow the stored short.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbSmallInt extends DbNumber
{
    /**
     * Meaningless while bNull is true; it keeps whatever was last stored.
     */
    public short value;

/**
* Construction and Initialisation
*/

    public DbSmallInt()
    {
        super();
    }

    public DbSmallInt (DbColDesc desc)
    {
        super(desc);
    }

/**
* Getting
*/

    public short get ()
    {
        return value;
    }

/**
* Setting
*/

    public void set (short val)
    {
        value = val;
        bNull = false;
    }

    public void set (ResultSet rs, int col) throws SQLException
    {
        value = rs.getShort(col);
        // getShort returns 0 for SQL NULL, so wasNull is what tells a stored zero from a missing
        // value.
        bNull = rs.wasNull();
    }

    public void set (JRHierarchicalDataset rs, int col) throws SQLException
    {
        value = rs.getShort(col);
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
        DbSmallInt si = new DbSmallInt(desc);
        si.bNull = this.bNull;
        si.value = this.value;
        return si;
    }

    public boolean equals(DbValue dbv)
    {
        DbSmallInt si = (DbSmallInt)dbv;
        // Two nulls count as equal; a null and a non-null never do.
        if (si.bNull != this.bNull)
            return false;
        else if (this.bNull)
            return true;
        else
            return (this.value == si.value);
    }

    public int compareTo(DbValue dbv)
    {
        DbSmallInt si = (DbSmallInt)dbv;
        // Null sorts first: a number against a null argument gives 1, and a null against a number
        // gives -1.
        if (si.bNull) {
            if (this.bNull)
                return 0;
            else
                return 1;
        }
        if (this.bNull) {
            if (si.bNull)
                return 0;
            else
                return -1;
        }

        if (this.value == si.value)
            return 0;
        else if (this.value < si.value)
            return -1;
        else
           return 1;
    }

/**
* Casting
*/

    public byte byteValue()
    {
        // Narrowing keeps only the low 8 bits, e.g. 300 becomes 44.
        return (byte)value;
    }

    public short shortValue()
    {
        return value;
    }

    public int intValue()
    {
        return (int)value;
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
        this.value = ((DbSmallInt)dbv).value;
        this.bNull = dbv.bNull;
    }

    public void setValue(DbNumber s)
    {
        if (s instanceof DbSmallInt)
            set(s);
        else {
            // For a null source only the flag is copied and value keeps its old contents.
            bNull = s.bNull;
            if (!bNull)
                value = s.shortValue();
        }
    }

    public void setValue(String str)
    {
        // Throws NumberFormatException for text outside -32768..32767, e.g. "40000", leaving the
        // object unchanged.
        value = Short.parseShort(str);
        bNull = false;
    }

}
