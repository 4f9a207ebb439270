/*
 * Keeps a stack of instances of one class, created in advance through the class's no-argument
 * constructor. The field count is both the starting number of instances and the number currently
 * available. alloc pops from the top of the stack, or makes a new instance once the stack is
 * empty; free pushes an instance back and doubles the array when it is full.
 */
package server.servlet.util;

public class Pool
{

	protected Class cl;

	protected Object[] free;
	protected int count;


	public Pool(String className, int count)
		throws IllegalArgumentException
	{
		if(count <= 0) {

			throw new IllegalArgumentException("invalid count");

		}
		this.count = count;
		try {

			init(Class.forName(className));

		} catch(ClassNotFoundException e) {

			throw new IllegalArgumentException("class not found");

		}
	}

	public Pool(String className)
		throws IllegalArgumentException
	{
		this(className, 1);
	}

	/**
	 * Unlike the name-based constructor, this one does not reject a count of zero; it leaves the
	 * pool empty, so the first alloc creates an instance.
	 */
	public Pool(Class cl, int count)
		throws IllegalArgumentException
	{
		this.count = count;
		init(cl);
	}

	public Pool(Class cl)
		throws IllegalArgumentException
	{
		this(cl, 1);
	}

	protected void init(Class cl)
		throws IllegalArgumentException
	{
		free = new Object[count];
		try {

			for(int n = 0; n < count; n++) {

				free[n] = cl.newInstance();

			}

		} catch(InstantiationException e) {

			throw new IllegalArgumentException("class could not be instantiated");

		} catch(IllegalAccessException e) {

			throw new IllegalArgumentException("class not accessible");

		}

		this.cl = cl;

	}

	public Object alloc()
	{
		// Only the pop is locked; creating a fresh instance when the pool is empty happens outside
		// the lock.
		synchronized(this) {

			if(count > 0) {

				return free[--count];

			}

		}
		try {

			return cl.newInstance();

		} catch(InstantiationException e) {

			throw new InternalError();

		} catch(IllegalAccessException e) {

			throw new InternalError();

		}

	}

	/**
	 * Any object is accepted; it is not checked against the pooled class.
	 */
	public synchronized void free(Object o)
	{
		if(count >= free.length) {

			// Math.max lets an array of length zero grow to 1.
			Object[] n = new Object[Math.max(1, free.length * 2)];
			System.arraycopy(free, 0, n, 0, free.length);
			free = n;

		}
		free[count++] = o;

	}

}
