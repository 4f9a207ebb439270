package jet.util;

/**********************************************************************************
 * ObjBuf
 * коллекция объектов
 **********************************************************************************/
public class ObjBuf
{
    /***********************
     * private variables
     ***********************/

    // arrays used for storehouse
    private Object[] mainArray = null;

    /**
     * This is allocated lazily by the first insert, remove or moveToAux. Until then auxCount stays
     * at 0.
     */
    private Object[] auxArray = null;

    //
    // Logically the buffer is: mainArray[0 .. auxPos), then auxArray[0 .. auxCount),
    // then mainArray[auxPos .. mainSize). Consecutive inserts at the end of the
    // auxiliary block go into auxArray only; any other insert or remove first
    // merges the auxiliary block back into mainArray (see append()).
    //

    public static final int DEFMAINLEN = 10;

    public static final int DEFAUXLEN = 10;

    private int auxLength = DEFAUXLEN;

    // number of objects held in main arr and auxiliary arr

    private int mainSize = 0;

    private int auxCount = 0;

    // insertion point
    private int auxPos = 0;

    /***********************
     * interface
     ***********************/
    /**
     * constructor, pre-allocate initial memory
     * @param mainLength is initialized beforhand
     * @param auxLen size of auxiliary initial storage
     */
    public ObjBuf(int mainLength, int auxLen)
    {
        init(mainLength, auxLen);
    }

