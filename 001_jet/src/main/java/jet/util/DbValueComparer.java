/*
 * Tests one cell of a Record against a fixed value using a comparison operator, and renders that
 * test as text. A caller fills in the public columnName, value and operator fields, then calls
 * compare for each record. getOperString and getValueString turn the same fields back into an
 * SQL-like fragment, which toString uses. The static helpers map operator symbols to integer codes
 * that also index strOper, and canCompare reports whether two SQL types belong to the same family.
 */
package jet.util;

import java.sql.Types;
import java.util.StringTokenizer;

import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;

public class DbValueComparer
{
	public static final String[] opers = {
		"Equal,NotEquals,Less,Great,LessEqual,GreatEqual,IN"
	};
	
	/**
	 * These codes double as indexes into strOper, so their order must match that array.
	 */
	public static final int EQUALS    = 0;
	public static final int NOTEQUALS = 1;
	public static final int LESS      = 2;
	public static final int GREAT     = 3;
	public static final int LESSEQUALS   = 4;
	public static final int GREATEQUALS  = 5;
	public static final int IN        = 6;
	public static final String[] strOper = new String[]{
		"=","<>","<",">","<=",">=","IN"
	};

	/**
	 * Maps a symbol to its mirrored code, "<" to GREAT and ">=" to LESSEQUALS. Because compare
	 * tests the cell against the value, "<" therefore checks value < cell. Unknown symbols throw
	 * RuntimeException.
	 */
	public static int getOperatorForName(String oper)
	{
		if (oper.equals("="))
		{
			return EQUALS;
		}
		else if(oper.equals("<>"))
		{
			return NOTEQUALS;
		}
		else if(oper.equals("<"))
		{
			return GREAT;
		}
		else if(oper.equals(">"))
		{
			return LESS;
		}
		else if(oper.equals("<="))
		{
			return GREATEQUALS;
		}
		else if(oper.equals(">="))
		{
			return LESSEQUALS;
		}
		else if(oper.equalsIgnoreCase("IN"))
		{
			return IN;
		}

		throw new RuntimeException();
	}
	
	/**
	 * Maps each symbol to its own code, for a test written with the column on the left. "in"
	 * matches in any letter case.
	 */
	public static int getOperatorForNameLeft(String oper)
	{
		if (oper.equals("="))
		{
			return EQUALS;
		}
		else if(oper.equals("<>"))
		{
			return NOTEQUALS;
		}
		else if(oper.equals(">"))
		{
			return GREAT;
		}
		else if(oper.equals("<"))
		{
			return LESS;
		}
		else if(oper.equals(">="))
		{
			return GREATEQUALS;
		}
		else if(oper.equals("<="))
		{
			return LESSEQUALS;
		}
		else if(oper.equalsIgnoreCase("IN"))
		{
			return IN;
		}

		throw new RuntimeException();
	}
	
	public String columnName;
	public DbValue value;
	public int operator;

	private int lastIndex = -1;

	public boolean compare(Record rd)
	{
		// A record without the named column never matches, whatever the operator.
		int i = rd.indexOfCell(this.columnName);
		if(i == -1)
			return false;
		boolean bool = false;
		DbValue cellValue = rd.getCell(i);
		int ret=0;
		if ( operator == IN )
		{
			// IN accepts two forms: a parenthesised list held in value, or a "|"-separated list
			// held in the cell.
			String ins = value.toString( );
			if ( ins.startsWith( "(" ) )
			{
				// Strips the parentheses, then removes the first and last character of each comma
				// token, so "('a','b')" matches a cell whose text is a or b.
				ins = ins.substring( 1, ins.length( ) - 1 );
				StringTokenizer st = new StringTokenizer( ins, "," );
				String vStr = cellValue.toString( );
				String ele;
				while ( st.hasMoreTokens( ) )
				{
					ele = st.nextToken( );
					ele= (String) ele.subSequence(1,ele.length()-1);
					if ( ele.equals( vStr ) )
					{
						return true;
					}
				}
				return false;
			}
			else
			{
				// In this form the cell text is the list, so a cell "x|y|z" with value "y"
				// matches.
				StringTokenizer st = new StringTokenizer( cellValue.toString( ),
						"|" );
				while ( st.hasMoreTokens( ) )
				{
					if ( st.nextToken( ).equals( ins ) )
					{
						return true;
					}
				}
				return false;
			}
		}
		
		if ( cellValue instanceof DbNumber )
		{
			// Number cells use DbNumber.compare, which requires value to be a DbNumber.
			ret = ((DbNumber) cellValue).compare( (DbNumber)value );
		}
		else
		{
			ret = cellValue.compareTo( value );
		}

		switch(this.operator)
		{
		case EQUALS:
			bool = ret==0;
			break;
		case NOTEQUALS:
			bool = ret!=0;
			break;
		// The ordered cases match only results of exactly -1 or 1, so the comparisons used must
		// return those values rather than any negative or positive number.
		case LESS:
			bool = ret==-1;
			break;
		case GREAT:
			bool = ret==1;
			break;
		case LESSEQUALS:
			bool = ret==0 || ret==-1;
			break;
		case GREATEQUALS:
			bool = ret==0 || ret==1;
			break;
		default:
			throw new Error("Unknow operator "+this.operator);
		}
		
		return bool;
	}

