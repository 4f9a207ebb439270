package jet.util;

/**
 * Sequences of ints, represented as variable size int arrays.
 */
public class IntBuf {
    /**
     * The buffer holding the elements, the unused part at the end.
     */
    private int[] mainBuf = null;

    /**
     * Buffered elements which belong at position auxStart, if any.
     */
    private int[] auxBuf = null;

    /**
     * The default size of the main buffer.
     */
    public static final int DEFMAINLEN = 10;

    /**
     * The default size of an Aux buffer, if used.
     */
    public static final int DEFAUXLEN = 10;

    /**
     * The capacity of the Aux buffer.
     */
    private int auxCapacity = DEFAUXLEN;

    /**
     * Number of elements in main buffer.
     */
    private int mainLen = 0;

    /**
     * Number of elements in aux buffer.
     */
    private int auxCount = 0;

    /**
     * index where AuxBuffer was inserted into mainBuffer.
     */
    private int auxStart = 0;

    /**
     * True if the main buffer is the array supplied to the constructor.
     */
    private boolean wraps = false;

    /**
     * Creates an empty IntBuf with given main buffer and Aux buffer capacities.
     */
    public IntBuf( int mainLen, int auxCapacity ) {
        init( mainLen, auxCapacity );
    }

    /**
     * Creates an empty IntBuf with defaults main buffer and Aux buffer capacities.
     */
    public IntBuf() {
        init( DEFMAINLEN, DEFAUXLEN );
    }

    /**
     * Creates an int buf containing the given range of elements of int[].
     * The new IntBuf never shares the given array in any way.
     *
     * @param elements   An int[] containing elements to add.
     * @param start      index of first element of Elements to add.
     * @param howMany    number of elements to add.
     * @param mainBufLen The initial capacity of the main buffer.
     * @param auxBufLen  The intial capacity of the aux buffer .
     */
    public IntBuf( int[] elements, int start, int howMany, int mainBufLen, int auxBufLen ) {
        init( Math.max( mainBufLen, howMany ), auxBufLen );
        System.arraycopy( elements, start, mainBuf, 0, howMany );
        mainLen += howMany;
    }

    /**
     * Creates an int buf from the given int[].  If <code>copy</code> is false,
     * the supplied int[] is taken directly as the mainBuffer.
     * The aux buffer capacity will be set to gapSize.
     *
     * @param elements An int[] containing elements to add.
     * @param copy     If the array should be copied.
     * @param gapSize  how large the gap should be.
     */
    IntBuf( int[] elements, boolean copy, int gapSize ) {
        if( copy ) {
            init( elements.length, gapSize );
            System.arraycopy( elements, 0, mainBuf, 0, elements.length );
        }
        else {
            wraps = true;
            mainBuf = elements;
            auxCapacity = gapSize;
        }
        mainLen = elements.length;
    }

    /**
     * Creates an int buf containing the given range of elements of int[] with
     * default main buffer and Aux buffer capacities.
     *
     * @param aray    An int[] containing elements to add.
     * @param start   index of first element of Elements to add.
     * @param howMany number of elements to add.
     */
    public IntBuf( int[] aray, int start, int howMany ) {
        this( aray, start, howMany, DEFMAINLEN, DEFAUXLEN );
    }

    /**
     * Creates an int buf containing the given range of elements of int[].
     *
     * @param aray  An int[] containing elements to add.
     * @param start index of first element of Elements to add.
     */
    public IntBuf( int[] aray, int start ) {
        this( aray, start, aray.length - start, DEFMAINLEN, DEFAUXLEN );
    }

    /**
     * Creates an IntBuf containing the elements of int[].
     *
     * @param aray An int[] containing elements to add.
     */
    public IntBuf( int[] aray ) {
        this( aray, 0, aray.length, DEFMAINLEN, DEFAUXLEN );
    }

    /**
     * Logical position pos maps to mainBuf[pos] below auxStart, to auxBuf[pos - auxStart] inside
     * the aux run, and past it to mainBuf[pos - auxCount]. With auxStart 3 and auxCount 2,
     * position 6 reads mainBuf[4].
     */
    public int intAt( int pos ) {
        if( pos < auxStart ) {
            return mainBuf[ pos ];
        }
        else if( pos >= auxStart + auxCount ) {
            return mainBuf[ pos - auxCount ];
        }
        else {
            return auxBuf[ pos - auxStart ];
        }
    }


