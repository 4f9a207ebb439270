/*
 * Handles report links for the AJAX path. process reads jrd.param.linktype from a parameter map,
 * sends type 5 to openMaximized and types other than 4 to openLink, and returns null when no type
 * is given. The handled paths render the report through PortletAjaxToolkit.exportReport, make it
 * the session's current channel, and place it, the namespace and the parameters in request
 * attributes. They then return the output of forwarding to runreport.jsp. Request and session come
 * from DWR's WebContextFactory, not from the arguments.
 */
package jet.portlet.ajax;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.portlet.ReportPortlet;
import jet.portlet.container.ActiveReport;
import jet.portlet.container.ReportToolkit;
import jet.portlet.session.SessionManager;
import jet.webreport.ResourceImpl;
import jet.webreport.UserInfoImpl;

import uk.ltd.getahead.dwr.WebContextFactory;

/**
 * Process link.
 */
public class LinkTypeAjaxAction extends AbstractAjaxAction implements PortletAjaxAction{

	public String process(Map params) {
		String linkType = (String) params.get("jrd.param.linktype");
        if (linkType != null) {
            // A non-numeric link type throws NumberFormatException.
            int type = Integer.parseInt(linkType);

            if (type == 5) {
                return openMaximized(params);
            } 
            else if(type == 4) {
            	return openChildChannel(params);
            }
            else{
            	return openLink(type, params);
            }
        }
        return null;
	}
	
	/**
     * Open linked report in a new window as a maximized state.
     * 
     * @param params
     * @return
     */
    private String openMaximized(Map params) {
    	// Opens jrs.report as a child of channel_id and returns the rendered run-report page.
    	HttpServletRequest request = WebContextFactory.get()
				.getHttpServletRequest();
    	HttpSession session = request.getSession();
    	String namespace = null;
        Properties newParams = new Properties();
        //builds new params.
        for(Iterator it = params.keySet().iterator(); it.hasNext(); ){
        	String key = (String)it.next();
            String value = (String)params.get(key);
            // The namespace comes from any key ending in portlet_namespace, so a prefixed key also
            // matches. If several keys match, the last one visited wins; if none does, namespace
            // stays null.
            if(key.endsWith("portlet_namespace")){
                namespace = value;
            }
            newParams.setProperty(key, value);
        }

        String reportName = (String) params.get("jrs.report");
        // The user is read from the plain HTTP session attribute named namespace followed by
        // "user".
        UserInfoImpl userInfo = ReportToolkit.buildUserInfo((String)session.getAttribute(namespace + "user"),
						                                            3, 
						                                            request.getCharacterEncoding(),
						                                            request.getLocale().getLanguage(),
						                                            request.getLocale().getCountry());
        ActiveReport report = ReportToolkit.openReport(new ResourceImpl(0, reportName, -1, null, -1), 
        												userInfo, 
        												newParams);

        //gets parent channel id.
        String currentChannelId = (String) params.get("channel_id");

        report.setParentChannelId(currentChannelId);

        //adds new report into report container, and get its id as channel id.
        ReportPortlet.container.add(report);

        String channelId = report.getChannelId();
        
        //sets the new channel as the current channel.
        SessionManager.addCurrentChannel(channelId, null, session ,namespace);
        
        //gets parent report.
        ActiveReport parentReport = ReportPortlet.container.get(currentChannelId);
	
        //puts child channel into parent channel's child list.
        parentReport.addChildChannelId(channelId);
        
        //Export report.
        PortletAjaxToolkit.exportReport(report, params, namespace, request.getContextPath());
        
        //prepares data which will be view.
		request.setAttribute("active_report", report);
		request.setAttribute("portlet_namespace", namespace);
		request.setAttribute("params_map", params);

		// The exported body string is not used here; the page gets the report through the
		// active_report attribute.
		return forward("/template/runreport.jsp");
    }
    
	private String openLink(int type, Map params){
		HttpServletRequest request = WebContextFactory.get()
				.getHttpServletRequest();
    	HttpSession session = request.getSession();
		String namespace = null;
		Properties newParams = new Properties();
		for(Iterator it = params.keySet().iterator(); it.hasNext(); ){
        	String key = (String)it.next();
            String value = (String)params.get(key);
            if(key.endsWith("portlet_namespace")){
                namespace = value;
            }
            newParams.setProperty(key, value);
        }
		
		// linkReport receives the original map, not the copied Properties. The returned id is then
		// looked up in the container.
		String linkedId = ReportToolkit.linkReport((String)params.get("channel_id"), type, params);
		ActiveReport report = ReportPortlet.container.get(linkedId);
		
		PortletAjaxToolkit.exportReport(report, params, namespace, request.getContextPath());
        SessionManager.addCurrentChannel(linkedId, null, session, namespace);
        
		request.setAttribute("active_report", report);
		request.setAttribute("portlet_namespace", namespace);
		request.setAttribute("params_map", params);
		
		return forward("/template/runreport.jsp");
	}
	
	private String openChildChannel(Map params){
		return null;
	}
}
