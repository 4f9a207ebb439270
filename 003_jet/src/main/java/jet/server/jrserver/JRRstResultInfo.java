/*
 * Lazily loads the report sheet information for one result file on first request. It reads the
 * ReportInfo list from JRTUtil.getRstResultInfos, wraps each entry in a JRReportSheetInfo, and
 * caches the result for later calls.
 */
package jet.server.jrserver;

import java.util.Vector;

import jet.bean.ReportInfo;
import jet.server.api.RptServerException;
import jet.server.api.RstResultInfo;
import jet.server.log.ServiceLogger;
import jet.server.schedule.jrtasks.JRTUtil;

public class JRRstResultInfo implements RstResultInfo
{
	private String sourcePath = null;
	private Vector reportSheetInfos = null;
    private boolean loaded = false;

	public JRRstResultInfo(String sourcePath)
	{
		this.sourcePath = sourcePath;
	}

	@Override
	public Vector getReportSheetInfos() throws RptServerException
	{
		this.loadReportSheetInfos();
		// Returns null, not an empty Vector, when the source yields no report infos.
		return reportSheetInfos;
	}

	private void loadReportSheetInfos() throws RptServerException
	{
		// loaded is set only after a successful read, so a failed read is retried on the next
		// call.
		if(loaded) return;
		ReportInfo rptInfo = null;
		Vector reportInfos = null;
		try
		{
			reportInfos = JRTUtil.getRstResultInfos(sourcePath);
		}
		catch (Exception ex)
		{
			ServiceLogger.logError(ex);
			throw new RptServerException(ex);
		}
		if(reportInfos!=null && reportInfos.size()>0){
			int size = reportInfos.size();
			reportSheetInfos = new Vector(size);
			for(int index = 0; index < size; index++){
				rptInfo = (ReportInfo)reportInfos.elementAt(index);
				reportSheetInfos.addElement(new JRReportSheetInfo(rptInfo));
			}
		}
		// Set even when nothing was found, so an empty source is not read again.
		loaded = true;
	}
}