    /**
     * Return the number of elements in the buffer.
     *
     * @return buffer size.
     */
    public int size() {
        return auxCount + mainLen;
    }

    /**
     * Return true iff buffer is empty
     *
     * @return true iff buffer is empty
     */
    public boolean isEmpty() {
        return size() == 0;
    }

    /**
     * Insert a value at position index.
     *
     * @param value a value.
     * @param index an index.
     */
    public void insert( int value, int index ) {
        //insert the element into the aux buffer
        if( auxBuf == null ) {
            auxBuf = new int[ auxCapacity ];
        }
        // Only a consecutive insert at the end of the current aux run is buffered. Any other
        // index, or a full aux buffer, first flushes the run into the main buffer and then starts
        // a new run of one at index.
        if( index == auxStart + auxCount && auxCount < auxBuf.length ) {
            auxBuf[ auxCount ] = value;
            ++auxCount;
        }
        else {
            // The flush must come before auxStart is reassigned, because flush places the old run
            // at the old auxStart.
            flush();
            auxStart = index;
            auxBuf[ 0 ] = value;
            auxCount = 1;
        }
    }

    /**
     * Insert value at the front.
     */
    public void insert( int value ) {
        insert( value, 0 );
    }

    /**
     * Insert from aray words <code>start..start+howMany-1</code>
     * at position index.
     *
     * @param aray    An int[] from which elements are copied.
     * @param start   index of the first element to copy.
     * @param index   the insertion point.
     * @param howMany how many to copy.
     */
    public void insert( int[] aray, int start, int index, int howMany ) {
        if( howMany == 0 ) return;
        flush();
        // The buffer grows to at least double its capacity, so repeated bulk inserts take
        // amortized linear time. The old contents are split around index while copying into the
        // new array.
        if( mainLen + howMany > mainBuf.length ) {
            int[] newBuf = new int[ Math.max( mainLen + howMany, 2 * mainBuf.length ) ];
            System.arraycopy( mainBuf, 0, newBuf, 0, index );
            System.arraycopy( aray, start, newBuf, index, howMany );
            System.arraycopy( mainBuf, index, newBuf, index + howMany, mainLen - index );
            mainBuf = newBuf;
        }
        else {
            // The tail is shifted right before the new elements are copied in. The reverse order
            // would overwrite the tail before it was moved. System.arraycopy handles the
            // overlapping ranges.
            System.arraycopy( mainBuf, index, mainBuf, index + howMany, mainLen - index );
            System.arraycopy( aray, start, mainBuf, index, howMany );
        }
        mainLen += howMany;
    }

    /**
     * Insert an array of ints before element <code>index</code>.
     *
     * @param aray  The array to be inserted.
     * @param index the index before which the array is inserted.
     */
    public void insert( int[] aray, int index ) {
        insert( aray, 0, index, aray.length );
    }

    /**
     * Insert an array of ints at the front.
     */
    public void insert( int[] aray ) {
        insert( aray, 0, 0, aray.length );
    }

    /**
     * Remove element at index.
     *
     * @param index the index of the object to be removed.
     */
    public void remove( int index ) {
        if( auxBuf == null ) {
            auxBuf = new int[ auxCapacity ];
        }
        // The fast path only removes the last element of the aux run. Otherwise the main buffer is
        // flushed and the elements up to and including index are pulled into aux, so that index
        // becomes the last aux slot.
        if( index != auxStart + auxCount - 1 || auxCount <= 0 ) {
            flush();
            moveToAux( index );
        }
        // After moveToAux, auxStart + auxCount - 1 == index, so shortening the run drops exactly
        // that element.
        --auxCount;
    }

    /**
     * Remove length elements at index.
     *
     * @param index  the index of the first element to delete.
     * @param length the number of words to be removed.
     */
    public void remove( int index, int length ) {
        // Only the upper end of the range is checked here. The bound is the logical size, which
        // includes any aux elements; flush then merges those elements into mainBuf.
        if( index + length > size() ) {
            throw new IndexOutOfBoundsException( "" + ( index + length ) + ">" + size() );
        }
        flush();
        //remove the given range of words from the core
        if( index < mainLen - length ) {
            System.arraycopy( mainBuf, index + length, mainBuf, index, mainLen - index - length );
        }
        mainLen -= length;
    }

