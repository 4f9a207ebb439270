/*
 * Handles the form posted from the drill page. It sends the chosen drill for the channel to the
 * report service, then always returns the portlet to the report view in view mode and normal
 * window state.
 */
package jet.portlet.action;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import jet.portlet.ReportPortlet;
import jet.webreport.ActionParameterImpl;

/**
 * Drills the field of the drill link (dsid) to the dimension chosen on the drill page (col) and
 * shows the report again in view mode.
 */
public class DrillAction extends AbstractAction implements Action {
	/**
	 * Starts at 0 and is set to 6 inside process, so getPortletState gives a meaningful value only
	 * after process has run.
	 */
	private int state = 0;

	public void process(ActionRequest request, ActionResponse response)
			throws WindowStateException, PortletModeException {
		log.debug("Start drill action.");
		String channelId = request.getParameter("channel_id");
		ActionParameterImpl param = new ActionParameterImpl("DrillToAction");
		param.setParameter("dsid", request.getParameter("dsid"));
		// a drill page that offers no dimension sends no col: nothing is drilled, the report is shown again
		if (request.getParameter("col") != null) {
			param.setParameter("col", request.getParameter("col"));
			// A failed drill is only logged; control still goes on to the report view rather than
			// stopping with an exception.
			if (ReportPortlet.getDHTMLService().doAction(channelId, param).getErrorCode() != 0)
				log.error("Fail to drill report [" + channelId + "].");
		}
		// 6 is the report view state, the state RenderFactory answers with RunReportPageRender.
		state = 6;
		// Resets mode and window state so the report view appears in view mode at normal size,
		// whatever mode and size the drill page used.
		response.setPortletMode(PortletMode.VIEW);
		response.setWindowState(WindowState.NORMAL);
		setPortletState(state, request);
		log.debug("End drill action.");
	}

	public int getPortletState() {
		return state;
	}
}
