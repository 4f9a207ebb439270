/*
 * Sends a save-result request to the DHTML service with the caller's parameters plus the operation
 * and session ids, then takes the name of the saved file from the returned table. Failure becomes
 * error code -1 with the exception message and no file.
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.util.Hashtable;

import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.service.ActionResultImpl;

/**
 * Saves the result of the current sheet in the export format its parameters name; the result holds
 * the saved file's name under the key "file".
 */
public final class SaveResultAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(0);
		Hashtable uriParam = new Hashtable(param.getAllParameters());
		DHTMLService service = (DHTMLService) env.getObject("DHTMLService");
		// save result operation
		uriParam.put("op", String.valueOf(51));
		// Set after the copy, so caller values under these keys are replaced.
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
		// The service's "download_filename" entry is handed on under "file".
		impl.setResultByKey("file", ret_tab.get("download_filename"));
		impl.setChannelID(channel_id);
		impl.setErrorCode(0);
		return impl;
	}

}
