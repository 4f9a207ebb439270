/*
 * Handles the first action a report portlet receives: choosing a report, deleting reports, or
 * moving to one of the editing screens. Without a "portlet_state" parameter, it either deletes
 * every report listed in "remove_path" or records the chosen REPORT_NAME. The choice is saved in
 * the preferences and in the shared map from report name to the namespaces showing it. It then
 * opens the parameter editor or the view, depending on whether the report takes parameters. With a
 * state parameter it only switches screens, and the final state is always written to the session
 * under the namespaced key.
 */
package jet.portlet.action;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;

import javax.portlet.ActionRequest;
import javax.portlet.ActionResponse;
import javax.portlet.PortletMode;
import javax.portlet.PortletModeException;
import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.WindowState;
import javax.portlet.WindowStateException;

import jet.portlet.ReportPortlet;
import jet.portlet.server.intf.ReportServer;
import jet.portlet.session.SessionManager;

/**
* <p>This class is responsible for handling each initial action in the whole portlet life cyle.<BR>
* </p>
*/
public class InitialAction extends AbstractAction implements Action {
	private int state=0;
	/**This method will perform different tasks by the specified <PARAM>REPORT_NAME</PARAM> parameter:
	 * selecting a report, removing reports or switching to another state.
	 */
    public void process(ActionRequest request, ActionResponse response)
	         throws WindowStateException, PortletModeException {
        log.debug("Start Initial Action.");
    	// Reset on every call, so a request that neither selects nor removes a report stores state
    	// 0.
    	state=0;
    	String pstate=request.getParameter("portlet_state");
        String portletNamespace = request.getParameter("portlet_namespace");
        String userName;
        ReportServer server=ReportPortlet.getReportServer();
        userName = (String) request.getPortletSession().getAttribute(
				portletNamespace + "user",
				PortletSession.APPLICATION_SCOPE);
        // This map is shared by all portlet windows, so each read-modify-write below holds its
        // lock.
        HashMap reportMap=ReportPortlet.getReferedReports();
        PortletPreferences prefs=request.getPreferences();
    	if(pstate==null){
    		//remove report.
            String[] removekeys=request.getParameterValues("remove_path");
            if(removekeys==null){
                String reportName=request.getParameter("REPORT_NAME");//fetch the selected report. 
                log.debug("The selected report is ["+reportName+"].");
                if(reportName!=null){
                    try {
                    	String originReport=prefs.getValue(portletNamespace+"REPORT_NAME", null);
                    	synchronized(reportMap){
                    	// Example: if the old report maps to [ns1, ns2] and ns1 picks another
                    	// report, the old entry becomes [ns2]. Had ns1 been alone, the entry would
                    	// be removed entirely.
                    	if(originReport!=null&&reportMap.get(originReport)!=null){
                    		ArrayList portletArray=(ArrayList) reportMap.get(originReport);
                    		if(portletArray.contains(portletNamespace))
                    			portletArray.remove(portletNamespace);
                			if(portletArray.size()>0)
                				reportMap.put(originReport,portletArray);
                			else
                				reportMap.remove(originReport);
                    	}
                    	}
                    	
                    	
                    	prefs.setValue(portletNamespace+"REPORT_NAME",reportName);//renew the current selected report in portlet
                        prefs.store();
                        // The namespace is added at most once, and a report seen for the first
                        // time gets a new one-element list.
                        synchronized(reportMap){
                        if(reportMap.get(reportName)!=null){
                        	ArrayList portletArray=(ArrayList) reportMap.get(reportName);
                        	if(!portletArray.contains(portletNamespace))
                        		portletArray.add(portletNamespace);
                        	reportMap.put(reportName,portletArray);
                        }
                        else{
                        	ArrayList portletArray=new ArrayList();
                        	portletArray.add(portletNamespace);
                        	reportMap.put(reportName, portletArray);
                        }
                        }
                        
                    }
                    catch (Exception e) {
                        // Failures while storing preferences or updating the map are only logged,
                        // and the parameter check below still runs.
                        log.error("In initial action, it throws Exception ["+e+"].");
                    }
                    
                    Properties properties = new Properties();
                    properties.setProperty("jrs.report", reportName);
                    //Check whether the report needs parameters.
                    boolean paramsVisible= server.hasReportParam(userName,properties);
                    
                    log.debug("The report has parameters or not. [" + paramsVisible + "].");
					// If the report takes parameters, state 3 opens the maximized editor.
					// Otherwise state 6 is also sent as a render parameter, and the SessionManager
					// session for this namespace is closed before the view is shown.
					if (paramsVisible) { // true means the params are simply
						// shown outside of view mode
						state = 3;
						response.setWindowState(WindowState.MAXIMIZED);
						response.setPortletMode(PortletMode.EDIT); // edit mode lets the param editor work
					} else {
						state = 6;
						response.setRenderParameter(
								"portlet_state_in_view",
								String.valueOf(state));
						SessionManager.closeCurrentSession(request
								.getPortletSession(), portletNamespace);
						response.setWindowState(WindowState.NORMAL);
						response.setPortletMode(PortletMode.VIEW);
					}
                }
            }
            else{
                log.debug("Start remove report.");
                for(int i=0;i<removekeys.length;i++){
                    // Each path is removed separately for the session's user. The state stays 0
                    // and the mode is not changed.
                    server.removeReport(userName,removekeys[i]);
                }
                log.debug("End remove report.");
            }//remove report
    	}
    	else{//check on other types
    		// A non-numeric value throws NumberFormatException here. Values other than 1, 2, 4 and
    		// 5 leave mode and window unchanged but are still stored.
    		state= new Integer(pstate).intValue();
			if (state == 4
					|| state == 5
					|| state == 1
					|| state == 2) {
				if (state == 2) {
					String originReportName = request.getParameter("REPORT_NAME");
					// State 2 carries the current report name forward to the render phase.
					response.setRenderParameter("REPORT_NAME", originReportName);
				}
				// For state 5, a supplied title is saved as a preference. is_Save is set to "true"
				// even when storing failed, since that failure is only logged.
				if (state == 5 && request.getParameter("title") != null) { // save the customized window
					try {
						prefs.setValue(portletNamespace + "title", request.getParameter("title"));
						prefs.store();
					} catch (Exception e) {
						log.error("In initial action, it throws Exception [" + e + "].");
					}
					response.setRenderParameter("is_Save", "true");
				}
				response.setWindowState(WindowState.MAXIMIZED);
				response.setPortletMode(PortletMode.EDIT);
			}
    	}
    	// Written straight to the session rather than through setPortletState, under the same
    	// namespaced key.
    	request.getPortletSession().setAttribute(portletNamespace+"portlet_state", new Integer(state), PortletSession.PORTLET_SCOPE);
    	
    }
	
	/**
	 * This method is responsible for returning the porlet state for the state for this specified action.
	 */
	public int getPortletState() {
		return state;
	}
}
