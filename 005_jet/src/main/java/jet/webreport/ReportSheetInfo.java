/*
 * Read-only view of one sheet in a report set: its id, name, description and status code.
 */
package jet.webreport;

import java.io.Serializable;

/**
 * A sheet (report) of a report set as a report channel lists it.
 */
public interface ReportSheetInfo extends Serializable
{
	public String getReportSheetId();

	public String getReportSheetName();

	public String getReportSheetDescription();

	public int getReportSheetStatus();
}