    /**
     * Appends value immediately after index.
     *
     * @param value value to be added.
     * @param index index after which to add value
     */
    public void append( int value, int index ) {
        // On an empty buffer, index is ignored and the value goes to position 0. Otherwise it goes
        // to index + 1.
        insert( value, ( size() == 0 ? 0 : index + 1 ) );
    }

    /**
     * Append value at end.
     *
     * @param value value to be added.
     */
    public void append( int value ) {
        insert( value, size() );
    }

    /**
     * Add a value at the end.  A synonym for append.
     *
     * @param value word to add.
     */
    public void add( int value ) {
        append( value );
    }

    /**
     * Append from array  words start..start+howMany-1,
     * immediately after element number index.
     *
     * @param aray    An int[] from which elements are copied.
     * @param start   index of the first element to copy.
     * @param index   the append point.
     * @param howMany how many to copy.
     */
    public void append( int[] aray, int start, int index, int howMany ) {
        insert( aray, start, ( size() == 0 ? 0 : index + 1 ), howMany );
    }

    /**
     * Append an array immediately after element number index.
     */
    public void append( int[] aray, int index ) {
        append( aray, 0, index, aray.length );
    }

    /**
     * Append an array at the end.
     */
    public void append( int[] aray ) {
        // size() - 1 becomes size() inside append, which places the array at the end. On an empty
        // buffer it resolves to 0.
        append( aray, 0, size() - 1, aray.length );
    }

    /**
     * Replace the word at position pos with the given value.
     *
     * @param value value to replace at pos.
     * @param pos   position to replace.
     */
    public void replace( int value, int pos ) {
        if( pos < auxStart ) {
            mainBuf[ pos ] = value;
        }
        else if( pos < auxStart + auxCount ) {
            auxBuf[ pos - auxStart ] = value;
        }
        else {
            mainBuf[ pos - auxCount ] = value;
        }
    }

    /**
     * Find the index of the first occurence of value.
     * Search from start, for a maxium of howMany positions.
     *
     * @param value value to search for.
     * @param start index to start search.
     * @param howMany number of positions to search before giving up.
     * @return index of first occurence.
     */
    public int indexOf( int value, int start, int howMany ) {
        int left = start;
        int count = howMany;

        // The search walks three logical segments in order: main before auxStart, the aux run, and
        // main after the run. count carries the remaining budget across the segments.
        if( start < auxStart ) {
            int len1 = Math.min( count, auxStart - start );
            count -= len1;
            for( int i = start; i < start + len1; ++i ) {
                if( mainBuf[ i ] == value ) {
                    return i;
                }
            }
            if( count <= 0 ) {
                return -1;
            }
            left = auxStart;
        }

        if( left < auxStart + auxCount ) {
            int len2 = Math.min( count, auxStart + auxCount - left );
            count -= len2;
            for( int i = left - auxStart; i < left - auxStart + len2; i++ ) {
                if( auxBuf[ i ] == value ) {
                    return auxStart + i;
                }
            }
            if( count < 0 ) {
                return -1;
            }
            else {
                left = auxStart;
            }
        }
        else {
            // The start lies past the aux run, so it is converted from a logical position to a
            // mainBuf index.
            left -= auxCount;
        }
        int len3 = Math.min( count, mainLen - left );
        for( int i = left; i < left + len3; ++i ) {
            if( mainBuf[ i ] == value ) {
                // A mainBuf index at or after auxStart is converted back to a logical position by
                // adding auxCount.
                return auxCount + i;
            }
        }
        return -1;
    }

    /**
     * Find the index of the first occurence of value.
     *
     * @param value value to search for.
     * @return index of first occurence.
     */
    public int indexOf( int value ) {
        return indexOf( value, 0, size() );
    }

    /**
     * Return an array of int corresponding to the elements in this IntBuf.
     *
     * @return array of int corresponding to the elements in this IntBuf.
     */
    public int[] toIntArray() {
        int[] aray = new int[ size() ];
        // With pending aux elements, the output is assembled in three pieces so that the aux run
        // appears in its logical place without flushing.
        if( auxCount > 0 ) {
            System.arraycopy( mainBuf, 0, aray, 0, auxStart );
            System.arraycopy( auxBuf, 0, aray, auxStart, auxCount );
            System.arraycopy( mainBuf, auxStart, aray, auxStart + auxCount, mainLen - auxStart );
        }
        else {
            System.arraycopy( mainBuf, 0, aray, 0, mainLen );
        }
        return aray;
    }

