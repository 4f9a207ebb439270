/*
 * Plain mutable holder for one engine's name, dataset name, group query ID and running thread,
 * with a toString that prints all four. Nothing is validated or synchronized, and a StringBuffer
 * assembles the text.
 */
package jet.util;

public class ComponentEngineInfo
{
	String engineName; 
	String datasetName;
	int groupQueryID; 
	/**
	 * Stays null until setThread is called, and toString then prints "null".
	 */
	Thread thread = null;

	public ComponentEngineInfo()
	{ 
	}

	public void setEngineName(String name)
	{
		this.engineName = name;
	}

	public String getEngineName()
	{
		return this.engineName;
	}
	
	public void setDatasetName(String name)
	{
		this.datasetName = name;
	}

	public String getDatasetName()
	{
		return this.datasetName;
	}
	
	public void setGroupQueryID(int id)
	{
		this.groupQueryID = id;
	}
	
	public int getGroupQueryID()
	{
		return this.groupQueryID;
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
		sb.append("ComponentEngine engineName=").append(this.engineName);
		sb.append("; datasetName=").append(this.datasetName);
		sb.append("; groupQueryID=").append(this.groupQueryID);
		sb.append("; thread=").append(this.thread);
		return sb.toString();
	}
}
