/*
 * Timestamp held as milliseconds plus the nanoseconds of the second.
 */
package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A timestamp value of the data engine: milliseconds (the fraction of the second included)
 * plus the nanoseconds of the second, as java.sql.Timestamp keeps them. Implemented by
 * com.mirevo.datatypes.MirevoTimeStamp.
 */
public interface Timestamp extends Comparable {

    long getTime();

    void setTime(long time) throws DSException;

    /**
     * At 1.5 seconds past the epoch, getTime gives 1500 and getNanos gives 500000000: the same
     * half second, counted in both.
     */
    int getNanos();

    void setNanos(int nanos);

    int compareTo(Object another);

    boolean before(Timestamp when);

    boolean after(Timestamp when);
}
