/*
 * Decodes one column value from a PJFDataInput stream into a typed DbValue. The read method is
 * chosen from the value's java.sql.Types code and from the stream version. readDbValue handles
 * scalar values and hands array columns to readArray. readArray reads an element count followed by
 * the elements and stores them as one array. Both methods read strictly in sequence, so each
 * branch must consume exactly the bytes written for that value, or every later read in the stream
 * is misaligned.
 */
package jet.ie;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Types;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbReal;
import jet.connect.DbSmallInt;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.ie.io.PJFDataInput;

public class ReaderTools 
{
    /**
     * Fills dbValue in place. The cast in each case assumes dbValue is the DbValue subclass that
     * matches its SQL type; any other subclass throws ClassCastException.
     */
    public static final void readDbValue(DbValue dbValue, PJFDataInput dais) throws IOException
    {
        // checking for expression calc type error.
        if(dais.getVersion() >= 6)
        {
            // From version 6 on, every value starts with a one-byte flag. Only the byte value 1
            // marks a calculation error; any other byte means a normal value follows.
            boolean isCalcError = dais.readByte() == 1 ? true : false;
            
            if(isCalcError)
            {
                // A flagged value still takes up its column's width, and that width is skipped so
                // the next read starts at the following value. A precision of 2147483645 or more
                // uses a width of 2 instead of the PJFAux column length.
                int len = dbValue.getColDesc().getPrecision();
                if(len >= 2147483645)
                    len = 2;
                else
                    len = PJFAux.getColLength(dbValue.getColDesc());
            
                byte[] buffer = new byte[len];        
                dais.read(buffer);
                // The skipped bytes are discarded, and dbValue keeps whatever it held before.
                return;
            }
        }            

        // arrays are read element by element
        if(dbValue.getColDesc().isArray() && dais.getVersion() >= 131092)
        {
            readArray(dbValue,dais);
            return;
        }

        // SQL types not listed in the switch read nothing and leave dbValue unchanged.
        int sqlType = dbValue.getSqlType();
        switch (sqlType)
        {
        case Types.BIT :
            ((DbBit)dbValue).set(dais.readBoolean());
            break;
        case Types.TINYINT :
            ((DbTinyInt)dbValue).set(dais.readByte());
            break;
        case Types.SMALLINT :
            ((DbSmallInt)dbValue).set(dais.readShort());
            break;
        case Types.INTEGER :
            ((DbInteger)dbValue).set(dais.readInt());
            break;
        case Types.BIGINT :
            ((DbBigInt)dbValue).set(dais.readLong());
            break;
        case Types.REAL :
        case Types.FLOAT :
            ((DbReal)dbValue).set(dais.readFloat());
            break;
        case Types.DOUBLE :
            double dbl = dais.readDouble();
            ((DbDouble)dbValue).set(dbl);
            break;
        case Types.DECIMAL :
        case Types.NUMERIC :
            // The column's scale is passed to readBigDecimal, unlike the array path, which parses
            // decimals from text.
            BigDecimal bigDecimal = dais.readBigDecimal(dbValue.getScale());
            ((DbDecimal)dbValue).set(bigDecimal);
            break;
        case Types.VARBINARY :
            // VARBINARY has a fixed width: exactly precision bytes are requested. A column of
            // precision 16 asks for 16 bytes whatever it holds.
            byte[] buffer = new byte[dbValue.getPrecision()];
            dais.readFully(buffer);
            ((DbBinary)dbValue).set(buffer);
            break;
        case Types.LONGVARBINARY :
            // LONGVARBINARY uses the variable-length reader, so its length comes from the stream
            // rather than from the column description.
            byte[] buffer1 = dais.readVariantBinary();
            ((DbBinary)dbValue).set(buffer1);
            
            break;
        case Types.CHAR :
        case Types.VARCHAR :
            int version = dais.getVersion();
            // Character columns change layout by version. Version 0, or 262145 and above, stores
            // raw bytes that are kept undecoded through setRaw. The versions in between store a
            // fixed-width string of precision length, decoded with the column's encoding name.
            if (version == 0 || version >= 262145)
            {
                byte[] value = dais.readVariantBinary();
                ((DbChar)dbValue).setRaw(value);
            }
            else {
                DbColDesc dbColDesc = dbValue.getColDesc();
                String temp = dais.readFixedString(dbColDesc.getPrecision(),dbColDesc.getEncodingName());
                ((DbChar)dbValue).set(temp);
            }
            break;
        case Types.LONGVARCHAR :
            // LONGVARCHAR always uses the raw variable-length form, whatever the version.
            byte[] value1 = dais.readVariantBinary();
            ((DbChar)dbValue).setRaw(value1);
            break;
        case Types.DATE :
        case Types.TIME :
            // DATE and TIME share one layout: a single long handed to DbDateTime.set.
            long millS = dais.readLong();
            ((DbDateTime)dbValue).set(millS);
            break;
        case Types.TIMESTAMP :
            // The long is read before the int that goes to setNanos; reading them in the other
            // order would misread both.
            long millS2 = dais.readLong();
            ((DbTimestamp)dbValue).set(millS2);
            int nanos = dais.readInt();
            ((DbTimestamp)dbValue).setNanos(nanos);
            break;
        }
    }
    
    
    /**
     * Reads an int element count, then count elements of the type that matches dbValue's SQL type,
     * and passes the array and count to DbArray.setValue. dbValue must be a DbArray.
     */
    public static final void readArray(DbValue dbValue, PJFDataInput dais) throws IOException
    {
        int sqlType = dbValue.getSqlType();
        Object arr = null;
        int[] nanos = null;
        
        int count = dais.readInt();
        // A negative count is rejected with IOException before any allocation. A count of 0 gives
        // an empty array and reads nothing more.
        if (count < 0)
            throw new IOException("Invalid array element count: " + count);
        // A type not listed here leaves arr null, and setValue still receives null together with
        // the count that was read.
        switch (sqlType)
        {
        case Types.BIT :
        {
            arr = new boolean[count];
            for(int i=0;i<count;i++)
                ((boolean[])arr)[i] = dais.readBoolean();
            break;
        }
        case Types.TINYINT :
        {
            arr = new byte[count];
            for(int i=0;i<count;i++)
                ((byte[])arr)[i] = dais.readByte();
            break;
        }
            
        case Types.SMALLINT :
        {
            arr = new short[count];
            for(int i=0;i<count;i++)
                ((short[])arr)[i] = dais.readShort();
            break;
        }
            
        case Types.INTEGER :
        {
            arr = new int[count];
            for(int i=0;i<count;i++)
                ((int[])arr)[i] = dais.readInt();
            break;
        }
            
        case Types.BIGINT :
        {
            arr = new long[count];
            for(int i=0;i<count;i++)
                ((long[])arr)[i] = dais.readLong();
            break;
        }
            
        case Types.REAL :
        case Types.FLOAT :
        {
            arr = new float[count];
            for(int i=0;i<count;i++)
                ((float[])arr)[i] = dais.readFloat();
            break;
        }
            
        case Types.DOUBLE :
        {
            arr = new double[count];
            for(int i=0;i<count;i++)
                ((double[])arr)[i] = dais.readDouble();
            break;
        }
            
        case Types.DECIMAL :
        case Types.NUMERIC :
        {
            arr = new BigDecimal[count];
            for(int i=0;i<count;i++)
                ((BigDecimal[])arr)[i] = new BigDecimal(dais.readUTF());
            break;
        }
            
        // All three character types share the readUTF element form, unlike the scalar path, which
        // separates them by version.
        case Types.CHAR :
        case Types.VARCHAR :
        case Types.LONGVARCHAR :
        {
            arr = new String[count];
            for(int i=0;i<count;i++)
                ((String[])arr)[i] = dais.readUTF();
            break;
        }
        case Types.DATE :
        case Types.TIME :
        {
            // DATE and TIME elements are plain longs held in a long[], the same storage as BIGINT
            // arrays.
            arr = new long[count];
            for(int i=0;i<count;i++)
                ((long[])arr)[i] = dais.readLong();

            break;
        }
        case Types.TIMESTAMP :
        {
            arr = new long[count];
            nanos = new int[count];
            // Timestamp elements are interleaved: two elements read long, int, long, int. The ints
            // are collected into a separate nanos array of the same length.
            for(int i=0;i<count;i++)
            {
                ((long[])arr)[i] = dais.readLong();
                nanos[i] = dais.readInt();
            }
            ((DbArray)dbValue).setNanos(nanos);
            break;
        }
        }
        
        ((DbArray)dbValue).setValue(arr,count);
    }
}
