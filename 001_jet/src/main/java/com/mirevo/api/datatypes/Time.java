/*
 * Time of day in milliseconds, with the same before, after and compareTo comparisons as Date but
 * no time zone.
 */
package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A time of day value of the data engine, in milliseconds. Implemented by
 * com.mirevo.datatypes.MirevoTime.
 */
public interface Time extends Comparable {

    long getTime();

    void setTime(long time) throws DSException;

    int compareTo(Object another);

    boolean before(Time when);

    boolean after(Time when);
}
