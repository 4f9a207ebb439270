/*
 * Opens a detail report from the sheet shown in the current channel. A fresh channel id gets its
 * own DHTML session, and the request goes to the DHTMLService together with the current session,
 * report set and sheet ids. The report set id in the reply decides the outcome: a new
 * ReportChannelImpl is registered only when that id is non-null and differs from the current one.
 * Otherwise the action still succeeds but carries a message that there is no detail data.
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

public final class DetailReportAction extends AbstractAction {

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
		// A return of 2 from session creation is treated as failure, reported with code -1 and an
		// empty message.
		if (ret == 2) {
			impl.setErrorCode(-1);
			impl.setErrorMessage("");
			return impl;
		}
		// detail report operation
		uriParam.put("channel_id", channel_id);
		uriParam.put("op", String.valueOf(31));
		// this.channel_id is the inherited channel the request came from, unlike the local
		// channel_id made above, which names the new channel.
		uriParam.put("sessionid", this.channel_id);
		uriParam.put("rptsetid", this.rptset_id);
		uriParam.put("rptname", this.sheet_id);
		
		Hashtable ret_tab = null;
		try {
			ret_tab = service.dispatch(uriParam);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			return impl;
		}
		String tmp_rptset_id = (String) ret_tab.get("rptsetid");	

		if (tmp_rptset_id != null && !tmp_rptset_id.equals(this.rptset_id)) {
			// create a new report channel

			ReportChannelImpl workChannel = new ReportChannelImpl(userinfo,channel_id,tmp_rptset_id,true);
			String rptperm = service.ds.getReportSetById(tmp_rptset_id).getFullFileName();
			String tmpname = rptperm.substring(rptperm.lastIndexOf(File.separator)+1);
			String tmpName =(String)env.getObject("rptset_name");
			// lastIndexOf gives -1 when rptset_name has no '/', so the prefix is then empty and
			// only the file name remains.
			tmpName = tmpName.substring(0,tmpName.lastIndexOf("/")+1);
			workChannel.setReportName(tmpName+tmpname);
			workChannel.setCatalogName((String)env.getObject("catalg_name"));

			impl.setChannelID(channel_id);
			impl.setErrorCode(0);
		}
		else {
		  impl.setErrorCode(0);
		  impl.setErrorMessage("MSG: There is no data in the detail report.");
		}
		return impl;
	}

}
