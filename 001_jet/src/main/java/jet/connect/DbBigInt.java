/*
 * Holds one nullable 64-bit integer column value, with bNull tracking SQL NULL separately from
 * value. It can be filled from a JDBC ResultSet, a hierarchical dataset, another numeric value or
 * a string. The typed setters clear the null flag, while the row-reading setters take it from
 * wasNull() right after the read. Ordering puts NULL below every number and equal to another NULL.
 * The narrowing accessors cast value and so keep only its low-order bits.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBigInt extends DbNumber 
{
    public long value;

    public DbBigInt() {
    }
    
    public DbBigInt( long value ) {
        this.value = value;
        bNull = false;
    }

    public DbBigInt( DbColDesc colDesc ) {
        super( colDesc );
    }

    public long get() {
        return value;
    }
    
    public void set(long value) {
        this.value = value;
        bNull = false;
    }
    
    public void set( ResultSet rs, int colIndex ) throws SQLException {
        value = rs.getLong( colIndex );
        // wasNull() must follow getLong directly, because getLong returns 0 for SQL NULL; without
        // it a NULL cell would look like a real zero.
        bNull = rs.wasNull();
    }
    
    public void set( JRHierarchicalDataset dataset, int colIndex ) throws SQLException 
    {
        value = dataset.getLong( colIndex );
        bNull = dataset.wasNull();
    }
        
    public String toString()
    {
        if (bNull) {
            return "NULL";
        } else {
            return String.valueOf( value );
        }
    }
    
    public Object clone( ) {
        // The copy shares the column descriptor but gets its own flag and value, so later set
        // calls on either object do not affect the other.
        DbBigInt bi = new DbBigInt( desc );
        bi.bNull = bNull;
        bi.value = value;
        return bi;
    }
    
    public boolean equals( DbValue dv ) 
    {
        // The cast means any other DbValue subtype throws ClassCastException here; two NULLs count
        // as equal whatever their stale value fields hold.
        DbBigInt bi2 = (DbBigInt)dv;
        
        if ( bi2.bNull != bNull )
            return false;
            
        if ( bNull )
            return true;
            
        return value == bi2.value;
    }
    
    public int compareTo( DbValue another ) {
        DbBigInt bi2 = (DbBigInt)another;
        
        // Example: this=5 and other NULL gives 1; this NULL and other 5 gives -1, since by the
        // second block the other value is known to be non-null.
        if (bi2.bNull) {
            if (bNull)
                return 0;
            else 
                return 1;
        }
        
        if (bNull) {
            if (bi2.bNull)
                return 0;
            else
                return -1;
        }
        
        if (value == bi2.value)
            return 0;
        else if (value < bi2.value)
            return -1;
        else
            return 1;
    }
    
    public byte byteValue() {
        // The casts keep only the low-order bits, so 300 becomes byteValue 44 (300 - 256), and
        // large values lose precision in floatValue.
        return (byte) value;
    }
    
    public short shortValue() {
        return (short) value;
    }

    public int intValue() {
        return (int) value;
    }
    
    public long longValue() {
        return value;
    }

    public float floatValue() {
        return (float) value;
    }
    
    public double doubleValue() {
        return (double)value;
    }

    public void set(DbValue another) {
        // The null flag is copied first; when another is non-null but not a DbNumber, bNull
        // becomes false while value keeps its previous content.
        bNull = another.bNull;
        if (bNull) return;
    	if (another instanceof DbNumber )
        value = ((DbNumber)another).longValue();
    }

    public void setValue(DbNumber value) {
        // A DbBigInt source is delegated to set(DbValue); any other number is converted through
        // its longValue().
        if (value instanceof DbBigInt) {
        	set(value);
		} else {
			bNull = value.bNull;
			if (!bNull)                 
            	this.value = value.longValue();
		}
    }

    public void setValue(String str) {
        // Long.parseLong throws NumberFormatException for null, non-numeric or out-of-range text,
        // and then both value and bNull stay as they were.
        value = Long.parseLong(str);
        bNull = false;
    }

}
