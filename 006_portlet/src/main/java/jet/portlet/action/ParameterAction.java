/*
 * Handles a submission of a report's parameter form. It starts from the state an earlier action
 * left in the session and asks the report server to validate all request parameters. On success it
 * saves every name and value as portlet preferences and returns to the normal view. On failure or
 * a refresh it echoes the form back to the maximized editor. A "portlet_state" parameter bypasses
 * all of this and only switches screens.
 */
package jet.portlet.action;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import jet.portlet.ReportPortlet;
import jet.portlet.session.SessionManager;

/**
 * <p>This class is responsible for handling the paramter action.</p>
 *
 */
public class ParameterAction extends AbstractAction implements Action {
	private int state = 0;

	/**
	 * This method is response for deal with the handling action.<BR>
	 * 1.If the requested state is 0 or 5, then it will go to the maximized edit mode.<BR>
	 * 2.If no state is requested, then depends on whether the parameters have been validated
	 * by server:<BR>
	 * <ul>
	 * <li>Valid: the parameters are stored and it goes to the normal view mode with state 6.
	 * <li>Invalid or refresh: the parameters are sent back and it goes to the maximized edit mode.
	 * </ul>
	 * 
	 */
	public void process(ActionRequest request, ActionResponse response)
			throws WindowStateException, PortletModeException {
		String pstate=request.getParameter("portlet_state");
		PortletPreferences prefs=request.getPreferences();
		String portletNamespace=request.getParameter("portlet_namespace");
		// Expects an earlier action to have stored an Integer under the namespaced key in
		// PORTLET_SCOPE, which is the scope the one-argument getAttribute reads.
		state=((Integer)(request.getPortletSession().getAttribute(portletNamespace+"portlet_state"))).intValue();
		String user=(String)request.getPortletSession().getAttribute(portletNamespace+"user",PortletSession.APPLICATION_SCOPE);
		if (pstate == null) {
			// Get report parameters
			// Check if the param receiving is from a refresh button pressed by
			// the user (probably wanting to reset the form)
			boolean isRefresh = "true".equalsIgnoreCase(request
					.getParameter("is_refresh"));
			// A refresh skips validation, so this stays null and control still goes to the resend
			// branch below.
			String invalidParameterInfo = null;
			// Ensure this is not a refresh
			if (!isRefresh)
			{
				// Validate parameters (ensure required)
				log.debug("Validate Report Parameters");
				Properties params = new Properties();
				Enumeration enu = request.getParameterNames();
				if (enu != null) {
					while (enu.hasMoreElements()) {
						String paramName = (String) enu.nextElement();
						// Every request parameter, including control ones such as
						// portlet_namespace, is passed to the server. A null result means the
						// parameters are valid.
						params.put(paramName, request.getParameter(paramName));
					}
				}
				invalidParameterInfo = ReportPortlet.getReportServer().validateParameter(user, params);
				if(invalidParameterInfo != null)
				{
					log.debug("Invalid parameter:" + invalidParameterInfo);
				}
			}
			if (!isRefresh && invalidParameterInfo == null) {

				// Store Parameters
				log.debug("Get Report Parameters");
				Enumeration parameterList = request.getParameterNames();
				if (parameterList != null) {
					// Names and values are collected in the same loop, so index i of the two
					// stored arrays forms one pair.
					Vector pNameVector = new Vector();
					Vector pValueVector = new Vector();
					while (parameterList.hasMoreElements()) {
						String pName = (String) parameterList.nextElement();
						String pValue = request.getParameter(pName);
						pNameVector.add(pName);
						pValueVector.add(pValue);
					}
					String[] nameArray = new String[pNameVector.size()];
					String[] valueArray = new String[pValueVector.size()];
					pNameVector.copyInto(nameArray);
					pValueVector.copyInto(valueArray);
					try {
						// Both arrays are stored under namespaced keys. A failure is only logged,
						// and the view is shown anyway.
						prefs.setValues(portletNamespace
								+ "parameter_names",
								nameArray);
						prefs.setValues(portletNamespace
								+ "parameter_values",
								valueArray);
						prefs.store();
					} catch (Exception e) {
						log.error("In paramter action, it throws Excetpion ["+e+"].");
					}
				}
				log.debug("End get report parameters.");
				// The same transition InitialAction uses for a report without parameters: state 6
				// as a render parameter, the session closed, and the normal view.
				state = 6;
				response.setRenderParameter(
						"portlet_state_in_view",
						String.valueOf(state));
				SessionManager.closeCurrentSession(request
						.getPortletSession(), portletNamespace);
				response.setWindowState(WindowState.NORMAL);
				response.setPortletMode(PortletMode.VIEW);
			} else {
				log.debug("Resend Report Parameters");
				// Pass parameters back in
				Enumeration enu = request.getParameterNames();
				if (enu != null) {
					String paramName;
					while (enu.hasMoreElements()) {
						paramName = (String) enu.nextElement();
						// Echoing every parameter keeps the user's input in the form. The state
						// keeps the value read from the session.
						response.setRenderParameter(paramName, request
								.getParameter(paramName));
					}
				}
				// add an error status
				if(invalidParameterInfo != null)
				{
					response.setRenderParameter("invalid_parameter_info", invalidParameterInfo);
				}
				log.debug("End resend report parameters");
				response.setWindowState(WindowState.MAXIMIZED);
				response.setPortletMode(PortletMode.EDIT);
			}
		} else {
			// Try to retrieve state
			state = new Integer(pstate).intValue();
			// States 0 and 5 open the maximized editor. Any other number only replaces the stored
			// state.
			if (state == 0) {
				response.setWindowState(WindowState.MAXIMIZED);
				response.setPortletMode(PortletMode.EDIT);
			}
			else if (state == 5) {
				response.setWindowState(WindowState.MAXIMIZED);
				response.setPortletMode(PortletMode.EDIT);
			}// else, just the default settings
		}
		// Written on every path, so the session always holds the state this call ended in.
		request.getPortletSession().setAttribute(portletNamespace+"portlet_state", new Integer(state), PortletSession.PORTLET_SCOPE);
		log.debug("End paramter action.");
	}

	/**
	 * This method is responsible for getting the internal portlet state.<BR>
	 * 
	 */
	public int getPortletState() {
		return state;
	}
}
