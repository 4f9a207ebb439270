/*
 * Plain mutable holder for one cube query's ID, running and finished flags and executing thread,
 * with a toString that prints all four. Both flags start false and the thread starts null. Nothing
 * ties the two flags together, so callers set each one explicitly.
 */
package jet.util;

public class CubeQueryInfo
{
	int queryID; 
	boolean isRunning; 
	boolean isFinished; 
	Thread thread = null;

	public CubeQueryInfo()
	{ 
	}

	public void setQueryID(int id)
	{
		this.queryID = id;
	}

	public int getQueryID()
	{
		return this.queryID;
	}


	public void setIsRunning(boolean isRunning)
	{
		this.isRunning = isRunning;
	}

	public boolean getIsRunning()
	{
		return this.isRunning;
	}

	public void setIsFinished(boolean isFinished)
	{
		this.isFinished = isFinished;
	}

	public boolean getIsFinished()
	{
		return this.isFinished;
	}	
	
	public void setThread(Thread thread)
	{
		this.thread = thread;
	}
	
	public Thread getThread()
	{
		return this.thread;
	}	

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("CubeQuery queryID=").append(queryID);
		sb.append("; isRunning=").append(isRunning);
		sb.append("; isFinished=").append(isFinished);
		sb.append("; thread=").append(thread);
		return sb.toString();		
	}
}
