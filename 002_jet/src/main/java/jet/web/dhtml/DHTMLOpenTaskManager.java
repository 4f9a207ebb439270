/*
 * Tracks open report tasks in a Hashtable keyed by open task ID, along with per-task "prompt
 * again" flags. OpenAndGetReportInfo creates and registers a task. It either starts the task on
 * its own thread and returns only the task ID, or opens the report synchronously. Later calls
 * flagged only_get_info poll that task's status. Background reports can be closed or stopped,
 * which closes their report set through DHTMLService. The engine sort buffer size is read from the
 * local server's configuration at construction and is pushed to every registered report set when
 * it changes.
 */
package jet.web.dhtml;

import com.mirevo.util.JDLog;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.JDException;
import jet.rptservice.exception.JRSInvalidParameterException;
import jet.server.api.http.HttpUtil;
import jet.web.dhtml.listener.OpenReportStatusListener;

public class DHTMLOpenTaskManager
{
	private Hashtable runTimeReportInfos = new Hashtable();
	private Hashtable promptMsgAgain = new Hashtable();
	public int	engine_doSort_bufferSize = 0;				// current engine setting value

	DHTMLOpenTaskManager()
	{
		super();
		engine_doSort_bufferSize = HttpUtil.getHttpRptServer().getAdminService().getConfigService().getConfigurationCache().getEngineSortBufferSize();
	}

	public void registerRunTimeReportInfo(RunTimeReportInfo info)
	{
		runTimeReportInfos.put(info.getOpenTaskId(), info);
	}

	public void unregisterRunTimeReportInfo(RunTimeReportInfo info)
	{
		runTimeReportInfos.remove(info.getOpenTaskId());
	}

	public void rescindRunTimeReportInfo(String opentaskid)
	{
		if (null != opentaskid)
			runTimeReportInfos.remove(opentaskid);
	}
	
	public RunTimeReportInfo getRunTimeReportInfo(String opentaskid)
	{
		return (RunTimeReportInfo)runTimeReportInfos.get(opentaskid);
	}

	/**
	 * This is a linear scan; if several tasks share a report set ID, the first one in Hashtable
	 * enumeration order wins. A null reportsetid never matches.
	 */
	public RunTimeReportInfo getRunTimeReportInfoByReportSetId(String reportsetid)
	{
		for (Enumeration e=runTimeReportInfos.elements();e.hasMoreElements();)
		{
			RunTimeReportInfo info = (RunTimeReportInfo)e.nextElement();
			String rptSetId = info.getRptSetId();
			// Entries without a report set ID are skipped and the search goes on with the next
			// entry.
			if (null == rptSetId)
				continue;
			if (rptSetId.equals(reportsetid))
				return info;
		}
		return null;
	}

	/**
		Notify the background task manager that a background report is closed.
		@param sessionId The session ID.
		@param openTaskId The open task ID.
		@param keepReport Indicates if the report's status is kept; otherwise it is removed.
	*/
	public void closeBackgroundReport(String sessionId, String openTaskId, boolean keepReport)
	{
		RunTimeReportInfo runTimeReportInfo = getRunTimeReportInfo(openTaskId);
		// Unknown tasks and foreground tasks are ignored.
		if (null == runTimeReportInfo || !runTimeReportInfo.isBackground())
			return;
			
		// Failures while closing the report set are swallowed, so the entry is still kept or
		// removed below.
		try
		{
			String rptsetid = runTimeReportInfo.getRptSetId();
			DHTMLService service = DHTMLService.getInstance();
			service.closeReportSet(sessionId, rptsetid);
		} catch (Exception e1)
		{
		}
			
		// Re-registering puts the same object under its own task ID, so an entry that was already
		// present is unchanged.
		if (keepReport)
			registerRunTimeReportInfo(runTimeReportInfo);
		else
			rescindRunTimeReportInfo(openTaskId);
	}
	
	public boolean stopProcessingBackgroundReport(String sessionId, String opentaskid)
	{
		// The order matters: the task is marked stopped before its report set is closed, and
		// keepReport is true so the entry survives for the two lookups below.
		RunTimeReportInfo reportInfo = getRunTimeReportInfo(opentaskid);

		// the report was run finished 
		if (reportInfo.runFinish())
			return false;
		
		// Set the report to stop mode
		reportInfo.setBeStopped();
		// close the report
		closeBackgroundReport(sessionId, opentaskid, true);
		// set the report's status to stopped
		getRunTimeReportInfo(opentaskid).init();
		getRunTimeReportInfo(opentaskid).updateServerBackgroundTaskList("stopped");
		
		return true;
	}
	
