/*
 * Fixed-capacity FIFO ring: i is the next write slot, j is the next read slot, and len is the
 * number of stored items; both indexes wrap modulo the capacity.
 */
package server.servlet.util;

public class Queue
{

	protected Object[] data;
	protected int i, j, len;

	public Queue(int size)
	{

		data = new Object[size];

	}

	public void add(Object o)
		throws QueueFullException
	{

		if(len >= data.length) {

			throw new QueueFullException(670007);

		}
		data[i] = o;
		i = (i + 1) % data.length;
		len++;

	}

	public Object remove()
		throws QueueEmptyException
	{

		if(len <= 0) {

			throw new QueueEmptyException(670008);

		}
		Object o = data[j];
		j = (j + 1) % data.length;
		len--;
		return o;

	}

	public boolean empty()
	{

		return len <= 0;

	}

	public boolean full()
	{

		return len >= data.length;

	}

}
