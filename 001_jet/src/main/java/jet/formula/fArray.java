/*
 * Base class for formula values holding an array of DbValue elements plus a null flag. getInstance
 * and getSpecialInstance map an integer type code from 12 to 22 to a concrete array subclass and
 * attach the column descriptor. getArray uses the same codes to unpack the elements into a plain
 * Java array, casting each element to the DbValue subclass tied to that code, and toString formats
 * the elements for display.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbValue;

public abstract class fArray extends DbValue
{
    /**
     * Element storage; becomes null when set(DbValue[]) is given null, which also marks the value
     * null.
     */
    public 	DbValue[] 	value;

    public fArray ()
    {
    }

    public fArray (int size)
    {
	value 	= new DbValue[size];
	bNull = false;
    }

    /**
     * Lets subclasses carry the null flag over when cloning; the array is allocated with every
     * slot starting as null.
     */
    protected fArray (int size, boolean b)
    {
	value 	= new DbValue[size];
	bNull = b;
    }

    public String toString()
    {
        String ret = null;
	// A single element prints as itself with no brackets; otherwise elements are joined with ", "
	// inside brackets, so elements 1, 2, 3 give "[1, 2, 3]" and a zero-length array gives "[]".
	if (bNull)
	    ret = "null";
        else if ( value.length == 1 )
	    ret = value[0].toString();
        else 
        {
            ret = "[";
            for (int i = 0; i < value.length; i++)
	        ret += value[i].toString() + ((i == value.length - 1) ? "" : ", ");
            ret += ']'; 
        }

	return ret;
    }

    public void set(ResultSet rs,int c) {}

    public void set(DbValue[] v)
    {
	// The array is taken as given, not copied.
	value = v;
	bNull = (value == null);
    }

    public void set(DbValue value)
    {
        // Shares the other value's element array instead of copying it, so later writes to its
        // slots show in both; the argument must be an fArray.
        this.value = ((fArray)value).value;
	bNull = value.bNull;
    }    
    public boolean equals(DbValue compareValue)
    {
      return false;
    }

    public int compareTo(DbValue compareValue)
    {
      return 0;
    }    

    public void setValue(String s)
    {
    }

    public Object getArray ( int jdbcType )
    {
        Object  ret = null;

        // Each code expects every element to be the matching DbValue subclass, or the cast throws
        // ClassCastException; codes with no case here, such as 20 and 22, leave the result null.
        switch ( jdbcType )
        {
            case 12 :
                long[] vLBig = new long[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vLBig[i] = ((DbBigInt) value[i]).value;
                ret = vLBig;
                break;
                    
            case 13 :
                double[] vD = new double[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vD[i] = ((DbNumber) value[i]).doubleValue();
                ret = vD;
                break;

            case 14 :
                BigDecimal[] vNumeric = new BigDecimal[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vNumeric[i] = ((fCurrency) value[i]).value;
                ret = vNumeric;
                break;

            case 15 :
                boolean[] vB = new boolean[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vB[i] = ((DbBit) value[i]).value;
                ret = vB;
                break;

            case 16 :
                String[] vStr = new String[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vStr[i] = ((DbChar) value[i]).value;
                ret = vStr;
                break;

            // Cases 18 and 19 build new Time and Timestamp objects from each element's get()
            // value, which those constructors read as milliseconds.
            case 18 :
                Time[] vT = new Time[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vT[i] = new Time(((DbTime) value[i]).get());
                ret = vT;
                break;

            case 17 :
                Date[] vDt = new Date[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vDt[i] = ((DbDate) value[i]).getDate();
                ret = vDt;
                break;

            case 19 :
                Timestamp[] vDT = new Timestamp[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vDT[i] = new Timestamp(((DbDateTime) value[i]).get());
                ret = vDT;
                break;

            case 21 :
                String[] vMemo = new String[value.length];
                for ( int i = 0; i < value.length; i++ )
                    vMemo[i] = ((DbChar) value[i]).value;
                ret = vMemo;
                break;
        }

        return  ret;
    }

    public static fArray getInstance(int jdbcType, DbColDesc desc)
    {
        fArray  ret = null;

        // Each code from 12 to 22 picks one array subclass, created through its no-argument
        // constructor so its element array stays null until set is called.
        switch ( jdbcType )
        {
            case 12 : ret = new fIntArray(); break;
            case 13 : ret = new fNumArray(); break;
            case 14 : ret = new fCurArray(); break;
            case 15 : ret = new fBoolArray(); break;
            case 16 : ret = new fStrArray(); break;
            case 17 : ret = new fDateArray(); break;
            case 18 : ret = new fTimeArray(); break;
            case 19 : ret = new fDateTimeArray(); break;
            case 20 : ret = new fBinaryArray(); break;
            case 21 : ret = new fTextArray(); break;
            case 22 : ret = new fImageArray(); break;
        }
        ret.setColDesc( desc );

        return  ret;
    }

    public static fArray getSpecialInstance(int jdbcType, DbColDesc desc)
    {
        fArray  ret = null;

        switch ( jdbcType )
        {
            case 12 : ret = fSpecialIntArray.getInstance( desc ); break;
            case 13 : ret = fSpecialNumArray.getInstance( desc ); break;
            case 14 : ret = fSpecialCurArray.getInstance( desc ); break;
            case 15 : ret = fSpecialBoolArray.getInstance( desc ); break;
            case 16 : ret = fSpecialStrArray.getInstance( desc ); break;
            case 17 : ret = fSpecialDateArray.getInstance( desc ); break;
            case 18 : ret = fSpecialTimeArray.getInstance( desc ); break;
            case 19 : ret = fSpecialDateTimeArray.getInstance( desc ); break;
            case 20 : ret = fSpecialBinaryArray.getInstance( desc ); break;
            case 21 : ret = fSpecialTextArray.getInstance( desc ); break;
            case 22 : ret = fSpecialImageArray.getInstance( desc ); break;
        }
        // The descriptor is set again after the subclass getInstance call, which has already been
        // given it.
        ret.setColDesc( desc );

        return  ret;
    }
}
