/*
 * Wall-clock timers kept in a static registry by id: getInstance returns the same timer for the
 * same id, reset records the start time, and toString reports the milliseconds elapsed since the
 * last reset.
 */
package jet.web.dhtml.util;

import java.util.Hashtable;

public class PerformanceUtilExt
{
    private String id = null;
    private long startTime = 0;
    

    private static Hashtable instances = new Hashtable();
   

	public static PerformanceUtilExt getInstance(String id)
    {
		if(instances == null)
			instances = new Hashtable();
    	// A null id makes this Hashtable lookup throw NullPointerException.
    	PerformanceUtilExt puTemp = (PerformanceUtilExt)instances.get(id);
    	
    	if(puTemp == null)
    	{
    		puTemp = new PerformanceUtilExt(id);
    		instances.put(id,puTemp);
    	}
    	return puTemp;
    }
    
	private PerformanceUtilExt(String id)
	{
		this.id = id;
		reset();
	}
	
    public PerformanceUtilExt reset()
    {
        startTime = System.currentTimeMillis();
        return this;
    }
    
    public String toString()
    {
        // A timer reset at 1000 ms and printed at 1250 ms gives "time:250ms".
        return "[ID:" + id + ";\ttime:" + (System.currentTimeMillis() - startTime) + "ms;]";
    }
    
    public String toString(boolean includeGCTime)
    {
        if(includeGCTime)
        	reset();
        return toString();
    }
    
    
    public static void main(String[] args)
    {
		PerformanceUtilExt putemp = PerformanceUtilExt.getInstance(Thread.currentThread().toString());
		System.err.println(putemp);

		System.gc();

		putemp.reset();
		for (int i = 0; i < 50; i++)
			System.gc();
		System.err.println(putemp);
	}
}
