/*
 * Handles the rename form for a stored report and always returns to the maximized editor. Without
 * a "portlet_state" parameter, it asks the report server to rename the report and passes the new
 * path on as REPORT_NAME. With one, it just adopts that state and forwards the current name.
 */
package jet.portlet.action;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import jet.portlet.ReportPortlet;
import jet.portlet.server.intf.ReportServer;

/**
* <p>This class is responsible for renameing actions.<BR>
* </p>
*/
public class RenameAction extends AbstractAction implements Action {
	private int state = 0;

	/**
	 * This method is responsible for handling different portlet states to complete actions.<BR>
	 * 1.If no state is requested, then the server renames the report to the new name given by the user and
	 * the internal state is set to 0.<BR>
	 * 2.Otherwise the internal state is set to the requested state and the report name is passed on.<BR>
	 * In both cases the window state will be set to <B>MAXIMIZED and the PortletMode will be EDIT.</B>
	 */
	public void process(ActionRequest request, ActionResponse response)
			throws WindowStateException, PortletModeException {


        log.debug("Start rename action.");
        state=2;
		String portletNamespace = request
				.getParameter("portlet_namespace");
		ReportServer server = ReportPortlet.getReportServer();
		String userName = (String) request.getPortletSession().getAttribute(
				portletNamespace + "user",
				PortletSession.APPLICATION_SCOPE);

		String pstate = request.getParameter("portlet_state");

		if (pstate == null) {
			// rename the report
			String originReportName = request.getParameter("REPORT_NAME");
			String newReportName = request
					.getParameter("reportname");
			server.renameReport(userName, originReportName, newReportName);
			response.setRenderParameter("fromPage", "renameReport");
			if (originReportName != null && newReportName != null) {
				// The new name replaces only the last path segment: "/a/b" renamed to "c" gives
				// "/a/c". A name with no slash gives just "c", because lastIndexOf returns -1 and
				// the prefix is empty.
				String subOriginReportName = originReportName.substring(0,
						originReportName.lastIndexOf("/") + 1);
				response.setRenderParameter("REPORT_NAME",
						subOriginReportName + newReportName);
			}
			// A completed rename always leaves state 0.
			state = 0;

		} else {
			// A non-numeric value throws NumberFormatException here.
			state = new Integer(pstate).intValue();
			String originReportName = request.getParameter("REPORT_NAME");
			if (originReportName != null) {
				response.setRenderParameter("REPORT_NAME",
						originReportName);
			}
		}
		response.setWindowState(WindowState.MAXIMIZED);
		response.setPortletMode(PortletMode.EDIT);
		// Stored under the same namespaced key the other actions use.
		request.getPortletSession().setAttribute(
				portletNamespace + "portlet_state",
				new Integer(state), PortletSession.PORTLET_SCOPE);
		log.debug("End rename action.");
	}

	/**
	 * This method is responsible for getting the internal portlet state.<BR>
	 */
	public int getPortletState() {
		return state;
	}
}