    /**
     * Return the array used to buffer the elements in this IntBuf.
     *
     * @return internal array in which the elements are stored.
     */
    public int[] getMainBuf() {
        // This flushes first so that the returned array holds every element contiguously in [0,
        // mainLen). Its capacity may be larger than size(), and it is the live storage, not a
        // copy.
        flush();
        return mainBuf;
    }

    /**
     * Return the elements in this IntBuf as a byte[], each element cast to byte.
     *
     * @return array of byte corresponding to the elements in this IntBuf.
     */
    public byte[] toByteArray() {
        byte[] kbyte = new byte[ size() ];
        for( int i = 0; i < Math.min( auxStart, mainLen ); ++i ) {
            kbyte[ i ] = (byte) mainBuf[ i ];
        }
        for( int i = 0; i < auxCount; ++i ) {
            kbyte[ i + auxStart ] = (byte) auxBuf[ i ];
        }
        for( int i = auxStart; i < mainLen; ++i ) {
            kbyte[ i + auxCount ] = (byte) mainBuf[ i ];
        }
        return kbyte;
    }

    @Override
    public Object clone() {
        // toIntArray already returns a fresh array, so the clone wraps it directly without a
        // second copy.
        return new IntBuf( toIntArray(), false, DEFAUXLEN );
    }


    /**
     * Split a IntBuf in two.
     *
     * @param   at the index to split at.
     * @return  an IntBuf containing last <code>size()-at</code> elements of this one. Those
     *          elements are removed from this IntBuf.
     */
    public IntBuf split( int at ) {
        // Elements [at, size()) are copied out before being removed, and the flush inside
        // getMainBuf makes the indices match logical positions.
        IntBuf newbuf = new IntBuf( getMainBuf(), at, size() - at );
        remove( at, size() - at );
        return newbuf;
    }


    /**
     * Initialize the main int buf buffer with the given capacity.
     *
     * @param mainBufLen The main buffer capacity.
     * @param auxBufLen  The Aux buffer capacity.
     */
    private void init( int mainBufLen, int auxBufLen ) {
        mainBuf = new int[ mainBufLen ];
        auxCapacity = auxBufLen;
    }


    /**
     * Flushes contents of AuxBuffer into main buffer.  Much copying.
     */
    private synchronized void flush() {
        if( auxCount == 0 ) {
            return;
        }
        // The main buffer is too small for the aux run. The new capacity is the larger of old +
        // aux length and double the old length. With 10 slots and an aux length of 10, that gives
        // 20.
        if( mainBuf.length - mainLen < auxCount ) {
            //need to make a bigger main buffer
            int[] newBuf = new int[ Math.max( mainBuf.length + auxBuf.length, 2 * mainBuf.length ) ];
            System.arraycopy( mainBuf, 0, newBuf, 0, auxStart );
            System.arraycopy( auxBuf, 0, newBuf, auxStart, auxCount );
            System.arraycopy( mainBuf, auxStart, newBuf, auxStart + auxCount, mainLen - auxStart );
            this.mainBuf = newBuf;
        }
        else {
            // The tail moves right by auxCount first, which opens a gap at auxStart for the aux
            // run.
            System.arraycopy( mainBuf, auxStart, mainBuf, auxStart + auxCount, mainLen - auxStart );  // move past elements out of the way
            System.arraycopy( auxBuf, 0, mainBuf, auxStart, auxCount );  // insert the aux elements
        }
        mainLen += auxCount;
        auxCount = 0;
    }

    /**
     * Copies elements from the main buffer into the aux buffer.  Much copying.
     */
    private synchronized void moveToAux( int index ) {
        if( auxBuf == null ) {
            auxBuf = new int[ auxCapacity ];
        }
        // At most auxCapacity elements ending at index are pulled out. With index 3 and capacity
        // 10, the four elements 0..3 move to aux and auxStart becomes 0.
        auxCount = Math.min( auxCapacity, index + 1 );
        auxStart = index - auxCount + 1;
        // mainLen is reduced before the tail shift, so the copy length mainLen - auxStart counts
        // only the elements after the pulled run.
        mainLen -= auxCount;
        System.arraycopy( mainBuf, auxStart, auxBuf, 0, auxCount );  // copy elements up to index
        // This closes the hole left in mainBuf, which keeps mainBuf contiguous without the aux
        // elements.
        System.arraycopy( mainBuf, auxStart + auxCount, mainBuf, auxStart, mainLen - auxStart );   // move past elements out of the way
    }

    static int min = 42;
}
