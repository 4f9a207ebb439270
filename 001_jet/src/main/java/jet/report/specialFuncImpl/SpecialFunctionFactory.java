package jet.report.specialFuncImpl;

import java.math.BigDecimal;
import java.sql.Types;

import jet.report.specialFunc.grpByRange.GroupByRange;
import jet.report.specialFuncImpl.grpByRange.JetRptDateInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptNumberInterval;
import jet.report.specialFuncImpl.grpByRange.JetRptStringInterval;

/**
 * Builds group-by-range functions; each public overload turns its interval into a string plus a
 * java.sql.Types code and passes it to one protected builder per kind.
 */
public class SpecialFunctionFactory
{
	/**
	 * Create the date interval group by range function
	 * 
	 * @param lStartLine add startLine
	 * @param lInterval the long value of Interval
	 * @param newInterval_Type Interval unit @see DateTimeIntervalGrpBy
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param firstDayInWeek the first day in a week
	 * @param customTimeZone the custom time zone, not applied while the runtime time zone is used
	 * @return GroupByRange
	 */
	public static GroupByRange createDateIntervalGrpBy(long lStartLine,long lInterval,int newInterval_Type,boolean isAddOtherGroupName,
			String othersGpName,int firstDayInWeek,int customTimeZone)
	{
			// long intervals are parsed as BIGINT, so a non-integer string interval passed through
			// a BIGINT path fails.
			return createDateIntervalGrpBy(new Long(lStartLine),Long.toString(lInterval),Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,false,customTimeZone);
	}
	/**
	 * Create the date interval group by range function
	 * 
	 * @param lStartLine add startLine
	 * @param lInterval the long value of Interval
	 * @param newInterval_Type Interval unit @see DateTimeIntervalGrpBy
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param firstDayInWeek the first day in a week
	 * @return GroupByRange
	 */
	protected static GroupByRange createDateIntervalGrpBy(long lStartLine,long lInterval,int newInterval_Type,boolean isAddOtherGroupName,
			String othersGpName,int firstDayInWeek)
	{
			// Protected overloads differ from the public ones only by passing true for the runtime
			// time zone flag and 0 for the custom zone.
			return createDateIntervalGrpBy(new Long(lStartLine),Long.toString(lInterval),Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,true,0);
	}
	
	/**
	 * Create the date interval group by range function
	 * 
	 * @param lStartLine add startLine
	 * @param strInterval the string value of Interval
	 * @param newInterval_Type Interval unit @see DateTimeIntervalGrpBy
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param firstDayInWeek the first day in a week
	 * @param customTimeZone the custom time zone, not applied while the runtime time zone is used
	 * @return GroupByRange
	 */
	public static GroupByRange createDateIntervalGrpBy(long lStartLine,String strInterval,int newInterval_Type,
			boolean isAddOtherGroupName,String othersGpName,int firstDayInWeek,int customTimeZone)
	{
			return createDateIntervalGrpBy(new Long(lStartLine),strInterval,Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,false,customTimeZone);
	}
	protected static GroupByRange createDateIntervalGrpBy(long lStartLine,String strInterval,int newInterval_Type,
			boolean isAddOtherGroupName,String othersGpName,int firstDayInWeek)
	{
			return createDateIntervalGrpBy(new Long(lStartLine),strInterval,Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,true,0);
	}
						
	/**
	 * Create the date interval group by range function
	 * 
	 * @param nsStartLine add startLine
	 * @param nsInterval the number value of Interval
	 * @param newInterval_Type Interval unit @see DateTimeIntervalGrpBy
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param firstDayInWeek the first day in a week
	 * @param customTimeZone the custom time zone, not applied while the runtime time zone is used
	 * @return GroupByRange
	 */
	public static GroupByRange createDateIntervalGrpBy(Number nsStartLine,Number nsInterval,int newInterval_Type,boolean isAddOtherGroupName,
			String othersGpName,int firstDayInWeek,int customTimeZone)
	{
		// BigDecimal is kept as NUMERIC so a fractional interval survives; every other Number goes
		// to BIGINT, so a Double such as 1.5 becomes "1.5" and fails the Long parse.
		if(nsInterval instanceof java.math.BigDecimal)
		{
			return createDateIntervalGrpBy(nsStartLine,String.valueOf(nsInterval),Types.NUMERIC,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,false,customTimeZone);
		}
		else
		{
			return createDateIntervalGrpBy(nsStartLine,String.valueOf(nsInterval),Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,false,customTimeZone);
		}
		
	}			
	protected static GroupByRange createDateIntervalGrpBy(Number nsStartLine,Number nsInterval,int newInterval_Type,boolean isAddOtherGroupName,
			String othersGpName,int firstDayInWeek)
	{
		if(nsInterval instanceof java.math.BigDecimal)
		{
			return createDateIntervalGrpBy(nsStartLine,String.valueOf(nsInterval),Types.NUMERIC,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,true,0);
		}
		else
		{
			return createDateIntervalGrpBy(nsStartLine,String.valueOf(nsInterval),Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,true,0);
		}
	}
						
