/*
 * Wraps a java.sql.Timestamp and forwards reads and writes to it, ordering and comparing by
 * milliseconds first and then by nanos.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Timestamp;

import jet.dataengine.api.DSException;

/**
 * The data engine's timestamp value. As in java.sql.Timestamp, the milliseconds hold the
 * fraction of the second and the nanos hold it to the nanosecond: setTime sets the nanos from
 * the milliseconds, and setNanos replaces the fraction of the second.
 */
public class MirevoTimeStamp implements com.mirevo.api.datatypes.Timestamp {

    /**
     * The field is never replaced, so setTime and setNanos change this one object.
     */
    private final java.sql.Timestamp value;

    public MirevoTimeStamp() {
        this(0L);
    }

    public MirevoTimeStamp(long time) {
        this.value = new java.sql.Timestamp(time);
    }

    public void setTime(long time) throws DSException {
        value.setTime(time);
    }

    public long getTime() {
        return value.getTime();
    }

    public int getNanos() {
        return value.getNanos();
    }

    public void setNanos(int nanos) {
        value.setNanos(nanos);
    }

    public int compareTo(Object another) {
        Timestamp ts = (Timestamp) another;
        long timeAnother = ts.getTime();
        long time = getTime();
        // Milliseconds decide first, and the nanos break a tie only when the milliseconds are
        // equal. Two stamps at 1000 ms with nanos 500 and 600 give -1.
        if (time != timeAnother) {
            return time < timeAnother ? -1 : 1;
        }
        int nanos = getNanos(), nanosAnother = ts.getNanos();
        return nanos < nanosAnother ? -1 : (nanos == nanosAnother ? 0 : 1);
    }

    public boolean before(Timestamp when) {
        return compareTo(when) < 0;
    }

    public boolean after(Timestamp when) {
        return compareTo(when) > 0;
    }

    public boolean equals(Object another) {
        // Accepts any Timestamp implementation, comparing through compareTo.
        return another instanceof Timestamp && compareTo(another) == 0;
    }

    public int hashCode() {
        // Uses only the milliseconds; stamps that are equal under compareTo have equal
        // milliseconds, so they hash alike.
        long time = getTime();
        return (int) (time ^ (time >>> 32));
    }

    public String toString() {
        return value.toString();
    }
}
