/*
 * Renders the run-report page. It reuses the report already bound to this portlet's channel in
 * application-scoped session, or else opens the report named in the portlet preferences through
 * the DHTML service and registers it. An open report is then exported with action and
 * file-download URLs built for this namespace. The report is published as the active_report
 * request attribute, and this attribute is null when nothing could be opened.
 */
package jet.portlet.render;

import java.util.Properties;

import javax.portlet.PortletPreferences;
import javax.portlet.PortletSession;
import javax.portlet.PortletURL;
import javax.portlet.RenderRequest;
import javax.portlet.RenderResponse;

import jet.portlet.ReportPortlet;
import jet.portlet.container.ActiveReport;
import jet.portlet.container.ActiveReportContainer;
import jet.portlet.container.ReportToolkit;
import jet.portlet.session.SessionChannel;
import jet.portlet.session.SessionManager;
import jet.portlet.util.PortletUtil;
import jet.webreport.ActionResult;
import jet.webreport.ResourceImpl;
import jet.webreport.UserInfoImpl;

import org.apache.log4j.Logger;

/**
 *  <p/> Opens and renders the configured report.
 *
 */
public class RunReportPageRender extends AbstractRender implements Render
{
    protected static final Logger log = Logger.getLogger(RunReportPageRender.class);

    /**
     * Set at the start of each render and read by openReport and export, so it is per-call state
     * kept in an instance field; those helpers rely on render having assigned it first.
     */
    private String namespace = null;

    /**
     * Report opening process.
     */
    public void render(RenderRequest request, RenderResponse response, ActiveReportContainer container)
    {
        this.namespace = response.getNamespace();
        SessionChannel sessionChannel =
                (SessionChannel) request.getPortletSession().getAttribute(namespace + "jrd.channel",
                        PortletSession.APPLICATION_SCOPE);
        ActiveReport report = null;
        // No channel in the session means nothing is open yet for this namespace; otherwise the
        // container lookup by channel id supplies the report.
        if (null == sessionChannel)
            report = openReport(request, response, container);
        else
            report = container.get(sessionChannel.getChannel());

        if (null != report)
            export(request, response, report);

        request.setAttribute("active_report", report);
    }

    /**
     * Open Report by calling service
     */
    private ActiveReport openReport(RenderRequest request, RenderResponse response, ActiveReportContainer container)
    {
        PortletPreferences preferences = request.getPreferences();
        // A namespaced REPORT_NAME takes precedence; the plain key is treated as relative to the
        // user's folder, e.g. user u1 and name r.cls become /USERFOLDERPATH/u1/r.cls.
        String path = preferences.getValue(namespace + "REPORT_NAME", null);
        String user = (String) request.getPortletSession().getAttribute(namespace + "user",
                PortletSession.APPLICATION_SCOPE);

        if (null == path)
        {
            path = preferences.getValue("REPORT_NAME", null);
            if (null != path)
                path = "/USERFOLDERPATH/" + user + "/" + path;
        }

        // If no such report exists on the server, nothing is opened and null is returned.
        if (ReportPortlet.getReportServer().isReportExist(user, path))
        {

            Properties ps = new Properties();
            ps.setProperty("jrs.report", path);
            boolean hasReportParam = ReportPortlet.getReportServer().hasReportParam(user, ps);
            // Parameter names and values are parallel arrays paired by index.
            String[] keys = preferences.getValues(namespace + "parameter_names", null);
            String[] values = preferences.getValues(namespace + "parameter_values", null);

            Properties params = new Properties();
            if (keys != null && keys.length > 0)
            {
                for (int i = 0, len = keys.length; i < len; i++)
                {
                    params.setProperty(keys[i], values[i]);
                }
            }

            UserInfoImpl userInfo =
                    ReportToolkit.buildUserInfo(user, 3, null, request.getLocale().getLanguage(), request.getLocale().getCountry());

            ResourceImpl resource = new ResourceImpl(0, path, -1, null, -1);

            ActionResult openResult = ReportPortlet.getDHTMLService().openReport(userInfo, resource, params);

            // A zero error code means success: the report starts on page 1 and is stored in the
            // container and registered with SessionManager as this namespace's current channel.
            if (openResult.getErrorCode() == 0)
            {
                String channelID = openResult.getChannelID();
                ActiveReport report = new ActiveReport();
                report.setChannelId(channelID);
                report.setCurPage(1);
                report.setHasParam(hasReportParam);
                container.add(report);
                SessionManager.addCurrentChannel(channelID, null, request.getPortletSession(), namespace);
                return report;
            }
            else
            {
                log.error("Fail to open report [" + path + "]: " + openResult.getErrorMessage());
            }
        }
        return null;
    }

    private void export(RenderRequest request, RenderResponse response, ActiveReport report)
    {
        PortletURL portletURL = response.createActionURL();
        // The separator returned for the action URL is placed before the extra query parameters.
        String _s = PortletUtil.getSymbol(portletURL.toString());
        StringBuilder sb = new StringBuilder();
        // With separator &, an action URL base?x=1 becomes
        // base?x=1&portlet_namespace=ns&channel_id=c1&current_portlet_state=6.
        sb.append(portletURL.toString()).append(_s).append("portlet_namespace").append("=").append(namespace)
                .append("&").append("channel_id").append("=").append(report.getChannelId()).append("&")
                .append("current_portlet_state").append("=").append(6);
        // File links go through JRPortletGetFileServlet under the request's context path, and link
        // actions use the namespaced doLinkTypeAction name.
        ReportToolkit.exportReport(report, sb.toString(),
                request.getContextPath() + "/servlet/JRPortletGetFileServlet", namespace + "doLinkTypeAction",
                namespace);
    }
}
