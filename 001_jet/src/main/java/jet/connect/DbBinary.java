/*
 * Holds a nullable byte-array column value. For LONGVARBINARY and BLOB result columns it drains
 * the whole stream into memory in 4096-byte chunks, and other types use getBytes directly. The
 * dataset path streams only LONGVARBINARY. Equality and ordering throw Error, so these values
 * cannot serve as compare or sort keys. set(DbValue) makes a fresh copy of the bytes, while clone
 * shares the same array.
 */
package jet.connect;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import jet.datasource.JRHierarchicalDataset;

public class DbBinary extends DbValue
{
    public byte[] value;

    public DbBinary() {
    }
    
    public DbBinary( DbColDesc colDesc ) {
        super( colDesc );
    }
    
    public byte [] get() {
        return value;
    }
    
    public void set( byte [] value ) {
        this.value = value;
        bNull = false;
    }
        
    public void set( ResultSet rs, int colIndex ) throws SQLException
    {
		try {
			if ( desc.sqlType == Types.LONGVARBINARY || desc.sqlType == Types.BLOB ) {
				value = null;
				InputStream in = null;

				if ( desc.sqlType == Types.BLOB ) {
					// When the driver reports a non-NULL BLOB but returns no Blob object, the
					// column is read through getBinaryStream instead.
					Blob val = rs.getBlob(colIndex);
					if( !rs.wasNull() ) {
						if (val!=null) in = val.getBinaryStream();
						else 
							in = rs.getBinaryStream(colIndex);
					}
				} else 
					in = rs.getBinaryStream(colIndex);

				if(in != null) {
					int ReadCount = 0, i = 0;
					byte[] readBytes = new byte[4096];

					do {
						ReadCount = in.read(readBytes);
						if(ReadCount != -1) {
							// The array grows to exactly the bytes read so far and the old content
							// is copied over, e.g. reads of 4096 then 100 bytes give arrays of
							// 4096 then 4196 bytes.
							if (value == null || value.length < i + ReadCount) {
								byte[] tmp = new byte[i + ReadCount];
								if (value != null && value.length > 0)
									System.arraycopy(value, 0, tmp, 0, value.length);
								value = tmp;
							}
							System.arraycopy(readBytes, 0, value, i, ReadCount);
							i += ReadCount;
						}
					} while(ReadCount != -1);
					in.close();
				}
				// A stream that yields no bytes leaves value null, so an empty BLOB is reported as
				// NULL.
				bNull = value == null;
			} else {
				value = rs.getBytes( colIndex );
				bNull = rs.wasNull();
			}
		} catch( Exception e) {
			// Any failure during reading, IOException included, is swallowed here; the flag comes
			// from wasNull while value may keep the bytes read before the failure.
			bNull = rs.wasNull();
		}
    }

    public void set( JRHierarchicalDataset dataset, int colIndex ) throws SQLException
	{
		try {
			// Unlike the ResultSet path, BLOB columns are not streamed here and go through
			// getBytes.
			if ( desc.sqlType == Types.LONGVARBINARY )
			{
				value = null;
				InputStream in = dataset.getBinaryStream(colIndex);
				if( in!=null ) {
					int iReadCount=0,i=0;
					byte [] readBytes = new byte[4096];

					do {
						iReadCount = in.read(readBytes);
						if (iReadCount != -1) {
							if (value == null || value.length < i + iReadCount) {
								byte [] tmp = new byte[i + iReadCount];
								if (value != null && value.length > 0)
									System.arraycopy(value, 0, tmp, 0, value.length);
								value = tmp;
							}
							System.arraycopy(readBytes, 0, value, i, iReadCount);
							i += iReadCount;
						}
					} while(iReadCount != -1);
					in.close();
				}
				bNull = (value == null);
			} else {
				value = dataset.getBytes( colIndex );
				bNull = dataset.wasNull();
			}
		} catch( Exception e) {
			bNull = dataset.wasNull();
		}
	}

    public String toString()
    {
    	if (bNull)
    		return "NULL";
        else
		    return String.valueOf( value );
    }

    public Object clone( ) {
        DbBinary dbBinary = new DbBinary(desc);
        dbBinary.bNull = bNull;
        dbBinary.value = value;
        return dbBinary;
    }

    public boolean equals(DbValue another) {
        throw new Error("Can not compare binary.");
    }

    public int compareTo(DbValue another) {
        throw new Error("Can not compare binary.");
    }

    public void set(DbValue another) {
		if (!another.bNull) {
			// The bytes are copied into a new array so later changes to the source array do not
			// show up here; when another is NULL the old bytes stay and only the flag changes.
			byte [] a = ((DbBinary) another).value;
			value = new byte[a.length];
			System.arraycopy(a, 0, value, 0, a.length);
		}
		bNull = another.bNull;
    }

    public void setValue(String str) {
        // getBytes() encodes with the platform default charset, so the bytes depend on where the
        // code runs.
        value = str.getBytes();
        bNull = false;
    }

}
