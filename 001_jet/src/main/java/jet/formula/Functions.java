/*
 * Supplies the functions that generated formula code calls by name, plus the key and label
 * computations behind special grouping. Date parts go through a shared field helper over Calendar.
 * Date-time grouping goes through spanStart, which both the key and the name methods call; the
 * name calls it twice to find a span's end. The record set by setEnvironment and the value-change
 * group number are instance state, both kept between calls on the same object.
 */
package jet.formula;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import jet.connect.DbBigInt;
import jet.connect.DbBit;
import jet.connect.DbChar;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDouble;
import jet.connect.DbNumber;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.connect.Record;

/**
 * The built-in functions of formulas. A formula calls each public method that takes and gives
 * DbValue types by its name (see formula.ClassToDataType); the generated Java code calls them on
 * JavaFormula.formulafunctions. The spec* methods give the group key and group name of the
 * special group rules (SpecFormula, SpecFormulaGroupName).
 */
public class Functions
{
	/**
	 * The record the formula is computed on.
	 */
	protected Record rec;

	public void setEnvironment(Record rec)
	{
		// Stores the reference only; the record is not copied.
		this.rec = rec;
	}

	// ---- built-in functions ----

	/**
	 * @param s a date as yyyy-mm-dd.
	 */
	public DbDate ToDate(DbChar s)
	{
		DbDate d = new DbDate();
		// A null text skips setValue, so the result stays as the no-argument constructor made it;
		// ToTime and ToDateTime do the same.
		if (!s.bNull)
			d.setValue(s.value.trim());
		return d;
	}

	public DbDate ToDate(DbBigInt year, DbBigInt month, DbBigInt day)
	{
		Calendar c = Calendar.getInstance();
		// clear() zeroes the fields not set below, such as milliseconds. Months go in 0-based, so
		// month 1 becomes Calendar month 0, and the lenient default Calendar rolls month 13 over
		// into the next year.
		c.clear();
		c.set((int)year.value, (int)month.value - 1, (int)day.value);
		return new DbDate(new Date(c.getTimeInMillis()));
	}

	/**
	 * @param s a time as hh:mm:ss.
	 */
	public DbTime ToTime(DbChar s)
	{
		DbTime t = new DbTime();
		if (!s.bNull)
			t.setValue(s.value.trim());
		return t;
	}

