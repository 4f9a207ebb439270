/*
 * Static helpers that wrap calls to the report service returned by ReportPortlet.getDHTMLService
 * and keep the results in ActiveReport objects held in ReportPortlet.container. openReport builds
 * the first ActiveReport, linkReport registers child channels, and exportReport stores the page
 * bytes. The collect methods cache server data before the filter, sort, drill and column value
 * pages render. The collect methods look the report up in the container and expect to find it
 * there, and getSQLType reads only what collectFilterInfo stored.
 */
package jet.portlet.container;

import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jet.portlet.ReportPortlet;
import jet.webreport.ActionParameterImpl;
import jet.webreport.ActionResult;
import jet.webreport.ActiveReportService;
import jet.webreport.FilterableInfo;
import jet.webreport.Resource;
import jet.webreport.UserInfo;
import jet.webreport.UserInfoImpl;
import jet.webreport.beans.FieldName;

/**
 * Runs the portlet's report work on the report server's ActiveReportService: opening reports and
 * the reports linked from them, exporting a report for the portlet page, and collecting what the
 * filter, sort, drill and column value pages show.
 */
public class ReportToolkit {
	/**
	 * A null encoding, language or country leaves the starting value of UserInfoImpl in place
	 * instead of setting null.
	 */
	public static UserInfoImpl buildUserInfo(String user, int browserType, String encoding, String language,
			String country) {
		UserInfoImpl userInfo = new UserInfoImpl(user);
		userInfo.setBrowserType(browserType);
		if (encoding != null)
			userInfo.setEncoding(encoding);
		if (language != null)
			userInfo.setLanguage(language);
		if (country != null)
			userInfo.setCountry(country);
		return userInfo;
	}

	/**
	 * Opens a report; returns null when the server reports an error.
	 */
	public static ActiveReport openReport(Resource resource, UserInfo userInfo, Properties params) {
		ActionResult result = ReportPortlet.getDHTMLService().openReport(userInfo, resource, params);
		// Any non-zero error code counts as failure, and the server's error message is not passed
		// on to the caller.
		if (result.getErrorCode() != 0)
			return null;
		// The new report is not added to the container here, so container lookups find it only
		// after the caller adds it.
		ActiveReport report = new ActiveReport();
		report.setChannelId(result.getChannelID());
		report.setCurPage(1);
		return report;
	}

