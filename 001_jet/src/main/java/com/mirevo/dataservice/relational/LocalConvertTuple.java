/*
 * Wraps another tuple and moves each Date, Time and Timestamp it returns forward by the time
 * zone's raw offset; strings and row initialisation pass straight through.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.util.TimeZone;

import jet.dataengine.api.DSException;

/**
 * Shifts date and time values by the raw offset of a time zone.
 * 
 */
public class LocalConvertTuple extends ATupleReference {

    private long offsetMillis;

    private final int getDate;

    public LocalConvertTuple(ITuple tuple, TimeZone timeZone, int getDate) {
        this.tuple = tuple;
        // getRawOffset ignores daylight saving, so the same shift applies all year; for a zone at
        // UTC+8 it is 28,800,000 ms.
        this.offsetMillis = (long) timeZone.getRawOffset();
        this.getDate = getDate;
    }

    public void init(int currentRowID) throws DSException {
        tuple.init(currentRowID);
    }

    @Override
    public String getString(int col) throws DSException {
        String result = null;
        result = tuple.getString(col);
        return result;
    }

    @Override
    public Date getDate(int col) throws DSException {
        Date date = tuple.getDate(col);
        // The object returned by the wrapped tuple is changed in place and handed back, not
        // copied.
        date.setTime(date.getTime() + offsetMillis);
        return date;
    }

    @Override
    public Time getTime(int col) throws DSException {
        Time time = tuple.getTime(col);
        time.setTime(time.getTime() + offsetMillis);
        return time;
    }

    public Timestamp getTimeStamp(int col) throws DSException {
        Timestamp ts = tuple.getTimeStamp(col);
        // Nanos are saved before setTime and restored after it, so the fractional seconds read
        // from the wrapped tuple survive the shift.
        int nanos = ts.getNanos();
        ts.setTime(ts.getTime() + offsetMillis);
        ts.setNanos(nanos);
        return ts;
    }
}
