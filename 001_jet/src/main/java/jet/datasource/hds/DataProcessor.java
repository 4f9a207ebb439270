/*
 * Holds the values of one record produced by DataHandler.fetchData, converted from XML text to the
 * Java type that matches each column's SQL type. The constructor creates one array per value type,
 * each with one slot per column plus one and indexed by column index, and populate fills the slot
 * in the array that fits each column's type. Columns without data get an entry in nullFlags. The
 * typed getters store the requested index in currentIndex and ask isNull, so a null column reads
 * as 0, false or null. clear sets all arrays to null.
 */
package jet.datasource.hds;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.engine.UFakeHDSColumn;
import jet.xml.model.AttValuesNode;

public class DataProcessor
{
    /**
     * the decimal/date/time format of the column being populated
     */
    Format format;

    /**
     * Maps a column index to Boolean.TRUE when that column has no value; indexes without an entry
     * are not null.
     */
    private Hashtable nullFlags = null;
    boolean[] booleanValues;
    byte[] byteValues;
    short[] shortValues;
    int[] intValues;
    long[] longValues;
    float[] floatValues;
    double[] doubleValues;
    BigDecimal[] bigDecimalValues;
    Date[] dateValues;
    Time[] timeValues;
    Timestamp[] timestampValues;
    String[] stringValues;
    ArrayImpl[] arrayValues;

    int size = 0;
    /**
     * Set by each getter before isNull runs, so isNull always answers for the index of the getter
     * that called it.
     */
    int currentIndex=-1; // start from 0 to size-1

      private static JRLogger logger = JRLogger.getLogger(DataProcessor.class.getName());

    public DataProcessor()
    {
    }

    public DataProcessor( Hashtable columns,  Vector[] arrays)
    {
        // One more slot than there are columns, so column indexes 0 through columns.size() fit.
        size = columns.size() + 1;
        allocateArrays();
        nullFlags = new Hashtable(size);
        populate(columns,arrays);
    }

    void populate( Hashtable columns,  Vector[] arrays)
    {
        // Each key is a column; its value is a Boolean null marker, an HDSElementNode or an
        // AttValuesNode, as built by DataHandler.fetchData.
        Enumeration e = columns.keys();
        UFakeHDSColumn col = null;

        while(e.hasMoreElements())
        {
            col = (UFakeHDSColumn)e.nextElement();
            Object temp = columns.get(col);
            if(temp instanceof Boolean)
            {
                nullFlags.put(new Integer(col.getColIndex()),new Boolean(true));
            }else {
                // The format must be prepared before setValue, which reads the shared format
                // field.
                prepareFormat(col);
                try
                {
                    // Array columns take their pre-split values from arrays, not from the node.
                    if(col.isArray())
                    {
                        setValue(col,arrays[col.getColIndex()]);
                      } else {
                          Vector values = (temp instanceof HDSElementNode)?((HDSElementNode)temp).getValue():((AttValuesNode)temp).getValues();
                          setValue(col,values);
                    }
                } catch(ParseException pe)
                {
                    // A parse failure is logged and the slot keeps its default (0, false or null)
                    // without a null flag, so the getter returns that default as a real value.
                    if(logger.isErrorEnabled())
                        logger.error("XML Data Parse Error to Column "+col.getColumnName()+'\n'+pe.toString(),pe);
                } catch(NumberFormatException ne)
                {
                    if(logger.isErrorEnabled())
                        logger.error("XML Data Parse Error to Column "+col.getColumnName()+'\n'+ne.toString(),ne);
                }
            }
        }
    }

    void prepareFormat(UFakeHDSColumn col)
    {
        int type = col.getSqlType();
        String format_str = col.getFormat();
        // Types outside these groups leave format as it was set for the previous column.
        if(type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP)
        {
            format = new SimpleDateFormat(format_str);
        } else if(type == Types.SMALLINT || type == Types.INTEGER || type == Types.NUMERIC ||
                type == Types.BIGINT || type == Types.DECIMAL || type == Types.REAL ||
                type == Types.DOUBLE || type == Types.FLOAT)
        {
            format = new DecimalFormat(format_str);
        }
    }

