/*
 * Prepares the filter page by putting the session's current report on the request as
 * active_report. When a portlet_state parameter is present, it gathers filter information for that
 * report's channel and clears the channel's from-select flag in the static ReportPortlet
 * container.
 */
package jet.portlet.render;

import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import jet.portlet.ReportPortlet;
import jet.portlet.container.ActiveReport;
import jet.portlet.container.ActiveReportContainer;
import jet.portlet.container.ReportToolkit;
import jet.portlet.session.SessionManager;

/**
 *  <p/> Renders the filter page of the current report.
 *
 */
public class FilterPageRender extends AbstractRender implements Render
{
    public void render(RenderRequest renderRequest, RenderResponse renderResponse, ActiveReportContainer container)
    {
        String namespace = renderResponse.getNamespace();
        ActiveReport report = SessionManager.getCurrentReport(renderRequest.getPortletSession(), namespace, container);
        renderRequest.setAttribute("active_report", report);

        // Only the presence of portlet_state matters; its value is never read.
        String partletState = renderRequest.getParameter("portlet_state");
        if (partletState != null)
        {
            String channel = report.getChannelId();
            ReportToolkit.collectFilterInfo(channel);
            ReportPortlet.container.get(channel).getFilterInfo().setFromSelect(false);
        }
    }

}
