/*
 * Growable list of primitive doubles backed by an array whose first size slots hold the elements,
 * the rest being spare capacity. Appends and inserts go through ensureCapacity, which grows the
 * array, while lookups compare with an absolute tolerance rather than exact equality. Custom
 * serialization writes the capacity and then only the live elements, and reading allocates an
 * array of that capacity before refilling it.
 */
package com.mirevo.dataservice.util;

public class DoubleArrayList implements java.io.Serializable {
   
	private static final long serialVersionUID = 1L;
	private transient double[] elements;
    private int modCount=0;
    private int size;

    public DoubleArrayList(int initialCapacity) {
        super();
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+
                                               initialCapacity);
        this.elements = new double[initialCapacity];
    }

    public DoubleArrayList() {
        this(30);
    }

    /**
     * Adopts the given array as backing storage without copying, with size equal to its length, so
     * the list starts full and later set calls write into that same array.
     */
    public DoubleArrayList(double[] ar) {
        this.elements=ar;
        this.size=elements.length;
    }


    public void trimToSize() {
        modCount++;
        int oldCapacity = elements.length;
        if (size < oldCapacity) {
            double[] oldData = elements;
            elements = new double[size];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public void ensureCapacity(int minCapacity) {
        modCount++;
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {
            double oldData[] = elements;
            // Grows to twice plus one, or straight to minCapacity if that is larger: from capacity
            // 30, adding a 31st element gives 61, while addAll of 100 items to an empty list gives
            // 100.
            int newCapacity = (oldCapacity * 2) + 1;
            if (newCapacity > minCapacity)
                elements = new double[newCapacity];
            else
                elements = new double[minCapacity];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size==0?true:false;
    }

    public boolean contains(double elem) {
        return indexOf(elem)>=0?true:false;
    }

    // Elements match within a small tolerance.
    public int indexOf(double elem) {
        // Returns the first match from index 0; only the first size slots are scanned, so spare
        // capacity is never matched.
        for (int i = 0; i < size; i++)
            if (Math.abs(elements[i]-elem)<4.0e-16) return i;
        return -1;
    }

    public int lastIndexOf(double elem) {
        for (int i = size-1; i >= 0; i--)
            if (Math.abs(elements[i]-elem)<4.0e-16) return i;
        return -1;
    }

    public double[] toArray() {
        double[] result = new double[size];
        System.arraycopy(elements, 0, result, 0, size);;
        return result;
    }

    public double[] toArray(double[] a) {
        // A too-short array is replaced by a new one of exactly size; a longer one gets 0.0 in the
        // slot right after the copied elements.
        if (a.length < size)
            a = (double[])java.lang.reflect.Array.newInstance(
                a.getClass().getComponentType(), size);
        System.arraycopy(elements, 0, a, 0, size);

        if (a.length > size)
            a[size] = 0.0;

        return a;
    }

    public double get(int index) {
    	checkIndex(index);
        return elements[index];
    }

    public double set(int index, double element) {
    	checkIndex(index);
        double oldValue = elements[index];
        elements[index] = element;
        return oldValue;
    }

    public boolean add(double o) {
        ensureCapacity(size + 1);
        elements[size++] = o;
        return true;
    }

    public boolean addAll(double[] ar) {
        double[] a = ar;
        int numNew = a.length;
        ensureCapacity(size + numNew);
        System.arraycopy(a, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    public void add(int index, double element) {
    	// Index equal to size is accepted and appends at the end; elements from index onward shift
    	// one slot right.
    	if (index > size || index < 0)
    		throw new IndexOutOfBoundsException(
                "Index: "+index+", Size: "+size);

        ensureCapacity(size+1);
        System.arraycopy(elements, index, elements, index + 1,size - index);
        elements[index] = element;
        size++;
    }

    public void clear() {
        modCount++;
        // Zeroes the used slots but keeps the array's capacity.
        for (int i = 0; i < size; i++)
            elements[i] = 0.0;

        size = 0;
    }

    private void checkIndex(int index) {
        if (index >= size || index < 0) {
            throw new IndexOutOfBoundsException("Index: "+index+", Size: "+size);
        }
    }

    private synchronized void writeObject(java.io.ObjectOutputStream s)
        throws java.io.IOException{
        s.defaultWriteObject();

        // Capacity is written before the elements so readObject can allocate the same length; size
        // travels in defaultWriteObject because it is not transient.
        s.writeInt(elements.length);

        for (int i=0; i<size; i++)
            s.writeDouble(elements[i]);
    }

    private synchronized void readObject(java.io.ObjectInputStream s)
        throws java.io.IOException, ClassNotFoundException {
        s.defaultReadObject();

        int arrayLength = s.readInt();
        elements = new double[arrayLength];

        for (int i=0; i<size; i++)
            elements[i] = s.readDouble();
    }
}
