/*
 * Handles a portlet action request for a running report. With no portlet_state parameter it works
 * through back navigation, sort, link following by jrd.param.linktype, and page change, in that
 * order. With a numeric portlet_state it opens the filter or sort editor, checks report
 * parameters, or resets. The portletState field starts each call at 6, the helpers overwrite it,
 * and setPortletState records it at the end. The helpers share reports through
 * ReportPortlet.container, keyed by channel id, and the current channel that SessionManager keeps
 * in the portlet session under portlet_namespace.
 */
package jet.portlet.action;

import java.util.Enumeration;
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
import jet.portlet.container.ActiveReport;
import jet.portlet.container.ReportToolkit;
import jet.portlet.session.SessionManager;
import jet.portlet.util.ExpressionKit;
import jet.webreport.ActionParameterImpl;
import jet.webreport.ResourceImpl;
import jet.webreport.UserInfoImpl;

/**
 * Run report action.
 */
public class RunReportAction extends AbstractAction implements Action {

    /**
     * Result state of the most recent process call; getPortletState exposes it.
     */
    private int portletState = 0;

    public void process(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {
        log.debug("Start run report.");

        // Default result: a request carrying only topage ends with state 6 because no branch below
        // changes it.
        portletState = 6;

        String state = request.getParameter("portlet_state");
        String channelId = request.getParameter("channel_id");

        // These checks are not exclusive, so one request carrying both back and topage runs
        // returnToNormal and then setPage.
        if (state == null) {
            if (request.getParameter("back") != null) {
                // returnToNormal records state 6 itself, but the setPortletState call at the end
                // of process writes the field again, and that later value is the one that stays.
                returnToNormal(request, response);
            }

            if (request.getParameter("sort_field") != null) {
                applySort(request);
            }

            String linkType = request
                    .getParameter("jrd.param.linktype");

            if (linkType != null) {
                // A non-numeric link type throws NumberFormatException out of process.
                int type = Integer.parseInt(linkType);

                if (type == 5) {
                    openMaximized(request, response);
                } else if (type == 4) {
                    openDrill(request, response);
                } else {
                    // Every other type, including 0 and negative values, is passed to
                    // ReportToolkit.linkReport unchanged.
                    openLink(type, request, response);
                }
            }

            if (request.getParameter("topage") != null) {
                setPage(request, response);
            }
        } else {
            // A non-numeric portlet_state throws NumberFormatException; any number not handled
            // below is kept as the result with no window change.
            portletState = new Integer(state).intValue();

            if (portletState == 9) {
                // Filter info is collected before it is read from the container;
                // setFromSelect(false) marks the editor as opened directly, whereas
                // SelectAction.applyFilter sets it to true after a column value choice.
                ReportToolkit.collectFilterInfo(channelId);

                ReportPortlet.container.get(channelId).getFilterInfo()
                        .setFromSelect(false);

                // Open maximized filter editor window.
                response.setWindowState(WindowState.MAXIMIZED);
                response.setPortletMode(PortletMode.EDIT);
            } else if (portletState == 12) {
                ReportToolkit.collectSortInfo(channelId);

                // Open maximized sort editor window.
                response.setWindowState(WindowState.MAXIMIZED);
                response.setPortletMode(PortletMode.EDIT);
            } else if (portletState == 0) {
                checkParamsState(request, response);
            } else if (portletState == 1) {
                // State 1 leads to resetState, which changes the result to 0.
                resetState(request, response);
            }
        }

        // Runs once for every path, including state 13 set by openDrill and state 4 or 6 set by
        // checkParamsState.
        this.setPortletState(this.portletState, request);

        log.debug("End run report.");
    }

    /**
     * Follows a link of the given type from the channel in channel_id, passing the whole parameter
     * map to linkReport, and makes the returned child channel current for this namespace.
     */
    private void openLink(int linkType, ActionRequest request,
            ActionResponse response) {
        String namespace = request
                .getParameter("portlet_namespace");
        String childChannelId = ReportToolkit.linkReport(request
                .getParameter("channel_id"), linkType, request
                .getParameterMap());

        // a link whose report fails leaves the view on the report it was followed from
        if (childChannelId != null)
            SessionManager.addCurrentChannel(childChannelId, null, request
                .getPortletSession(), namespace);
    }

    /**
     * Opens the report named by jrs.report as a new child of the current channel and makes it
     * current. Every request parameter is copied, first value only, into the report's parameters.
     */
    private void openMaximized(ActionRequest request, ActionResponse response) {
        String namespace = request
                .getParameter("portlet_namespace");
        Enumeration names = request.getParameterNames();
        Properties params = null;

        params = new Properties();

        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            params.setProperty(name, request.getParameter(name));
        }

        // The user is read from the application-scope session attribute whose name is the
        // namespace followed by "user".
        String user = (String) request.getPortletSession().getAttribute(
                namespace + "user",
                PortletSession.APPLICATION_SCOPE);
        String reportName = request
                .getParameter("jrs.report");
        UserInfoImpl userInfo = ReportToolkit.buildUserInfo(user,
                3, request
                        .getCharacterEncoding(), request.getLocale()
                        .getLanguage(), request.getLocale().getCountry());
        ActiveReport report = ReportToolkit.openReport(new ResourceImpl(0,
                reportName, -1, null, -1), userInfo, params);
        String currentChannelId = request
                .getParameter("channel_id");

        // The parent link is set before the report enters the container. The child id is read only
        // after container.add and is then recorded on the parent.
        report.setParentChannelId(currentChannelId);

        ReportPortlet.container.add(report);

        String channelId = report.getChannelId();
        ActiveReport parentReport = ReportPortlet.container
                .get(currentChannelId);
        parentReport.addChildChannelId(channelId);
        SessionManager.addCurrentChannel(channelId, null, request
                .getPortletSession(), namespace);
    }

