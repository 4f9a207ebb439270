package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;

import java.sql.Types;

/**
 * Page holding long keys; DATE, TIME and TIMESTAMP values are ranged by their getTime()
 * millisecond value.
 */
public final class LongMemoryPage extends MemoryPage {

    private int sqlType;

    /**
     * The sqlType decides how a probe value is compared against the Long start and end bounds.
     */
    public LongMemoryPage(Object start, Object end, int sqlType) {
        super(start, end);
        this.sqlType = sqlType;
    }

    /**
     * Pages made by a split leave sqlType at 0, so they compare probes only through Comparable.
     */
    private LongMemoryPage(LocalTreeMap page, Object start, Object end) {
        super(page, start, end);
    }

    @Override
    protected int getDataType() {
        return Types.BIGINT;
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap page, Object start, Object end) {
        return new LongMemoryPage(page, start, end);
    }

    /**
     * Returns 0 when the probe falls inside start to end inclusive, so pages can be searched by
     * range.
     */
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

    private boolean isGreaterThanEnd(Object o) {
        if (sqlType == Types.DATE) {
            return ((Date) o).getTime() > (Long) end;
        }

        if (sqlType == Types.TIME) {
            return ((Time) o).getTime() > (Long) end;
        }

        if (sqlType == Types.TIMESTAMP) {
            return ((Timestamp) o).getTime() > (Long) end;
        }

        return ((Comparable) o).compareTo(end) > 0;
    }

    private boolean isLessThanStart(Object o) {
        if (sqlType == Types.DATE) {
            return ((Date) o).getTime() < (Long) start;
        }

        if (sqlType == Types.TIME) {
            return ((Time) o).getTime() < (Long) start;
        }

        if (sqlType == Types.TIMESTAMP) {
            return ((Timestamp) o).getTime() < (Long) start;
        }

        return ((Comparable) o).compareTo(start) < 0;
    }
}
