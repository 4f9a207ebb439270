package jet.report.specialFunc.grpByRange;

/**
 * Date units and first-day-of-week codes used by the date form of group by range.
 */
public interface DateTimeIntervalGrpBy extends GroupByRange
{
	/**
	 * Interval is unit second
	 */
	public static final int DATEUNIT_SECOND = 13;
	
	/**
	 * Interval is unit minute
	 */
	public static final int DATEUNIT_MINUTE = 12;
	
	/**
	 * Interval is unit quarter
	 */
	public static final int DATEUNIT_QUARTER = 22;
	
	/**
	 * Interval is unit hour
	 */
	public static final int DATEUNIT_HOUR = 10;
	
	/**
	 * Interval is unit day
	 */
	public static final int DATEUNIT_DAY = 5;
	
	/**
	 * Interval is unit week
	 */
	public static final int DATEUNIT_WEEK = 24;

	/**
	 * Interval is unit 2-week
	 */
	public static final int DATEUNIT_BIWEEK = 23;

	/**
	 * Interval is unit 0.5-month
	 */
	public static final int DATEUNIT_HALFMONTH = 21;
	
	/**
	 * Interval is unit month
	 */
	public static final int DATEUNIT_MONTH = 2;

	/**
	 * Interval is unit 0.5-year
	 */
	public static final int DATEUNIT_HALFYEAR = 20;
	
	/**
	 * Interval is unit year
	 */
	public static final int DATEUNIT_YEAR = 1;
	
	/**
	 * The first week day is Sunday
	 */
	public final static int DAYOFWEEK_SUNDAY = 0x1;
    
	/**
	 * The first week day is Monday
	 */
	public final static int DAYOFWEEK_MONDAY = 0x2;
    
	/**
	 * The first week day is Tuesday
	 */
	public final static int DAYOFWEEK_TUESDAY = 0x3;
    
	/**
	 * The first week day is Wednesday
	 */
	public final static int DAYOFWEEK_WEDNESDAY = 0x4;
    
	/**
	 * The first week day is Thursday
	 */
	public final static int DAYOFWEEK_THURSDAY = 0x5;
    
	/**
	 * The first week day is Friday
	 */
	public final static int DAYOFWEEK_FRIDAY = 0x6;
    
	/**
	 * The first week day is Saturday
	 */
	public final static int DAYOFWEEK_SATURDAY = 0x7;
	
	/**
	 * Get the interval unit by date
	 * 
	 * eg. when it is year,it returns DateTimeIntervalGrpBy.DATEUNIT_YEAR
	 * 
	 * @return int unit
	 */
	public int getIntervalUnit();
	
	/**
	 * Set the interval used by grouping when its is interval function.
	 * 
	 * eg. when it is year,use DateTimeIntervalGrpBy.DATEUNIT_YEAR
	 * 
	 * @param int unit the interval unit
	 */
	public void setDateUnit(int unit);
	
	/**
	 * Get the first day int a week
	 * 
	 * @return int the day of week
	 */
	public int getFirstDayOfWeek();
	
	/**
	 * Set the first day int a week
	 * 
	 * @param int the day of week
	 * eg. to use DateTimeIntervalGrpBy.DAYOFWEEK_MONDAY,then monday is the first day of week
	 */
	public void setFirstDayOfWeek(int dayOfWeek);
	
	/**
	 * Get the time zone offset
	 * 
	 * @return int
	 */
	public int getTimeZoneOffset();
	
	/**
	 * Set the date time zone to compute the interval 
	 * 
	 * @param int timeZone the time zone offset
	 */
	public void setTimeZone(int timeZone);

	/**
	 * Get if use the timezone defined by runtime
	 * 
	 * @return boolean
	 */
	public boolean isRuntimeTimezoneUsed();
	
	/**
	 * Set the parameter to determine if use the timezone defined by runtime
	 * 
	 * @param boolean flag
	 */
	public void setRuntimeTimezoneUsed(boolean isRuntimeTimeZone);
}
