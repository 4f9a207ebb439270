/*
 * Plain thread calling info.run; unlike Worker it is not registered, daemon or cancellable, and it
 * does not start itself.
 */
package jet.web.dhtml.task;

import jet.web.dhtml.RunTimeReportInfo;

/**
 * Runs a report (RunTimeReportInfo.run) in its own thread.
 */
public class RunReport extends Thread
{
	private RunTimeReportInfo info;

	public RunReport(RunTimeReportInfo info)
	{
		this.info = info;
	}

	public void run()
	{
		info.run();
	}
}