    /**
     * Leaves the maximized child view. For example, channel_id "c2" with original_id "c1" makes c1
     * current again; equal ids, compared ignoring case, leave the current channel as it is.
     */
    private void returnToNormal(ActionRequest request, ActionResponse response)
            throws PortletModeException, WindowStateException {
        String namespace = request
                .getParameter("portlet_namespace");
        String channelId = request.getParameter("channel_id");
        String originalId = request.getParameter("original_id");

        if (!channelId.equalsIgnoreCase(originalId)) {
            SessionManager.addCurrentChannel(originalId, null, request
                    .getPortletSession(), namespace);
        }

        response.setPortletMode(PortletMode.VIEW);
        response.setWindowState(WindowState.NORMAL);

        this.setPortletState(6,
                request);
    }

    /**
     * Moves the report in channel_id to page topage and, optionally, to panel topanel.
     */
    private void setPage(ActionRequest request, ActionResponse response) {
        String page = request.getParameter("topage");
        String panel = request.getParameter("topanel");
        String channelId = request.getParameter("channel_id");
        ActiveReport report = ReportPortlet.container.get(channelId);

        if (page != null) {
            report.setCurPage(Integer.parseInt(page));
            // Pushes the page index that getCurPage returns after setCurPage, not the raw request
            // value, so the DHTML service sees the value the report holds.
            ReportPortlet.getDHTMLService().setReportPageIndex(channelId, report.getCurPage());
        }

        if (panel != null) {
            report.setToPanel(Integer.parseInt(panel));
        }
    }

    /**
     * Collects drill info for dataset dsid on the current channel, then opens the maximized edit
     * view with state 13.
     */
    private void openDrill(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {
        String currentChannelId = request
                .getParameter("channel_id");
        String dsId = request.getParameter("dsid");

        ReportToolkit.collectDrillInfo(currentChannelId, dsId);
        portletState = 13;
        response.setWindowState(WindowState.MAXIMIZED);
        response.setPortletMode(PortletMode.EDIT);
    }

    private void resetState(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {
        portletState = 0;
        response.setWindowState(WindowState.MAXIMIZED);
        response.setPortletMode(PortletMode.EDIT);
    }

    /**
     * Reads the report name from the preference named namespace followed by "REPORT_NAME", then
     * asks the report server whether that report has parameters for the session user.
     */
    private void checkParamsState(ActionRequest request, ActionResponse response)
            throws WindowStateException, PortletModeException {
        String namespace = request
                .getParameter("portlet_namespace");
        PortletPreferences preferences = request.getPreferences();        
        String user = (String) request.getPortletSession().getAttribute(
                namespace + "user",
                PortletSession.APPLICATION_SCOPE);
        String reportName = preferences.getValue(namespace
                + "REPORT_NAME", null);
        Properties params = new Properties();

        params.setProperty("jrs.report", reportName);

        if (ReportPortlet.getReportServer().hasReportParam(user, params)) {
            // Parameters exist, so the maximized edit view opens with state 4.
            portletState = 4;
            response.setWindowState(WindowState.MAXIMIZED);
            response.setPortletMode(PortletMode.EDIT);
        } else {
            portletState = 6;
            // With no parameters the report opens straight in the normal view, and the state also
            // travels to the render phase as portlet_state_in_view, "6".
            response.setRenderParameter(
                    "portlet_state_in_view", String
                            .valueOf(portletState));
            response.setWindowState(WindowState.NORMAL);
            response.setPortletMode(PortletMode.VIEW);
        }
    }

    public int getPortletState() {
        return this.portletState;
    }

    /**
     * Applies the sort chosen on the sort page (state 12) to its component.
     */
    private void applySort(ActionRequest request) {
        ActionParameterImpl apimpl = new ActionParameterImpl("SortAction");
        apimpl.setParameter("jrd.param.component", request.getParameter("component_name"));
        // Both sort_field and sort_order are passed to ExpressionKit.parseSortInfo as the
        // multi-value arrays they arrive as.
        apimpl.setParameter("jrd.param.expression", ExpressionKit.parseSortInfo(request.getParameterValues("sort_field"), request.getParameterValues("sort_order")));
        ReportPortlet.getDHTMLService().doAction(request.getParameter("channel_id"), apimpl);
    }

}
