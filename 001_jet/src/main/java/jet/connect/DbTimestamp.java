/*
 * Holds a nullable timestamp as milliseconds in the inherited value field plus a nanos field
 * holding the nanoseconds within the second (0..999999999, as from Timestamp.getNanos). Every path
 * that loads a Timestamp calls normalizeMillis, which strips the millisecond part out of value
 * when nanos already carries it, so getTimestamp can rebuild the instant with new Timestamp(value)
 * followed by setNanos. equals and compareTo use the inherited comparison and then the nanos.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

import jet.datasource.JRHierarchicalDataset;

public class DbTimestamp extends DbDateTime
{
/**
* Class members
*/

    public int nanos;

/**
* Constructors
*/

    public DbTimestamp()
    {
        super();
    }

    public DbTimestamp(Timestamp ts)
    {
        value = ts.getTime();
        nanos = ts.getNanos();
        normalizeMillis();
        bNull = false;
    }

    public DbTimestamp(DbColDesc desc)
    {
        super(desc);
    }

/**
* Interface methods
*/

    public void setNanos(int n)
    {
        nanos = n;
    }

    public int getNanos()
    {
        return nanos;
    }
    
    public Date toUtilDate() {
        // Adds back the milliseconds held in nanos, e.g. value 1000 and nanos 500000000 give 1500
        // ms.
        return new Date(value+nanos/1000000);
    }
    
    public void set(long value, int nanos) {
        this.value = value;
        this.nanos = nanos;
        bNull = false;        
        normalizeMillis();
    }

    public Timestamp getTimestamp()
    {
        Timestamp ts = new Timestamp(value);
        ts.setNanos(nanos);
        return ts;
    }

    public void setTimestamp(Timestamp ts)
    {
        set(ts);
    }

    public void set(Timestamp ts)
    {
        value = ts.getTime();
        nanos = ts.getNanos();
        bNull = false;
        normalizeMillis();
    }

/**
* Setting
*/

    public void set (ResultSet rs, int col) throws SQLException
    {
        Timestamp date = rs.getTimestamp(col);
        if (date != null) {  
            // wasNull is read right after the non-null result; a null read leaves value and nanos
            // from earlier calls.
            bNull = rs.wasNull();
            this.value = date.getTime();
            this.nanos = date.getNanos();
        }
        else bNull = true;
        normalizeMillis();
    }

    public void set (JRHierarchicalDataset rs, int col) throws SQLException
    {
        Timestamp date = rs.getTimestamp(col);
        if (date != null) {  
            bNull = rs.wasNull();
            this.value = date.getTime();
            this.nanos = date.getNanos();
        }
        else
            bNull = true;
        normalizeMillis();
    }

/**
* Methods
*/

    public String toString()
    {
        if (bNull)
            return "NULL";
        else
            return getTimestamp().toString();
    }

    public Object clone()
    {
        DbTimestamp d = new DbTimestamp(desc);
        d.bNull = this.bNull;
        d.value = this.value;
        d.nanos = nanos;
        normalizeMillis();
        return d;
    }

    public boolean equals(DbValue dbv)
    {
        // The same object is equal at once; otherwise two nulls are equal and a null never equals
        // a non-null.
        if (this == dbv)
            return true;
        else if (dbv.bNull != this.bNull)
            return false;
        else if (this.bNull)
            return true;
        else if (dbv instanceof DbTimestamp) {
            DbTimestamp dbt = (DbTimestamp)dbv;
            return nanos == dbt.nanos && super.equals(dbv);
        }
        else
            return false;

    }

    public int compareTo(DbValue dbv)
    {
        DbTimestamp dbt = (DbTimestamp)dbv;
        int n = super.compareTo(dbv);
        // Nanos only break ties, and only when this value is non-null.
        if (n == 0 && !bNull) {
            if (nanos < dbt.nanos)
                n = -1;
            else if (nanos > dbt.nanos)
                n = 1;
        }
        return n;
    }

/**
* Casting
*/

    public void set(DbValue dbv)
    {
        this.value = ((DbTimestamp)dbv).value;
        this.nanos = ((DbTimestamp)dbv).nanos;
        this.bNull = dbv.bNull;
        normalizeMillis();
    }

    public void setValue(DbValue dbv)
    {
        if (dbv instanceof DbTimestamp)
            set(dbv);
        else
            super.setValue(dbv);
    }

    public void setValue(String str)
    {
        Timestamp ts = Timestamp.valueOf(str);
        value = ts.getTime();
        nanos = ts.getNanos();
        bNull = false;
        normalizeMillis();
    }

    private void normalizeMillis()
    {
        // Example: a Timestamp of 1.5 s gives value 1500 and nanos 500000000; (1500 - 500) % 1000
        // is 0, so value becomes 1000. Called again, (1000 - 500) % 1000 is 500, so value stays
        // 1000.
        if ((value - nanos / 1000000) % 1000 == 0)
            value -= nanos / 1000000;
    }

    public String toFormatString(String formatPattern) {
        SimpleDateFormat df;
        df = new SimpleDateFormat(formatPattern);
        // setNanos replaces the Timestamp's sub-second part, so millisecond pattern letters see
        // the nanos field.
        Timestamp ts = new Timestamp(value);
        ts.setNanos(nanos);
        return df.format(ts);
    }
    
}
