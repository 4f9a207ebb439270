/*
 * A Worker that starts itself in the constructor, sleeps delay milliseconds, then removes itself
 * from workers and closes the report set unless cancelled.
 */
package jet.web.dhtml.task;

import jet.web.dhtml.DHTMLService;

/**
 * Closes a report set of a session once delay milliseconds have passed, unless it is cancelled
 * first. It starts when it is made.
 */
public class CloseReport extends Worker
{
	private long delay;

	private String sessionId;

	private String rptSetId;

	public CloseReport(long delay, String sessionId, String rptSetId)
	{
		this.delay = delay;
		this.sessionId = sessionId;
		this.rptSetId = rptSetId;
		start();
	}

	public void run()
	{
		try
		{
			sleep(delay);
		}
		catch (InterruptedException ie)
		{
			// cancel interrupts the sleep, so the thread ends here without closing anything.
			return;
		}
		if (!cancelled)
		{
			workers.remove(getTaskId());
			DHTMLService.getInstance().closeReportSet(sessionId, rptSetId);
		}
	}
}