	/**
	 * Create the date interval group by range function
	 * 
	 * @param nsStartLine add startLine
	 * @param strInterval the string value of Interval
	 * @param newInterval_Type Interval unit @see DateTimeIntervalGrpBy
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param firstDayInWeek the first day in a week
	 * @param customTimeZone the custom time zone, not applied while the runtime time zone is used
	 * @return GroupByRange
	 */
	public static GroupByRange createDateIntervalGrpBy(Number nsStartLine,String strInterval,int newInterval_Type,
			boolean isAddOtherGroupName,String othersGpName,int firstDayInWeek,int customTimeZone)
	{
			// A String interval always goes as BIGINT, so it must be a whole number in base 10.
			return createDateIntervalGrpBy(nsStartLine,strInterval,Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,false,customTimeZone);
	}
	protected static GroupByRange createDateIntervalGrpBy(Number nsStartLine,String strInterval,int newInterval_Type,
			boolean isAddOtherGroupName,String othersGpName,int firstDayInWeek)
	{
			return createDateIntervalGrpBy(nsStartLine,strInterval,Types.BIGINT,
					newInterval_Type, isAddOtherGroupName,othersGpName,
					firstDayInWeek,true,0);
	}
	
	// sField is the java.sql.Types code used to parse the start line and the interval
	protected static GroupByRange createDateIntervalGrpBy(Number nsStartLine,String strInterval,int sField,int newInterval_Type,
			boolean isAddOtherGroupName,String othersGpName,int firstDayInWeek,boolean isRuntimeTimeZone,int iCustomTimeZone)
	{
		JetRptDateInterval rptDateInterval=(JetRptDateInterval)createGroupByInstance(GroupByRange.GRPBY_DATETIMEINTERVAL);
		// The start line is turned to text and parsed back with the same type code as the
		// interval, so a start line of 2.5 with BIGINT throws NumberFormatException.
		initRange(rptDateInterval,String.valueOf(nsStartLine),strInterval,sField,isAddOtherGroupName,othersGpName);
		rptDateInterval.setDateUnit(newInterval_Type);
		rptDateInterval.setFirstDayOfWeek(firstDayInWeek);
		// Always sets the runtime time zone flag to true; isRuntimeTimeZone and iCustomTimeZone
		// are not applied, and setTimeZone is never called.
		rptDateInterval.setRuntimeTimezoneUsed(true);
		
		return rptDateInterval;
	}
	
	
	/**
	 * Create the string interval group by range function
	 * 
	 * @param interval the int value of Interval
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param startType the start type of the interval
	 * @param isCaseSensitive if is case sensitive
	 * @param grpNameFormat the format of the group name
	 */
	public static GroupByRange createStringIntervalGrpBy(long interval,boolean isAddOtherGroupName,String othersGpName,int startType,boolean isCaseSensitive,int grpNameFormat)
	{
		return createStringIntervalGrpBy(Long.toString(interval),Types.BIGINT,
				isAddOtherGroupName,othersGpName,startType,isCaseSensitive,grpNameFormat);
	}
	
	/**
	 * Create the string interval group by range function
	 * 
	 * @param strInterval the String value of Interval
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param startType the start type of the interval
	 * @param isCaseSensitive if is case sensitive
	 * @param grpNameFormat the format of the group name
	 * @return GroupByRange
	 */
	public static GroupByRange createStringIntervalGrpBy(String strInterval,boolean isAddOtherGroupName,String othersGpName,int startType,boolean isCaseSensitive,int grpNameFormat)
	{
		return createStringIntervalGrpBy(strInterval,Types.BIGINT,
				isAddOtherGroupName,othersGpName,startType,isCaseSensitive,grpNameFormat);
	}
	
	/**
	 * Create the string interval group by range function
	 * 
	 * @param nsInterval the number value of Interval
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @param startType the start type of the interval
	 * @param isCaseSensitive if is case sensitive
	 * @param grpNameFormat the format of the group name
	 */
	public static GroupByRange createStringIntervalGrpBy(Number nsInterval,boolean isAddOtherGroupName,String othersGpName,int startType,boolean isCaseSensitive,int grpNameFormat)
	{
		if(nsInterval instanceof java.math.BigDecimal)
		{
			return createStringIntervalGrpBy(String.valueOf(nsInterval),Types.NUMERIC,
					isAddOtherGroupName,othersGpName,startType,isCaseSensitive,grpNameFormat);
		}
		else
			return createStringIntervalGrpBy(String.valueOf(nsInterval),Types.BIGINT,
				isAddOtherGroupName,othersGpName,startType,isCaseSensitive,grpNameFormat);
	}
	
