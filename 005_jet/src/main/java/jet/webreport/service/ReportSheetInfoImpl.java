/*
 * Holds one sheet's id, set once at construction, with a settable name, description and status.
 * Equality and hashing use the id only, so two instances for the same report name match in sets
 * and maps.
 */
package jet.webreport.service;

import jet.webreport.ReportSheetInfo;

/**
 * A sheet of a report set: its id (the report name), display name, description and status.
 * It equals another sheet of the same id, and the id string itself.
 */
public class ReportSheetInfoImpl implements ReportSheetInfo
{
	private String reportSheetId;
	private String reportSheetName;
	private String reportSheetDescription;
	/**
	 * Stays 0 until setReportSheetStatus is called.
	 */
	private int reportSheetStatus;

	public ReportSheetInfoImpl(String reportSheetId)
	{
		this.reportSheetId = reportSheetId;
	}

	public String getReportSheetId()
	{
		return reportSheetId;
	}

	public String getReportSheetName()
	{
		return reportSheetName;
	}

	public void setReportSheetName(String reportSheetName)
	{
		this.reportSheetName = reportSheetName;
	}

	public String getReportSheetDescription()
	{
		return reportSheetDescription;
	}

	public void setReportSheetDescription(String reportSheetDescription)
	{
		this.reportSheetDescription = reportSheetDescription;
	}

	public int getReportSheetStatus()
	{
		return reportSheetStatus;
	}

	public void setReportSheetStatus(int reportSheetStatus)
	{
		this.reportSheetStatus = reportSheetStatus;
	}

	public boolean equals(Object o)
	{
		// E.g. a sheet with id "Sales" equals the string "Sales"; a null id equals no string.
		if(o instanceof String)
			return o.equals(reportSheetId);
		if(o instanceof ReportSheetInfoImpl)
			return reportSheetId == null ? ((ReportSheetInfoImpl)o).reportSheetId == null
				: reportSheetId.equals(((ReportSheetInfoImpl)o).reportSheetId);
		return false;
	}

	public int hashCode()
	{
		// Same as the id string's hash, which keeps equal sheets and that string in one bucket.
		return reportSheetId == null ? 0 : reportSheetId.hashCode();
	}
}
