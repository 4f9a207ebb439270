<%-- The report portlet's parameter page (ReportPortlet.doEdit, states 3 and 4): the parameter panel of the bound report
     that the report server builds, in a form to the portlet's action (ParameterAction), which checks the values with the
     server and keeps them for the report's runs; a refresh (is_refresh) or values the server refuses come back here. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.ReportPortlet" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
String namespace = renderResponse.getNamespace();
String user = (String) renderRequest.getPortletSession().getAttribute(namespace + "user", PortletSession.APPLICATION_SCOPE);
String report = renderRequest.getPreferences().getValue(namespace + "REPORT_NAME", null);
if (report == null)
	report = "/USERFOLDERPATH/" + user + "/" + renderRequest.getPreferences().getValue("REPORT_NAME", null);
Map props = new HashMap();
for (Iterator it = renderRequest.getParameterMap().entrySet().iterator(); it.hasNext();) {
	Map.Entry e = (Map.Entry) it.next();
	props.put(e.getKey(), ((String[]) e.getValue())[0]);
}
props.put("jrs.report", report);
props.put("jrs.is_refresh_parameter", "is_refresh");
String invalid = renderRequest.getParameter("invalid_parameter_info");
%><% if (invalid != null) { %><p><%= invalid %></p><% } %>
<form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="4">
<input type="hidden" name="is_refresh" value="false">
<%= ReportPortlet.getReportServer().getParameterPanel(user, props) %>
<input type="submit" value="OK">
</form>