	/**
	 * Follows a link of a report into a new channel (link types as the portlet report page writes
	 * them: 0 drill down, 1 report link, 2 subreport drill, 3 crosstab drill, else go to), adds it
	 * to the container as a child of the report, and returns its id; null when the server reports
	 * an error.
	 */
	public static String linkReport(String channelId, int linkType, Map params) {
		String action;
		// For example, linkType 1 sends LinkReportAction, while 7 or any negative value falls to
		// GoToAction.
		switch (linkType) {
		case 0: action = "GoDnAction"; break;
		case 1: action = "LinkReportAction"; break;
		case 2: action = "DetailReportAction"; break;
		case 3: action = "GotoDetailAction"; break;
		default: action = "GoToAction";
		}
		ActionParameterImpl param = new ActionParameterImpl(action);
		// Keys are cast to String, so a map with keys of any other type throws ClassCastException.
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			Object value = e.getValue();
			// request parameter maps hold String[] values
			if (value instanceof String[])
				value = ((String[]) value).length > 0 ? ((String[]) value)[0] : null;
			// Only the first value of a String[] is sent ({"a","b"} sends "a"), and null values,
			// including those from empty arrays, are left out of the action.
			if (value != null)
				param.setParameter((String) e.getKey(), value);
		}
		ActionResult result = ReportPortlet.getDHTMLService().doAction(channelId, param);
		if (result.getErrorCode() != 0)
			return null;
		String childId = result.getChannelID();
		ActiveReport child = new ActiveReport();
		child.setChannelId(childId);
		child.setParentChannelId(channelId);
		// The child is registered before the parent is looked up. A parent missing from the
		// container still leaves a registered child whose parentChannelId points back to it.
		ReportPortlet.container.add(child);
		ActiveReport parent = ReportPortlet.container.get(channelId);
		if (parent != null)
			parent.addChildChannelId(childId);
		return childId;
	}

	/**
	 * Exports the report as the portlet page shows it and keeps the result in the report.
	 * 
	 * @param actionUrl the portlet action URL the links of the page go to
	 * @param fileUrl the URL the images of the page are fetched from
	 * @param function the script function the links call
	 * @param namespace the portlet namespace
	 */
	public static void exportReport(ActiveReport report, String actionUrl, String fileUrl, String function,
			String namespace) {
		ActionParameterImpl param = new ActionParameterImpl("ExportSheetAction");
		param.setParameter("jrd.param.portlet", "true");
		param.setParameter("jrd.param.actionurl", actionUrl);
		param.setParameter("jrd.param.getfileurl", fileUrl);
		param.setParameter("jrd.param.function", function);
		param.setParameter("jrd.param.namespace", namespace);
		ActionResult result = ReportPortlet.getDHTMLService().doAction(report.getChannelId(), param);
		// Unlike openReport and linkReport, a failed export throws instead of returning null, and
		// the report keeps its previous body.
		if (result.getErrorCode() != 0)
			throw new IllegalStateException("Fail to export report [" + report.getChannelId() + "]: "
					+ result.getErrorMessage());
		report.setReportBody(result.getResultData());
	}

	public static void collectFilterInfo(String channelId) {
		ActiveReport report = ReportPortlet.container.get(channelId);
		// Replaces the components in the report's single FilterInfo, so the list from an earlier
		// filter page is overwritten.
		report.getFilterInfo().setComponents(ReportPortlet.getDHTMLService().getFilterableComponents(channelId, null));
	}

	public static void collectSortInfo(String channelId) {
		ActiveReport report = ReportPortlet.container.get(channelId);
		report.setSortableComponents(ReportPortlet.getDHTMLService().getSortableComponents(channelId, null));
	}

	public static void collectDrillInfo(String channelId, String dsId) {
		ActiveReport report = ReportPortlet.container.get(channelId);
		// The link's dsId and the drillable components are both kept on the report for the drill
		// page to read.
		report.setDrillDsId(dsId);
		report.setDrillableComponents(ReportPortlet.getDHTMLService().getDrillableComponents(channelId, null));
	}

	/**
	 * Lists rowCount distinct values of a column from startRow on, for the condition being edited.
	 */
	public static void collectColumnValueInfo(String channelId, String componentName, String columnName,
			int startRow, int rowCount, String currentRow, String value, String value2, String expression,
			String operator) {
		ActiveReport report = ReportPortlet.container.get(channelId);
		ActiveReportService service = ReportPortlet.getDHTMLService();
		report.setColumnValues(service.getColumnValues(channelId, null, componentName, columnName, startRow,
				rowCount, true));
		// The editing state goes into the report's FilterInfo so the filter page can restore the
		// condition after a value is picked; for example, startRow 0 and rowCount 20 are stored
		// along with the component and column.
		FilterInfo info = report.getFilterInfo();
		info.setCurRow(currentRow);
		info.setDispValue(value);
		info.setExpressionFromSelect(expression);
		info.setEditedCondition(componentName, columnName, operator, value2, startRow, rowCount);
	}

	/**
	 * The SQL types of the named columns, looked up in the filterable components collected for
	 * the report's filter page; VARCHAR for a column not found there.
	 */
	public static int[] getSQLType(String[] fields, ActiveReport report) {
		// A null field array gives null, not an empty array.
		if (fields == null)
			return null;
		int[] types = new int[fields.length];
		Collection components = report.getFilterInfo().getComponents();
		for (int i = 0; i < fields.length; i++) {
			// VARCHAR is the default. It stays when no component lists the field, or when no
			// filter components were collected.
			types[i] = Types.VARCHAR;
			for (Iterator it = components == null ? null : components.iterator(); it != null && it.hasNext();) {
				List columns = ((FilterableInfo) it.next()).getColumnNames();
				FieldName column = null;
				// Stops at the first column whose name or display name equals the field, and the
				// break below stops at the first component holding it, so earlier components win.
				// With fields {"Amount", "X"}, where a component has a column displayed as Amount
				// of type DECIMAL, the result is {DECIMAL, VARCHAR}.
				for (int j = 0; columns != null && j < columns.size() && column == null; j++) {
					FieldName f = (FieldName) columns.get(j);
					if (f.getName().equals(fields[i]) || f.getDispName().equals(fields[i]))
						column = f;
				}
				if (column != null) {
					types[i] = column.getSqlType();
					break;
				}
			}
		}
		return types;
	}
}