	protected static GroupByRange createStringIntervalGrpBy(String strInterval,int sField,boolean isAddOtherGroupName,String othersGpName,int startType,boolean isCaseSensitive,int grpNameFormat)
	{
		JetRptStringInterval rptStrInterval=(JetRptStringInterval)createGroupByInstance(GroupByRange.GRPBY_STRINGINTERVAL);
		// String ranges start at "0"; startType, not the start line, decides where grouping
		// begins.
		initRange(rptStrInterval,"0",strInterval,sField,isAddOtherGroupName,othersGpName);
		rptStrInterval.setStartType(startType);
		// The factory's flag is case-sensitive, the instance's is ignore-case, so the value is
		// negated.
		rptStrInterval.setIsCompareIngoreCase(!isCaseSensitive);
		rptStrInterval.setFormatOfGrpName(grpNameFormat);
		
		return rptStrInterval;
	}
	
	/**
	 * Create the numerical interval group by range function
	 * 
	 * @param isChanged if use "value is changed" as the interval
	 * @param isIncreased if use the changed-value to compare the previous and current group value,
	 * 					if the current value is great than the previous,then its groupnumber is previous goupNumber plus plus,otherwise is minus minus.
	 * @param nInterval the int value of Interval
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @return GroupByRange
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isChanged,boolean isIncreased,long nInterval,boolean isAddOtherGroupName,String othersGpName)
	{
		// Number ranges start at "0" with start type 0.
		return createNumbericIntervalGrpBy(isChanged,isIncreased,"0",Long.toString(nInterval),Types.BIGINT,
				0,isAddOtherGroupName,othersGpName);
	}
	
	/**
	 * Create the numerical interval group by range function
	 * 
	 * @param isChanged if use "value is changed" as the interval
	 * @param isIncreased if use the changed-value to compare the previous and current group value,
	 * 					if the current value is great than the previous,then its groupnumber is previous goupNumber plus plus,otherwise is minus minus.
	 * @param dbInterval the double value of Interval
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @return GroupByRange
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isChanged,boolean isIncreased,double dbInterval,boolean isAddOtherGroupName,String othersGpName)
	{
		return createNumbericIntervalGrpBy(isChanged,isIncreased,"0",Double.toString(dbInterval),Types.DOUBLE,
				0,isAddOtherGroupName,othersGpName);
	}

	/**
	 * Create numerical interval group by range function
	 * 
	 * @param isChanged if use "value is changed" as the interval
	 * @param isIncreased if use the changed-value to compare the previous and current group value,
	 * 					if the current value is great than the previous,then its groupnumber is previous goupNumber plus plus,otherwise is minus minus.
	 * @param nsInterval if the subinterval not integer then not valid use isChanged value and isIncreased value
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @return GroupByRange
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isChanged,boolean isIncreased,Number nsInterval,boolean isAddOtherGroupName,String othersGpName)
	{
		// BigDecimal keeps exact decimal text as NUMERIC; Float and Double go as DOUBLE; anything
		// else, such as Integer, goes as BIGINT.
		if(nsInterval instanceof java.math.BigDecimal)
		{
			return createNumbericIntervalGrpBy(isChanged,isIncreased,"0",String.valueOf(nsInterval),Types.NUMERIC,0,isAddOtherGroupName,othersGpName);
		}
		else if((nsInterval instanceof Float)||(nsInterval instanceof Double))
		{
			return createNumbericIntervalGrpBy(isChanged,isIncreased,"0",String.valueOf(nsInterval),Types.DOUBLE,0,isAddOtherGroupName,othersGpName);
		}
		return createNumbericIntervalGrpBy(isChanged,isIncreased,"0",String.valueOf(nsInterval),Types.BIGINT,0,isAddOtherGroupName,othersGpName);
	}
	
	/**
	 * Create numerical interval group by range function
	 * 
	 * @param isChanged if use "value is changed" as the interval
	 * @param isIncreased if use the changed-value to compare the previous and current group value,
	 * 					if the current value is great than the previous,then its groupnumber is previous goupNumber plus plus,otherwise is minus minus.
	 * @param sInterval the int value of Interval
	 * @param interval_Type the java.sql.Types code used to parse the interval values
	 * @param isAddOtherGroupName if has the group name to group the data out of the interval
	 * @param othersGpName if has the group name,use this to set it
	 * @return GroupByRange
	 */
	public static GroupByRange createNumbericIntervalGrpBy(boolean isChanged,boolean isIncreased,String sInterval,int interval_Type,boolean isAddOtherGroupName,String othersGpName)
	{
		return createNumbericIntervalGrpBy(isChanged,isIncreased,"0",sInterval,interval_Type,0,isAddOtherGroupName,othersGpName);
	}
	
