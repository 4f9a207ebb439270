/*
 * Index page for BIGINT keys that also holds DATE, TIME and TIMESTAMP values, always reporting
 * BIGINT as its type when it is written to disk. Range checks in compareTo depend on the column's
 * SQL type. For the three date/time types the value and both bounds are compared as epoch
 * milliseconds from getTime. For any other type the natural Comparable ordering is used. Pages
 * created by a split copy sqlType from the page being split, so one column's pages all compare the
 * same way.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.sql.Types;

public final class LongMemoryPage extends MemoryPage {

    /**
     * Chooses the comparison path; any code other than DATE, TIME or TIMESTAMP falls back to
     * compareTo.
     */
    private int sqlType;

    public LongMemoryPage(Object start, Object end, int sqlType) {
        super(start, end);
        this.sqlType = sqlType;
    }

    /**
     * Pages made by a split are given the sqlType of the page they were split from.
     */
    private LongMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

    @Override
    protected int getDataType() {
        // Fixed regardless of sqlType; MemoryPage passes it to page.write in swapToDisk.
        return Types.BIGINT;
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        LongMemoryPage newPage = new LongMemoryPage(page, start, end);
        // The private constructor leaves sqlType at 0, and a date page split without this line
        // would compare its values through compareTo instead of by milliseconds.
        newPage.sqlType = sqlType;
        return newPage;
    }

    @Override
    public int compareTo(Object o) {
        if (isLessThanStart(o)) {
            return -1;
        }

        if (isGreaterThanEnd(o)) {
            return 1;
        }

        return 0;
    }

    /**
     * A bound is a Long, or after a split the key at which the page was split.
     */
    private long millis(Object bound) {
        // Converts a bound to milliseconds; anything that is not Date, Time or Timestamp is cast
        // to Long, so a bound of any other type throws ClassCastException.
        if (bound instanceof Date) {
            return ((Date) bound).getTime();
        }
        if (bound instanceof Time) {
            return ((Time) bound).getTime();
        }
        if (bound instanceof Timestamp) {
            return ((Timestamp) bound).getTime();
        }
        return (Long) bound;
    }

    private boolean isGreaterThanEnd(Object o) {
        // The value must be the Java type matching sqlType, since it is cast without a check.
        if (sqlType == Types.DATE) {
            return ((Date) o).getTime() > millis(end);
        }

        if (sqlType == Types.TIME) {
            return ((Time) o).getTime() > millis(end);
        }

        if (sqlType == Types.TIMESTAMP) {
            return ((Timestamp) o).getTime() > millis(end);
        }

        return ((Comparable) o).compareTo(end) > 0;
    }

    private boolean isLessThanStart(Object o) {
        if (sqlType == Types.DATE) {
            return ((Date) o).getTime() < millis(start);
        }

        if (sqlType == Types.TIME) {
            return ((Time) o).getTime() < millis(start);
        }

        if (sqlType == Types.TIMESTAMP) {
            return ((Timestamp) o).getTime() < millis(start);
        }

        return ((Comparable) o).compareTo(start) < 0;
    }
}
