/*
 * Declares where a report lives, through the report and catalog names and their real paths, and
 * the sheets it holds. addSheet takes a ReportSheetInfoImpl and getReportSheetInfo finds one by
 * sheet id, next to clear.
 */
package jet.webreport;

import jet.webreport.service.ReportSheetInfoImpl;

/**
 * Contract of the server's ReportInfo, as its implementations (ReportInfoImpl) hold it and its callers use it.
 */
public interface ReportInfo
{
	public String getReportName();

	public void setReportName(String rptName);

	public String getCatalogName();

	public void setCatalogName(String name);

	public String getReportRealPath();

	public void setReportRealPath(String rptPath);

	public String getCatalogRealPath();

	public void setCatalogRealPath(String catPath);

	public void addSheet(ReportSheetInfoImpl sheet);

	public void clear();

	public ReportSheetInfo getReportSheetInfo(String sheetId);
}
