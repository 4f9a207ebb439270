/*
 * Growable list of primitive doubles backed by an array, avoiding boxing: elements[0..size) holds
 * the values and capacity grows by roughly doubling. Lookups compare with a small absolute
 * tolerance rather than ==. The array is transient, so custom writeObject and readObject serialize
 * the capacity and the live values themselves.
 */
package jet.dataengine8.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

public class DoubleArrayList
    implements Serializable
{

    /**
     * Negative capacity throws IllegalArgumentException; zero is allowed and grows on the first
     * add.
     */
    public DoubleArrayList(int i)
    {
        modCount = 0;
        if(i < 0)
        {
            throw new IllegalArgumentException((new StringBuilder()).append("Illegal Capacity: ").append(i).toString());
        } else
        {
            elements = new double[i];
            return;
        }
    }

    public DoubleArrayList()
    {
        this(30);
    }

    /**
     * Wraps the given array without copying, so writes through the list show in the caller's array
     * until a resize replaces it; size starts at its full length.
     */
    public DoubleArrayList(double adouble[])
    {
        modCount = 0;
        elements = adouble;
        size = elements.length;
    }

    /**
     * Shrinks capacity to size by copying, so the next add must grow again.
     */
    public void trimToSize()
    {
        modCount++;
        int i = elements.length;
        if(size < i)
        {
            double adouble[] = elements;
            elements = new double[size];
            System.arraycopy(adouble, 0, elements, 0, size);
        }
    }

    /**
     * Grows to the larger of 2*capacity+1 and the request; e.g. capacity 30 with request 31 gives
     * 61, with request 130 gives 130. Only elements up to size are copied.
     */
    public void ensureCapacity(int i)
    {
        modCount++;
        int j = elements.length;
        if(i > j)
        {
            double adouble[] = elements;
            int k = j * 2 + 1;
            elements = k <= i ? new double[i] : new double[k];
            System.arraycopy(adouble, 0, elements, 0, size);
        }
    }

    public int size()
    {
        return size;
    }

    public boolean isEmpty()
    {
        return size == 0;
    }

    public boolean contains(double d)
    {
        return indexOf(d) >= 0;
    }

    /**
     * Matches when the absolute difference is below 4e-16; from 2 upward neighbouring doubles are
     * farther apart than that, so only equal values match, and NaN never matches. Scans from the
     * front; lastIndexOf scans from the back.
     */
    public int indexOf(double d)
    {
        for(int i = 0; i < size; i++)
            if(Math.abs(elements[i] - d) < 3.9999999999999999E-16D)
                return i;

        return -1;
    }

    public int lastIndexOf(double d)
    {
        for(int i = size - 1; i >= 0; i--)
            if(Math.abs(elements[i] - d) < 3.9999999999999999E-16D)
                return i;

        return -1;
    }

    public double[] toArray()
    {
        double adouble[] = new double[size];
        System.arraycopy(elements, 0, adouble, 0, size);
        return adouble;
    }

    /**
     * A too-short argument is replaced by a new array of length size; a longer one keeps its tail
     * except index size, which is set to 0.0, e.g. size 2 into a length-4 array writes indices 0,
     * 1 and 2.
     */
    public double[] toArray(double adouble[])
    {
        if(adouble.length < size)
            adouble = (double[])Array.newInstance(((Object) (adouble)).getClass().getComponentType(), size);
        System.arraycopy(elements, 0, adouble, 0, size);
        if(adouble.length > size)
            adouble[size] = 0.0D;
        return adouble;
    }

    public double get(int i)
    {
        checkIndex(i);
        return elements[i];
    }

    public double set(int i, double d)
    {
        checkIndex(i);
        double d1 = elements[i];
        elements[i] = d;
        return d1;
    }

    public boolean add(double d)
    {
        ensureCapacity(size + 1);
        elements[size++] = d;
        return true;
    }

    public boolean addAll(double adouble[])
    {
        double adouble1[] = adouble;
        int i = adouble1.length;
        ensureCapacity(size + i);
        System.arraycopy(adouble1, 0, elements, size, i);
        size += i;
        // Returns false only for an empty argument.
        return i != 0;
    }

    /**
     * Index may equal size, which appends; the tail shifts right by one.
     */
    public void add(int i, double d)
    {
        if(i > size || i < 0)
            throw new IndexOutOfBoundsException((new StringBuilder()).append("Index: ").append(i).append(", Size: ").append(size).toString());
        ensureCapacity(size + 1);
        System.arraycopy(elements, i, elements, i + 1, size - i);
        elements[i] = d;
        size++;
    }

    /**
     * Zeroes the used slots and sets size to 0 but keeps the capacity.
     */
    public void clear()
    {
        modCount++;
        for(int i = 0; i < size; i++)
            elements[i] = 0.0D;

        size = 0;
    }

    /**
     * Valid range is 0..size-1, so get and set never reach unused capacity.
     */
    private void checkIndex(int i)
    {
        if(i >= size || i < 0)
            throw new IndexOutOfBoundsException((new StringBuilder()).append("Index: ").append(i).append(", Size: ").append(size).toString());
        else
            return;
    }

    /**
     * defaultWriteObject stores size; then the capacity and the size live values follow.
     * readObject reads in exactly this order, so the two must change together.
     */
    private synchronized void writeObject(ObjectOutputStream objectoutputstream)
        throws IOException
    {
        objectoutputstream.defaultWriteObject();
        objectoutputstream.writeInt(elements.length);
        for(int i = 0; i < size; i++)
            objectoutputstream.writeDouble(elements[i]);

    }

    private synchronized void readObject(ObjectInputStream objectinputstream)
        throws IOException, ClassNotFoundException
    {
        objectinputstream.defaultReadObject();
        int i = objectinputstream.readInt();
        // Restores the saved capacity, not just size, before reading size values.
        elements = new double[i];
        for(int j = 0; j < size; j++)
            elements[j] = objectinputstream.readDouble();

    }

    private static final long serialVersionUID = 1L;
    private transient double elements[];
    private int size;
    private int modCount;
}
