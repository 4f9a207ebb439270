/*
 * Turns the action's parameters into one DHTML service request. The parameters are copied, the
 * operation and the channel, report set and sheet ids are set over them, and the request is
 * dispatched. Failure becomes error code -1 with the exception message.
 */
package jet.webreport.service.action;

import com.mirevo.util.JDLog;

import java.util.Hashtable;

import jet.web.dhtml.DHTMLService;
import jet.webreport.ActionParameter;
import jet.webreport.ActionResult;
import jet.webreport.service.ActionResultImpl;

/**
 * Drills a component of the current sheet to a dimension (parameters inst_name, dsid and col) in
 * the current session; no new channel is created, so the result reports the existing channel id.
 */
public final class DrillToAction extends AbstractAction {

	@Override
	public ActionResult doAction(ActionParameter param) {
		super.log(param);
		ActionResultImpl impl = new ActionResultImpl(0);
		Hashtable uriParam = new Hashtable(param.getAllParameters());
		DHTMLService service = (DHTMLService) env.getObject("DHTMLService");
		// drill to operation
		uriParam.put("op", String.valueOf(13));
		// Put after the copy, so these values replace any the caller passed under the same keys.
		uriParam.put("sessionid", this.channel_id);
		uriParam.put("rptsetid", this.rptset_id);
		uriParam.put("rptname", this.sheet_id);

		try {
			service.dispatch(uriParam);
		} catch (Exception e) {
			if (JDLog.isError(2)) {
				JDLog.error(2, e);
			}
			impl.setErrorCode(-1);
			impl.setErrorMessage(e.getMessage());
			// Returns without setting the channel id.
			return impl;
		}
		impl.setChannelID(channel_id);
		impl.setErrorCode(0);
		return impl;
	}

}
