/*
 * Reads an index built by DataCacheIndexData, whose records sit in key order and each hold a
 * reference count, that many int references, then the key bytes. getRefSet binary-searches these
 * records for a key, while hasNext and next walk them in either direction. Both share cursor, so a
 * lookup made during iteration moves where next resumes.
 */
package com.mirevo.dataservice.util.dataswap;

import java.util.Comparator;

public class DataCacheIndex implements IDataCacheIndex {
    private boolean ascending = true;

    /**
     * Reused read buffer; it doubles whenever a record fills it and stays large afterwards.
     */
    private byte[] buf = new byte[100];

    private int cursor = 1;

    private int upperCursor;

    private int count;

    private String name = null;

    private VariableLengthDC storage = null;

    private Comparator comparator = null;

    private IIndexKeyMaker keyMaker = null;

    /**
     * count is read once here and bounds both the search and the iteration.
     */
    DataCacheIndex(DataCacheIndexData indexData) {
        name = indexData.getName();
        storage = indexData.getStorage();
        count = storage.size();
        comparator = indexData.getComparator();
        keyMaker = indexData.getKeyMaker();
    }

    public String getName() {
        return name;
    }

    public int[] getRefSet(Object indexkey) {
        int recordLen, pos;

        cursor = 1;
        upperCursor = count;
        if (upperCursor < 1)
            return null;

        // binary search over the sorted index records
        while (cursor <= upperCursor) {
            // cursor and upperCursor bound the 1-based positions still possible; a stored key
            // below the target moves cursor up, one above it moves upperCursor down.
            pos = (cursor + upperCursor) >> 1;
            if (pos==0) pos=1;

            recordLen =storage.readRecord(InnerTypes.BYTES, pos, 0, buf);

            // grow the buffer until the whole record fits
            while (recordLen == buf.length) {
                // A read that fills the buffer may have been cut short: a 250-byte record read
                // into 100 bytes yields 100, then 100 more into 200 bytes, then the last 50 into
                // 400.
                byte[] b = new byte[DataCacheIndexData.grownSize(buf.length)];
                for (int i = 0; i < recordLen; i++) {
                    b[i] = buf[i];
                }
                recordLen = recordLen + storage.readRecord(InnerTypes.BYTES, pos, recordLen, b, recordLen, b.length - recordLen);
                buf = b;
            }

            // Byte length of the count and the references; with 3 references that is 3 * 4 + 4 =
            // 16, so the key starts at offset 16.
            int refSetLen = PoolTools.readInt(buf, 0) * 4 + 4;

            // get index key
            Object indexKey = keyMaker.convertByteArrayToIndexKey(buf, refSetLen, recordLen - refSetLen);

            int val=comparator.compare(indexKey, indexkey);
            if (val < 0) {
                cursor = pos + 1;
            } else if (val > 0) {
                upperCursor = pos - 1;
            } else { // equal
                return PoolTools.readInts(buf, 4, refSetLen - 4);
            }
        }
        return null;
    }

    int[] readEntry(int pos) {
        int len = storage.readRecord(InnerTypes.BYTES, pos, 0, buf);

        // grow the buffer until the whole record fits
        while (len == buf.length) {
            byte[] b = new byte[DataCacheIndexData.grownSize(buf.length)];
            for (int i = 0; i < len; i++) {
                b[i] = buf[i];
            }
            len = len + storage.readRecord(InnerTypes.BYTES, pos, len, b, len, b.length - len);
            buf = b;
        }

        len = PoolTools.readInt(buf, 0) * 4;
        return PoolTools.readInts(buf, 4, len);
    }

    public boolean hasNext() {
        // False for an empty index and once cursor has passed the last position.
        return (count < 1) ? false : (cursor > count) ? false : true;

    }

    /**
     * Descending maps cursor k to position count - k + 1, so with count 5 the first calls read
     * positions 5 and then 4; switching direction mid-walk keeps cursor as it is.
     */
    public Object next() {
        if (ascending) {
            return readEntry((cursor++));
        }
        return readEntry(count - (cursor++ - 1));

    }

    public void setAscending(boolean ascending) {
        this.ascending = ascending;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
