/*
 * Copies one column of a Record into a formula value holder whose class is chosen from a type code
 * when the object is built. The three getDBField overloads all end in the synchronized one. It
 * first reads the cell at a cached column index. If that attempt throws, it looks the cell up by
 * name, copies it, and caches the index taken from the cell's column description. Scalar cells are
 * written into the one dbValue holder, which every read returns, while array cells go through
 * setArrayValue, which swaps in a newly built array variant.
 */
package jet.formula;

import java.math.BigDecimal;

import jet.connect.DbArray;
import jet.connect.DbBigInt;
import jet.connect.DbBinary;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbColDesc;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

public class fDbField
{
	/**
	 * Column name used by the one-argument getDBField, and the fallback when the executing formula
	 * supplies no other name.
	 */
	private String fieldName = "";
	
	/**
	 * Cached cell position: -1 at first, set by the by-name path in getDBField and set back to -1
	 * by resetColumnIndex.
	 */
	private int colIndex = -1;
	
	/**
	 * Holder returned by every read and overwritten in place. It stays null when the constructor
	 * gets a code outside 1 to 11, and it is replaced each time an array cell is read.
	 */
	private DbValue dbValue = null;

	
	/**
	 * Only picks the holder class; the column description and index are filled in by the first
	 * read that goes by name.
	 */
	public fDbField(String fieldName, int type)
	{
		this.fieldName = fieldName;
		
		// type is a formula data type code
		switch( type )
		{
			case 1:
				dbValue = new DbBigInt();
				break;	
			case 2:
				dbValue = new DbDouble();
				break;	
			case 3:
				dbValue = new fCurrency();
				break;					
			case 4:
				dbValue = new DbBit();
				break;	
			case 5:
				dbValue = new DbChar();
				break;					
			case 6:
				dbValue = new DbDate();
				break;	
			case 7:
				dbValue = new DbTime();
				break;	
			case 8:
				dbValue = new DbTimestamp();
				break;	
			case 9:
				dbValue = new DbBinary();
				break;	
			case 10:
				dbValue = new fText();
				break;	
			case 11:
				dbValue = new fImage();
				break;	
		}
	}
	
	
    public Object clone() 
    {
        return null;
    }
    
	public DbValue getDBField(Record record)
	{
		return getDBField(record, this.fieldName);
	}
	
	

	
	/**
	 * Asks the formula currently executing for the column name to use; a null answer falls back to
	 * the stored name.
	 */
	public DbValue getDBField(Record record, JavaFormula formula)
	{
		String t_str = formula.getCurrentExecutingFormula().getRealDbFieldName(this.fieldName);
		if (t_str == null) t_str = this.fieldName;
		return getDBField(record, t_str);
	}
	
	
	/**
	 * Synchronized because a read writes into the shared holder and may rewrite colIndex. Any
	 * exception in the index-based block, a failed copy included, reruns the whole copy by name.
	 * Exceptions from that second attempt reach the caller.
	 */
	protected synchronized DbValue getDBField(Record record, String fieldName)
	{
		DbValue dbFld;
		
		try {
			dbFld = record.getCell(colIndex);
			
			// A decimal cell is stored as a BigDecimal when the holder is an fCurrency. Any other
			// holder makes the cast throw, and the catch copies the value as a DbNumber instead.
			// The null flag is written here only when the cell is null.
			if( dbFld instanceof jet.connect.DbDecimal )
			{
				try {
					((fCurrency)dbValue).set( ((jet.connect.DbDecimal)dbFld).get() );
					if (dbFld.bNull) ((fCurrency)dbValue).bNull = true;
				} catch (ClassCastException e) {
					((DbNumber)dbValue).setValue((DbNumber)dbFld);	
				}
			}
			else if( dbFld instanceof DbNumber )
			{
				((DbNumber)dbValue).setValue((DbNumber)dbFld);	
			}
			else if( dbFld instanceof DbArray )
			{
				setArrayValue(dbFld);
			}
			
			else 
				dbValue.set(dbFld);
			
			
		} catch (Exception e) {
			
			// cached column index is not usable; look the cell up by name and cache its index
			dbFld = record.getCell(fieldName);
			
			if( dbFld instanceof jet.connect.DbDecimal )
			{
				try {
					((fCurrency)dbValue).set( ((jet.connect.DbDecimal)dbFld).get() );
					if (dbFld.bNull) ((fCurrency)dbValue).bNull = true;
				} catch (ClassCastException ex) {
					((DbNumber)dbValue).setValue((DbNumber)dbFld);	
				}
			}
			else if( dbFld instanceof DbNumber )
			{
				((DbNumber)dbValue).setValue((DbNumber)dbFld);	
				
			}
			else if( dbFld instanceof DbArray)
			{
				setArrayValue(dbFld);
			}
			else 
				dbValue.set(dbFld);
			
			// Only this by-name path sets the holder's column description; the index-based path
			// leaves it unchanged.
			dbValue.setColDesc( dbFld.getColDesc() );
			
			// The index is read back from the description just attached: if it reports 3, later
			// calls start with getCell(3).
			colIndex = dbValue.getColDesc().getColIndex();
		}
		
		return dbValue;

	}
	
	
	/**
	 * Puts back the initial -1. After that, the by-name lookup that caches the index again runs
	 * only if getCell(-1) throws.
	 */
	synchronized void resetColumnIndex()
	{
		this.colIndex = -1;
	}
	
