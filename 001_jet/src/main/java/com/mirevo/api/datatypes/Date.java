/*
 * Date that keeps a time zone offset beside the epoch milliseconds.
 */
package com.mirevo.api.datatypes;

import jet.dataengine.api.DSException;

/**
 * A date value of the data engine: milliseconds since the epoch plus the time zone offset
 * the day is taken in. Implemented by com.mirevo.datatypes.MirevoDate.
 */
public interface Date extends Comparable {

    long getTime();

    void setTime(long time) throws DSException;

    int getTz();

    /**
     * This is an overload, not an override of Object.equals, so collections that call
     * equals(Object) never reach it.
     */
    boolean equals(Date another);

    int compareTo(Object another);

    boolean before(Date when);

    boolean after(Date when);
}