	protected static GroupByRange createNumbericIntervalGrpBy(boolean isChanged,boolean isIncreased,String startValue,String sInterval,int interval_Type,int startType,boolean isAddOtherGroupName,String othersGpName)
	{
		JetRptNumberInterval rptNumInterval=(JetRptNumberInterval)createGroupByInstance(GroupByRange.GRPBY_NUMBERINTERVAL);
		// setEditable is also called inside createGroupByInstance, so this second call repeats it.
		rptNumInterval.setEditable();
		
		initRange(rptNumInterval,startValue,sInterval,interval_Type,isAddOtherGroupName,othersGpName);				
		rptNumInterval.setIsValueChangedInterval(isChanged);
		rptNumInterval.setIsIncreasedInterval(isIncreased);
		rptNumInterval.setStartType(startType);
		return rptNumInterval;
	}
	
	
	/**
	 * Create group by range instance
	 * 
	 * @param groupByType value is GRPBY_STRINGINTERVAL,GRPBY_NUMBERINTERVAL,GRPBY_DATETIMEINTERVAL
	 * @return GroupByRange
	 */
	public static GroupByRange createGroupByInstance(int groupByType)
	{
		GroupByRange rptGrpByRange=null;
		switch(groupByType)
		{
			case GroupByRange.GRPBY_STRINGINTERVAL:
				rptGrpByRange=new JetRptStringInterval();
				((JetRptStringInterval)rptGrpByRange).setEditable();
				break;
				
			case GroupByRange.GRPBY_NUMBERINTERVAL:
				rptGrpByRange=new JetRptNumberInterval();
				((JetRptNumberInterval)rptGrpByRange).setEditable();
				break;
				
			case GroupByRange.GRPBY_DATETIMEINTERVAL:
				rptGrpByRange=new JetRptDateInterval();
				((JetRptDateInterval)rptGrpByRange).setEditable();
				break;
				
			default:
				break;
		}
		
		return rptGrpByRange;
	}
	
	/**
	 * Both strings are parsed before anything is set, so a bad start line or interval throws
	 * before the range is changed.
	 */
	private static void initRange(GroupByRange rptGroupByRange,String strStartLine,String sInterval,int interval_Type,boolean isAddOtherGroupName,String othersGpName)
	{
		Number newStartLine=createDateIntervalGrpBy(strStartLine,interval_Type,10);
		// parsed only to reject an interval that does not fit the type
		Number newInterval=createDateIntervalGrpBy(sInterval,interval_Type,10);
					
		rptGroupByRange.setStartLine(newStartLine);
	    	// The interval is stored as its original string with its type code, not as the parsed
	    	// Number.
	    	rptGroupByRange.setInterval(sInterval,interval_Type);

		// The others group name is set only when grouping to others is on; otherwise the flag is
		// cleared and any earlier name is left as it was.
		if(isAddOtherGroupName)
		{
			rptGroupByRange.setOtherGroupName(othersGpName);
			rptGroupByRange.setIsGroupingOther(isAddOtherGroupName);			
		}
		else
		{
			rptGroupByRange.setIsGroupingOther(false);
		}
	}
	
	/**
	 * Parses sValue as the number class for the java.sql.Types code; radix applies only to the
	 * integer types. For example "12" with BIGINT gives Long 12 and with DOUBLE gives 12.0.
	 */
	private static Number createDateIntervalGrpBy(String sValue,int sNumber_Type,int radix)
	{
		switch(sNumber_Type)
		{
			case Types.TINYINT:
				return Byte.valueOf(sValue, radix);
			case Types.BIGINT:
				return Long.valueOf(sValue, radix);
			case Types.NUMERIC:
			case Types.DECIMAL:
				return new BigDecimal(sValue);
			case Types.INTEGER:
				return Integer.valueOf(sValue, radix);
			case Types.SMALLINT:
				return Short.valueOf(sValue, radix);
			case Types.FLOAT:
			case Types.REAL:
				return Float.valueOf(sValue);
			case Types.DOUBLE:
				return Double.valueOf(sValue);
		}
		
		// Any type code not listed, such as VARCHAR, is rejected with the value as the message.
		throw new NumberFormatException(sValue);
	}
}
