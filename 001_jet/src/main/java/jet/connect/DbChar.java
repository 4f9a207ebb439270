/*
 * Holds a nullable string column value read from JDBC, CLOBs included, or from a hierarchical
 * dataset. Strings are trimmed to the column precision except for LONGVARCHAR and CLOB, and on the
 * JDBC path they are converted when the descriptor names both encodings. getRaw and setRaw turn
 * the value into bytes and back using the descriptor's encoding name. Comparison puts NULL first
 * and ignores case when the descriptor says so. The reading and raw methods all use desc, so it
 * must be set first.
 */
package jet.connect;

import java.io.UnsupportedEncodingException;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;
import jet.log.JRLogger;
import jet.util.Converter;

public class DbChar extends DbValue
{
    private static JRLogger log = JRLogger.getLogger(DbChar.class.getName());
    
    public byte [] getRaw() {
        // A NULL gives an empty array; if the encoding name is unsupported, the exception is only
        // logged when debug is on, and null is returned.
        byte [] b = null;
        try {
        	if(bNull) {
        		b = new byte[0];
        	} else {
	            b = value.getBytes(desc.getEncodingName());
	        }
        } catch (UnsupportedEncodingException e) {
        	if (log.isDebugEnabled())
            	log.error("", e);
        }
        return b;
    }
    public void setRaw(byte [] raw) {
        // A null array marks the value NULL but keeps the old string; an unsupported encoding
        // leaves both the value and the flag unchanged.
        try {
        	if (raw == null) {
        		bNull = true;
        	} else {
        		value = new String(raw, desc.getEncodingName());
        	    bNull = false;
        	}

        } catch (UnsupportedEncodingException e) {
        	if (log.isDebugEnabled())
            	log.error("", e);
        }
    }
    
    public String value = "";
    
    public DbChar() {

    }

    public DbChar(String value) {
        this.value = value;
        bNull = this.value == null;
    }

    public DbChar( DbColDesc colDesc ) {
        super( colDesc );
    }

    public final String get()
    {
        return value;
    }
    public final void set(String value)
    {
        this.value = value;
        bNull = this.value == null;
    }

    public void set( ResultSet rs, int colIndex ) throws SQLException
    {
    	// CLOBs are read whole with getSubString from position 1, since JDBC positions are
    	// 1-based, with the length cast to int.
    	if (desc.sqlType == Types.CLOB) {
			try {
		    	Clob clob = rs.getClob(colIndex);
		        if (!rs.wasNull()) {
		        	if (clob != null)
		        		value = clob.getSubString(1, (int) clob.length());
		        	else 
		        		value = rs.getString(colIndex);
		        } else 
		        	value = null;
			}
			catch(SQLException e) {
				if (log.isDebugEnabled())
	            	log.error("", e);
				throw e;
			}
        } else
        	value = rs.getString( colIndex );
        	
        // The flag is taken from wasNull first, and a null string then forces NULL as well,
        // covering drivers that return null without flagging it.
        bNull = rs.wasNull();
        
		if (value == null) {
			bNull = true;
		} else {
			// CLOB、LONGVARCHAR类型的字段不按precision截取字符串，
			// 其余类型超过precision的部分被截掉
			int len = this.getColDesc().getPrecision();
			// Example: precision 5 on a VARCHAR turns "abcdefg" into "abcde"; a precision of 0 or
			// less turns trimming off.
			if ((len > 0) &&
					(this.getColDesc().getSqlType() != Types.LONGVARCHAR) &&
					(this.getColDesc().getSqlType() != Types.CLOB)) {
				if (value.length() > len)
					value = value.substring(0, len);
			}
			// 列描述中设置了源编码和目标编码时转换字符串
			if (desc.fromEncoding != -1 && desc.toEncoding != -1)
        		value = Converter.convertString(value, desc.fromEncoding, desc.toEncoding);
		}
    }

    public void set( JRHierarchicalDataset dataset, int colIndex ) throws SQLException
    {
        // This path applies only the precision trim and does no CLOB handling or encoding
        // conversion.
        value = dataset.getString( colIndex );
        bNull = dataset.wasNull();
        if (value == null) {
			bNull = true;
		} else {
			try {
				int len = this.getColDesc().getPrecision();
				if ((len > 0) && 
					(this.getColDesc().getSqlType() != Types.LONGVARCHAR) &&
					(this.getColDesc().getSqlType() != Types.CLOB)) {
					if (value.length() > len)
						value = value.substring(0, len);
				}
			} catch(Exception e) {
				log.error("", e);
			}
		}
    }


    public String toString()
    {
		if (bNull) 
			return "NULL";
		else
			return value;
    }

    // 需要编码时，按8859_1字节以默认编码重新构造字符串
    public String toConvertString() {
    	// value itself is overwritten with the converted string, so each call converts again
    	// whatever the previous call left.
    	if(bNull)	return "NULL";
    	if ( desc.isEncode())
	    	try {
			value = new String(value.getBytes("8859_1"));
		} catch (Exception e) {
			log.error("", e);
		}
		return value;
	}

    public Object clone( ) {
        DbChar dc = new DbChar(desc);
        dc.bNull = bNull;
        dc.value = value;
        return dc;
    }

    public boolean equals(DbValue another) {
        // Unlike the other value types, a non-DbChar argument gives false here instead of a
        // ClassCastException.
        if (!(another instanceof DbChar))
            return false;

        DbChar dc2 = (DbChar)another;

        if ( dc2.bNull != bNull )
            return false;

        if ( bNull )
            return true;

        return value.equals(dc2.value);
    }

    public int compareTo(DbValue another) {
        DbChar dc2 = (DbChar)another;

        if (dc2.bNull) {
            if (bNull)
                return 0;
            else
                return 1;
        }

        if (bNull) {
            if (dc2.bNull)
                return 0;
            else
                return -1;
        }
		int iResult = 0;
		// Both sides are upper-cased when the flag is set, so "abc" against "ABD" gives -1;
		// String.compareTo returns a character difference, which is then reduced to -1, 0 or 1.
		if (desc != null && desc.isIgnoreCase())
			iResult = value.toUpperCase().compareTo(dc2.value.toUpperCase());
		else
			iResult = value.compareTo(dc2.value);
        if (iResult == 0)
            return 0;
        else if (iResult < 0)
            return -1;
        else
            return 1;

    }

    public void set(DbValue another) {
        // The string reference is shared with the source and the null flag is copied.
        value = ((DbChar)another).value;
        bNull = another.bNull;
    }

    public void setValue(String str) {
        // A null string marks the value NULL.
        value = str;
        bNull = value == null;
    }

}
