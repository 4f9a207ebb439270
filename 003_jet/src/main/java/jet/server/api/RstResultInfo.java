/*
 * Gives the report-sheet infos of a result as a Vector, or throws RptServerException.
 */
package jet.server.api;

import java.util.Vector;

/**
 * Contract of the server's RstResultInfo, as its implementations (JRRstResultInfo) hold it and its callers use it.
 */
public interface RstResultInfo
{
	public Vector getReportSheetInfos() throws RptServerException;
}