	public String getColumnName()
	{
		return this.columnName;
	}
	
	public String getOperString()
	{
		return strOper[this.operator];
	}

	public DbValue getValue()
	{
		return this.value;
	}

	/**
	 * For quoted types, each single quote is doubled and the whole text is wrapped in single
	 * quotes, so O'Neil becomes 'O''Neil'.
	 */
	public String getValueString()
	{
		String temp = value.toString();
		if(JetObject.isNeedQuotes(value.getSqlType()))
		{
			StringBuffer sb = new StringBuffer(temp);

			int s = temp.indexOf('\'');
			int ind = 0;
			while(s != -1)
			{
				// ind counts the quotes already inserted and shifts each later insertion point in
				// sb by that many places.
				sb.insert( s+ind, '\'' );
				ind++;
				s++;
				s=temp.indexOf('\'',s);
			}

			temp = new String(sb);

			ind = 0;
			s = temp.indexOf('\"');
			while(s != -1)
			{
				sb.insert( s+ind, '\"' );
				ind++;
				s++;
				s=temp.indexOf('\"',s);
			}

			temp = "'"+temp+"'";
		}
		
		return temp;
	}

	/**
	 * Types compare only within one family: BIT with BIT, numeric with numeric, character with
	 * character, and date/time with date/time. Any other pair gives false.
	 */
	public static boolean canCompare(int sqlType1,int sqlType2)
	{
		switch(sqlType1)
		{
		  case Types.BIT :
			if(sqlType2 == Types.BIT)
				return true;
			break;
		  case Types.TINYINT :
		  case Types.BIGINT :
		  case Types.NUMERIC :
		  case Types.DECIMAL :
		  case Types.INTEGER :
		  case Types.SMALLINT :
		  case Types.FLOAT :
		  case Types.REAL :
		  case Types.DOUBLE :
			if(sqlType2 == Types.BIGINT
			  || sqlType2 == Types.TINYINT
			  || sqlType2 == Types.NUMERIC
			  || sqlType2 == Types.DECIMAL
			  || sqlType2 == Types.INTEGER
			  || sqlType2 == Types.SMALLINT
			  || sqlType2 == Types.FLOAT
			  || sqlType2 == Types.REAL
			  || sqlType2 == Types.DOUBLE)
				return true;
			break;
		  case Types.LONGVARCHAR :
		  case Types.CHAR :
		  case Types.VARCHAR :
			if(sqlType2 == Types.CHAR
			  || sqlType2 == Types.VARCHAR
			  || sqlType2 == Types.LONGVARCHAR)
				return true;
			break;

		  case Types.DATE :
		  case Types.TIME :
		  case Types.TIMESTAMP :
			if(sqlType2 == Types.DATE
			  || sqlType2 == Types.TIME
			  || sqlType2 == Types.TIMESTAMP)
				return true;
			break;
		}

		return false;
	}

	public String toString()
	{
		return "dbvaluecom:"+columnName+" "+getOperString()+" "+getValueString();
	}
}
