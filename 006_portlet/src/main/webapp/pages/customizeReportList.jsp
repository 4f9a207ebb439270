<%-- The report portlet's edit page when the user's own folder holds no reports (ReportPortlet.doEdit, state 1): the
     reports of the server's folders that the user may see; choosing one sends it as REPORT_NAME to the portlet's action
     (InitialAction), which binds it to the portlet window. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.ReportPortlet,jet.ws.bean.ResourceNodeBean" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
String namespace = renderResponse.getNamespace();
String user = (String) renderRequest.getPortletSession().getAttribute(namespace + "user", PortletSession.APPLICATION_SCOPE);
List reports = new ArrayList();
LinkedList folders = new LinkedList(Collections.singleton("/"));
while (!folders.isEmpty()) {
	Collection nodes = ReportPortlet.getReportServer().getFoldersAndReports(user, (String) folders.removeFirst());
	for (Iterator it = nodes == null ? Collections.EMPTY_LIST.iterator() : nodes.iterator(); it.hasNext();) {
		ResourceNodeBean node = (ResourceNodeBean) it.next();
		if (node.getIsReport())
			reports.add(node.getAbsolutePath());
		else if (node.getIsFolder())
			folders.add(node.getAbsolutePath());
	}
}
%><form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="1">
<% if (reports.isEmpty()) { %><p>There is no report to show.</p><% } else { %>
<select name="REPORT_NAME"><% for (Iterator it = reports.iterator(); it.hasNext();) { String path = (String) it.next(); %><option value="<%= path %>"><%= path %></option><% } %></select>
<input type="submit" value="Show"><% } %>
</form>
