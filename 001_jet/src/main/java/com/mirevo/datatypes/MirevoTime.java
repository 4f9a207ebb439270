/*
 * Holds a time of day as milliseconds in a long, compares and hashes it by that number alone, and
 * prints it through java.sql.Time.
 */
package com.mirevo.datatypes;

import com.mirevo.api.datatypes.Time;

import jet.dataengine.api.DSException;

/**
 * The data engine's time of day value, held as milliseconds like java.sql.Time.
 */
public class MirevoTime implements com.mirevo.api.datatypes.Time {

    private long time = 0L;

    public MirevoTime() {
    }

    public MirevoTime(long time) {
        this.time = time;
    }

    public void setTime(long time) throws DSException {
        this.time = time;
    }

    public long getTime() {
        return this.time;
    }

    public int compareTo(Object another) {
        // Because of the cast, an argument that is not a Time throws ClassCastException.
        long timeAnother = ((Time) another).getTime();
        return time < timeAnother ? -1 : (time == timeAnother ? 0 : 1);
    }

    public boolean before(Time when) {
        return compareTo(when) < 0;
    }

    public boolean after(Time when) {
        return compareTo(when) > 0;
    }

    public boolean equals(Object another) {
        // Any Time implementation with the same milliseconds counts as equal, which matches
        // compareTo.
        return another instanceof Time && ((Time) another).getTime() == time;
    }

    public int hashCode() {
        // Folds the high 32 bits into the low ones, as Long.hashCode does.
        return (int) (time ^ (time >>> 32));
    }

    public String toString() {
        return new java.sql.Time(time).toString();
    }
}
