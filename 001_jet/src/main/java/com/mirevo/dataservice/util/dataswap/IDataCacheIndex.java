/*
 * Iterator over an index's entries, with key lookup and direction control.
 */
package com.mirevo.dataservice.util.dataswap;

import java.util.Iterator;

public interface IDataCacheIndex extends Iterator {
    public int[] getRefSet(Object indexKey);

    public String getName();

    public void setAscending(boolean isAscending);
}
