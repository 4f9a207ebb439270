/*
 * Holds one fixed-size byte buffer with a write cursor, a page index and the prev/next links used
 * by the caches' page lists. write() copies bytes at the cursor and returns the new cursor, read()
 * copies from any given position, and setData() swaps in another buffer without moving the cursor.
 */
package com.mirevo.dataservice.util.dataswap;

class Page
{
    private boolean dirty = false;
    //-----------------------------------------------------

    private final int size;
    private byte[] data = null;
    private int position = 0;
    Page next = null, prev = null;
    int index;

    Page(int index,int size)
    {
        this.index = index;
        this.size = size;
        
        this.data = new byte[this.size];
    }

    /**
     * No bounds check of its own; callers keep len within remaining().
     */
    int write(byte[] b, int off, int len)
    {
        int last = off + len;

        for (int i = off; i < last; i++)
        {
            data[position++] = b[i];
        }

        return position;
    }

    void read(int lastPos, byte[] from, int start, int len)
    {
        int end = start + len;
        
        for (int i = start; i < end; i++)
        {
            from[i] = data[lastPos++];
        }
    }

    void reset()
    {
        this.position = 0;
    }

    void setData(byte[] data)
    {
        this.data = data;
    }

    int remaining()
    {
        return size - position;
    }

    byte[] getData()
    {
        return this.data;
    }

    void setDirty(boolean flag)
    {
        this.dirty = flag;
    }

    boolean isDirty()
    {
        return this.dirty;
    }
}
