/*
 * Stores ints in an array whose live part runs from index 0 to top, with top at -1 when empty.
 * Push and insert double the array when it is full, starting from 8 slots. Indexed get, set,
 * insert and remove work on the same live part, and clone and equals look only at live elements.
 */
package guitools.toolkit;

import java.util.EmptyStackException;

/**
 * <p>
 * Growable stack of "int" elements backed by an array.</p>
 */
public class IntStack implements Cloneable
{
	int[] elements = new int[8];
	/**
	 * Index of the top element; the size is top+1.
	 */
	int top = -1;

	public final int push(int item)
	{
		resize(false);
		// resize has already made room, so for example a push onto a full 8-slot array lands at
		// index 8 of a new 16-slot array.
		elements[++top] = item;
		return item;
	}
	
	public final synchronized int pop()
	{
        if(top == -1) 
			throw new EmptyStackException();

		resize(true);
        return top > -1 ? elements[top--] : elements[0];
	}

	public final synchronized void pop(int n)
	{
        // n may equal the size, which empties the stack.
        if(n > top+1) 
			throw new EmptyStackException();

		top -= n;
		resize(true);
	}

	public final synchronized int peek()
	{
        if(top == -1)
            throw new EmptyStackException();
        return elements[top];      
	}

	public final void clear()
	{
		top = -1;
	}

	public final boolean  empty()
	{
        return top == -1;      
	}

	public final int getSize()
	{
        return top+1;      
	}

    public final synchronized int elementAt(int index) 
	{
		if (index > top)
			throw new ArrayIndexOutOfBoundsException(index + " >= " + top);
	
		try 
		{
			return elements[index];
		} 
		catch(ArrayIndexOutOfBoundsException e) 
		{
			// A negative index gets past the check above, fails on the array access and is
			// reported here.
			throw new ArrayIndexOutOfBoundsException(index + " < 0");
		}
    }   

    public final synchronized void setElementAt(int elem, int index) 
	{
		if (index > top) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + top);
		} else {
			elements[index] = elem;
		}
    }

	public final synchronized void removeElementAt(int index)
	{
		if (index > top) {
			throw new ArrayIndexOutOfBoundsException(index + " >= " + top);
		} else if (index < 0) {
			throw new ArrayIndexOutOfBoundsException(index);
        }
	
		// number of elements above the removed one
		int j = top - index;
		if (j > 0) {
			// With top 4 and index 1, j is 3 and indices 2..4 move down to 1..3, then slot 4 is
			// zeroed.
			System.arraycopy(elements, index + 1, elements, index, j);
		}	
		
	    elements[top] = 0;
	    top--;
		resize(true);
	}

    public final synchronized void insertElementAt(int obj, int index) 
	{
		// index top+1 is allowed and appends above the current top.
		if (index > top + 1) {
			throw new ArrayIndexOutOfBoundsException(index + " > " + top);
		}
		resize(false);
		System.arraycopy(elements, index, elements, index + 1, top - index + 1);
		elements[index] = obj;
		top++;
    }
	
	public synchronized Object clone()
	{
		try
		{
			IntStack v = (IntStack)super.clone();
			// The clone gets its own array of the same capacity, so pushes on either stack do not
			// affect the other.
			v.elements = new int[elements.length];
			if (top >= 0)
				System.arraycopy(elements, 0, v.elements, 0, top + 1);
		
			return v;
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError();
		}
	}

	public boolean equals(Object obj) 
	{
		boolean flag = (this == obj);
		if (!flag && obj instanceof IntStack)
		{
			// Two empty stacks are equal whatever their capacities.
			if (top == -1 && ((IntStack)obj).top == -1) {
				flag = true;
			} else {
				if ( !(flag = (top == ((IntStack)obj).top)) )
					return flag;

				for(int i = top; i >= 0; i--)
				{
					if (elements[i] != ((IntStack)obj).elements[i])
						return false;
				}
			}
		}
		return flag;
	}

	/**
	 * grows the array when it is full; the shrink branch only builds a
	 * smaller copy and keeps the current array.
	 */
	private void resize(boolean b)
	{
		if (b)
		{   
			if (top < elements.length/2-1 && elements.length > 8)
			{
				int []buf = new int[elements.length/2];
				System.arraycopy(elements, 0, buf, 0, (elements.length/2));
			}
		}
		else
		{
			if (top == elements.length-1)
			{
				int []buf = new int[elements.length*2];
				System.arraycopy(elements, 0, buf, 0, (elements.length));
				elements = buf;
			}
		}
	}

	public String toString()
	{
		// A stack holding 5 then 7 prints "size = 2, {5,7}" followed by a newline.
		String str = "size = "+(top+1)+", {";

		for(int i = 0; i <= top; i++)
			str += elements[i] + (i == top ? "}" : ",");

		return str+'\n';
	}
}
