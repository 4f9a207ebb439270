/*
 * Base class for formula objects: it holds what a report run hands in (named system values,
 * security context, bursting flags, the current record, the aggregate object and parameters),
 * while each subclass implements schedule to work out the formula for a given index. setRecord
 * passes through setEnvironment, which moves the record into the shared Functions helper and
 * resets every used field's column index. Static helpers give range and list membership tests and
 * date, time and timestamp arithmetic, with the calendar-based ones sharing one static calendar.
 * Global variables are first registered and are only created in a scope when setScope is called,
 * and getParam works only after setCurrentExecutingFormula and setParameters.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDouble;
import jet.connect.DbSecurityContext;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

public abstract class  JavaFormula
{	
	/**
	 * Each value below has a getter and a setter of the same name: the call with no argument reads
	 * it and the call with one argument replaces it.
	 */
	protected String REPORT_NAME = null;		
	public void REPORT_NAME (String REPORT_NAME)
	{		
		this.REPORT_NAME = REPORT_NAME;
	}
	public String REPORT_NAME ()
	{
		return REPORT_NAME;
	}
	
	/**
	 * Set when the object is built from the JVM default locale's language code (for example "en"),
	 * until the setter overrides it.
	 */
	protected String LOCAL_LANGUAGE = Locale.getDefault().getLanguage();	
	public void LOCAL_LANGUAGE(String LOCAL_LANGUAGE)
	{		
		this.LOCAL_LANGUAGE = LOCAL_LANGUAGE;
	}	
	public String LOCAL_LANGUAGE()
	{		
		return LOCAL_LANGUAGE;
	}
	
	/**
	 * Each system value starts as a fresh empty wrapper, so its getter does not return null unless
	 * a setter passed null; setters store the caller's object itself, so later changes to it are
	 * seen here.
	 */
	protected DbChar __sys__USERNAME				= new DbChar();  
	public void __sys__USERNAME(DbChar USERNAME) 
	{		
		this.__sys__USERNAME = USERNAME;
	}
	public DbChar __sys__USERNAME() 
	{		
		return __sys__USERNAME;
	}
	
	protected DbDate __sys__PRINTDATE				= new DbDate();  	
	public void __sys__PRINTDATE(DbDate PRINTDATE)
	{
		this.__sys__PRINTDATE = PRINTDATE;
	}	
	public DbDate __sys__PRINTDATE()
	{
		return __sys__PRINTDATE;
	}	
	
	protected DbTime __sys__PRINTTIME 				= new DbTime();	  
	public void __sys__PRINTTIME(DbTime PRINTTIME) 
	{		
		this.__sys__PRINTTIME = PRINTTIME;
	}  
	public DbTime __sys__PRINTTIME() 
	{		
		return __sys__PRINTTIME;
	}
	
	protected DbDate __sys__FETCHDATE				= new DbDate();  
	public void __sys__FETCHDATE(DbDate FETCHDATE) 
	{		
		this.__sys__FETCHDATE = FETCHDATE;
	}  
	public DbDate __sys__FETCHDATE() 
	{		
		return __sys__FETCHDATE;
	}
	
	protected DbTime __sys__FETCHTIME 				= new DbTime();  
	public void __sys__FETCHTIME(DbTime FETCHTIME) 
	{		
		this.__sys__FETCHTIME = FETCHTIME;
	}  
	public DbTime __sys__FETCHTIME() 
	{		
		return __sys__FETCHTIME;
	}

	protected DbDate __sys__MODIFIEDDATE			= new DbDate();  
	public void __sys__MODIFIEDDATE(DbDate MODIFIEDDATE) 
	{		
		this.__sys__MODIFIEDDATE = MODIFIEDDATE;
	}  
	public DbDate __sys__MODIFIEDDATE() 
	{		
		return __sys__MODIFIEDDATE;
	}
	
	protected DbTime __sys__MODIFIEDTIME 			= new DbTime();	  
	public void __sys__MODIFIEDTIME(DbTime MODIFIEDTIME) 
	{		
		this.__sys__MODIFIEDTIME = MODIFIEDTIME;
	}  
	public DbTime __sys__MODIFIEDTIME() 
	{		
		return __sys__MODIFIEDTIME;
	}	
	
	protected DbBigInt __sys__RECORDNUMBER 		    = new DbBigInt();  
	public void __sys__RECORDNUMBER(DbBigInt RECORDNUMBER)
	{		
		this.__sys__RECORDNUMBER = RECORDNUMBER;
	}  
	public DbBigInt __sys__RECORDNUMBER()
	{		
		return __sys__RECORDNUMBER;
	}	
	
	protected DbChar __sys__GROUPNAME				= new DbChar();  
	public void __sys__GROUPNAME(DbChar GROUPNAME) 
	{		
		this.__sys__GROUPNAME = GROUPNAME;
	}  
	public DbChar __sys__GROUPNAME() 
	{		
		return __sys__GROUPNAME;
	}	
		
	protected DbBigInt __sys__GROUPNUMBER		  	= new DbBigInt();  
	public void __sys__GROUPNUMBER(DbBigInt GROUPNUMBER) 
	{		
		this.__sys__GROUPNUMBER = GROUPNUMBER;
	}  
	public DbBigInt __sys__GROUPNUMBER() 
	{		
		return __sys__GROUPNUMBER;
	}	
	
	protected DbBigInt __sys__TOTALGROUPNUMBER	  	= new DbBigInt();  
	public void __sys__TOTALGROUPNUMBER(DbBigInt TOTALGROUPNUMBER) 
	{		
		this.__sys__TOTALGROUPNUMBER = TOTALGROUPNUMBER;
	}  
	public DbBigInt __sys__TOTALGROUPNUMBER() 
	{		
		return __sys__TOTALGROUPNUMBER;
	}	
	
	protected DbBigInt __sys__PAGENUMBER		    = new DbBigInt();  
	public void __sys__PAGENUMBER(DbBigInt PAGENUMBER) 
	{		
		this.__sys__PAGENUMBER = PAGENUMBER;
	}  
	public DbBigInt __sys__PAGENUMBER() 
	{		
		return __sys__PAGENUMBER;
	}	
	
	protected DbBigInt __sys__TOTALPAGENUMBER	  	= new DbBigInt();  
	public void __sys__TOTALPAGENUMBER(DbBigInt TOTALPAGENUMBER) 
	{		
		this.__sys__TOTALPAGENUMBER = TOTALPAGENUMBER;
	}  
	public DbBigInt __sys__TOTALPAGENUMBER() 
	{		
		return __sys__TOTALPAGENUMBER;
	}	
	
	protected DbChar __sys__SQLSTATEMENT			= new DbChar();  
	public void __sys__SQLSTATEMENT(DbChar SQLSTATEMENT) 
	{		
		this.__sys__SQLSTATEMENT = SQLSTATEMENT;
	}  
	public DbChar __sys__SQLSTATEMENT() 
	{		
		return __sys__SQLSTATEMENT;
	}
	
	protected DbBigInt __sys__GLOBALPAGENUMBER		= new DbBigInt();  
	public void __sys__GLOBALPAGENUMBER(DbBigInt GLOBALPAGENUMBER) 
	{		
		this.__sys__GLOBALPAGENUMBER = GLOBALPAGENUMBER;
	}  
	public DbBigInt __sys__GLOBALPAGENUMBER() 
	{		
		return __sys__GLOBALPAGENUMBER;
	}
	
	protected DbBigInt __sys__TOTALRECORDS			= new DbBigInt();  
	public void __sys__TOTALRECORDS(DbBigInt TOTALRECORDS) 
	{		
		this.__sys__TOTALRECORDS = TOTALRECORDS;
	}  
	public DbBigInt __sys__TOTALRECORDS() 
	{		
		return __sys__TOTALRECORDS;
	}
	
	protected DbBigInt __sys__TOTALFETCHEDRECORDS	= new DbBigInt();  
	public void __sys__TOTALFETCHEDRECORDS(DbBigInt TOTALFETCHEDRECORDS) 
	{		
		this.__sys__TOTALFETCHEDRECORDS = TOTALFETCHEDRECORDS;
	}  
	public DbBigInt __sys__TOTALFETCHEDRECORDS() 
	{		
		return __sys__TOTALFETCHEDRECORDS;
	}		
	
	/**
	 * Also starts as a new empty context rather than null.
	 */
	protected DbSecurityContext securityContext = new DbSecurityContext();
	public void setSecurityContext(DbSecurityContext securityContext)
	{
		this.securityContext = securityContext;
	}
	public DbSecurityContext getSecurityContext()
	{
		return this.securityContext;
	}
	
	/**
	 * Defaults to false, and the schema below defaults to null, until the run sets them.
	 */
	protected boolean IS_RUNNING_BURSTING;	
	public void setIsRunningBursting(boolean IS_RUNNING_BURSTING)
	{
		this.IS_RUNNING_BURSTING = IS_RUNNING_BURSTING;
	}	
	public boolean isRunningBursting()
	{
		return this.IS_RUNNING_BURSTING;
	}
	
	protected String CURRENT_BURSTING_SCHEMA;	
	public void setCurrentBurstingSchema(String CURRENT_BURSTING_SCHEMA)
	{
		this.CURRENT_BURSTING_SCHEMA = CURRENT_BURSTING_SCHEMA;
	}
	public String getCurrentBurstingSchema()
	{
		return this.CURRENT_BURSTING_SCHEMA;
	}
			
	protected Record rec;	
	/**
	 * Goes through setEnvironment rather than assigning rec, so the Functions helper and the used
	 * fields' column indexes change together with the record.
	 */
	public void setRecord(Record rec)
	{
		this.setEnvironment(rec);
	}
	public Record getRecord()
	{
		return this.rec;
	}
	
	protected AggObject agg;
	public void setAggObject(AggObject agg)
	{
		this.agg = agg;
	}
	public AggObject getAggObject()
	{
		return this.agg;
	}
	
	/**
	 * getParam reads this table without a null check, so it must be set before any parameter
	 * lookup.
	 */
	protected Hashtable params;
	public void setParameters(Hashtable params)
	{
		this.params = params;
	}
	public Hashtable getParameters()
	{
		return this.params;
	}
	
	public Functions formulafunctions = new Functions();

	/**
	 * Instance name of the data container whose formulas this object runs.
	 */
	protected String instName;

	public void setInstName(String instName)
	{
		this.instName = instName;
	}
	
	protected boolean bNoRecord = false;
	
	/**
	 * setEnvironment casts each element to fDbField, so only fDbField objects may be added here.
	 */
	protected List usedfDbFields = new ArrayList();
		
    private static JRLogger logger = JRLogger.getLogger(JavaFormula.class.getName());  
	
	/**
	 * Synchronized on this object, so the record swap and the index resets run as one step against
	 * other synchronized calls on the same instance.
	 */
	public synchronized void setEnvironment( Record rec ) 
	{
		this.rec = rec;
		this.formulafunctions.setEnvironment (rec);
		
		// Reset the column index of every used field for the new record.
		int size = usedfDbFields.size();
		for (int i = 0; i < size; i++)
		{
			((fDbField) usedfDbFields.get(i)).resetColumnIndex();
		}
	}
					
	/**
	 * Subclasses return the computed value for the formula selected by index.
	 */
	public abstract DbValue schedule( int index );	
	
	public static String FROMULA_PACKAGE = "jet.formula.javaformula.";
	/**
	 * Its time zone is set once, in the static block below, to the JVM default; the day and hour
	 * fields read by the compare helpers follow that zone.
	 */
	private static MyCalendar calendar = new MyCalendar();
	
	/**
	 * getParam maps names through this formula, so it must be set before parameters are read.
	 */
	protected JetRptFormula currentExecutingFormula;
	
	static 
	{
		calendar.setTimeZone(TimeZone.getDefault());
	}	
	
	public void setNoRecord (boolean bNoRecord)
	{
		this.bNoRecord = bNoRecord;
	}
	
	public boolean isNoRecord ()
	{
		return bNoRecord;
	}		
	
	/**
	 * Returns its argument unchanged; being final, subclasses cannot change it.
	 */
	protected final String transfer( String value )
	{
		return value;
	}
		
	/**
	 * Returns an inclusive slice after clamping both bounds into the array and swapping them if
	 * reversed. With a length of 5, begin 3 and end 10 give indexes 3 to 4, and begin 4 and end 1
	 * give indexes 1 to 4.
	 */
	public static final DbValue[] subary(DbValue[] destData, long begin, long end)
	{
		int i_begin = (int) begin;
		int i_end   = (int) end;
		
		// The long bounds are cast to int first and then clamped in this order: begin low, begin
		// high, end high, end low.
		if (i_begin < 0)
		{
			i_begin = 0;
		}
		
		// A begin at or above the length is pulled back to the last index.
		if (i_begin >= destData.length)
		{
			i_begin = destData.length - 1;
		}
		
		if (i_end >= destData.length)
		{
			i_end = destData.length - 1;
		}
		
		if (i_end < 0)
		{
			i_end = 0;
		}
		
		if (i_end < i_begin)
		{
			int temp_i = i_begin;
			i_begin = i_end;
			i_end = temp_i;
		}
		
		DbValue[] subAryVal = new DbValue[i_end - i_begin + 1];
		System.arraycopy (destData, i_begin, subAryVal, 0, i_end - i_begin + 1);
		
		return subAryVal;		
	}
		
	/**
	 * Bounds are inclusive and may come in either order: with bounds 10 and 2, the value 5 fails
	 * the first test and passes the second. Both entries must be DbBigInt.
	 */
	public static final boolean inrng(long value, DbValue[] dv) {
		long min = ((DbBigInt)dv[0]).value;
		long max = ((DbBigInt)dv[1]).value;
		return min <= value && value <= max
				|| (min >= value && value >= max);
	}
	
	public static final boolean inrng(double value, DbValue[] dv) {
		double min = ((DbDouble)dv[0]).value;
		double max = ((DbDouble)dv[1]).value;
		return min <= value && value <= max
				|| (min >= value && value >= max);
	}
	
	/**
	 * compareTo ignores scale, so 1.0 and 1.00 count as equal; the sign of min against max picks
	 * which direction is tested.
	 */
	public static final boolean inrng(BigDecimal value, DbValue[] dv) {
		BigDecimal min = ((fCurrency)dv[0]).value;
		BigDecimal max = ((fCurrency)dv[1]).value;
		
		int min_num = value.compareTo(min);
		int max_num = value.compareTo(max);
		
		int mm = min.compareTo(max);

		if (mm <= 0) {
			return min_num >= 0 && max_num <= 0;
		} else {
			return min_num <= 0 && max_num >= 0;
		}
	}
	
	/**
	 * Strings compare by character code through compareTo, so the test is case-sensitive, and "B"
	 * sorts before "a".
	 */
	public static final boolean inrng(String value, DbValue[] dv) {
		String min = ((DbChar)dv[0]).value;
		String max = ((DbChar)dv[1]).value;
		
		int min_num = value.compareTo(min);
		int max_num = value.compareTo(max);
		
		int mm = min.compareTo(max);
		
		if (mm <= 0) {
			return min_num >= 0 && max_num <= 0;
		} else {
			return min_num <= 0 && max_num >= 0;
		}
	}
	
	/**
	 * Matches when the value equals either bound, so bounds true and false accept every value.
	 */
	public static final boolean inrng(boolean value, DbValue[] dv) {
		boolean start = ((DbBit)dv[0]).value;
		boolean end = ((DbBit)dv[1]).value;
		
		return start == value || end == value;	
	}
	
	/**
	 * The kind of range is taken from the first bound, or from the second when the first is null;
	 * if neither bound is a date, time or timestamp, the type stays 0 and an Error is thrown.
	 */
	public static final boolean inrng(java.util.Date d, DbValue[] dv) {
		long time = d.getTime();
		
		int type = 0;
		if (dv[0] == null) {
			if (dv[1] instanceof DbDate) {
				type = 6;
			} else if (dv[1] instanceof DbTime) {
				type = 7;
			} else if (dv[1] instanceof DbTimestamp) {
				type = 8;
			}
		} else {
			if (dv[0] instanceof DbDate) {
				type = 6;
			} else if (dv[0] instanceof DbTime) {
				type = 7;
			} else if (dv[0] instanceof DbTimestamp) {
				type = 8;
			}
		}
		
		long start = -1;
		long end = -1;
		switch (type) {
			case 6:
				// date range
				if (dv[0] == null) {
					end = ((DbDate)dv[1]).value;
					return time <= end;
				} else if (dv[1] == null) {
					start = ((DbDate)dv[0]).value;
					return time >= start;
				} else {
					start = ((DbDate)dv[0]).value;
					end = ((DbDate)dv[1]).value;
				}
				break;
			case 7:
				// time range
				start = ((DbTime)dv[0]).value;
				end = ((DbTime)dv[1]).value;
				break;
			case 8:
				// timestamp range
				start = ((DbTimestamp)dv[0]).value;
				end = ((DbTimestamp)dv[1]).value;
				break;
			default:
				throw new Error("not support : " + type);
		}
		
		// Inclusive test that accepts bounds in either order, as in the numeric overloads.
		return start <= time && time <= end
				|| (start >= time && time >= end);
	}
	
	/**
	 * Null entries and entries flagged bNull are skipped, and an empty array gives false. Each
	 * entry is cast, so an entry of another type throws ClassCastException.
	 */
	public static final boolean inary(long number, DbValue[] arydbv) {
		for (int i = 0; i < arydbv.length; i++) {
			DbBigInt secNum = (DbBigInt)arydbv[i];
			if (secNum != null && !secNum.bNull) {
				if (secNum.value == number) {
					return true;
				}
			}
		}
		return false;		
	}

	/**
	 * Uses ==, so NaN never matches, while -0.0 matches 0.0.
	 */
	public static final boolean inary(double number, DbValue[] arydbv) {
		for (int i = 0; i < arydbv.length; i++) {
			DbDouble secNum = (DbDouble)arydbv[i];
			if (secNum != null && !secNum.bNull) {
				if (secNum.value == number) {
					return true;
				}
			}
		}
		return false;		
	}
	
	/**
	 * Uses compareTo, so values that differ only in scale match.
	 */
	public static final boolean inary(BigDecimal number, DbValue[] arydbv) {
		for (int i = 0; i < arydbv.length; i++) {
			fCurrency secNum = (fCurrency)arydbv[i];
			if (secNum != null && !secNum.bNull) {
				if (secNum.value.compareTo(number) == 0) {
					return true;
				}
			}
		}
		return false;		
	}
	
	public static final boolean inary(boolean bValue, DbValue[] arydbv) {
		for (int i = 0; i < arydbv.length; i++) {
			DbBit secBit = (DbBit)arydbv[i];
			if (secBit != null && !secBit.bNull) {
				if (secBit.value == bValue) {
					return true;
				}
			}
		}
		return false;		
	}
	
	public static final boolean inary(String value, DbValue[] arydbv) {
		for (int i = 0; i < arydbv.length; i++) {
			DbChar secStr = (DbChar)arydbv[i];
			if (secStr != null && !secStr.bNull) {
				if (secStr.value.equals(value)) {
					return true;
				}
			}
		}
		return false;		
	}
	
	/**
	 * The element type is chosen from the first entry alone: DbDate, then DbTime, and anything
	 * else, including null, takes the timestamp branch. An empty array throws on that first read,
	 * and a match needs exactly equal milliseconds.
	 */
	public static final boolean inary(Date d, DbValue[] arydbv) {
		long time = d.getTime();
		
		if (arydbv[0] instanceof DbDate) {
			
			for (int i = 0; i < arydbv.length; i++) {
				DbDate secDate = (DbDate)arydbv[i];
				if (secDate != null && !secDate.bNull) {
					if (secDate.value == time) {
						return true;
					}
				}
			}
			
			return false;
		} else if (arydbv[0] instanceof DbTime) {
			
			for (int i = 0; i < arydbv.length; i++) {
				DbTime secTime = (DbTime)arydbv[i];
				if (secTime != null && !secTime.bNull) {
					if (secTime.value == time) {
						return true;
					}
				}
			}
			
			return false;
		} else {
			
			for (int i = 0; i < arydbv.length; i++) {
				DbTimestamp secTimeStamp = (DbTimestamp)arydbv[i];
				if (secTimeStamp != null && !secTimeStamp.bNull) {
					if (secTimeStamp.value == time) {
						return true;
					}
				}
			}
			
			return false;
		}
	}
	
	/**
	 * The date helpers share one static calendar, so the ones that use it are synchronized on
	 * the class.
	 */
	public static final synchronized java.sql.Date DateAddNum( java.sql.Date date, long num )
	{
		// Moves the date by num days through the calendar, so month and year rollover follow
		// calendar rules; it changes and returns the same object, and num is truncated to int.
		calendar.setTime( date );
		calendar.add( Calendar.DATE, ( int )num );
		date.setTime( calendar.getTime().getTime() );
		return date;
	}
	
	public static final synchronized java.sql.Date DateSubNum( java.sql.Date date, long num )
	{
		calendar.setTime( date );
		// The count is cast to int before negation, then added as days.
		calendar.add( Calendar.DATE, ( int )num * ( -1 ) );
		date.setTime( calendar.getTime().getTime() );
		return date;
	}
	
	/**
	 * No calendar is used, so this needs no lock: the millisecond difference is divided by one day
	 * and rounded, so a span of 36 hours (1.5 days) gives 2 and a 23-hour span gives 1.
	 */
	public static final long DateSubDate( java.sql.Date date, java.sql.Date date2 )
	{
		return Math.round( ( date.getTime() - date2.getTime() ) / ( 1000.0 * 60 * 60 * 24 ) );
	}
	
	/**
	 * Compares only year, then month, then day in the calendar's zone, ignoring the time of day,
	 * and returns -1, 0 or 1; both values go through the shared calendar one after the other.
	 */
	public static final synchronized long DateCompareToDate( java.sql.Date date, java.sql.Date date2 )
	{
		calendar.setTimeMillis( date.getTime() );
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
    
		calendar.setTimeMillis( date2.getTime() );
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);		     
    
		if( year > year2 ) return 1;
		if( year < year2 ) return -1;
		
		if( month > month2 ) return 1;
		if( month < month2 ) return -1;
		
		if( day > day2 ) return 1;
		if( day < day2 ) return -1;
		
		return 0;
	}
	
	/**
	 * num is in seconds: 90 adds 90,000 ms. The passed Time is changed and returned.
	 */
	public static final Time TimeAddNum( Time time, long num )
	{		
		time.setTime( time.getTime() + num * 1000 );
		return time;				
	}
	
	public static final Time TimeSubNum( Time time, long num )
	{		
		time.setTime( time.getTime() - num * 1000 );
		return time;				
	}
	
	public static final long TimeSubTime( Time time, Time time2 )
	{		
		// Long division truncates toward zero, so a difference of -1500 ms gives -1.
		return ( ( time.getTime() - time2.getTime() ) ) / 1000;		
	}
	
	/**
	 * Compares hour, then minute, then second only; the date part and the milliseconds play no
	 * part.
	 */
	public static final synchronized long TimeCompareToTime( Time time, Time time2 )
	{
		calendar.setTimeMillis( time.getTime() );
		int hour     		= calendar.get( Calendar.HOUR_OF_DAY );
		int minute   		= calendar.get( Calendar.MINUTE );
		int second   		= calendar.get( Calendar.SECOND );
		
		calendar.setTimeMillis( time2.getTime() );
		int hour2     		= calendar.get( Calendar.HOUR_OF_DAY );
		int minute2   		= calendar.get( Calendar.MINUTE );
		int second2   		= calendar.get( Calendar.SECOND );
		
		if( hour > hour2 ) return 1;
		if( hour < hour2 ) return -1;
		if( minute > minute2 ) return 1;
		if( minute < minute2 ) return -1;		
		if( second > second2 ) return 1;
		if( second < second2 ) return -1;				
		
		return 0;
	}
	
	/**
	 * Like the Time helpers, num is in seconds and the argument itself is changed.
	 */
	public static final Timestamp TimestampAddNum( Timestamp tm, long num )
	{		
		tm.setTime( tm.getTime() + num * 1000 );
		return tm;				
	}
	
	public static final Timestamp TimestampSubNum( Timestamp tm, long num )
	{		
		tm.setTime( tm.getTime() - num * 1000 );
		return tm;				
	}
	
	public static final long TimestampSubTimestamp( Timestamp tm, Timestamp tm2 )
	{		
		return ( ( tm.getTime() - tm2.getTime() ) ) / 1000;		
	}
	
	/**
	 * Compares milliseconds first, then nanoseconds for a tie, so two timestamps with equal
	 * getTime but nanos of 1,000,500 and 1,000,000 give 1.
	 */
	public static final long TimestampCompareToTimestamp( Timestamp tm, Timestamp tm2 )
	{
		long diffInMillis = tm.getTime() - tm2.getTime();		
		if( diffInMillis > 0 ) return 1;
		if( diffInMillis < 0 ) return -1;
		
		long diffInNanos = tm.getNanos() - tm2.getNanos();		
		if( diffInNanos > 0 ) return 1;
		if( diffInNanos < 0 ) return -1;
		
		return 0;
	}
	
	public JetRptFormula getCurrentExecutingFormula()
	{
		return this.currentExecutingFormula;
	}
	/**
	 * The bind hook runs before the formula is stored; its boolean result is not used here.
	 */
	public void setCurrentExecutingFormula(JetRptFormula currentExecutingFormula) 
	{
		bindJetRptFormula(currentExecutingFormula);
		
		this.currentExecutingFormula = currentExecutingFormula;
	}
	
	public boolean isJavaFormulaContainer() 
	{
		return false;
	}
	
	/**
	 * Turns the given name into the real field name through the current formula, then looks it up
	 * in the parameters; a missing entry gives null.
	 */
	public DbValue getParam(String name) 
	{
		String realfieldName = this.currentExecutingFormula.getRealDbFieldName(name);		
		return (DbValue)params.get(realfieldName);
	}
	
	/**
	 * Failing to find the class is logged and gives null, but failing to create an instance is
	 * rethrown as RuntimeException; if the lookup returns null, the resulting NullPointerException
	 * is wrapped the same way.
	 */
	protected Object loadUDFClass(String className)
	{
		Class c = null;
		try 
		{				
			c = DynamicClassManager.getInstance().getClass(className);
		}
		catch (Exception e)
		{			
			if (logger.isErrorEnabled())
			{				
				logger.error(e.getMessage(), e);
			}
			
			return null;			
		}
		
		try 
		{
			return c.newInstance();
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		}		
	}

	/**
	 * Scopes by Integer scope id; add holds the registered variable definitions in registration
	 * order.
	 */
	private Hashtable scopes = new Hashtable();
	private Vector add = new Vector();
	
	/**
	 * Only records the definition; nothing is created until setScope is called for a matching
	 * scope id.
	 */
	protected void registerGlobalVariable(String varName, int scope, int datatype)
	{
		GlobalVariable globalVar = new GlobalVariable(varName,scope,datatype);
		add.add(globalVar);
	}
	
	/**
	 * Creates in the given scope each registered variable with this scope id that the scope lacks,
	 * so passing the same scope again or repeating a name creates no duplicate; the scope then
	 * replaces any earlier one under the same id. Variables registered later are not created until
	 * setScope runs again.
	 */
	public void setScope(int scopeID,IGlobalVariableScope scope)
	{
		for (int i =0; i <add.size(); i++)
		{
			GlobalVariable globalVar = (GlobalVariable) add.elementAt(i);
			if (globalVar.scope == scopeID && !scope.isGlobalVariableCreated(globalVar.name))
			{
				scope.createGlobalVariable( globalVar.name, globalVar.dataType);
			}
		}
		scopes.put(new Integer(scopeID), scope);
	}

	/**
	 * Gives null for a scope id that was never set.
	 */
	public IGlobalVariableScope getScope(int scopeID)
	{
		return (IGlobalVariableScope) scopes.get(new Integer(scopeID));
	}
	
	/**
	 * Hook called from setCurrentExecutingFormula; the base version does nothing and returns true.
	 */
	protected boolean bindJetRptFormula(JetRptFormula formula)
	{
		return true;
	}	
	/**
	 * The base version copies nothing and returns its argument.
	 */
	public JavaFormula copyTo(JavaFormula javaExpression)
	{
		//do nothing	
		return javaExpression;
	}
	/**
	 * Creates a new instance of the runtime class through its no-arg constructor instead of
	 * copying fields, so every field starts at its default; a failure to create the instance is
	 * rethrown as RuntimeException.
	 */
	@Override
	public Object clone() 
	{
		Object clonedJavaFormula = null;
		
		try 
		{
			clonedJavaFormula = this.getClass().newInstance();			
		} 
		catch (Exception e) 
		{
			throw new RuntimeException(e);
		} 
		
		return clonedJavaFormula;
	}	
}
