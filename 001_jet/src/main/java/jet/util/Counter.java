/*
 * Mutable int counter stepped up or down by one or by an offset; it is not synchronized and wraps
 * on overflow like plain int arithmetic.
 */
package jet.util;

public class Counter
{
	int count;
	
	public Counter()
	{
		count = 0; 
	}
	
	public Counter(int init)
	{
		count = init;
	}
	
	public final void increase()
	{
		count++;
	}
	
	public final void increase(int offset)
	{
		count += offset;
	}
	
	public final void decrease()
	{
		count--;
	}
	
	public final void decrease(int offset)
	{
		count -= offset;
	}
	
	public final int getCount()
	{
		return count;
	}
}
