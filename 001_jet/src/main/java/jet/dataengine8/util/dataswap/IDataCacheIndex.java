package jet.dataengine8.util.dataswap;

import java.util.Iterator;

/**
 * An index built over a data cache: it walks the indexed rows in key order, or gives the rows of
 * one key.
 */
public interface IDataCacheIndex extends Iterator {

	String getName();

	int[] getRefSet(Object key);

	void setAscending(boolean isAscending);
}
