/*
 * Wraps a row cursor and caps how many times next() may advance it; every other call goes straight
 * to the wrapped cursor. The cap is afterLast, and -1 means no cap.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.util.IntList;

import jet.dataengine.api.DSException;

public class MaxrRowID implements IRowID {

    private IRowID delegate;
    /**
     * Largest number of next() calls that reach the wrapped cursor, or -1 for no limit; 0 makes
     * next() return false at once.
     */
    private int afterLast;
    /**
     * Counts the next() calls passed on so far. It starts at 0 and only next() changes it, so
     * beforeFirst(), previous(), relative() and the other moves neither reset nor lower it.
     */
    private int beforeFirst = 0;

    public MaxrRowID(IRowID delegate, int afterLast) {
        this.delegate = delegate;
        this.afterLast = afterLast;
    }

    public int getRowID(int index) throws DSException {
        return delegate.getRowID(index);
    }

    public int getCurrentRowID() throws DSException {
        return delegate.getCurrentRowID();
    }

    public boolean currentRowIDIsAvailable() throws DSException {
        return delegate.currentRowIDIsAvailable();
    }

    public IntList getRowIDs() throws DSException {
        return delegate.getRowIDs();
    }

    public int size() throws DSException {
        return delegate.size();
    }

    public boolean next() throws DSException {
        // Example with afterLast = 3: the first three calls raise the counter to 1, 2 and 3 and
        // return the wrapped result, while the fourth finds 3 >= 3 and returns false without
        // touching the wrapped cursor.
        if (afterLast != -1) {
            if (beforeFirst >= afterLast) {
                return false;
            }
            // The counter rises before the wrapped next() is called, so a call where the wrapped
            // cursor itself has no more rows still uses up one step.
            ++beforeFirst;
        }
        return delegate.next();
    }

    public void beforeFirst() throws DSException {
        delegate.beforeFirst();
    }

    public void afterLast() throws DSException {
        delegate.afterLast();
    }

    public boolean first() throws DSException {
        return delegate.first();
    }

    public boolean isAfterLast() throws DSException {
        return delegate.isAfterLast();
    }

    public boolean isBeforeFirst() throws DSException {
        return delegate.isBeforeFirst();
    }

    public boolean isFirst() throws DSException {
        return delegate.isFirst();
    }

    public boolean isLast() throws DSException {
        return delegate.isLast();
    }

    public boolean last() throws DSException {
        return delegate.last();
    }

    public boolean previous() throws DSException {
        return delegate.previous();
    }

    public boolean relative(int index) throws DSException {
        return delegate.relative(index);
    }

    public void setFetchDirection(int index) throws DSException {
        delegate.setFetchDirection(index);
    }

    public void setFetchSize(int index) throws DSException {
        delegate.setFetchSize(index);
    }

    public void clearWarnings() throws DSException {
        delegate.clearWarnings();
    }

    public void getWarnings() throws DSException {
        delegate.getWarnings();
    }

    public int getFetchDirection() throws DSException {
        return delegate.getFetchDirection();
    }

    public int getFetchSize() throws DSException {
        return delegate.getFetchSize();
    }

    public long getExtent() throws DSException {
        return delegate.getExtent();
    }

    public void setPosition(long index) throws DSException {
        delegate.setPosition(index);
    }

    public long getPosition() throws DSException {
        return delegate.getPosition();
    }

    public boolean isFinished() {
        return delegate.isFinished();
    }

    public int getPosition(int rowid) {
        return delegate.getPosition(rowid);
    }
}
