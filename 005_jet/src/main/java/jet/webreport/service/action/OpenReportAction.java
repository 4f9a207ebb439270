package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import jet.web.dhtml.DHTMLConstant;
import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.Resource;
import jet.webreport.UserInfo;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.ReportChannelImpl;
import jet.webreport.service.ResourceKit;

/**
 * Opens a report for a user, resolving real report and catalog paths, and registers a new channel
 * only when the open returns check code 0.
 */
public final class OpenReportAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(0);
		Hashtable uriParam = new Hashtable();
		// get web context, where your DHTMLService is stored
		DHTMLService service = (DHTMLService) env.getObject("DHTMLService");
		// get parameters
		Map allParam = param.getAllParameters();
		// UserInfo and Resource come from the parameters here, not from the environment as in the
		// other actions.
		UserInfo userinfo = (UserInfo) allParam.get("UserInfo");
		Resource resource = (Resource) allParam.get("Resource");
		// adjust parameter to rptParam Table passings necessary parameters.
		String username = userinfo.getUserID();
		uriParam.put("username", username);
		uriParam.put("browser", String.valueOf(userinfo.getBrowserType()));
		// The locale is passed as a Locale object, not a string like the other entries.
		uriParam.put("browser_locale", new Locale(userinfo.getLanguage(), userinfo.getCountry()));
		// 1 report name
		String reportName = resource.getReportName();
		int reportVersion = resource.getReportVersion();
		String reportRealPath = null;
		try {
			// Any failure resolving paths ends the action with error code -1 and the exception
			// message.
			reportRealPath = ResourceKit.getReportRealPath(username, reportName, reportVersion);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			return impl;
		}
		uriParam.put("report_name", reportName);
		uriParam.put(DHTMLConstant.REPORT_VER_NUM, String.valueOf(reportVersion));
		uriParam.put("rpt_set_name", reportRealPath);
		// 2 catalog name and catalog version
		String catalogName = resource.getCatalogName();
		int catalogVersion = resource.getCatalogVersion();
		// Without a catalog name the catalog is looked up from the report; the catalog version is
		// still taken from the resource.
		if (catalogName == null) { // look up the catalog of the report
			try {
				catalogName = ResourceKit.getCatalogByReport(username, reportName);
			} catch (Exception e) {
				if (JDLog.isError(2)) {
					JDLog.error(2, e);
				}
				impl.setErrorCode(-1);
				impl.setErrorMessage(e.getMessage());
				return impl;
			}
		}
		String catalogRealPath = null;
		try {
			catalogRealPath = ResourceKit.getCatalogRealPath(username, catalogName, catalogVersion);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			return impl;
		}
		uriParam.put("catalog_name", catalogName);
		uriParam.put(DHTMLConstant.CATALOG_VER_NUM, String.valueOf(catalogVersion));
		uriParam.put("cat_name", catalogRealPath);
		// 3 generate a channelID and put as the sessionID.   channelID is important.
		String channel_id = ReportChannelImpl.makeChannleID();
		uriParam.put("sessionid", channel_id);
		// 4 pass a unique ID for the report
		String rptset_id = service.ds.getReportId(); // get a ID of report
		uriParam.put("rpt_set_id", rptset_id);
		// 5 all report parameter.
		Properties params = (Properties) allParam.get("Properties");
		if (params != null) {
			Properties newParams = new Properties();
			String paramBaseKey = "jrs.param$";
			int len = paramBaseKey.length();
			Iterator paramItera = params.keySet().iterator();
			while (paramItera.hasNext()) {
				String key = (String) paramItera.next();
				String value = params.getProperty(key);
				// remove the prefix "jrs.param$".
				newParams.setProperty(key.startsWith(paramBaseKey) ? key.substring(len) : key, value);
			}
			// the parameters are stored as a Properties Object
			uriParam.put("param_properties", newParams);
		}
		//. open the report and get the return code and the rptset_id passed to report.
		Map retMap = null;
		try {
			retMap = service.OpenAndGetReportInfo(uriParam);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			return impl;
		}
		
		// CheckCode must be a numeric string; a missing or non-numeric value throws here.
		int checkCode = Integer.parseInt((String) retMap.get("CheckCode"));
		if (checkCode == 0) {
			// create a new report channel
			ReportChannelImpl workChannel = new ReportChannelImpl(userinfo, channel_id, rptset_id, false);
			workChannel.setReportName(reportName);
			workChannel.setCatalogName(catalogName);
			impl.setChannelID(channel_id);
			impl.setErrorCode(0);
		}
		else {
			// A nonzero check code is passed on as the error code with an empty message, and no
			// channel is created.
			impl.setErrorCode(checkCode);
			impl.setErrorMessage("");
		}
		return impl;
	}

}
