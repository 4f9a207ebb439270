/*
 * Maps each record's column value to one of the range members described by a SpecialOrderKey. The
 * constructor parses every range's operand strings once into objects of the column's SQL type, so
 * getDimensionValue only compares the read value against typed operands. Ranges are tested in
 * order and the first match decides the returned RangeValue, keyed by that range's index. A null
 * or unmatched value yields a RangeValue keyed by rangeCount carrying the other name, and sets the
 * flag that wasOther reports.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.RangDescription;
import jet.dataengine.api.query.SpecialOrderKey;
import jet.dataengine.groupengine.RangGroupBreaker;
import com.mirevo.dataservice.util.JBoolean;

public class RangeMemberGenerator extends DimensionMemberGenerator
{
	/**
	 * Reset and set by every getDimensionValue call, so wasOther reflects only the most recent
	 * value read.
	 */
	private boolean other = false;
	private SpecialOrderKey specialOrderKey;
	private RangDescription[] descriptions;
	/**
	 * One row per range description: column 0 holds the parsed first operand and column 1 the
	 * second. Slots beyond the operator's operand count stay null.
	 */
	private Object[][] operands;
	private final int rangeCount;

	public RangeMemberGenerator( int colIndex, int colType, SpecialOrderKey specialOrderKey )
	{
		super( colIndex, colType );
		this.specialOrderKey = specialOrderKey;
		this.descriptions = specialOrderKey.getRangDescriptions();
		rangeCount = descriptions.length;
		this.operands = new Object[rangeCount][2];
		initOperands();
	}

	/**
	 * The operand string must fit the column type's parser, for example Integer.valueOf for
	 * INTEGER or Date.valueOf's yyyy-[m]m-[d]d for DATE. A bad string throws out of the
	 * constructor.
	 */
	private void initOperands()
	{
		for(int i = 0; i < rangeCount; i ++)
		{
			int operandCount = RangGroupBreaker.getOprandCount( descriptions[i].getOperator() );
			switch(colType)
			{

			case Types.VARCHAR :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = descriptions[i].getOperand1();
					}
					else if( j == 1 )
					{
						operands[i][j] = descriptions[i].getOperand2();
					}
				}
				break;
			case Types.BIT :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = JBoolean.valueOf( descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = JBoolean.valueOf( descriptions[i].getOperand2());
					}
				}
				break;
			case Types.TINYINT :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = Byte.valueOf( descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = Byte.valueOf(descriptions[i].getOperand2());
					}
				}
				break;
			case Types.SMALLINT :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = Short.valueOf(descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = Short.valueOf(descriptions[i].getOperand2());
					}
				}
				break;
			case Types.INTEGER :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = Integer.valueOf(descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = Integer.valueOf(descriptions[i].getOperand2());
					}
				}
				break;
			case Types.BIGINT :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = Long.valueOf( descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = Long.valueOf(descriptions[i].getOperand2());
					}
				}
				break;
			case Types.DOUBLE :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = Double.valueOf(descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = Double.valueOf(descriptions[i].getOperand2());
					}
				}
				break;
			case Types.DECIMAL :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = new BigDecimal( descriptions[i].getOperand1() );
					}
					else if( j == 1 )
					{
						operands[i][j] = new BigDecimal(descriptions[i].getOperand2() );
					}
				}
				break;
			// Timestamp, Time and Date strings are parsed in JDBC escape form and rewrapped from
			// their epoch milliseconds.
			case Types.TIMESTAMP :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = new MirevoTimeStamp( Timestamp.valueOf( descriptions[i].getOperand1() ).getTime() );
					}
					else if( j == 1 )
					{
						operands[i][j] = new MirevoTimeStamp( Timestamp.valueOf( descriptions[i].getOperand2() ).getTime() );
					}
				}
				break;
			case Types.TIME :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = new MirevoTime( Time.valueOf( descriptions[i].getOperand1() ).getTime() );
					}
					else if( j == 1 )
					{
						operands[i][j] = new MirevoTime( Time.valueOf( descriptions[i].getOperand2() ).getTime() );
					}
				}
				break;
			case Types.DATE :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = new MirevoDate( Date.valueOf( descriptions[i].getOperand1() ).getTime() );
					}
					else if( j == 1 )
					{
						operands[i][j] = new MirevoDate( Date.valueOf( descriptions[i].getOperand2() ).getTime() );
					}
				}
				break;
			// BINARY, BLOB and CLOB columns fail construction, and any type not listed leaves
			// every operand null.
			case Types.BINARY :
				throw new UnsupportedOperationException( "unsupported BYTES" );
			case Types.BLOB :
				throw new UnsupportedOperationException( "unsupported BLOB" );
			case Types.CLOB :
				throw new UnsupportedOperationException( "unsupported CLOB" );
			case Types.FLOAT :
				for( int j = 0; j < operandCount; j++ )
				{
					if( j == 0 )
					{
						operands[i][j] = Float.valueOf(descriptions[i].getOperand1());
					}
					else if( j == 1 )
					{
						operands[i][j] = Float.valueOf(descriptions[i].getOperand2());;
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public Object getDimensionValue(JRelationAccessor accessor) throws DSException {
		// Preloaded with key rangeCount, one past the last range index, and the other name, so
		// returning it unchanged means no range matched.
		RangeValue rangValue = new RangeValue(rangeCount, specialOrderKey.getOtherName());
		other = false;
		// The cast relies on the read value being Comparable with the typed operands built for
		// this column type.
		Comparable value = (Comparable)readRecordValue.readObject(accessor, colIndex, colType);

		if( accessor.wasNull() )
		{
			other = true;
			return rangValue;
		}

		// Ranges are tried in description order and the first match wins. With ranges "between 0
		// and 10" then "greater than 5", the value 7 gets key 0.
		for(int i = 0; i < rangeCount; i++)
		{
			switch( descriptions[i].getOperator() )	
			{
			// equal
			case 4:
				if(value.compareTo( operands[i][0]) == 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// greater than
			case 2:
				if(value.compareTo( operands[i][0]) > 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// greater than or equal
			case -2147483645:
				if(value.compareTo( operands[i][0]) >= 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// less than
			case 3:
				if(value.compareTo( operands[i][0]) < 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// less than or equal
			case -2147483646:
				if(value.compareTo( operands[i][0]) <= 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// between
			case 0:
				// Between includes both bounds, and not between below is its exact complement.
				if(value.compareTo( operands[i][0]) >= 0
						&&value.compareTo( operands[i][1]) <= 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// not between
			case -2147483648:
				if(value.compareTo( operands[i][0]) < 0
						||value.compareTo( operands[i][1]) > 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// not equal
			case -2147483644:
				if(value.compareTo( operands[i][0]) != 0)
				{
					rangValue.setKeyValue( i, descriptions[i].getMember());
					return rangValue;
				}
				break;
			// An unknown operator throws DSException 3016, but only when no earlier range matched
			// first.
			default:
				throw new DSException( 3016, new String[]{ String.valueOf( descriptions[i].getOperator()) }  );
			}
		}
		// An unmatched value keeps key rangeCount, the same key a null value gets.
		other = true;

		return rangValue;
	}

	@Override
	public boolean wasOther()
	{
		return other;
	}

}
