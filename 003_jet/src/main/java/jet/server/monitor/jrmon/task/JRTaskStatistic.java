/*
 * Keeps run statistics for one report: its name, first submission time and run count are set at
 * construction, and details of the latest run are filled in through setters. runOnce raises the
 * count. The setters and runOnce lock the instance; the getters read the fields directly.
 */
package jet.server.monitor.jrmon.task;

import jet.server.monitor.api.task.TaskStatistic;

public class JRTaskStatistic implements TaskStatistic 
{

	private String reportName = null;
	private long firstSubmittedTime;
	private int runTimesNumber;

	/**
	 * The page number is -1 until it is set. The other last-run fields start as null or 0.
	 */
	private int lastPageNumber = -1;
	private String lastUser = null;
	private String lastTaskID = null;
	private long lastSubmittedTime = 0;
	private String lastCatalogName = null;

	public JRTaskStatistic(String reportName, long firstSubmittedTime, int runTimesNumber) 
	{
		this.reportName = reportName;
		this.firstSubmittedTime = firstSubmittedTime;
		this.runTimesNumber = runTimesNumber;
	}

	public long getFirstSubmittedTime() 
	{
		return firstSubmittedTime;
	}

	public String getLastCatalogName() 
	{
		return lastCatalogName;
	}

	public int getLastPageNumber() 
	{
		return lastPageNumber;
	}

	public long getLastSubmittedTime() 
	{
		return lastSubmittedTime;
	}

	public String getLastTaskID() 
	{
		return lastTaskID;
	}

	public String getLastUser() 
	{
		return lastUser;
	}

	public String getReportName() 
	{
		return reportName;
	}

	public int getRunTimesNumber() 
	{
		return runTimesNumber;
	}

	public synchronized void setLastCatalogName(String lastCatalogName) 
	{
		this.lastCatalogName = lastCatalogName;
	}

	public synchronized void setLastSubmittedTime(long lastSubmittedTime) 
	{
		this.lastSubmittedTime = lastSubmittedTime;
	}

	public synchronized void setLastTaskID(String lastTaskID) 
	{
		this.lastTaskID = lastTaskID;
	}

	public synchronized void setLastUser(String lastUser)
	{
		this.lastUser = lastUser;
	}

	public synchronized void setLastPageeNumber(int lastPageNumber)
	{
		this.lastPageNumber = lastPageNumber;
	}

	/**
	 * The instance lock makes each caller add exactly one, so a count of 3 becomes 4.
	 */
	public synchronized void runOnce()
	{
		runTimesNumber = runTimesNumber + 1;
	}

}