    void setValue( UFakeHDSColumn col, Vector value) throws ParseException,NumberFormatException
    {
        int type = col.getSqlType();
        int seq = col.getColIndex();
        // A null or empty value list marks the column null.
        if(value==null || value.size()<1)
        {
            nullFlags.put(new Integer(seq),new Boolean(true));
        } else {
            if(col.isArray())
            {
                  // The array wrapper gets the same SQL type and the current format.
                  arrayValues[seq] = new ArrayImpl(type,this.format);
                  arrayValues[seq].setValue(value);
                return;
            }
            String str = (String)value.elementAt(0);
            // Only the first entry is used; blank text is treated as null.
            if(str == null || str.trim().length()==0)
            {
                nullFlags.put(new Integer(seq),new Boolean(true));
                return;
            }
            // The untrimmed text is kept for character columns, so their spaces survive while
            // other types parse the trimmed text.
            String realStr = str;
            str = str.trim();
            Object o=format;
            switch(type)
              {
                  case Types.BIT :
                      // Boolean(String) gives true only for "true" in any letter case; "1" or
                      // "yes" give false.
                      booleanValues[seq] = new Boolean(str).booleanValue();
                      break;
                  case Types.DATE :
                      // Without a format, a SimpleDateFormat with the default pattern and locale
                      // is used.
                      if( format==null ) {
                          o = new SimpleDateFormat();
                      }
                          java.util.Date d = (((SimpleDateFormat)o).parse(str));
                          dateValues[seq] = new Date(d.getTime());
                      break;
                  case Types.TIME :
                      if( format==null ) {
                          o = new SimpleDateFormat();
                      }
                          java.util.Date t = (((SimpleDateFormat)o).parse(str));
                          timeValues[seq] = new Time(t.getTime());
                      break;
                  case Types.TIMESTAMP :
                      if( format==null ) {
                          o = new SimpleDateFormat();
                      }
                          java.util.Date ts = (((SimpleDateFormat)o).parse(str));
                          timestampValues[seq] = new Timestamp(ts.getTime());
                      break;
                  case Types.BIGINT :
                      if( format==null ) {
                          longValues[seq] = Long.parseLong(str);
                      } else {
                          // The parsed Number is narrowed with longValue, which drops any
                          // fraction, e.g. "1,234.9" gives 1234.
                          longValues[seq] = ((Number)((DecimalFormat)o).parseObject(str)).longValue();
                      }
                      break;
                  case Types.TINYINT :
                      byteValues[seq] = Byte.parseByte(str);
                      break;
                case Types.VARCHAR:
                case Types.CHAR:
                case Types.LONGVARCHAR:
                      stringValues[seq] = realStr;
                      break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                      {
                          if( format==null ) {
                              bigDecimalValues[seq] = new BigDecimal(str);
                          } else {
                              // The formatted text is parsed straight to a BigDecimal, so every
                              // digit of the value is kept.
                              DecimalFormat df = (DecimalFormat)((DecimalFormat)o).clone();
                              df.setParseBigDecimal(true);
                              bigDecimalValues[seq] = new BigDecimal(((Number)df.parseObject(str)).toString());
                          }
                      }
                      break;
                  case Types.INTEGER:
                      if( format==null ) {
                          intValues[seq] = Integer.parseInt(str);
                      } else {
                          // intValue narrows the parsed Number, so a fraction is dropped and a
                          // value beyond the int range wraps around.
                          intValues[seq] = ((Number)((DecimalFormat)o).parseObject(str)).intValue();
                      }
                      break;
                  case Types.SMALLINT:
                      if( format==null ) {
                          shortValues[seq] = Short.parseShort(str);
                      } else {
                          shortValues[seq] = ((Number)((DecimalFormat)o).parseObject(str)).shortValue();
                      }
                      break;
                  case Types.FLOAT:
                  case Types.REAL:
                      // Either branch yields a Number whose floatValue is stored.
                      floatValues[seq] = (format==null? Float.valueOf(str):(Number)((DecimalFormat)o).parseObject(str)).floatValue();
                      break;
                  case Types.DOUBLE:
                      doubleValues[seq] = (format==null? Double.valueOf(str):(Number)((DecimalFormat)o).parseObject(str)).doubleValue();
                      break;
                // Other SQL types are not stored, so their getters return the array default.
                default:
                break;
              }
        }
    }

    void allocateArrays() {
        booleanValues = new boolean[size];
        byteValues = new byte[size];
        shortValues = new short[size];
        intValues = new int[size];
        longValues = new long[size];
        floatValues = new float[size];
        doubleValues = new double[size];
        bigDecimalValues = new BigDecimal[size];
        dateValues = new Date[size];
        timeValues = new Time[size];
        timestampValues = new Timestamp[size];
        stringValues = new String[size];
        arrayValues = new ArrayImpl[size];
    }

    /**
     * nullFlags and size are kept; only the value arrays and the format are released.
     */
    public void clear() {
        booleanValues = null;
        byteValues = null;
        shortValues = null;
        intValues = null;
        longValues = null;
        floatValues = null;
        doubleValues = null;
        bigDecimalValues = null;
        dateValues = null;
        timeValues = null;
        timestampValues = null;
        stringValues = null;
        arrayValues = null;
        format = null;
    }

    public boolean getBooleanValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            // A null column reads as false here, as 0 in the numeric getters and as null in the
            // object getters.
            return false;
        }
        return booleanValues[index];
    }

    public byte getByteValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return (byte)0;
        }
        return byteValues[index];
    }

    public short getShortValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return (short)0;
        }
        return shortValues[index];
    }

    public int getIntValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return 0;
        }
        return intValues[index];
    }

    public long getLongValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return 0L;
        }
        return longValues[index];
    }

    public float getFloatValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return 0F;
        }
        return floatValues[index];
    }

    public double getDoubleValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return 0D;
        }
        return doubleValues[index];
    }

    public BigDecimal getBigDecimalValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return null;
        }
        return bigDecimalValues[index];
    }

    public Date getDateValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return null;
        }
        return dateValues[index];
    }

    public Time getTimeValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return null;
        }
        return timeValues[index];
    }

    public Timestamp getTimestampValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return null;
        }
        return timestampValues[index];
    }

    public String getStringValue(int index)
    {
        currentIndex = index;
        if( isNull() )
        {
            return null;
        }
        return stringValues[index];
    }

    public Array getArrayValue(int index)
    {
        currentIndex = index;
        if(isNull())
            return null;
        return arrayValues[index];
    }

    public boolean isNull() {
        boolean _isNull = true;
        // With no flags recorded at all, every column is non-null.
        if(nullFlags.isEmpty())
             _isNull = false;
        else {
            // Keys are Integer column indexes, matching the ones put by populate and setValue.
            Boolean b = (Boolean)nullFlags.get(new Integer(currentIndex));
            if( b!=null )
                _isNull = b.booleanValue();
            else
                _isNull = false;
        }
        return _isNull;
    }

}
