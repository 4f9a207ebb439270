/*
 * Stores floats in an array that grows on demand, with size marking how many leading slots are in
 * use; reads, searches and copies look only at indices below size. Each insertion calls
 * ensureCapacity first, which swaps in a larger copy of the backing array when needed. Because the
 * array field is transient, custom serialization writes the capacity and then only the used
 * elements, and reads them back in that same order.
 */
package jet.dataengine8.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Array;

/**
* Growable list of primitive float values.
*/
public class FloatArrayList implements Serializable{
    
    /**
     * Holding the array data
     */
    private transient float[] data;
    private int modCount = 0;
    private int size;
    private static final long serialVersionUID = 0x01;
    /**
     * Capacity zero is accepted; the first add then grows the array to length 1 (0 * 2 + 1).
     */
    public FloatArrayList(int capacity)
    {
        if(capacity < 0) throw new IllegalArgumentException("Illegal Capacity: "+ capacity);
        data = new float[capacity];
    }
    public FloatArrayList()
    {
        this(30);
    }
    
    /**
     * The given array becomes the backing storage without a copy, so later writes through either
     * reference are seen by the other; a null argument fails when its length is read.
     */
    public FloatArrayList(float[] data){
        this.data = data;
        size = this.data.length;
    }
    
    //////////////////////[  Control   ]////////////////////////////
    
    public void trimToSize()
    {
        modCount++;
        if(size < data.length)
        {
            float[] ar = data;
            data = new float[size];
            System.arraycopy(ar, 0, data, 0, size);
        }
    }
    
    public void ensureCapacity(int minCapacity)
    {
        modCount++;
        if(minCapacity > data.length)
        {
            float[] ar = data;
            // Grows to double plus one, e.g. length 30 asked for 31 becomes 61; a larger request
            // such as 100 is used as is. Only the first size elements are copied over.
            int nCapacity = data.length * 2 + 1;
            if(nCapacity > minCapacity) data = new float[nCapacity];
            else data = new float[minCapacity];
            System.arraycopy(ar, 0, data, 0, size);
        }
    }
    //////////////////////[  Details   ]////////////////////////////
    
    public int size()
    {
        return size;
    }
    
    public boolean isEmpty()
    {
        return size == 0;
    }
    
    public boolean contains(float obj)
    {
        return (indexOf(obj) >= 0);
    }
    /**
     * Finds the first element equal to the value within a small tolerance.
     * @param value float
     * @return int
     */
    public int indexOf(float value){
      
        int pos = 0;
        for(pos=0;pos<size;pos++){
            // The difference must be strictly below this absolute tolerance; NaN never matches,
            // because any comparison involving NaN is false.
            float precision=0.000000004f;
            if(Math.abs(data[pos]-value)<precision){
                return pos;
            }
        }
        return -1;
    }
    /**
     * Finds the last element equal to the value within a small tolerance.
     * @param value float
     * @return int
     */
      public int lastIndexOf(float value){
      
        int pos = 0;
        // Scans from the end so the highest matching index is returned.
        for(pos=size-1;pos>=0;pos--){
            float precision=0.000000004f;
            if(Math.abs(data[pos]-value)<precision){
                return pos;
            }
        }
        return -1;
    }

    
    public float[] toArray()
    {
        float[] out = new float[size];
        System.arraycopy(data, 0 , out, 0, size);
        return out;
    }
    
    public float[] toArray(float[] out)
    {
        float[] ret = out;
        // A too-short array is replaced by a new float array of exactly size elements; a longer
        // one gets a 0 written just after the copied elements.
        if(ret.length < size) ret = (float[]) Array.newInstance(
                ret.getClass().getComponentType(), size);
        System.arraycopy(data, 0, ret, 0, size);
        if(ret.length > size)
        ret[size] = 0.0F;
        return ret;
    }
    
    public float get(int idx)
    {
        this.checkIndex(idx);
        return data[idx];
    }
    
    public float set(int idx, float val)
    {
        this.checkIndex(idx);
        float old = data[idx];
        data[idx] = val;
        return old;
    }
    
    public boolean add(float val)
    {
        this.ensureCapacity(size + 1);
        data[size++] = val;
        return true;
    }
    public boolean addAll(float[] col)
    {
        float[] c = col;
        int add = c.length;
        this.ensureCapacity(size + add);
        System.arraycopy(c, 0, data, size, add);
        size += add;
        // Returns false only for an empty input array, which leaves the list unchanged.
        return add != 0;
    }
    
    public void add(int idx, float val)
    {
        // idx equal to size is allowed and appends at the end.
        if(idx > size || idx < 0) throw new IndexOutOfBoundsException("Index: "+ idx
                + ", Size: "+ size);
        this.ensureCapacity(size + 1);
        // Shifts elements idx through size-1 one slot to the right to open the gap; it must follow
        // ensureCapacity so the shifted tail fits.
        System.arraycopy(data, idx, data, idx + 1, size - idx);
        data[idx] = val;
        size++;
    }
    
    public void clear()
    {
        modCount++;
        // Zeroes the used slots but keeps the current capacity.
        for(int i = 0; i < size; i++)
        {
            data[i] = 0.0F;
        }
        size = 0;
    }
    
    //////////////////////[  Auxiliary   ]//////////////////////////
    
    private void checkIndex(int idx)
    {
        // Checks against size rather than capacity, so spare slots beyond size cannot be reached
        // through get or set.
        if(idx >= size || idx < 0) throw new IndexOutOfBoundsException("Index: "+ idx
                + ", Size: "+ size);
    }
    
    private synchronized void writeObject(ObjectOutputStream s)throws IOException
    {
        s.defaultWriteObject();
        // Writes capacity, not size; size goes out with defaultWriteObject because it is not
        // transient.
        s.writeInt(data.length);
        for(int i = 0; i < size; i++)
        {
            s.writeFloat(data[i]);
        }
    }
    
    private synchronized void readObject(ObjectInputStream s)throws IOException, ClassNotFoundException
    {
        s.defaultReadObject();
        int capacity = s.readInt();
        data = new float[capacity];
        // size has already been restored by defaultReadObject, so this loop reads exactly as many
        // floats as were written.
        for(int i = 0; i < size; i++)
        {
            data[i] = s.readFloat();
        }
    }
    
}
