/*
 * Holds a date as milliseconds since 1970 plus a time-zone offset, and compares, hashes and tests
 * equality by whole day rather than by instant. Every comparison ends in floor division of the
 * shifted milliseconds by the length of a day. compareTo, equals, before and after apply this
 * object's tz to both sides, while compareToDayIgnorTimezone shifts each side by its own offset.
 * tz starts as the JVM default zone's raw offset when the object is built and can be changed with
 * setTz.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Date;

import java.util.TimeZone;

import jet.dataengine.api.DSException;

public class MirevoDate implements com.mirevo.api.datatypes.Date {
    /**
     * Fixed bounds at the far negative and far positive ends of the long range. They take the
     * default tz like any other instance.
     */
    public final static com.mirevo.api.datatypes.Date MINDATE = new MirevoDate(-9223372036656000000L);
    public final static com.mirevo.api.datatypes.Date MAXDATE = new MirevoDate(9223372036656000000L);

    private long time = 0L;
    /**
     * Read once per instance at construction. getRawOffset leaves out daylight saving, so the day
     * boundary does not move with the season.
     */
    private int tz = TimeZone.getDefault().getRawOffset();
    
    // constructors
    public MirevoDate() {
    }
    
    public MirevoDate(long time) {
        this.time = time;
    }

    public void setTime(long time) throws DSException {
        this.time=time;
    }

    public void valueOf(String s) throws DSException {
        throw new UnsupportedOperationException();
    }

    public long getTime() {
        return this.time;
    }

    public boolean equals(com.mirevo.api.datatypes.Date another) {
        // Two dates on the same day are equal even at different times; hashCode likewise uses only
        // the day, shifted by tz.
        return compareTo(another) == 0;
    }
    
	/**
	 * Arguments that are not a Date, including null, give false and never reach the cast in
	 * compareTo.
	 */
	public boolean equals(Object another) {
        boolean result = false;
        if(another instanceof Date) {
            result = equals((Date)another);
        }
		return result;
	}
    
    /**
     * Relies on compareToDay returning exactly -1, 0 or 1. A comparison that returned other
     * negative or positive values would break before and after.
     */
    public boolean before(com.mirevo.api.datatypes.Date when) {
        return compareTo(when) == -1;
    }

    public boolean after(com.mirevo.api.datatypes.Date when) {
        return compareTo(when) == 1;
    }

    /**
     * Casts the argument to Date, so an argument that is not a Date throws ClassCastException.
     */
    public int compareTo(Object another) {
        return compareToDay(another);
    }
    
    public int compareToDay(Object another) {
        return compareToDay(another, tz);
    }
    
    public int compareToDayIgnorTimezone(Object another) {
        Date anotherDate = (Date)another;
        
        // Shift by each date's own offset, then drop the time of day by floor division: with tz
        // 0, 90000000 ms becomes day 1, the second day. Floor division keeps times before 1970
        // on the earlier day.
        long timeThis = Math.floorDiv(time + tz, 86400L * 1000L);
        long timeAnother = Math.floorDiv(anotherDate.getTime() + anotherDate.getTz(), 86400L * 1000L);
        
        if (timeThis > timeAnother) return 1;
        if (timeThis < timeAnother) return -1;
        return 0;
    }

    /**
     * Applies the given offset to both times. With tz 3600000, a time of 82800000 becomes
     * 86400000, which is day 1, while a time of 0 stays in day 0. The first therefore compares as
     * 1 against the second.
     */
    public int compareToDay(Object another, int tz) {
        Date anotherDate = (Date)another;
        
        long timeThis = Math.floorDiv(time + tz, 86400L * 1000L);
        long timeAnother = Math.floorDiv(anotherDate.getTime() + tz, 86400L * 1000L);
        
        if (timeThis > timeAnother) return 1;
        if (timeThis < timeAnother) return -1;
        return 0;
    }
    
	/**
	 * Uses the same day number that equals uses with this object's tz. The long is folded into an
	 * int by XOR of its high and low halves.
	 */
	public int hashCode() {
        long day = Math.floorDiv(time + tz, 86400L * 1000L);
        return (int) (day ^ (day >>> 32));
	}
	
    /**
     * java.sql.Date formats the instant as yyyy-mm-dd in the JVM default zone; tz plays no part.
     */
    public String toString() {
        return new java.sql.Date(time).toString();
    }
    
    public int getTz() {
        return tz;
    }

    public void setTz(int tz) {
        this.tz = tz;
    }

}
