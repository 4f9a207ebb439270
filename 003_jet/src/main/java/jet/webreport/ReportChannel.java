/*
 * Declares one open report result as a client works with it. It carries its id, its channel info
 * and its report info, and it lists the components that can be filtered, sorted or drilled. It
 * pages through the values of a column and runs actions that each return an ActionResult. The page
 * count and a settable current page index are kept on the channel itself, next to close.
 */
package jet.webreport;

import java.util.Collection;

/**
 * Contract of the server's ReportChannel, as its implementations (ReportChannelImpl) hold it and its callers use it.
 */
public interface ReportChannel
{
	public ReportChannelInfo getChannelInfo();

	public String getChannelID();

	public boolean isDerivative();

	public String getResultFilePath();

	public ReportInfo getReportInfo();

	public Collection getFilterableComponents(String componentName);

	public Collection getSortableComponents(String componentName);

	public Collection getDrillableComponents(String componentName);

	public Collection getColumnValues(String rptSheetName, String compName, String columnName, int page, int size, boolean index);

	public ActionResult doAction(ActionParameter ap);

	public ActionResult refresh();

	public ActionResult createSheet(ActionParameter ap);

	public ActionResult exportSheet(ActionParameter ap);

	public ActionResult saveResult(ActionParameter ap);

	public int getPagesNumber();

	public int getPageIndex();

	public void setPageIndex(int pageIndex);

	public void close();

	public void setReportName(String name);

	public void setCatalogName(String catalogName);

	public Object getObject(String key);
}
