/*
 * Stores a growable list of primitive ints in an array whose first size slots hold the elements
 * and whose remaining slots are spare capacity. Every append path goes through ensureCapacity,
 * which grows the array by doubling. Removals shift the tail left and zero the freed slots.
 * Besides indexed access it offers set-style helpers: merge appends values not yet present, sort
 * returns a sorted copy, and interSection sorts both inputs and walks them together. Serialization
 * writes the capacity and then only the live elements, which readObject reads back in the same
 * order.
 */
package com.mirevo.dataservice.util;

import java.io.Serializable;


public class OneDimensionIntArrayList implements Cloneable, Serializable, IntList {
	private static final long serialVersionUID = 1L;
    /**
     * Transient because writeObject and readObject serialize it by hand; only indices below size
     * hold elements.
     */
    private transient int[] elements;
    private int modCount = 0;
    private int size;

    public OneDimensionIntArrayList(int initialCapacity) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException(
                "Illegal Capacity: " + initialCapacity);
        this.elements = new int[initialCapacity];
    }

    public OneDimensionIntArrayList() {
        this(30);
    }


    /**
     * Shrinks capacity to exactly size. With size 0 the array becomes empty, and a later
     * ensureCapacity then takes minCapacity directly, because doubling zero gives zero.
     */
    public void trimToSize() {
        modCount++;
        int oldCapacity = elements.length;
        if (size < oldCapacity) {
            int[] oldData = elements;
            elements = new int[size];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public void ensureCapacity(int minCapacity) {
        modCount++;
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {
            int[] oldData = elements;
            // Doubling alone may not cover a bulk append: capacity 30 asked for 31 becomes 60, but
            // asked for 100 becomes 100.
            int newCapacity = (oldCapacity * 2);
            if (newCapacity < minCapacity) {
                newCapacity = minCapacity;
            }
            elements = new int[newCapacity];
            // Only the live prefix is copied; the new spare slots start at zero.
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }


    public boolean contains(int elem) {
        return indexOf(elem) >= 0;
    }

    public int indexOf(int elem) {
        for (int i = 0; i < size; i++)
            if (elem == elements[i])
                return i;
        return -1;
    }

    public int lastIndexOf(int elem) {
        if (elem >= Integer.MIN_VALUE && elem <= Integer.MAX_VALUE) {
            // Scans from the end, so with duplicates the highest index is returned.
            for (int i = size - 1; i >= 0; i--)
                if (elem == elements[i])
                    return i;
        }
        return -1;
    }

    public Object clone() {
        try {
            // super.clone copies size and modCount. The array is then replaced so the copy shares
            // no storage, and the copy's capacity equals size.
            OneDimensionIntArrayList v = (OneDimensionIntArrayList) super.clone();
            v.elements = new int[size];
            System.arraycopy(elements, 0, v.elements, 0, size);
            v.modCount = 0;
            return v;
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    public int[] toArray() {
        int[] result = new int[size];
        System.arraycopy(elements, 0, result, 0, size);
        return result;
    }

    public int[] toArray(int[] a) {
        if (a.length < size) {
            // The replacement is built by reflection from a's component type, which is int, so it
            // is a fresh int array of exactly size.
            a = (
                (int[]) java.lang.reflect.Array.newInstance(
                    a.getClass().getComponentType(), size));
        }
        System.arraycopy(elements, 0, a, 0, size);
        // When a has room left, the slot right after the copied elements is set to 0; later slots
        // keep their old contents.
        if (a.length > size) {
            a[size] = 0;
        }
        return a;
    }


    public int get(int index) {
        rangeCheck(index);
        return elements[index];
    }

    public int set(int index, int elem) {
        rangeCheck(index);
        int oldValue = elements[index];
        elements[index] = elem;
        return oldValue;
    }



    public boolean add(int elem) {
        // Grow first so the write at index size stays in bounds.
        ensureCapacity(size + 1);
        elements[size++] = elem;
        return true;
    }

    public boolean addAll(int[] c) {
        int[] a = c;
        int numNew = a.length;
        // Returns false only for an empty array, in which case the list is unchanged.
        ensureCapacity(size + numNew);
        System.arraycopy(a, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    public boolean addAll(IntList x) {
        // getIntArray gives a copy of x's live elements, so adding a list to itself appends a
        // snapshot taken before any growth.
        return appendArray(x.getIntArray(), x.size());
    }

    private boolean appendArray(int[] c, int numNew) {
        int[] a = c;
        ensureCapacity(size + numNew);
        System.arraycopy(a, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }



    /**
     * index may equal size, which appends at the end.
     */
    public void add(int index, int elem) {
        if (index > size || index < 0)
            throw new IndexOutOfBoundsException(
                "Index: " + index + ", Size: " + size);

        ensureCapacity(size + 1);
        // Shifts the element at index and everything after it one slot right; arraycopy handles
        // the overlapping ranges as if through a temporary copy.
        System.arraycopy(
            elements,
            index,
            elements,
            index + 1,
            size - index);
        elements[index] = elem;
        size++;
    }

    public void clear() {

        modCount++;

        // Zeroes the live slots but keeps the capacity.
        for (int i = 0; i < size; i++)
            elements[i] = 0;

        size = 0;
    }





    protected void removeRange(int fromIndex, int toIndex) {
        modCount++;
        int numMoved = size - toIndex;
        // Example: size 10, fromIndex 2, toIndex 5 moves the five elements at 5..9 down to 2..6,
        // then the loop zeroes slots 9, 8 and 7 and leaves size 7.
        System.arraycopy(elements, toIndex, elements, fromIndex, numMoved);

        int newSize = size - (toIndex - fromIndex);
        while (size != newSize)
            elements[--size] = 0;
    }

    private void rangeCheck(int i) {
        if (i >= size || i < 0)
            throw new IndexOutOfBoundsException(
                "Index: " + i + ", Size: " + size);
    }

    /**
     * Equal to any IntList with the same size and the same values in the same order, whatever its
     * class.
     */
    public synchronized boolean equals(Object o) {
        if (o == this)
            return true;

        if (!(o instanceof IntList))
            return false;

        IntList l = (IntList) o;
        if (l.size() != size())
            return false;

        try {
            for (int i = 0; i < l.size(); i++)
                if (get(i) != (l.get(i)))
                    return false;
        } catch (ClassCastException ex) {
            return false;
        } catch (NullPointerException npe) {
            return false;
        }
        return true;
    }



    public int remove(int index) {

        rangeCheck(index);
        modCount++;
        int oldValue = elements[index];

        // Example: size 5, removing index 1 moves the three elements at 2..4 down by one, then
        // zeroes the old last slot.
        int numMoved = size - index - 1;
        if (numMoved > 0)
            System.arraycopy(
                elements,
                index + 1,
                elements,
                index,
                numMoved);
        elements[--size] = 0;

        return oldValue;
    }

    public int removeElement(int element) {
        int oIndex = indexOf(element);
        if (oIndex >= 0) {
            return remove(oIndex);
        } else {
            // The result equals element only when a match was removed. On a miss it is element -
            // 1, which still differs from element when it wraps at Integer.MIN_VALUE.
            return element - 1;
        }
    }




    private synchronized void writeObject(java.io.ObjectOutputStream s)
        throws java.io.IOException {
        // Writes size through default serialization, then the capacity, then the live elements;
        // readObject must read them in this same order.
        s.defaultWriteObject();

        s.writeInt(elements.length);


        for (int i = 0; i < size; i++)
            s.writeInt(elements[i]);
    }


    private synchronized void readObject(java.io.ObjectInputStream s)
        throws java.io.IOException, ClassNotFoundException {
        s.defaultReadObject();

        // Restores the capacity, then fills only the first size slots, since defaultReadObject has
        // already restored size.
        elements = new int[s.readInt()];

        for (int i = 0; i < size; i++)
            elements[i] = s.readInt();
    }


    public IntList merge(IntList c) {

        // This local size is the argument's size and shadows the field.
        int size = c.size();
        for (int i = 0; i < size; i++) {
            // Values already present are skipped, including repeats within c once their first copy
            // has been added, and new values keep c's order. Example: [1,2] merged with [2,3,3]
            // becomes [1,2,3].
            if (!contains(c.get(i))) {
                add(c.get(i));
            }
        }
        return this;
    }


    public IntList sort() {


        // Sorts a clone, whose array length equals size, so no padding zeros are mixed in and this
        // list keeps its own order.
        OneDimensionIntArrayList arl = (OneDimensionIntArrayList) clone();

        java.util.Arrays.sort(arl.elements);

        return arl;

    }


    public void close() {
    }

    public IntList interSection(IntList b) {
    	IntList ra = this;
        IntList rc = new OneDimensionIntArrayList();

        // With equal sizes, i1 is this list and i2 is b.
        IntList i1 = (ra.size() <= b.size()) ? ra : b;
        IntList i2 = (ra.size() > b.size()) ? ra : b;

        // sort is called through IntList, and the walk below relies on both results being in
        // ascending order.
        i1 = i1.sort();
        i2 = i2.sort();

        int ptr = 0;
        int ptr2 = 0;

        // An empty list on either side gives an empty result before the loop starts.
        if (i1.size() == 0 || i2.size() == 0) {
            return rc;
        }
        int O1 = i1.get(ptr);
        int O2 = i2.get(ptr2);
        int s1 = i1.size();
        int s2 = 0;

        // Merge walk: equal heads are taken from both lists, otherwise the smaller head is
        // skipped. A value repeated in both lists appears as often as its smaller count, so
        // [1,2,2,5] and [2,2,3,5] give [2,2,5].
        do {
            s2 = i2.size();

            int l1 = i1.get(ptr);
            int l2 = i2.get(ptr2);

            if (l1 == l2) {
                rc.add(l1);
                ptr++;
                ptr2++;
            } else if (l1 > l2) {
                ptr2++;
            } else {
                ptr++;
            }

        } while ((ptr < s1) && (ptr2 < s2));
        return rc;
    }

    /**
     * Returns a copy sized to the live elements, so callers never hold this list's own array.
     */
    public int[] getIntArray() {
        int[] rtn = new int[size];

        System.arraycopy(elements, 0, rtn, 0, size);

        return rtn;
    }

}
