/*
 * Sums timing, page and success figures over a Vector of JRFinishedReport records, optionally
 * limited to a submit/end time window. computeValue fills the totals and the
 * earliest-submit/latest-end span, and the getters derive per-minute rates and per-report averages
 * from those fields.
 */
package jet.server.jrserver.monitor;

import java.io.Serializable;
import java.util.Vector;

import jet.connect.DbDate;
import jet.server.api.monitor.CurrentMonitorStatistics;

public class JRCurrentMonitorStatistics implements CurrentMonitorStatistics, Serializable
{
	private Vector allReports = new Vector();
	/**
	 * Together with setEndTime this is the filter window; both zero means every report is counted.
	 */
	private long setSubmitTime = 0; // it's basing time to statistics.
	private long setEndTime = 0;
	
	/**
	 * Earliest positive submit time and latest positive end time among counted reports; their
	 * difference is the span for the per-minute rates.
	 */
	private long leastSubmitTime	= 0; 
	private long maxEndTime			= 0;
	
	private long allSubmitTime 	= 0;
	private long allEndTime 	= 0;
	private long allStartRunTime = 0;
	

	private long succeeNum 		= 0;
	private long allPageNumber 	= 0;
	private long waitTime		= 0;

		
	public JRCurrentMonitorStatistics()
	{
	}
	
	public JRCurrentMonitorStatistics(Vector reports, long setInLineTime, long setEndTime)
	{
		allReports = reports;
		setSubmitTime = setInLineTime;
		this.setEndTime = setEndTime;
		computeValue();
	}
	
	public JRCurrentMonitorStatistics(Vector reports)
	{
		allReports = reports;
		setSubmitTime = 0;
		setEndTime = 0;
		computeValue();
	}
	
	public void computeValue()
	{
		long leastSubmit = 0;
		long submittime = 0;
		long submit = 0;
		long maxEnd = 0;
		long all = 0;
		long run = 0;
		long allin = 0;
		long allout = 0;
		long success = 0;
		long pages = 0;
		int	reason = 0;
		waitTime = 0;
		
		for (int i = 0; i < allReports.size(); i++)
		{
			JRFinishedReport temp = (JRFinishedReport)allReports.elementAt(i);
			submittime = temp.getSubmitTime();
			submit = temp.getEndTime();

			// A report counts when it was submitted no earlier than the window start and ended no
			// later than the window end.
			if ((setSubmitTime <= submittime && setEndTime >= submit)|| (setSubmitTime ==0 && setEndTime == 0))
			{
				allin += submittime;
				allout += submit;
			
				if (submittime > 0)
				{
					// Zero means no submit time seen yet, so the first positive one is taken.
					if (submittime < leastSubmit || leastSubmit == 0)
					{
						leastSubmit = submittime;
					}					
				}
			
				if (submit > 0)
				{
					if (submit > maxEnd)
					{
						maxEnd = submit;
					}
				}

				reason = temp.getTotalPageNumber();
				
				if (reason > 0)
				{
					pages += reason;
				}

				run += temp.getStartRunTime();
		
				if (temp.getReason().trim() == null || temp.getReason().trim().length() == 0)
				{
					success ++;
				}
					
				// Per counted report, wait-in-run time minus start-run time is added to the total.
				waitTime += (temp.getWaitTimeInRun() - temp.getStartRunTime());
			}
		}
		
		leastSubmitTime = leastSubmit;
		maxEndTime = maxEnd;
					
		allSubmitTime 	= allin;
		allEndTime 		= allout;
		allStartRunTime = run;		
		allSubmitTime 	= allin;		
		succeeNum 		= success;
		allPageNumber 	= pages;		
	}
	

	public int getAmountOfReportPagesEveryMinute()
	{
		int result = 0;
		
		if(maxEndTime - leastSubmitTime > 0)
		{
			// Example: 120 pages over a span of 600000 ms gives 120*60000/600000 = 12 pages per
			// minute; a non-positive span yields 0.
			result = (int)((allPageNumber*60*1000)/(maxEndTime - leastSubmitTime));
		}
		
		return result;		
	}
	
	public int getAmountOfReportsEveryMinute()
	{
		int result = 0;
		
		if(maxEndTime - leastSubmitTime > 0)
		{
			// The count is the size of the whole vector, not only the reports inside the window.
			result = (int)((allReports.size()*1000*60)/(maxEndTime - leastSubmitTime));
		}
		
		return result;		
	}

	public long getAverageWaitTimeInRun()
	{
		long result = 0;
		
		if(allReports.size() > 0)
		{ 
			result = waitTime/allReports.size();
		}
		
		return result;
	}
	
	public int getAverageWaitTimeToRun()
	{
		int result = 0;
		
		if(allStartRunTime - allSubmitTime > 0 && allReports.size() > 0)
		{ 
			// Averages the gap between summed start-run and summed submit times; a non-positive
			// gap gives 0.
			result = (int)((allStartRunTime - allSubmitTime)/allReports.size());
		}
		
		return result;
	}

	
	public int getAverageNeedTimeEveryReport()
	{
		int result = 0;
		
		if(allReports.size() > 0)
		{
			result = (int)((allEndTime - allSubmitTime)/allReports.size());
		}
		
		return result;
	}
	
	public int getAverageRunTimeEveryReport()
	{
		int result = 0;
		
		if(allReports.size() > 0)
		{
			// Divides the summed end minus start-run times by the full report count.
			result = (int)((allEndTime - allStartRunTime)/allReports.size());
		}
		
		return result;
	}

	public long getAmountOfSucceedReports()
	{
		return succeeNum;
	}
	
	public long getAmountOfReports()
	{
		return allReports.size();
	}

	public void setBeginTimeToStatistics(long start)
	{
		// Non-positive values are ignored; a later computeValue call overwrites the bound again.
		if (start > 0)
		{
			leastSubmitTime = start;
		}
	}

	
	public void setEndTimeToStatistics(long end)
	{
		if (end > 0)
		{
			maxEndTime = end;
		}
	}
	
	public long getBeginTimeToStatistics()
	{
		return leastSubmitTime;
	}
	public String displayBeginTime()
	{
		DbDate startDbDate = new DbDate();
		startDbDate.set(leastSubmitTime);
		return startDbDate.toUtilDate().toString();
	}

	public String displayEndTime()
	{
		DbDate endDbDate = new DbDate();
		endDbDate.set(maxEndTime);
		return endDbDate.toUtilDate().toString();
	}
	
	public long getEndTimeToStatistics()
	{
		return maxEndTime;
	}
	
}
