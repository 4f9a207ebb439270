/*
 * Holds a nullable boolean column value, filled from JDBC, a hierarchical dataset, another DbBit
 * or text. The typed setters clear the null flag, and the row readers take it from wasNull().
 * Ordering puts NULL first, then false, then true.
 */
package jet.connect;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.datasource.JRHierarchicalDataset;

public class DbBit extends DbValue
{
    public boolean value;

    public DbBit() {
    }
    
    public DbBit(boolean value) {
        this.value = value;
        bNull = false;
    }

    public DbBit( DbColDesc colDesc ) {
        super( colDesc );
    }

    public boolean get() {
        return value;
    }
    
    public void set(boolean value) {
        this.value = value;
        bNull = false;
    }
    
    public void set( ResultSet rs, int colIndex ) throws SQLException {
        // getBoolean returns false for SQL NULL, so only wasNull() tells a NULL cell apart from a
        // real false.
        value = rs.getBoolean( colIndex );
        bNull = rs.wasNull();
    }
    
    public void set( JRHierarchicalDataset dataset, int colIndex ) throws SQLException  {
        value = dataset.getBoolean(colIndex);
        bNull = dataset.wasNull();
    }
        
    public String toString() {
        if (bNull)
            return "NULL";
        else 
            return String.valueOf( value );
    }

    public Object clone( ) {
        DbBit db = new DbBit( desc );
        db.bNull = bNull;
        db.value = value;
        return db;
    }

    public boolean equals( DbValue another ) {
        DbBit b2 = (DbBit)another;

        if ( b2.bNull != bNull )
            return false;

        if ( bNull )
            return true;

        return value == b2.value;
    }
    
    public int compareTo( DbValue another ) {
        // Order is NULL < false < true; e.g. true against false gives 1 and false against true
        // gives -1.
        DbBit b2 = (DbBit)another;

        if (b2.bNull) {
            if (bNull)
                return 0;
            else 
                return 1;
        }
        
        if (bNull) {
            if (b2.bNull)
                return 0;
            else
                return -1;
        }
        
        if (value == b2.value)
            return 0;
        else if (value)
            return 1;
        else
            return -1;
    }

    public void set(DbValue another) {
        // value is copied even when another is NULL; the cast accepts only DbBit sources.
        value = ((DbBit)another).value;
        bNull = another.bNull;
    }

    public void setValue(String str) {
        // "true" and "false" match in any case and "1" means true, while any other text such as
        // "0" or "yes" gives false; the result is never NULL, and a null string throws
        // NullPointerException.
        if (str.equalsIgnoreCase("true")) {
            value = true;
        } else if (str.equalsIgnoreCase("false")) {
            value = false;
        } else if (str.equalsIgnoreCase("1")) {
            value = true;
        } else {
            value = false;
        }
        bNull = false;
    }
}