	public DbTime ToTime(DbBigInt hour, DbBigInt minute, DbBigInt second)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		// The date part is pinned to the first day of the epoch year so that only the time of day
		// varies; the value is read in the default time zone.
		c.set(1970, 0, 1, (int)hour.value, (int)minute.value, (int)second.value);
		return new DbTime(new Time(c.getTimeInMillis()));
	}

	/**
	 * @param s a date and time as yyyy-mm-dd hh:mm:ss[.f...].
	 * @return a DbTimestamp.
	 */
	public DbDateTime ToDateTime(DbChar s)
	{
		DbTimestamp ts = new DbTimestamp();
		if (!s.bNull)
			ts.setValue(s.value.trim());
		return ts;
	}

	public DbDateTime ToDateTime(DbBigInt year, DbBigInt month, DbBigInt day,
		DbBigInt hour, DbBigInt minute, DbBigInt second)
	{
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set((int)year.value, (int)month.value - 1, (int)day.value,
			(int)hour.value, (int)minute.value, (int)second.value);
		return new DbTimestamp(new Timestamp(c.getTimeInMillis()));
	}

	public DbBigInt Year(DbDateTime d)
	{
		return field(d, Calendar.YEAR, 0);
	}

	public DbBigInt Month(DbDateTime d)
	{
		// Calendar months run 0 to 11, so adding 1 gives month numbers 1 to 12.
		return field(d, Calendar.MONTH, 1);
	}

	public DbBigInt Day(DbDateTime d)
	{
		return field(d, Calendar.DAY_OF_MONTH, 0);
	}

	public DbBigInt Hour(DbDateTime d)
	{
		// HOUR_OF_DAY gives 0 to 23, not the 12-hour clock.
		return field(d, Calendar.HOUR_OF_DAY, 0);
	}

	public DbBigInt Minute(DbDateTime d)
	{
		return field(d, Calendar.MINUTE, 0);
	}

	public DbBigInt Second(DbDateTime d)
	{
		return field(d, Calendar.SECOND, 0);
	}

	public DbBit IsNull(DbValue v)
	{
		// A Java null counts as null, as does a value flagged bNull; NotNull is its exact
		// negation.
		return new DbBit(v == null || v.bNull);
	}

	public DbBit NotNull(DbValue v)
	{
		return new DbBit(v != null && !v.bNull);
	}

	/**
	 * A calendar field of a date or time value, plus add; a null value gives a null result.
	 */
	private static DbBigInt field(DbDateTime d, int calendarField, int add)
	{
		DbBigInt result = new DbBigInt();
		if (d.bNull)
			return result;
		// Parts are read in the default time zone, so they are local time.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(d.value);
		result.set(c.get(calendarField) + add);
		return result;
	}

	// ---- special group rules ----

	/**
	 * The date units, with interval 1, that group by one calendar span; each unit code is the
	 * special function's code.
	 */
	private static final int[] DATE_FUNCS = {SpecFormulaDateTime.YEAR, SpecFormulaDateTime.HALFYEAR,
		SpecFormulaDateTime.QUATER, SpecFormulaDateTime.MONTH, SpecFormulaDateTime.HALFMONTH,
		SpecFormulaDateTime.BIWEEK, SpecFormulaDateTime.WEEK, SpecFormulaDateTime.DATE};
	/**
	 * The time units; a TIMESTAMP column gets the date units followed by these.
	 */
	private static final int[] TIME_FUNCS = {SpecFormulaDateTime.HOUR, SpecFormulaDateTime.MINUTE,
		SpecFormulaDateTime.SECOND};

	/**
	 * @return the name of the special function of the code, null for an unknown code.
	 */
	public static String getSpecFuncName(int code)
	{
		switch (code) {
			case SpecFormulaDateTime.YEAR: return "ForEachYear";
			case SpecFormulaDateTime.HALFYEAR: return "ForEachHalfYear";
			case SpecFormulaDateTime.QUATER: return "ForEachQuarter";
			case SpecFormulaDateTime.MONTH: return "ForEachMonth";
			case SpecFormulaDateTime.HALFMONTH: return "ForEachHalfMonth";
			case SpecFormulaDateTime.BIWEEK: return "ForEachTwoWeeks";
			case SpecFormulaDateTime.WEEK: return "ForEachWeek";
			case SpecFormulaDateTime.DATE: return "ForEachDay";
			case SpecFormulaDateTime.HOUR: return "ForEachHour";
			case SpecFormulaDateTime.MINUTE: return "ForEachMinute";
			case SpecFormulaDateTime.SECOND: return "ForEachSecond";
		}
		return null;
	}

	/**
	 * @param interNum the number of units a group spans.
	 * @param unit the unit, one of the SpecFormulaDateTime unit codes.
	 */
	public static String getSpecFuncName(String interNum, int unit)
	{
		// Example: "3" with MONTH gives "3 ForEachMonth", while " 1 " gives plain "ForEachMonth".
		// Text that is not an integer makes parseInt throw NumberFormatException.
		if (Integer.parseInt(interNum.trim()) == 1)
			return getSpecFuncName(unit);
		return interNum.trim() + " " + getSpecFuncName(unit);
	}

	/**
	 * @param sqlType a java.sql.Types code.
	 * @return the codes of the special functions that group values of the type, null if none.
	 */
	public static int[] getSpecFuncForType(int sqlType)
	{
		switch (sqlType) {
			case Types.DATE:
				// Clones are returned, so a caller that changes the array cannot alter the shared
				// tables.
				return DATE_FUNCS.clone();
			case Types.TIME:
				return TIME_FUNCS.clone();
			case Types.TIMESTAMP:
				// TIMESTAMP gets all 8 date codes, then the 3 time codes, 11 in total.
				int[] all = new int[DATE_FUNCS.length + TIME_FUNCS.length];
				System.arraycopy(DATE_FUNCS, 0, all, 0, DATE_FUNCS.length);
				System.arraycopy(TIME_FUNCS, 0, all, DATE_FUNCS.length, TIME_FUNCS.length);
				return all;
		}
		return null;
	}

	/**
	 * The first or last length characters of the text, padded with the stuff character when the
	 * text is shorter; upper-cased when case does not count.
	 */
	public String specKeyString(DbChar target, SpecFormulaString info)
	{
		// The text must be non-null, since its length is read at once. Example: length 3, stuff
		// '*', LAST with text "ab" gives "*ab"; FIRST with text "abcdef" gives "abc".
		String s = target.value;
		int len = info.getLength();
		StringBuffer key = new StringBuffer();
		if (info.getIntervalType() == SpecFormulaString.LAST) {
			key.append(s.length() > len ? s.substring(s.length() - len) : s);
			// insert(0, ...) pads on the left, so the kept tail stays at the end.
			while (key.length() < len)
				key.insert(0, info.getStuff());
		} else {
			key.append(s.length() > len ? s.substring(0, len) : s);
			while (key.length() < len)
				key.append(info.getStuff());
		}
		return info.getCaseSensitive() ? key.toString() : key.toString().toUpperCase();
	}

	public String specNameString(DbChar target, SpecFormulaString info)
	{
		String key = specKeyString(target, info);
		// The group name starts from the key, which is already upper-cased when case does not
		// count, and may then be forced to upper or lower case; any other setting returns the key
		// unchanged.
		switch (info.getConvertGroupName()) {
			case SpecFormulaString.GROUPNAME_TOUPPERCASE:
				return key.toUpperCase();
			case SpecFormulaString.GROUPNAME_TOLOWERCASE:
				return key.toLowerCase();
		}
		return key;
	}

	/**
	 * @return the start, in milliseconds, of the span of interval units counted from the
	 * benchmark point that holds the value.
	 */
	public long specKeyDateTime(DbDateTime target, SpecFormulaDateTime info)
	{
		// next 0 asks for the span holding the value itself.
		return spanStart(target.value, info, 0);
	}

	/**
	 * The start of the span as text, and its end when the span is more than one unit of the
	 * text's precision.
	 */
	public String specNameDateTime(DbDateTime target, SpecFormulaDateTime info)
	{
		long start = spanStart(target.value, info, 0);
		String pattern;
		// A span of one unit is named by its start alone, since the pattern already shows the
		// whole span.
		boolean single = info.getInterval() <= 1;
		switch (info.getUnit()) {
			case SpecFormulaDateTime.YEAR: pattern = "yyyy"; break;
			case SpecFormulaDateTime.MONTH: pattern = "yyyy-MM"; break;
			case SpecFormulaDateTime.HALFYEAR:
			// Half years and quarters always show a range because yyyy-MM names only their first
			// month; the default case covers half months and weeks, which also span more than a
			// day.
			case SpecFormulaDateTime.QUATER: pattern = "yyyy-MM"; single = false; break;
			case SpecFormulaDateTime.DATE: pattern = "yyyy-MM-dd"; break;
			case SpecFormulaDateTime.HOUR: pattern = "yyyy-MM-dd HH:00"; break;
			case SpecFormulaDateTime.MINUTE: pattern = "yyyy-MM-dd HH:mm"; break;
			case SpecFormulaDateTime.SECOND: pattern = "yyyy-MM-dd HH:mm:ss"; break;
			default: pattern = "yyyy-MM-dd"; single = false;
		}
		SimpleDateFormat fmt = new SimpleDateFormat(pattern);
		// Formatting in the same zone as spanStart keeps the text on the span's own boundaries.
		fmt.setTimeZone(zone(info));
		String name = fmt.format(new java.util.Date(start));
		if (!single)
			name += " - " + fmt.format(new java.util.Date(spanStart(target.value, info, 1) - 1));
		return name;
	}

	private static TimeZone zone(SpecFormulaDateTime info)
	{
		return info.getTimeZone() != null ? info.getTimeZone() : TimeZone.getDefault();
	}

	/**
	 * The start of the span holding time, or of a later span when next is more than 0.
	 */
	private static long spanStart(long time, SpecFormulaDateTime info, int next)
	{
		// An interval of 0 or less is treated as 1, so the span length is never zero.
		int interval = Math.max(1, info.getInterval());
		// Both calendars use the rule's zone, else the default, so month and day boundaries follow
		// that zone.
		Calendar bench = Calendar.getInstance(zone(info));
		bench.setTimeInMillis(info.getBenchmarkPoint());
		Calendar c = Calendar.getInstance(zone(info));
		c.setTimeInMillis(time);
		int months = 0;
		long length = 0;
		switch (info.getUnit()) {
			case SpecFormulaDateTime.YEAR: months = 12; break;
			case SpecFormulaDateTime.HALFYEAR: months = 6; break;
			case SpecFormulaDateTime.QUATER: months = 3; break;
			case SpecFormulaDateTime.MONTH: months = 1; break;
			case SpecFormulaDateTime.HALFMONTH: {
				// Half months start on the 1st and the 16th.
				int halves = 2 * (c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH)) + (c.get(Calendar.DATE) > 15 ? 1 : 0);
				int benchHalves = 2 * (bench.get(Calendar.YEAR) * 12 + bench.get(Calendar.MONTH)) + (bench.get(Calendar.DATE) > 15 ? 1 : 0);
				// floorDiv rounds toward minus infinity, so values before the benchmark fall into
				// the span that starts earlier, not later.
				int half = benchHalves + (Math.floorDiv(halves - benchHalves, interval) + next) * interval;
				c.clear();
				// half / 2 recovers the month index, and its parity picks the 1st or the 16th.
				c.set(Math.floorDiv(half / 2, 12), (half / 2) % 12, half % 2 == 0 ? 1 : 16);
				return c.getTimeInMillis();
			}
			case SpecFormulaDateTime.BIWEEK: length = 14L * 86400000L; break;
			case SpecFormulaDateTime.WEEK: length = 7L * 86400000L; break;
			case SpecFormulaDateTime.DATE: length = 86400000L; break;
			case SpecFormulaDateTime.HOUR: length = 3600000L; break;
			case SpecFormulaDateTime.MINUTE: length = 60000L; break;
			default: length = 1000L;
		}
		// Month-based units count whole months from the benchmark month. Example: quarter,
		// interval 1, value 16 months after the benchmark month: span 3, floorDiv(16, 3) = 5, so
		// the span starts 15 months after it, on day 1.
		if (months > 0) {
			int m = c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
			int benchMonth = bench.get(Calendar.YEAR) * 12 + bench.get(Calendar.MONTH);
			int span = months * interval;
			int start = benchMonth + (Math.floorDiv(m - benchMonth, span) + next) * span;
			c.clear();
			// floorMod keeps the month in 0 to 11 even for a negative month index.
			c.set(Math.floorDiv(start, 12), Math.floorMod(start, 12), 1);
			return c.getTimeInMillis();
		}
		// Only week and two-week units realign the origin; shorter units count straight from the
		// benchmark instant.
		if (length >= 7L * 86400000L) {
			// Weeks start on the first day of the week at or before the benchmark.
			bench.set(Calendar.HOUR_OF_DAY, 0);
			bench.set(Calendar.MINUTE, 0);
			bench.set(Calendar.SECOND, 0);
			bench.set(Calendar.MILLISECOND, 0);
			// getFirstDayOfWeek must be a Calendar DAY_OF_WEEK value (1 to 7) for this loop to
			// stop; it then steps back at most six days.
			while (bench.get(Calendar.DAY_OF_WEEK) != info.getFirstDayOfWeek())
				bench.add(Calendar.DATE, -1);
		}
		long origin = bench.getTimeInMillis();
		long span = length * interval;
		// Example: HOUR, interval 2, time 5,000,000 ms after the origin: span 7,200,000, floorDiv
		// gives 0, so the start is the origin; next 1 gives origin + 7,200,000.
		return origin + (Math.floorDiv(time - origin, span) + next) * span;
	}

	/**
	 * @return the start of the interval, counted from the start point, that holds the value, of
	 * the target's number class.
	 */
	public DbValue specKeyNum(DbNumber target, SpecFormulaNum info)
	{
		// Values go through their text forms into BigDecimal, so the arithmetic is exact in
		// decimal, not binary.
		BigDecimal start = new BigDecimal(info.getStartPoint().toString());
		BigDecimal interval = new BigDecimal(info.getInterval().toString());
		BigDecimal value = new BigDecimal(target.toString());
		// Example: start 0, interval 10: value 27 gives floor(2.7) = 2 and key 20; value -3 gives
		// floor(-0.3) = -1 and key -10. An interval of 0 makes divide throw ArithmeticException.
		BigDecimal n = value.subtract(start).divide(interval, 0, BigDecimal.ROUND_FLOOR);
		BigDecimal key = start.add(n.multiply(interval));
		// The key keeps the target's number class: BigInt, Double, else currency.
		if (target instanceof DbBigInt)
			return new DbBigInt(key.longValue());
		if (target instanceof DbDouble)
			return new DbDouble(key.doubleValue());
		return new fCurrency(key);
	}

	/**
	 * "from - to" of the interval that holds the value.
	 */
	public String specNameNum(DbNumber target, SpecFormulaNum info)
	{
		BigDecimal key = new BigDecimal(specKeyNum(target, info).toString());
		// Example: key 20 with interval 10 gives "20 - 30"; the upper bound is the next interval's
		// start.
		return key + " - " + key.add(new BigDecimal(info.getInterval().toString()));
	}

	/**
	 * The running group number of the value-change rule: a new group starts when the value moves
	 * by more than the tolerance, upwards when the rule is for increases, else downwards.
	 * @param unitValue 1, of the target's number class.
	 * @param previous holds the value of the previous record; it takes this record's value.
	 */
	public DbValue specKeyValueChange(DbNumber target, DbNumber unitValue,
		SpecFormulaValueChange info, Record rec, DbNumber previous)
	{
		// The first call only seeds the group number with one unit and does not read previous, so
		// the first record is in group one unit.
		if (groupNumber == null) {
			groupNumber = (DbNumber)unitValue.clone();
		} else {
			double change = target.doubleValue() - previous.doubleValue();
			// Example: increase rule, tolerance 5, previous 10, target 17: the change of 7 exceeds
			// 5, so the group number goes up by one unit. A change equal to the tolerance stays in
			// the group.
			if (info.isIncrease() ? change > info.getTolerance() : -change > info.getTolerance())
				groupNumber.setValue(new DbDouble(groupNumber.doubleValue() + unitValue.doubleValue()));
		}
		// previous is updated in place, so the next call compares against this record.
		previous.setValue(target);
		// A clone is returned, so the caller cannot change the running count.
		return (DbValue)groupNumber.clone();
	}

	/**
	 * The group number of the value-change rule, null before the first record.
	 */
	private DbNumber groupNumber;
}
