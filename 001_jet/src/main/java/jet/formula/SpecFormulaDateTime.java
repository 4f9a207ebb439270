/*
 * Holds the settings for grouping datetime values into intervals: the unit, how many units form
 * one interval, a benchmark point in milliseconds, a zone offset in minutes and the first day of
 * the week. getType reports DATETIME_INTERVALS, which is how SpecFormula and SpecFormulaGroupName
 * choose the datetime branch and cast to this class.
 */
package jet.formula;

import java.util.Calendar;
import java.util.TimeZone;

public class SpecFormulaDateTime extends SpecFormulaInterval {

	public SpecFormulaDateTime() {
		super();
	}

	/**
	 * YEAR, MONTH, DATE, HOUR, MINUTE and SECOND equal the java.util.Calendar field numbers of the
	 * same names; units from 20 up lie outside those numbers.
	 */
	public static final int YEAR = 1;

	public static final int MONTH = 2;

	/* 不要用3、4，以免与Calendar.WEEK_OF_YEAR、WEEK_OF_MONTH的值重复 */ 
	public static final int DATE = 5;

	public static final int HOUR = 10;

	public static final int MINUTE = 12;

	public static final int SECOND = 13;

	public static final int HALFYEAR = 20;

	public static final int HALFMONTH = 21;

	public static final int QUATER = 22;

	public static final int BIWEEK = 23;//以星期为单项
	
	public static final int WEEK = 24;
	
	private int firstDayOfWeek = Calendar.SUNDAY;
	public static final int SUNDAY = Calendar.SUNDAY;
	public static final int MONDAY = Calendar.MONDAY;
	public static final int TUESDAY = Calendar.TUESDAY;
	public static final int WEDNESDAY = Calendar.WEDNESDAY;
	public static final int THURSDAY = Calendar.THURSDAY;
	public static final int FRIDAY = Calendar.FRIDAY;
	public static final int SATURDAY = Calendar.SATURDAY;

	private int unit;

	private int interval;

	/**
	 * Same value as SpecFormulaInfo.DEFAULT_DATETIME_BENCHMARKPOINT, written out rather than read
	 * from it.
	 */
	private long benchmarkPoint = -2206339552000L;

	private int zoneOffset = 0;
	
	/**
	 * Null until setZoneOffset is called, even though zoneOffset defaults to 0.
	 */
	private TimeZone timeZone;
	
	public int getType() {
		return SpecFormulaInfo.DATETIME_INTERVALS;
	}

	public long getBenchmarkPoint() {
		return benchmarkPoint;
	}

	public void setBenchmarkPoint(long benchmarkPoint) {
		this.benchmarkPoint = benchmarkPoint;
	}

	/**
	 * @return Returns the interval.
	 */
	public int getInterval() {
		return interval;
	}

	/**
	 * @param interval
	 *            The interval to set.
	 */
	public void setInterval(int interval) {
		this.interval = interval;
	}

	/**
	 * @return Returns the zoneOffset.
	 */
	public int getZoneOffset() {
		return zoneOffset;
	}
	
	public TimeZone getTimeZone(){
		return timeZone;
	}

	/**
	 * @param zoneOffset
	 *            The zoneOffset to set.
	 */
	public void setZoneOffset(int zoneOffset) {
		// The offset is in minutes: 480 becomes a raw offset of 28,800,000 ms on the zone taken
		// from TimeZone.getDefault.
		this.zoneOffset = zoneOffset;
		TimeZone timeZone = TimeZone.getDefault();
		timeZone.setRawOffset(this.zoneOffset * 60 * 1000);
		this.timeZone = timeZone;
	}

	/**
	 * @return Returns the unit.
	 */
	public int getUnit() {
		return unit;
	}

	/**
	 * @param unit
	 *            The unit to set.
	 */
	public void setUnit(int unit) {
		this.unit = unit;
	}

	public int getFirstDayOfWeek() {
		return firstDayOfWeek;
	}

	public void setFirstDayOfWeek(int firstDayOfWeek) {
		this.firstDayOfWeek = firstDayOfWeek;
	}

}
