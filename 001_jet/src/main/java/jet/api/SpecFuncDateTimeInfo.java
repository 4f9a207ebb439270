/*
 * Holds the settings of a date/time interval function: a unit code, a bench point kept as text, a
 * zone offset and a first day of week, on top of the name, count and description fields shared
 * through SpecFuncInfo. getType returns DATETIME_INTERVALS, which lets callers holding a
 * SpecFuncInfo tell this kind apart; none of the setters checks its argument.
 */
package jet.api;

public class SpecFuncDateTimeInfo extends SpecFuncInfo {

    /**
     * YEAR through SECOND reuse the java.util.Calendar field numbers shown beside them, while
     * HALFYEAR to WEEK take 20 to 24, so they cannot clash with those six values.
     */
    public final static int YEAR = 1;		// Calendar.YEAR;
    public final static int MONTH = 2;		// Calendar.MONTH;
    public final static int DATE = 5;		// Calendar.DATE;
    public final static int HOUR = 10;		// Calendar.HOUR;
    public final static int MINUTE = 12;	// Calendar.MINUTE;
    public final static int SECOND = 13;	// Calendar.SECOND;
    public final static int HALFYEAR = 20;
    public final static int HALFMONTH = 21;
    public final static int QUATER = 22;
    public final static int BIWEEK = 23;
    public final static int WEEK = 24;

    /**
     * Day codes equal Calendar.SUNDAY (1) through Calendar.SATURDAY (7).
     */
    public final static int SUNDAY = 1;		// Calendar.SUNDAY;
    public final static int MONDAY = 2;		// Calendar.MONDAY;
    public final static int TUESDAY = 3;		// Calendar.TUESDAY;
    public final static int WEDNESDAY = 4;	// Calendar.WEDNESDAY;
    public final static int THURSDAY = 5;	// Calendar.THURSDAY;
    public final static int FRIDAY = 6;		// Calendar.FRIDAY;
    public final static int SATURDAY = 7;	// Calendar.SATURDAY;

    /**
     * Starts at 0, which matches none of the unit codes until setUnit is called.
     */
    private int unit = 0;	// YEAR, MONTH, DATE, HOUR, MINUTE, SECOND, HALFYEAR, HALFMONTH, QUATER, BIWEEK, WEEK
    private String benchPoint;
    private int zoneOffset = 0;
    /**
     * Starts at 0, outside the 1 to 7 day range, until setFirstDayOfWeek is called.
     */
    private int firstDayOfWeek = 0;	// based on Calendar.SUNDAY, MONDAY, TUESDAY, etc,

    /**
     * Raises the interval count from the base default "-1" to "1" and seeds benchPoint with a
     * fixed long written as decimal text.
     */
    public SpecFuncDateTimeInfo() {
        interNum = "1";
        benchPoint = Long.toString(-2206339552000L);
    }

    @Override
    public int getType() {
        return DATETIME_INTERVALS;
    }

    @Override
    public String getOtherName() {
        return otherName;
    }

    @Override
    public void setOtherName(String otherName) {
        this.otherName = otherName;
    }

    @Override
    public String getInterNum() {
        return interNum;
    }

    @Override
    public void setInterNum(String interNum) {
        this.interNum = interNum;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    @Override
    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getUnit() {
        return unit;
    }

    public void setUnit(int unit) {
        this.unit = unit;
    }

    public String getBenchPoint() {
        return benchPoint;
    }

    public void setBenchPoint(String benchPoint) {
        this.benchPoint = benchPoint;
    }

    public int getZoneOffset() {
        return zoneOffset;
    }

    public void setZoneOffset(int zoneOffset) {
        this.zoneOffset = zoneOffset;
    }

    public void setFirstDayOfWeek(int firstDayOfWeek) {
        this.firstDayOfWeek = firstDayOfWeek;
    }

    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }
}
