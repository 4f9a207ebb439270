/*
 * Groups date and time values into fixed-size intervals. It keeps the unit, interval, start, first
 * day of week and time-zone settings as named report properties on top of the shared range-group
 * base. The unit code picks the label and the description text. The time-zone flag decides whether
 * the stored offset or the default zone's offset is reported, and equality compares the effective
 * settings of two date groupings. A static table gives each property name a fixed index.
 */
package jet.report.specialFuncImpl.grpByRange;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.grpByRange.DateTimeIntervalGrpBy;
import jet.report.specialFunc.grpByRange.GroupByRange;

public class JetRptDateInterval extends JetRptGrpByRangeFunc implements
		DateTimeIntervalGrpBy {
	/**
	 * The unit is a Calendar field code or one of the extra codes 20 to 24 that stringOfDateUnit
	 * recognises; it defaults to seconds.
	 */
	private JetNumber dateUnit = new JetNumber(this, "DateUnit",
			Calendar.SECOND);
	private JetNumber firstDayOfWeek = new JetNumber(this, "FirstDayOfWeek", 1);
	private JetNumber timeZoneOffset = new JetNumber(this, "TimeZoneOffset", 0);
	private JetBoolean useRuntimeTimezone = new JetBoolean(this, "UseRuntimeTimeZone", false);
	
	public JetRptDateInterval()
	{
		dateUnit.setCanChangeByOthers(false);
		firstDayOfWeek.setCanChangeByOthers(false);
		timeZoneOffset.setCanChangeByOthers(false);
		useRuntimeTimezone.setCanChangeByOthers(false);
		grpStart.set("0");
	}

	public int getIntervalUnit() {
		return dateUnit.intValue();
	}

	public int getGroupByRangeType() {
		return 3;
	}

	public String getInstancePrefix() {
		return "DateTimeIntervalGBR";
	}

	public void setDateUnit(int unit) {
		dateUnit.set(unit);
	}

	public int getFirstDayOfWeek() {
		return this.firstDayOfWeek.intValue();
	}

	public int getTimeZoneOffset() {
		// While the flag is set the stored offset is ignored. getRawOffset leaves out daylight
		// saving, so a zone one hour ahead gives 3600000 / 60000 = 60 whether or not summer time
		// applies.
		if(useRuntimeTimezone.get())
		{
			// raw offset of the default time zone, in minutes
			return TimeZone.getDefault().getRawOffset() / 60000;
		}
		return timeZoneOffset.intValue();
	}
	
	public boolean isRuntimeTimezoneUsed()
	{
		return useRuntimeTimezone.get();
	}

	public void setFirstDayOfWeek(int day) {
		firstDayOfWeek.set(day);
	}

	public void setTimeZone(int offset) {
		timeZoneOffset.set(offset);
	}
	
	public void setRuntimeTimezoneUsed(boolean used)
	{
		useRuntimeTimezone.set(used);
	}

	protected boolean isEquals(GroupByRange obj) {
		// The base check passes only when the other grouping also reports type 3, and the cast
		// below relies on that. Start and interval compare as Number objects, so a Long 5 and an
		// Integer 5 differ. Time zones compare by effective offset, and the others name counts
		// only when grouping to others is on.
		boolean isEquals = super.isEquals(obj);
		if (isEquals) {
			DateTimeIntervalGrpBy grpBy = (DateTimeIntervalGrpBy) obj;
			isEquals = isEquals && grpBy.getStartLine().equals(this.getStartLine());
			isEquals = isEquals && grpBy.getInterval().equals(this.getInterval());
			isEquals = isEquals && grpBy.getIntervalUnit() == this.getIntervalUnit();
			isEquals = isEquals && grpBy.getFirstDayOfWeek() == this.getFirstDayOfWeek();
			isEquals = isEquals && grpBy.getTimeZoneOffset() == this.getTimeZoneOffset();
			isEquals = isEquals && grpBy.isGroupingToOthers() == this.isGroupingToOthers();
			if(isEquals && grpBy.isGroupingToOthers())
				isEquals &= grpBy.getOthersGroupingName().equals(this.getOthersGroupingName());
		}

		return isEquals;
	}

	public String toString() {
		return getSimpleDescription();
	}

	public String stringOfDateUnit(int unit) {
		switch (unit) {
		case Calendar.SECOND:
			return "second(s)".intern();
		case Calendar.MINUTE:
			return "minute(s)".intern();
		case Calendar.HOUR:
			return "hour(s)".intern();
		case Calendar.DATE:
			return "day(s)".intern();
		// Codes 20 to 24 are handled alongside the Calendar field constants; any other value gets
		// the unknown label.
		case 23:
			return "bi-week(s)".intern();
		case 24:
			return "week(s)".intern();
		case 21:
			return "half-month(s)".intern();
		case Calendar.MONTH:
			return "month(s)".intern();
		case 22:
			return "quarter(s)".intern();
		case 20:
			return "half-year(s)".intern();
		case Calendar.YEAR:
			return "year(s)".intern();
		default:
			return "<UNKOWN UNIT>".intern();
		}
	}

	public String getSimpleDescription() {
		try {
			// A DSException from the description lookup is rethrown unchecked, so toString can
			// throw as well.
			return SumrySpecKeyTool.getDateDesc(this.dateUnit.intValue(),
					this.interval.get());
		} catch (DSException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * This map is shared by all instances and returned as is by getIndecialMap. The nine names get
	 * indexes 0 to 8 in insertion order, for example TimeZoneOffset 0 and OtherGrpName 8.
	 */
	private final static HashMap propertyIndexes = new HashMap(9);
	static {
		int index = 0;
		propertyIndexes.put("TimeZoneOffset", new Integer(index++));
		propertyIndexes.put("GroupStart", new Integer(index++));
		propertyIndexes.put("FirstDayOfWeek", new Integer(index++));
		propertyIndexes.put("IsGroupingOther", new Integer(index++));
		propertyIndexes.put("Interval", new Integer(index++));
		propertyIndexes.put("UseRuntimeTimeZone", new Integer(index++));
		propertyIndexes.put("DateUnit", new Integer(index++));
		propertyIndexes.put("IntervalType", new Integer(index++));
		propertyIndexes.put("OtherGrpName", new Integer(index++));
	}

	public HashMap getIndecialMap() {
		return propertyIndexes;
	}
}
