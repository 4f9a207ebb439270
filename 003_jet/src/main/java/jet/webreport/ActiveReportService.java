/*
 * Manages reports opened on channels. openReport takes a user, a resource and parameters and
 * returns an ActionResult, and every later call names the report by its channelId string. Actions,
 * saving and refresh return ActionResult too, while the component and column queries return raw
 * Collections for one sheet of a channel.
 */
package jet.webreport;

import java.util.Collection;
import java.util.Properties;

/**
 * Contract of the server's ActiveReportService, as its implementations (ActiveReportServiceImpl) hold it and its callers use it.
 */
public interface ActiveReportService
{
	public void destroy();

	public ActionResult openReport(UserInfo user, Resource rs, Properties params);

	public void addReportChannel(ReportChannel channel);

	public void removeReportChannel(String channelId);

	public void closeReport(String channelId);

	public String getResultFilePath(String channelId);

	public ReportInfo getReportInfo(String channelId);

	public ActionResult doAction(String channelId, ActionParameter param);

	public ActionResult saveResult(String channelId, ActionParameter param);

	public void setReportPageIndex(String channelId, int index);

	public Collection getFilterableComponents(String channelId, String sheetId);

	public Collection getSortableComponents(String channelId, String sheetId);

	public Collection getDrillableComponents(String channelId, String sheetId);

	public Collection getColumnValues(String channelId, String sheetId, String reportQuery, String columnName, int startRow, int rowCount, boolean distinct);

	public Collection getPreferences(String channelId);

	public ActionResult refresh(String channelId);
}
