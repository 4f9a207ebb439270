/*
 * Holds a nullable time of day as milliseconds in the inherited value field, converting to and
 * from java.sql.Time. Reads from a ResultSet or JRHierarchicalDataset set bNull when no Time comes
 * back, and toString and setValue use the Time text form hh:mm:ss.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;

import jet.datasource.JRHierarchicalDataset;

public class DbTime extends DbDateTime
{
/**
* Constructors
*/

    public DbTime()
    {
        super();
    }

    public DbTime(Time date)
    {
        // A null Time throws NullPointerException here.
        value = date.getTime();
        bNull = false;
    }

    public DbTime(DbColDesc desc)
    {
        super(desc);
    }

/**
* Interface methods
*/

    public Time getTime()
    {
        return new Time(value);
    }

    public void setTime(Time date)
    {
        value = date.getTime();
        bNull = false;
    }

/**
* Setting
*/

    public void set (ResultSet rs, int col) throws SQLException
    {
        Time date = rs.getTime(col);
        // On a null read only bNull changes; value keeps its previous contents.
        if (date != null) {
            value = date.getTime();
            bNull = rs.wasNull();
        }
        else
            bNull = true;
    }

    public void set (JRHierarchicalDataset rs, int col) throws SQLException
    {
        Time date = rs.getTime(col);
        if (date != null) {
            value = date.getTime();
            bNull = rs.wasNull();
        }
        else
            bNull = true;
    }

/**
* Methods
*/

    public String toString()
    {
        if (bNull)
            return "NULL";
        else
            return getTime().toString();
    }

    public Object clone()
    {
        DbTime d = new DbTime(desc);
        d.bNull = this.bNull;
        d.value = this.value;
        return d;
    }

/**
* Casting
*/

    public void set(DbValue dbv)
    {
        this.value = ((DbTime)dbv).value;
        this.bNull = dbv.bNull;
    }

    public void setValue(String str)
    {
        // Time.valueOf throws IllegalArgumentException unless the text is in hh:mm:ss form, e.g.
        // "14:05:09".
        value = Time.valueOf(str).getTime();
        bNull = false;
    }

}
