<%@ page contentType="text/html; charset=UTF-8" import="java.util.Date, java.util.Vector, java.net.URLEncoder, jet.server.api.PathInfo, jet.server.api.UserSession, jet.server.api.http.HttpUtil, jet.server.api.http.HttpRptServer, jet.server.util.HtmlEncoder" %><%
// The report description (jrs.get_rpt_desc_page of redirect.properties, where a report's path is requested instead of
// a command): the report jrs.report with its description and catalog (jrs.catalog, else the report's linked catalog,
// else the catalog of its folder), links that run and schedule it and one back to its folder.
HttpRptServer server = HttpUtil.getHttpRptServer();
UserSession us = server.getHttpUserSessionManager().getUserSession(request);
if (us == null || us.getID() == null) {
	response.sendRedirect(request.getContextPath() + "/jrserver");
	return;
}
String servlet = request.getContextPath() + "/jrserver";
String report = request.getParameter("jrs.report");
String catalog = request.getParameter("jrs.catalog");
PathInfo info = null;
String error = null;
try {
	if (report == null || report.length() == 0)
		error = "no report is named (jrs.report)";
	else if (!(info = server.getResourceManager().getPathInfo(us.getUserID(), report)).isReport())
		error = report + " is no report";
} catch (Exception e) {
	error = e.getMessage() == null ? e.toString() : e.getMessage();
}
String folder = report == null || report.lastIndexOf('/') <= 0 ? "/" : report.substring(0, report.lastIndexOf('/'));
if (error == null && (catalog == null || catalog.length() == 0)) {
	catalog = info.isEnableLinkedCatalog() ? info.getLinkedCatalog() : null;
	Vector nodes = server.getResourceManager().getSubnodes(us.getUserID(), folder);
	for (int i = 0; catalog == null && nodes != null && i < nodes.size(); i++)
		if (((PathInfo) nodes.elementAt(i)).isCatalog())
			catalog = ((PathInfo) nodes.elementAt(i)).getPath();
}
%><html>
<head><title>Report server: <%= HtmlEncoder.encode(String.valueOf(report)) %></title></head>
<body>
<p>User <%= HtmlEncoder.encode(us.getUserID()) %> | <a href="<%= servlet %>?jrs.cmd=jrs.logout">Log out</a></p>
<h1>Report <%= HtmlEncoder.encode(String.valueOf(report)) %></h1>
<p><a href="<%= servlet %>?jrs.cmd=jrs.get_subnodes&amp;jrs.path=<%= URLEncoder.encode(folder, "UTF-8") %>">Folder <%= HtmlEncoder.encode(folder) %></a></p>
<% if (error != null) { %>
<p>The report cannot be shown: <%= HtmlEncoder.encode(error) %></p>
<% } else { %>
<table border="1">
<tr><th>Name</th><td><%= HtmlEncoder.encode(info.getName()) %></td></tr>
<tr><th>Description</th><td><%= info.getDescription() == null ? "" : HtmlEncoder.encode(info.getDescription()) %></td></tr>
<tr><th>Catalog</th><td><%= catalog == null ? "none" : HtmlEncoder.encode(catalog) %></td></tr>
<tr><th>Modified</th><td><%= info.getLastModified() > 0 ? HtmlEncoder.encode(new Date(info.getLastModified()).toString()) : "" %></td></tr>
</table>
<% if (catalog != null) { %>
<p><a href="<%= servlet %>?jrs.cmd=jrs.run_vw&amp;jrs.catalog=<%= URLEncoder.encode(catalog, "UTF-8") %>&amp;jrs.report=<%= URLEncoder.encode(report, "UTF-8") %>">Run</a> | <a href="<%= servlet %>?jrs.cmd=jrs.submit_schedule_form&amp;jrs.catalog=<%= URLEncoder.encode(catalog, "UTF-8") %>&amp;jrs.report=<%= URLEncoder.encode(report, "UTF-8") %>">Schedule</a></p>
<% }
} %>
</body>
</html>