	public Vector getRunningReportsInfo(String sessionId)
	{
		Vector reports = new Vector();
		
		Enumeration enumerator = runTimeReportInfos.elements();
		while (enumerator.hasMoreElements())
		{
			RunTimeReportInfo runTimeReportInfo = (RunTimeReportInfo)enumerator.nextElement();
			// Return all reports when sessionId is null, otherwise only the reports of that session.
			if ((sessionId == null || sessionId != null && runTimeReportInfo.getSessionId().equals(sessionId)))
				reports.add(runTimeReportInfo.getDHTMLRunTimeReportInfo());
		}
		
		return reports;
	}
	
	public void saveRunEngineParameter(Hashtable runparam)
	{
		RunTimeReportInfo info = getRunTimeReportInfoByReportSetId((String)runparam.get("rpt_set_id"));
		if (null != info)
			info.setDsRunParameter(runparam);
	}
	
	/**
	 * When no flag is stored this defaults to true; a stored string other than "true"
	 * (case-insensitive) gives false.
	 */
	public boolean getPpromptMsgAgain(String opentaskId)
	{
		Object opentask = promptMsgAgain.get(opentaskId);
		
		if (opentask != null)
			return Boolean.valueOf((String)opentask).booleanValue();
		
		return true;
	}
	
	public void setPpromptMsgAgain(String opentaskid, String prompt)
	{
		if (promptMsgAgain.containsKey(opentaskid))
			promptMsgAgain.remove(opentaskid);
		
		promptMsgAgain.put(opentaskid, prompt);
	}

	/**
	 * Polls every 300 ms for up to 30 s. A finished task returns its result, or closes its report
	 * set and rethrows its stored exception. An unfinished task returns the listener's message for
	 * laststep if one exists. It returns null on timeout.
	 */
	private Map getReportStatus(String opentaskid, int laststep) throws Exception
	{
		RunTimeReportInfo runtimereportinfo = getRunTimeReportInfo(opentaskid);
		
		// Wait for status change
		long start = System.currentTimeMillis();;
		long now = start;
		while (now - start < 30000)
		{
			if (runtimereportinfo.runFinish())
			{
				if (runtimereportinfo.exception != null)
				{
					DHTMLService service = DHTMLService.getInstance();
					service.closeReportSet(runtimereportinfo.getSessionId(), runtimereportinfo.getRptSetId());
					throw runtimereportinfo.exception;
				}
				return runtimereportinfo.reportResult;
			}
			else
			{
				OpenReportStatusListener listener = runtimereportinfo.getOpenReportStatusListener();
				Hashtable hash = listener.getNotifyMessage(laststep);
				if (null != hash)
					return hash;
			}
			Thread.currentThread().sleep(300);
			now = System.currentTimeMillis();
		}
		return null;
	}
	
	public Map OpenAndGetReportInfo(Hashtable hash) throws JDException
	{
		try
		{
			// Only the presence of these keys matters, not their values.
			boolean runInThread = null == hash.get("use_thread_run") ? false : true;
			boolean onlyGetInfo = null == hash.get("only_get_info") ? false : true;
			if (onlyGetInfo)
				return getReportStatus((String)hash.get("opentaskid"), Integer.parseInt((String)hash.get("lastStep")));

			if ( runInThread )
			{
				// The flag is removed before the map is handed to the new task.
				hash.remove("use_thread_run");
				RunTimeReportInfo info = new RunTimeReportInfo(hash);
				registerRunTimeReportInfo(info);
				info.start();
				Hashtable ret = new Hashtable();
				ret.put("opentaskid", info.getOpenTaskId());
				return ret;
			}
			else
			{
				RunTimeReportInfo info = new RunTimeReportInfo(hash);
				registerRunTimeReportInfo(info);
				return info.openReport();
			}
		} catch (Exception e)
		{
			// Every failure, including a stored task exception rethrown by getReportStatus, is
			// logged and wrapped in a JDException.
			if (JDLog.isError(2))
				JDLog.error(2, 2910235, e);
			throw new JDException(e);
		}
	}
	
	public void notify_change_engine_dosort_buffer_size(int newsize)
	{
		// The new size is stored before the loop. A report set that rejects it is logged and
		// skipped, and the remaining ones are still updated.
		engine_doSort_bufferSize = newsize;
		DHTMLService sr = DHTMLService.getInstance();
		for (Enumeration e=runTimeReportInfos.elements();e.hasMoreElements();)
		{
			RunTimeReportInfo i = (RunTimeReportInfo)e.nextElement();
			String s = i.getRptSetId();
			try
			{
				sr.ds.setSortMemorySize(s,engine_doSort_bufferSize);
			} catch (JRSInvalidParameterException ex)
			{
				if (JDLog.isError(2))
					JDLog.error(2,ex);
			}
		}
	}
}
