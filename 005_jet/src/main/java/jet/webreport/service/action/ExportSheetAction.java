/*
 * Exports the current sheet by handing the channel, report set and sheet ids plus all request
 * parameters, with the UserInfo added, to a PortletExportReportBuilder. Whatever it builds is
 * stored under the result key "data".
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.util.Map;

import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.UserInfo;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.builder.PortletExportReportBuilder;

public final class ExportSheetAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(1);
		PortletExportReportBuilder builder = new PortletExportReportBuilder();
		//. extract all parameters.
		Map allParam = param.getAllParameters();
		// add UserInfo to allParam
		allParam.put("UserInfo", (UserInfo) env.getObject("UserInfo"));
		try {
			// Any exception from the builder leaves no "data" entry and sets code -1 with the
			// exception's message.
			Object result = builder.buildReport(channel_id, rptset_id, sheet_id, allParam);
			impl.setResultByKey("data", result);
			impl.setErrorCode(0);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
		}
		return impl;
	}

}