    /**
     * allocates enough buffer for storing objects
     */
    public ObjBuf()
    {
        init(DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * initializes this buffer with specified object array;
     * 
     * @param src   - source array
     * @param srcPos - start index in source array
     * @param count - number of elements to be copied and inserted to buffer
     * @param minLength at least as much as count, extra space serves for insert/append operations
     * @param auxLen
     * data is copied and not shared between given src array and this buffer.
     */
    public ObjBuf(Object[] src, int srcPos, int count, int minLength, int auxLen)
    {
        // The main array is never shorter than count, so the copy below always fits.
        init(Math.max(minLength, count), auxLen);
        System.arraycopy(src, srcPos, mainArray, 0, count);
        mainSize = count;
    }

    /**
     * constructor
     * copies src if cloned is true, otherwise takes src array directly as own storage
     * @param src
     */
    ObjBuf(Object[] src, boolean cloned, int auxLen)
    {
        if(cloned)
        {
            init(src.length, auxLen);
            System.arraycopy(src, 0, mainArray, 0, src.length);
        }
        else
        {
            // The array is shared, not copied, so changes made through either reference show up in
            // the other.
            mainArray = src;
            auxLength = auxLen;
            // Assert auxArray is empty upon init
        }
        mainSize = src.length;
    }

    // constructlr by multiple object types
    public ObjBuf(Object[] src, int srcPos, int count)
    {
        this(src, srcPos, count, DEFMAINLEN, DEFAUXLEN);
    }

    public ObjBuf(Object[] src, int srcPos)
    {
        this(src, srcPos, src.length - srcPos, DEFMAINLEN, DEFAUXLEN);
    }

    public ObjBuf(Object[] src)
    {
        this(src, 0, src.length, DEFMAINLEN, DEFAUXLEN);
    }

    /**
     * looks for object at specified element
     *
     * @param pos  position
     * @return object at requested position
     */
    public Object objAt(int pos)
    {
    	if(pos < auxPos)
             return mainArray[pos];
    	// Positions past the aux block are shifted back by auxCount, because mainArray holds them
    	// without that gap.
    	if(pos >= auxPos + auxCount)
            return mainArray[pos - auxCount];
        return auxArray[pos - auxPos];
    }

    /**
     *
     * @return total object elements count
     */
    public int size()
    {
        return auxCount + mainSize;
    }

    /**
     *
     * @return true if collection has no elements
     */
    public boolean isEmpty()
    {
        return size() == 0;
    }

    /**
     * inserts object at specified element
     *
     * @param obj the object to insert
     * @param pos   position of the object at which to insert one
     */
    public void insert(Object obj, int pos)
    {
        if(auxArray == null)
        {
            auxArray = new Object[auxLength];
        }
        // Only an insert that lands right after the last aux element, while aux still has room,
        // avoids moving the main array.
        if(pos == auxPos + auxCount && auxCount < auxArray.length)
        {
            auxArray[auxCount] = obj;
            auxCount++;
        }
        else
        {
            // Any other insert first folds aux into main, then starts a new one-element aux block
            // at pos.
            append();
            auxPos = pos;
            auxArray[0] = obj;
            auxCount = 1;
        }
    }

    /**
     * inserts object at the first position of the array
     *
     * @param obj the object to insert
     */
    public void insert(Object obj)
    {
        insert(obj, 0);
    }

    /**
     * inserts specified array of objects to this collecion
     *
     * @param addition array of objects, may be empty
     * @param addPos  position in the added array
     * @param pos   position of the target object at which to insert is made
     * @param count the number of elements to insert
     */
    public void insert(Object[] addition, int addPos, int pos, int count)
    {
        if(count == 0)
        {
            return;
        }
        append();
        // The array grows to at least double its size to keep repeated inserts amortized. The copy
        // keeps order: [0,pos), then the addition, then the old tail.
        if(mainSize + count > mainArray.length)
        {
            Object[] newval = new Object[Math.max(mainSize + count,
                    2 * mainArray.length)];
            System.arraycopy(mainArray, 0, newval, 0, pos);
            System.arraycopy(addition, addPos, newval, pos, count);
            System.arraycopy(mainArray, pos, newval, pos + count, mainSize - pos);
            mainArray = newval;
        }
        else
        {
            // The tail is shifted first so the addition does not overwrite elements that have not
            // been moved yet.
            System.arraycopy(mainArray, pos, mainArray, pos + count, mainSize - pos);
            System.arraycopy(addition, addPos, mainArray, pos, count);
        }
        mainSize += count;
    }

    /**
     * inserts specified array of objects to this collection from index equal to 0
     *
     * @param addition array of objects, may be empty
     * @param pos   position of the target object at which to insert is made
     */
    public void insert(Object[] addition, int pos)
    {
        insert(addition, 0, pos, addition.length);
    }

    /**
     * copies input array contents to the start of this buffer
     *
     * @param addition array of objects, may be empty
     */
    public void insert(Object[] addition)
    {
        insert(addition, 0, 0, addition.length);
    }

    /**
     * removes all elements in this collection;
     * resets position, size fields
     */
    public void removeAll()
    {
        clearRange(auxArray, 0, auxCount);
        clearRange(mainArray, 0, mainSize);

        mainSize = 0;
        auxCount = 0;
        auxPos = 0;
    }

    /**
     * removes the object at the specified position
     *
     * @param pos position of the object to remove
     */
    public void remove(int pos)
    {
        if(auxArray == null)
        {
            auxArray = new Object[auxLength];
        }
        // Removing the last aux element only shrinks auxCount. Any other position is first merged
        // into main and then pulled into a fresh aux block that ends at pos.
        if(pos == auxPos + auxCount - 1 && auxCount > 0)
        {
            ;
        }
        else
        {
            append();
            moveToAux(pos);
        }
        auxCount--;
        clearRange(auxArray, auxCount, 1);
    }

    /**
     * removes count objects from specified position
     *
     * @param pos position to start at
     * @param count the number of elements to remove
     */
    public void remove(int pos, int count)
    {
        // The range is checked against the logical size before the merge. Negative values are not
        // checked.
        if(pos + count > size())
        {
            throw new IndexOutOfBoundsException("" + (pos + count) + ">" + size());
        }
        append();
        if(pos < mainSize - count)
        {
            System.arraycopy(mainArray, pos + count, mainArray, pos, mainSize - pos - count);
        }
        mainSize -= count;
        // clear objects at endend
        clearRange(mainArray, mainSize, count);
    }

    /**
     * appends object at specified position
     *
     * @param obj the object to append
     * @param pos   position of the object at which to append to
     */
    public void append(Object obj, int pos)
    {
        // On an empty buffer the pos argument is ignored and the object goes to 0. Otherwise it
        // goes right after pos.
        insert(obj, (size() == 0) ? 0 : (pos + 1));
    }

    /**
     * appends object to end of array
     *
     * @param obj the object to append
     */
    public void append(Object obj)
    {
        insert(obj, size());
    }

    /**
     * alias for append(Object p_obj)
     * @param obj the object to append
     */
    public void add(Object obj)
    {
        append(obj);
    }

    /**
     * appends specified array of ovjects to this collecion
     *
     * @param addition array of objects, may be empty
     * @param s_pos position in the added array
     * @param pos   position for target object at which to append
     * @param len the number of elements to append
     */
    public void append(Object[] addition, int s_pos, int pos, int len)
    {
        insert(addition, s_pos, (size() == 0) ? 0 : (pos + 1), len);
    }

    /**
     * appends specified array of objects after the given position, starting from element 0 of the array
     *
     * @param addition array of objects, may be empty
     * @param pos   position for target object at which to append
     */
    public void append(Object[] addition, int pos)
    {
        append(addition, 0, pos, addition.length);
    }

    /**
     * appends specified array of objects to the end of this buffer, copying the source array
     *
     * @param addition array of objects, may be empty
     */
    public void append(Object[] addition)
    {
        // Here pos is size()-1, so the insert lands at size(), which is the end of the buffer.
        append(addition, 0, size()-1, addition.length);
    }

    /**
     * replaces object on place at specified position
     *
     * @param obj to replace with
     * @param pos   position to replace the object at
     */
    public void replace(Object obj, int pos)
    {
        if(pos < auxPos)
        {
            mainArray[pos] = obj;
        }
        else if(pos < auxPos + auxCount)
        {
            auxArray[pos - auxPos] = obj;
        }
        else
        {
            mainArray[pos - auxCount] = obj;
        }
    }

    /**
     * search for specified object in ObjBuf
     * search is for identity
     *
     * @return beginning of found index inside buffer, -1 if not found
     */
    public int indexOf(Object obj, int pos, int count)
    {
        int cnt = 0;
        int start = pos;
        // q may be negative when pos is past auxPos. It is used only inside the pos < auxPos
        // branch.
        int q = Math.min(count - cnt, auxPos - pos);
        int i;
        int searchCount = count;
        if(pos < auxPos)
        {
        	searchCount -= q;
            for(i=pos; i<pos+q; i++)
            {
                if(mainArray[i] == obj)
                {
                    return i;
                }
            }
            if(searchCount <= 0)
            {
                return -1;
            }
            start = auxPos;
        }
        if(start < auxPos + auxCount)
        {
        	q = Math.min(searchCount, auxPos + auxCount - start);
        	searchCount -= q;
            for(i=start-auxPos; i< start-auxPos + q; i++)
            {
                if(auxArray[i] == obj)
                {
                    return auxPos + i;
                }
            }
            if(searchCount < 0)
            {
                return -1;
            }
            start = auxPos;
        }
        else
        {
            start = start - auxCount;
        }
        q = Math.min(searchCount, mainSize - start);
        for(i=start; i<start+q; i++)
        {
            if(mainArray[i] == obj)
            {
                // Main indices past the aux gap are turned back into logical positions by adding
                // auxCount.
                return auxCount + i;
            }
        }
        return -1;
    }

    /**
     * look for object in ObjBuf from 0-begin
     */
    public int indexOf(Object obj)
    {
        return indexOf(obj, 0, size());
    }

    /**
     * searhc for object in ObjBuf starting from
     * index pos
     * @param pos starting index
     */
    public int indexOf(Object obj, int pos)
    {
        return indexOf(obj, pos, size() - pos);
    }

    /**
     * obtains array representing contents of this ObjBuf
     * contents are copied to target array
     *
     * @return ObjBuf rep
     */
    public Object[] toObjArray()
    {
        Object[] res = new Object[size()];
        if(auxCount > 0)
        {
            System.arraycopy(mainArray, 0, res, 0, auxPos);
            System.arraycopy(auxArray, 0, res, auxPos, auxCount);
            System.arraycopy(mainArray, auxPos, res, auxPos + auxCount, mainSize - auxPos);
        }
        else
        {
            System.arraycopy(mainArray, 0, res, 0, mainSize);
        }
        return res;
    }

    /**
     * returns main array used by this instance of ObjBuf
     * as a result of this operation, aux storage is appended to main storage
     * @return main array
     */
    Object[] getMainArray()
    {
        // send data from aux
        append();
        return mainArray;
    }

    @Override
    public Object clone()
    {
        // toObjArray already returns a fresh array, so the clone takes it without a second copy.
        return new ObjBuf(toObjArray(), false, DEFAUXLEN);
    }

    /**
     * splits this ObjBuf into two new ones, starting on the specified position, the new instance is returned.
     *
     * @param pos   where to start removing elements from, element is removed
     * @return new instance in the result
     */
    public ObjBuf split(int pos)
    {
        // getMainArray merges aux first, so main indices are the logical positions when the copy
        // is taken.
        ObjBuf res = new ObjBuf(getMainArray(), pos, size()-pos);
        remove(pos, size()-pos);
        return res;
    }

    private void init(int mainLen, int auxLen)
    {
        mainArray = new Object[mainLen];
        auxLength = auxLen;
    }

    /**
     * appends auxiliary data to main array
     *
     */
    private synchronized void append()
    {
        if(auxCount == 0)
        {
            // do nothing, has no data
        }
        else if(mainArray.length - mainSize < auxCount)
        {
            // There is not enough free space in main for the aux block, so it grows to at least
            // main plus a full aux array, or to double its size.
            Object[] newval = new Object[Math.max(mainArray.length + auxArray.length,
                    2 * mainArray.length)];
            System.arraycopy(mainArray, 0, newval, 0, auxPos);
            System.arraycopy(auxArray, 0, newval, auxPos, auxCount);
            System.arraycopy(mainArray, auxPos, newval, auxPos + auxCount,
                    mainSize - auxPos);
            mainArray = newval;
        }
        else
        {
            // There is room, so the elements after auxPos are shifted right by auxCount first, and
            // the aux elements are then copied into the gap.
            System.arraycopy(mainArray, auxPos, mainArray, auxPos + auxCount,
                    mainSize - auxPos);
            System.arraycopy(auxArray, 0, mainArray, auxPos, auxCount);
        }
        mainSize += auxCount; // end of aux Array is tail of main atom
        auxCount = 0;
    }

    private synchronized void moveToAux(int pos)
    {
        if(auxArray == null)
        {
            auxArray = new Object[auxLength];
        }
        // At most auxLength elements are moved, always ending at pos. For example, with pos 3 and
        // auxLength 10 this gives auxCount 4 and auxPos 0.
        auxCount = Math.min(auxLength, pos+1);
        auxPos = pos-auxCount+1;

        mainSize -= auxCount;

        System.arraycopy(mainArray, auxPos, auxArray, 0, auxCount);
        System.arraycopy(mainArray, auxPos + auxCount, mainArray, auxPos,
                mainSize - auxPos);
    }

    /**
     * placeholder for clearing a region of the array; currently does nothing
     *
     * @param obj array where to clear
     * @param pos   position of the object
     * @param len the number of elements
     */
    private void clearRange(Object[] obj, int pos, int len)
    {
    }

}
