/*
 * Keeps distinct PD pairs in insertion order in a growable array. put and getPD look up a pair by
 * value with a linear scan and append only when it is absent, so each pair keeps a stable index
 * for get.
 */
package jet.export.excel.tool;

public class PDTable {
    /**
     * Only the first count slots are live; slots from count up to the array length are unused.
     */
    private transient PD entries[];
    private int count = 0;

    /**
     * A capacity of 0 is accepted and the array grows on the first put; a negative value makes the
     * array allocation throw NegativeArraySizeException.
     */
    public PDTable(int initalAllocation) {
        entries = new PD[initalAllocation];
    }

    public void clear() {
        for (int i = 0; i < count; i++) {
            entries[i] = null;
        }
        count = 0;
        // After clear the array is empty, so the table can be reused and grows again on put.
        entries = new PD[0];
    }

    private void put(PD pd) {
        ensureCapacity(count + 1);
        entries[count++] = pd;
    }

    public void put(int point, int dimension) {
        // Duplicates are dropped, so each (point, dimension) pair is stored at most once.
        if (indexOf(point, dimension) == -1)
            put(new PD(point, dimension));
    }

    private void ensureCapacity(int newSize) {
        int size = entries.length;
        if (newSize > size) {
            PD[] olddata = entries;
            // Grows by half plus one, so a length of 0 becomes 1, 1 becomes 2 and 4 becomes 7; a
            // larger requested size wins.
            int newcapacity = (size * 3) / 2 + 1;
            if (newcapacity < newSize)
                newcapacity = newSize;
            entries = new PD[newcapacity];
            // Copies only the count live entries into the new array.
            System.arraycopy(olddata, 0, entries, 0, count);
        }
    }

    public int size() {
        return count;
    }

    public PD getPD(int point, int dimension) {
        // Returns the stored instance for a known pair, so repeated calls give the same object; an
        // unknown pair is stored and then returned.
        int index = indexOf(point, dimension);
        if (index != -1) {
            return entries[index];
        } else {
            PD pd = new PD(point, dimension);
            put(pd);
            return pd;
        }
    }

    private int indexOf(int point, int dimension) {
        for (int i = 0; i < count; i++)
            if (entries[i].matchesAt(point, dimension))
                return i;
        return -1;
    }

    public PD get(int index) {
        // index must be below size(); between size() and the array length this returns null.
        return entries[index];
    }
}
