/*
 * Growable list of primitive floats kept in an array whose first size slots are live and the
 * remainder spare. ensureCapacity grows the array for appends and inserts, and searches treat
 * values as equal within a small absolute tolerance. Serialization stores the capacity followed by
 * only the live elements, and deserialization allocates that capacity and refills it.
 */
package com.mirevo.dataservice.util;

public class FloatArrayList implements java.io.Serializable {
   
	private static final long serialVersionUID = 1L;
	private transient float[] elements;
    private int modCount=0;
    private int size;

    public FloatArrayList(int initialCapacity) {
        super();
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: "+
                                               initialCapacity);
        this.elements = new float[initialCapacity];
    }

    public FloatArrayList() {
        this(30);
    }

    /**
     * Uses the given array directly as storage, not a copy, with size set to its length, so the
     * list is full from the start and set writes into the caller's array.
     */
    public FloatArrayList(float[] ar) {
        this.elements=ar;
        this.size=elements.length;
    }


    public void trimToSize() {
        modCount++;
        int oldCapacity = elements.length;
        if (size < oldCapacity) {
            float[] oldData = elements;
            elements = new float[size];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public void ensureCapacity(int minCapacity) {
        modCount++;
        int oldCapacity = elements.length;
        if (minCapacity > oldCapacity) {
            float oldData[] = elements;
            // New capacity is twice plus one, or minCapacity when that is larger: capacity 30
            // becomes 61 on the 31st add, and addAll of 100 floats into an empty list gives
            // exactly 100.
            int newCapacity = (oldCapacity * 2) + 1;
            if (newCapacity > minCapacity)
                elements = new float[newCapacity];
            else
                elements = new float[minCapacity];
            System.arraycopy(oldData, 0, elements, 0, size);
        }
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size==0?true:false;
    }

    public boolean contains(float elem) {
        return indexOf(elem)>=0?true:false;
    }

    // Elements match within a small tolerance.
    public int indexOf(float elem) {
        // Scans only slots below size from the front and returns the first match, or -1 when none
        // is within tolerance.
        for (int i = 0; i < size; i++)
            if (Math.abs(elements[i]-elem)<4.0e-9f) return i;
        return -1;
    }

    public int lastIndexOf(float elem) {
        for (int i = size-1; i >= 0; i--)
            if (Math.abs(elements[i]-elem)<4.0e-9f) return i;
        return -1;
    }

    public float[] toArray() {
        float[] result = new float[size];
        System.arraycopy(elements, 0, result, 0, size);;
        return result;
    }

    public float[] toArray(float[] a) {
        // When a is shorter than size a fresh array of exactly size is made; when it is longer,
        // a[size] is set to 0.0f after the copy.
        if (a.length < size)
            a = (float[])java.lang.reflect.Array.newInstance(
                a.getClass().getComponentType(), size);
        System.arraycopy(elements, 0, a, 0, size);

        if (a.length > size)
            a[size] = 0.0f;

        return a;
    }

    public float get(int index) {
    	checkIndex(index);
        return elements[index];
    }

    public float set(int index, float element) {
    	checkIndex(index);
        float oldValue = elements[index];
        elements[index] = element;
        return oldValue;
    }

    public boolean add(float o) {
        ensureCapacity(size + 1);
        elements[size++] = o;
        return true;
    }

    public boolean addAll(float[] ar) {
        float[] a = ar;
        int numNew = a.length;
        ensureCapacity(size + numNew);
        System.arraycopy(a, 0, elements, size, numNew);
        size += numNew;
        return numNew != 0;
    }

    public void add(int index, float element) {
    	// Accepts index equal to size as an append; later elements move one slot right to open the
    	// gap.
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
        // Zeroes only the used slots; capacity is kept for reuse.
        for (int i = 0; i < size; i++)
            elements[i] = 0.0f;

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

        // Writing capacity first lets readObject rebuild an array of the same length; size is
        // restored by defaultReadObject since it is a non-transient field.
        s.writeInt(elements.length);

        for (int i=0; i<size; i++)
            s.writeFloat(elements[i]);
    }

    private synchronized void readObject(java.io.ObjectInputStream s)
        throws java.io.IOException, ClassNotFoundException {
        s.defaultReadObject();

        int arrayLength = s.readInt();
        elements = new float[arrayLength];

        for (int i=0; i<size; i++)
            elements[i] = s.readFloat();
    }
}
