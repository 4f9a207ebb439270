/*
 * Index page for VARCHAR keys whose bounds are either Strings or Boolean sentinels. A start of
 * false means no lower bound and an end of true means no upper bound, so a page built with false
 * and true accepts every string.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import java.sql.Types;

public final class StringMemoryPage extends MemoryPage {

    /**
     * The sentinel values, matching the literals true and false that compareTo checks against.
     */
    public static boolean MAXSTRINGVALUE = true;

    public static boolean MINSTRINGVALUE = false;

    public StringMemoryPage(Object start, Object end) {
        super(start, end);
    }

    private StringMemoryPage(LocalTreeMap halfPage, Object start, Object end) {
        super(halfPage, start, end);
    }

    @Override
    protected MemoryPage getNewMemoryPage(LocalTreeMap halfPage, Object start, Object end) {
        MemoryPage memoryPage = new StringMemoryPage(halfPage, start, end);
        return memoryPage;
    }

    @Override
    protected int getDataType() {
        return Types.VARCHAR;
    }

    @Override
    public int compareTo(Object o) {
        // Autoboxes to Boolean.FALSE, so a String start never matches; with start false and end
        // "m", "z" gives 1 and "a" gives 0.
        if (start.equals(false)) {
            if (end.equals(true))
                return 0;
            else if (((String) o).compareTo((String) end) > 0)
                return 1;
            else
                return 0;
        }
        if (((String) o).compareTo((String) start) < 0)
            return -1;
        else if (end.equals(true))
            return 0;
        else if (((String) o).compareTo((String) end) > 0)
            return 1;
        else
            return 0;
    }

    @Override
    public void put(Object key, int value) {
        page.put(key, value);
    }

    @Override
    public Object find(Object value) {
        return page.getEntry(value);
    }
}
