<%-- The report portlet's edit page (ReportPortlet.doEdit, state 0): the user's folders and reports; choosing a report
     sends it as REPORT_NAME to the portlet's action (InitialAction), which binds it to the portlet window. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.ReportPortlet,jet.ws.bean.ResourceNodeBean" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
String namespace = renderResponse.getNamespace();
String user = (String) renderRequest.getPortletSession().getAttribute(namespace + "user", PortletSession.APPLICATION_SCOPE);
Collection nodes = ReportPortlet.getReportServer().getFoldersAndReports(user, "/USERFOLDERPATH/" + user);
%><form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="0">
<select name="REPORT_NAME"><%
for (Iterator it = nodes == null ? Collections.EMPTY_LIST.iterator() : nodes.iterator(); it.hasNext();) {
	ResourceNodeBean node = (ResourceNodeBean) it.next();
	if (node.getIsReport()) { %><option value="<%= node.getAbsolutePath() %>"><%= node.getAbsolutePath() %></option><% }
} %></select>
<input type="submit" value="Show">
<button type="submit" name="portlet_state" value="2">Rename</button>
</form>
