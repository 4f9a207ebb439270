/*
 * Holds a report set's identity, display names, file paths and a list of sheet descriptions.
 * ReportChannelImpl creates one per channel and sets the names and paths once, then clears and
 * refills the sheet list on every getReportInfo call.
 */
package jet.webreport.service;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jet.webreport.ReportInfo;
import jet.webreport.ReportSheetInfo;

public final class ReportInfoImpl implements ReportInfo, Serializable
{
    private static final long serialVersionUID = 941108355325378867L;
    private String rptset_id;
	private String rptset_name;
    private String catalg_name;
	private String rptPath;
    private String catPath;
	/**
	 * getAllReportSheetInfos returns this list itself, so its contents change whenever clear and
	 * addSheet run.
	 */
	private Collection  sheets;

	public ReportInfoImpl(String reportId)
	{
		this.rptset_id = reportId;
		this.sheets = new ArrayList();
	}
	
    public String getReportID()
    {
        return rptset_id;
    }
    
	public String getReportName()
	{
		return this.rptset_name;
	}

	public void setReportName(String rptName)
	{
		this.rptset_name = rptName;
	}

	public String getCatalogName()
	{
		return this.catalg_name;
	}

	public void setCatalogName(String name)
	{
		this.catalg_name = name;
	}

	/**
	 * @see jet.webreport.ReportInfo#getReportRealPath()
	 */
	public String getReportRealPath()
	{
		return this.rptPath;
	}

	public void setReportRealPath(String rptPath)
	{
		this.rptPath = rptPath;
	}

	public String getCatalogRealPath()
	{
		return this.catPath;
	}

	public void setCatalogRealPath(String catPath)
	{
		this.catPath = catPath;
	}

	public Collection  getAllReportSheetInfos()
	{
		return this.sheets;
	}

	public void addSheet(ReportSheetInfoImpl sheet)
	{
	    this.sheets.add(sheet);
	}
	
	public void clear()
	{
		this.sheets.clear();
	}

	public ReportSheetInfo getReportSheetInfo(String sheetId)
	{
	    for (Iterator it = sheets.iterator(); it.hasNext(); )
	    {
	        ReportSheetInfoImpl sheet = (ReportSheetInfoImpl)it.next();
	        // The scan goes in insertion order and compares each sheet with the given ID through
	        // the sheet's own equals, returning null when none matches.
	        if (sheet.equals(sheetId)) return sheet;
	    }
	    return null;
	}
}
