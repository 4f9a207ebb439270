/*
 * Base page of a paged in-memory index: one page covers a key range [start, end] and stores
 * key-to-row-ID pairs in a LocalTreeMap. Subclasses supply the type code used when writing and the
 * factory for the upper half created by a split. A page splits once the map's memory size reaches
 * the shared maxSize, keeping the lower half and returning a new page for the upper half. Its map
 * can be written to a per-page temp file and emptied with swapToDisk, then reloaded with
 * swapToMemory; clear deletes that file. compareTo reports whether a key lies below, inside or
 * above the range.
 */
package com.mirevo.dataservice.relational.localrelation.index.page;

import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;

import jet.dataengine.api.DSException;
import jet.dataengine.api.EnvironmentPropertiesFactory;

public abstract class MemoryPage implements Comparable {

    protected LocalTreeMap page;

    protected Object start, end;

    /**
     * swapToDisk sets inMemory false and onDisk true; swapToMemory sets only inMemory back, so
     * onDisk stays true and clear still deletes the file.
     */
    private boolean inMemory;
    private boolean onDisk;
    /**
     * Static, so the split limit is shared by every page; the size constructor overwrites it for
     * all of them.
     */
    private static int maxSize = 0X4000; // 16K
    /**
     * With the default 16384 this is 16384 / 2 + 1 = 8193, using integer division before the float
     * conversion.
     */
    public static float halfSize = (float) (maxSize / 2 + 1);
    private long timestamp;
    private String fileName, tempPath;
    /**
     * Incremented only through nextFileId, which holds the class lock, so concurrently built pages
     * get distinct file names.
     */
    private static int fileIdCounter = 0;

    protected MemoryPage(int size, Object start, Object end) {
        this(start, end);
        maxSize = size;
        // Integer division again: a size of 100 gives 51.
        halfSize = (size / 2 + 1);
    }

    protected MemoryPage(Object start, Object end) {
        this.start = start;
        this.end = end;

        inMemory = true;
        onDisk = false;

        page = new LocalTreeMap();

        // fileName is always null at this point, so each page gets a fresh name such as tempPath +
        // "indexCatch_3.tem"; no separator is added, so the temporary path must end with one.
        if (fileName == null) {
            tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
            fileName = tempPath + "indexCatch_" + nextFileId() + ".tem";
        }
    }

    protected MemoryPage(LocalTreeMap page, Object start, Object end) {
        this.start = start;
        this.end = end;

        inMemory = true;
        onDisk = false;

        this.page = page;

        if (fileName == null) {
            tempPath = EnvironmentPropertiesFactory.getEnviromentProperties().getTemporaryPath();
            fileName = tempPath + "indexCatch_" + nextFileId() + ".tem";
        }
    }

    private static synchronized String nextFileId() {
        fileIdCounter++;
        return String.valueOf(fileIdCounter);
    }

    public Object find(Object value, int op) {
        Object result = null;
        // Equal, not-less-than and not-more-than all look up the exact key's entry; more-than
        // takes the successor of that entry and less-than its predecessor; any other op returns
        // null.
        if (LRelationShip.isAllEquals(op) || LRelationShip.isAllNoLessThan(op) || LRelationShip.isAllNoMoreThan(op))
            result = page.getEntry(value);
        else if (LRelationShip.isAllMoreThan(op))
            result = page.successor(page.getEntry(value));
        else if (LRelationShip.isAllLessThan(op))
            result = page.predecessor(page.getEntry(value));
        return result;
    }

    public Object find(Object value) {
        return page.getEntry(value);
    }

    public Iterator getIterator() {
        return page.entrySet().iterator();
    }

    public void put(Object key, int value) {
        page.put(key, value);
    }

    public Object getStart() {
        return start;
    }

    public Object getEnd() {
        return end;
    }

    public void setStart(Object start) {
        this.start = start;
    }

    public void setEnd(Object end) {
        this.end = end;
    }

    /**
     * The page must already have reached maxSize, otherwise IllegalStateException is thrown.
     */
    public MemoryPage splitPage() {
        if (!canSplit()) {
            throw new IllegalStateException("can't split index, internal error");
        }
        Object oldStart = start;
        Object oldEnd = end;

        LocalTreeMap oldHalf = page.headMap();
        LocalTreeMap newHalf = page.tailMap();

        // Both halves and the splitter entries are read before clear, since clear empties the map
        // they are taken from.
        LocalTreeMap.Entry[] splitter = getSplitter();
        page.clear();

        page = oldHalf;
        // This page keeps the lower half and its end shrinks to the first splitter key; the new
        // page runs from the second splitter key to the old end.
        end = splitter[0].getKey();

        System.gc();

        return getNewMemoryPage(newHalf, splitter[1].getKey(), oldEnd);

    }

    protected abstract MemoryPage getNewMemoryPage(LocalTreeMap halfPage, Object start, Object end);

    protected abstract int getDataType();

    protected LocalTreeMap.Entry[] getSplitter() {
        return page.getSplitter();
    }

    public int size() {
        return page.size();
    }

    /**
     * Compares the map's memory size, not its entry count, against maxSize.
     */
    public boolean canSplit() {
        if (page.menSize() >= maxSize)
            return true;
        else
            return false;
    }

    public boolean isInMemory() {
        return inMemory;
    }

    public boolean hasPutToDisk() {
        return onDisk;
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * When the file cannot be deleted now it is scheduled for deletion at JVM exit; the bounds
     * become null and timestamp becomes Long.MIN_VALUE.
     */
    public synchronized void clear() {
        if (onDisk) {
            File f = new File(fileName);
            if (f.exists()) {
                if (!f.delete())
                    f.deleteOnExit();
            }
            onDisk = false;
        }

        timestamp = Long.MIN_VALUE;
        start = null;
        end = null;
        page.clear();
    }

    public synchronized void swapToDisk() throws DSException {
        try {
            ObjectOutputStream dos = new ObjectOutputStream(new FileOutputStream(fileName));
            // If writing fails a DSException with code 12003 is thrown before page.clear, so the
            // entries stay in memory and the flags are unchanged.
            page.write(dos, getDataType());
            dos.close();
        } catch (IOException e) {
            throw new DSException(12003, new Object[]{"index page saving error"}, e);
        }

        page.clear();

        System.gc();

        inMemory = false;
        onDisk = true;
    }

    public synchronized void swapToMemory() throws DSException {
        File f = new File(fileName);

        try {
            // A missing file is reported as DSException 12004 wrapping the FileNotFoundException;
            // the file is not deleted after reading.
            if (!f.exists())
                throw new FileNotFoundException("specified stream do not existed" + fileName);

            FileInputStream fis = new FileInputStream(f);
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);

                System.gc();// try to give memory back

                page.read(ois);
            } finally {
                fis.close();
            }
        } catch (IOException e) {
            throw new DSException(12004, new Object[]{"index page loading error"}, e);
        }
        inMemory = true;
    }

    @Override
    public int compareTo(Object o) {
        if (((Comparable) o).compareTo(start) < 0)
            return -1;
        if (((Comparable) o).compareTo(end) > 0)
            return 1;
        return 0;
    }
}
