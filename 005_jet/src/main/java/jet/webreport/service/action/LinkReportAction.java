/*
 * Follows a hyperlink from the current channel into a new one. A DHTML session is created for a
 * freshly made channel id, and the request is dispatched with the current session, report set and
 * sheet ids. When the reply carries a sceneId, the same request is sent once more with an empty
 * "parameters" entry. The report set id from the final reply then backs a new ReportChannelImpl,
 * whose name combines the current rptset_name's directory with the linked report's file name.
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.io.File;
import java.util.Hashtable;

import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.UserInfo;
import jet.webreport.service.ActionResultImpl;
import jet.webreport.service.ReportChannelImpl;

public final class LinkReportAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(0);
		Hashtable uriParam = new Hashtable(param.getAllParameters());
		DHTMLService service = (DHTMLService) env.getObject("DHTMLService");
		// create a DHTML session for the new channel
		UserInfo userinfo = (UserInfo) env.getObject("UserInfo");
		String channel_id = ReportChannelImpl.makeChannleID();
		int ret = service.createDHTMLSession(channel_id, userinfo.getUserID());
		if (ret == 2) {
			impl.setErrorCode(-1);
			impl.setErrorMessage("");
			return impl;
		}
		// hyperlink operation
		uriParam.put("channel_id", channel_id);
		uriParam.put("op", String.valueOf(30));
		uriParam.put("sessionid", this.channel_id);
		uriParam.put("rptsetid", this.rptset_id);
		uriParam.put("rptname", this.sheet_id);
		
		Hashtable ret_tab = null;
		try {
			ret_tab = service.dispatch(uriParam);
			// the linked report asks for parameters that the link does not give: the reply resumes its
			// run, those parameters keeping their default values
			if (ret_tab.get("sceneId") != null) {
				// The second dispatch reuses the whole uriParam, with the same op and channel ids,
				// and its reply replaces the first. An exception from either call falls into the
				// same catch.
				uriParam.put("parameters", "");
				ret_tab = service.dispatch(uriParam);
			}
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			return impl;
		}
		String tmp_rptset_id = (String) ret_tab.get("rptsetid");
		// create a new report channel
		ReportChannelImpl workChannel = new ReportChannelImpl(userinfo,channel_id,tmp_rptset_id,true);
		String rptperm = service.ds.getReportSetById(tmp_rptset_id).getFullFileName();
		String rptName = rptperm.substring(rptperm.lastIndexOf(File.separator)+1);
		String tmpName =(String)env.getObject("rptset_name");
		tmpName = tmpName.substring(0,tmpName.lastIndexOf("/")+1);
		workChannel.setReportName(tmpName+rptName);
		workChannel.setCatalogName((String)env.getObject("catalg_name"));
		
		impl.setChannelID(channel_id);
		impl.setErrorCode(0);
		return impl;
	}

}