	/**
	 * Turns the Java array inside a DbArray cell into a formula array variant whose elements match
	 * its type, and assigns that new holder to dbValue.
	 */
	public void setArrayValue(DbValue dbFld) 
	{
		DbColDesc desc = (DbColDesc)dbFld.getColDesc().clone();
		// The case labels sit 11 above the element codes used in the constructor: code 1
		// (DbBigInt) becomes 12, the integer array, and code 5 (DbChar) becomes 16, the string
		// array. Results with no case, such as 20, leave dbValue as it was apart from the null
		// check at the end.
		int t_int = DataTypeDef.SqlToFml(desc.getSqlType(), desc.isCurrency()) + 11;  
		
		// Raw array from the cell. Each case casts it to the array type its SQL type implies, so a
		// mismatch throws ClassCastException.
		Object t_obj = ((DbArray)dbFld).getValue();
		// Stays null when an inner switch meets an SQL type it does not list; the new holder then
		// gets no elements.
		Object[] t_sub = null;
		switch( t_int )
		{

			case 15: // boolean array
			{		
				
				dbValue = new fBoolArray();
				
				boolean[] arr_booleans = (boolean[])t_obj;
				t_sub = new DbBit[arr_booleans.length];
				for (int i = 0; i < arr_booleans.length; i++) {
					t_sub[i] = new DbBit();
					((DbBit)t_sub[i]).set(arr_booleans[i]); 
				}						
				
				if( t_sub != null )	((fBoolArray)dbValue).set((DbBit[])t_sub);
			}
			break;
			
	        case 17: // date array
	        {
				dbValue = new fDateArray();
				
				// Elements come in as milliseconds and are wrapped one by one in java.sql.Date.
				long[] arr_longs = (long[])t_obj;
				t_sub = new DbDate[arr_longs.length];
				for (int i = 0; i < arr_longs.length; i++) {
					t_sub[i] = new DbDate();
					((DbDate)t_sub[i]).setDate(new java.sql.Date(arr_longs[i])); 
				}						
				if( t_sub != null )	((fDateArray)dbValue).set((DbDate[])t_sub);
	        }
	        break;
	        
			case 18: // time array
	        {
				dbValue = new fTimeArray();
				long[] arr_longs = (long[])t_obj;
				t_sub = new DbTime[arr_longs.length];
				for (int i = 0; i < arr_longs.length; i++) {
					t_sub[i] = new DbTime();
					((DbTime)t_sub[i]).setTime(new java.sql.Time(arr_longs[i])); 
				}	
				if( t_sub != null )	((fTimeArray)dbValue).set((DbTime[])t_sub);
	        }
	        break;
	        
			case 19: // datetime array
	        {
				dbValue = new fDateTimeArray();
				long[] arr_longs = (long[])t_obj;
				t_sub = new DbTimestamp[arr_longs.length];
				for (int i = 0; i < arr_longs.length; i++) {
					t_sub[i] = new DbTimestamp();
					((DbTimestamp)t_sub[i]).set(new java.sql.Timestamp(arr_longs[i])); 
				}	
				
				if( t_sub != null )	((fDateTimeArray)dbValue).set((DbTimestamp[])t_sub);
	        }
	        break;
				
	        case 12: // integer array
	        {
				dbValue = new fIntArray();
				switch( desc.getSqlType() )
				{
					case java.sql.Types.INTEGER :
						int[] arr_ints = (int[])t_obj;
						t_sub = new DbBigInt[arr_ints.length];
						for (int i = 0; i < arr_ints.length; i++) {
							t_sub[i] = new DbBigInt();
							((DbBigInt)t_sub[i]).set(arr_ints[i]); 
						}						
					break;
					case java.sql.Types.TINYINT :
						byte[] arr_tbytes = (byte[])t_obj;
						t_sub = new DbBigInt[arr_tbytes.length];
						for (int i = 0; i < arr_tbytes.length; i++) {
							t_sub[i] = new DbBigInt();
							((DbBigInt)t_sub[i]).set(arr_tbytes[i]); 
						}							
						break;
					case java.sql.Types.SMALLINT :
						short[] arr_shorts = (short[])t_obj;
						t_sub = new DbBigInt[arr_shorts.length];
						for (int i = 0; i < arr_shorts.length; i++) {
							t_sub[i] = new DbBigInt();
							((DbBigInt)t_sub[i]).set(arr_shorts[i]); 
						}							
					break;
					case java.sql.Types.BIGINT :
						long[] arr_lints = (long[])t_obj;
						t_sub = new DbBigInt[arr_lints.length];
						for (int i = 0; i < arr_lints.length; i++) {
							t_sub[i] = new DbBigInt();
							((DbBigInt)t_sub[i]).set(arr_lints[i]); 
						}							
					break;
				}
				
				if( t_sub != null )	((fIntArray)dbValue).set((DbBigInt[])t_sub);
	        }
	        break;
	        	
	        
	        case 13: // number array
	        {
				dbValue = new fNumArray();
				switch( desc.getSqlType() )
				{
					case java.sql.Types.FLOAT :
						float[] arr_floats = (float[])t_obj;
						t_sub = new DbDouble[arr_floats.length];
						for (int i = 0; i < arr_floats.length; i++) {
							t_sub[i] = new DbDouble();
							((DbDouble)t_sub[i]).set(arr_floats[i]); 
						}							
					break;
					case java.sql.Types.DOUBLE :
						double[] arr_doubles = (double[])t_obj;
						t_sub = new DbDouble[arr_doubles.length];
						for (int i = 0; i < arr_doubles.length; i++) {
							t_sub[i] = new DbDouble();
							((DbDouble)t_sub[i]).set(arr_doubles[i]); 
						}							
					break;
					case java.sql.Types.REAL :
						float[] arr_reals = (float[])t_obj;
						t_sub = new DbDouble[arr_reals.length];
						for (int i = 0; i < arr_reals.length; i++) {
							t_sub[i] = new DbDouble();
							((DbDouble)t_sub[i]).set(arr_reals[i]); 
						}							
					break;
					case java.sql.Types.NUMERIC :
					case java.sql.Types.DECIMAL :
						// Decimals are narrowed to double here, so digits past double precision
						// are dropped; the currency array below keeps them as BigDecimal.
						BigDecimal[] arr_decimals = (BigDecimal[])t_obj;
						t_sub = new DbDouble[arr_decimals.length];
						for (int i = 0; i < arr_decimals.length; i++) {
							t_sub[i] = new DbDouble();
							((DbDouble)t_sub[i]).set(arr_decimals[i].doubleValue()); 
						}							
					break;
				}
				
				if( t_sub != null ) ((fNumArray)dbValue).set((DbDouble[])t_sub);
	        }
			break;
			
			case 14: // currency array
	        {
				dbValue = new fCurArray();
				switch( desc.getSqlType() )
				{
					case java.sql.Types.TINYINT :
						byte[] arr_tbytes = (byte[])t_obj;
						t_sub = new fCurrency[arr_tbytes.length];
						for (int i = 0; i < arr_tbytes.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(new Byte(arr_tbytes[i]).toString())); 
						}							
					break;
					case java.sql.Types.SMALLINT :
						short[] arr_shorts = (short[])t_obj;
						t_sub = new fCurrency[arr_shorts.length];
						for (int i = 0; i < arr_shorts.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(new Short(arr_shorts[i]).toString())); 
						}							
					break;
					
					case java.sql.Types.INTEGER :
						int[] arr_ints = (int[])t_obj;
						t_sub = new fCurrency[arr_ints.length];
						for (int i = 0; i < arr_ints.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(new Integer(arr_ints[i]).toString())); 
						}							
					break;
					
					case java.sql.Types.BIGINT :
						long[] arr_lints = (long[])t_obj;
						t_sub = new fCurrency[arr_lints.length];
						for (int i = 0; i < arr_lints.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(new Long(arr_lints[i]).toString())); 
						}							
					break;
					
					
					case java.sql.Types.FLOAT :
						float[] arr_floats = (float[])t_obj;
						t_sub = new fCurrency[arr_floats.length];
						for (int i = 0; i < arr_floats.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(new Float(arr_floats[i]).toString())); 
						}							
					break;
					
					case java.sql.Types.DOUBLE :
						double[] arr_doubles = (double[])t_obj;
						t_sub = new fCurrency[arr_doubles.length];
						for (int i = 0; i < arr_doubles.length; i++) {
							// Doubles use the BigDecimal(double) constructor, which keeps the
							// exact binary value: 0.1 becomes
							// 0.1000000000000000055511151231257827021181583404541015625.
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(arr_doubles[i])); 
						}							
					break;
					
					case java.sql.Types.REAL :
						float[] arr_reals = (float[])t_obj;
						t_sub = new fCurrency[arr_reals.length];
						for (int i = 0; i < arr_reals.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(new java.math.BigDecimal(new Float(arr_reals[i]).toString())); 
						}							
					break;
					case java.sql.Types.NUMERIC :
					case java.sql.Types.DECIMAL :
						BigDecimal[] arr_decimals = (BigDecimal[])t_obj;
						t_sub = new fCurrency[arr_decimals.length];
						for (int i = 0; i < arr_decimals.length; i++) {
							t_sub[i] = new fCurrency();
							((fCurrency)t_sub[i]).set(arr_decimals[i]); 
						}							
					break;						
				}
				
				if( t_sub != null ) ((fCurArray)dbValue).set((fCurrency[])t_sub);
	        }
			break;
			
			
		case 16: // string array
	        {
				dbValue = new fStrArray();
				// Strings become DbChar elements here; the text array case below takes the same
				// String[] input into fText elements.
				String[] arr_strings = (String[])t_obj;
				t_sub = new DbChar[arr_strings.length];
				for (int i = 0; i < arr_strings.length; i++) {
					t_sub[i] = new DbChar();
					((DbChar)t_sub[i]).set(arr_strings[i]); 
				}						
				if( t_sub != null ) ((fStrArray)dbValue).set((DbChar[])t_sub);
			
	        }
	        break;	
			
		case 21: // text array
	        {
				dbValue = new fTextArray();
				String[] arr_strings = (String[])t_obj;
				t_sub = new fText[arr_strings.length];
				for (int i = 0; i < arr_strings.length; i++) {
					t_sub[i] = new fText();
					((fText)t_sub[i]).set(arr_strings[i]); 
				}						

				if( t_sub != null ) ((fTextArray)dbValue).set((fText[])t_sub);
			
	        }
	        break;

		}
		
		// Runs after whichever case applied, so a null array cell marks the current holder null
		// even when no case replaced it.
		if(dbFld.isNull()) dbValue.setNull();
	}
}
