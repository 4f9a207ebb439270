<%@ page contentType="text/html; charset=UTF-8" import="java.util.Vector, java.net.URLEncoder, jet.server.api.PathInfo, jet.server.api.UserSession, jet.server.api.http.HttpUtil, jet.server.api.http.HttpRptServer, jet.server.util.HtmlEncoder" %><%
// The folder listing (jrs.get_subnodes, jrs.get_cat_rpts of redirect.properties): the folders, catalogs and
// reports under jrs.path (or the folder of the catalog jrs.catalog) that the user may see; a folder opens its
// listing, a report runs and shows its result, its type opens its description; a folder that cannot be listed says why.
HttpRptServer server = HttpUtil.getHttpRptServer();
UserSession us = server.getHttpUserSessionManager().getUserSession(request);
if (us == null || us.getID() == null) {
	response.sendRedirect(request.getContextPath() + "/jrserver");
	return;
}
String path = request.getParameter("jrs.path");
String ofCatalog = request.getParameter("jrs.catalog");
if ((path == null || path.length() == 0) && ofCatalog != null && ofCatalog.lastIndexOf('/') > 0)
	path = ofCatalog.substring(0, ofCatalog.lastIndexOf('/'));
if (path == null || path.length() == 0)
	path = "/";
String servlet = request.getContextPath() + "/jrserver";
Vector nodes = null;
String error = null;
try {
	nodes = server.getResourceManager().getSubnodes(us.getUserID(), path);
} catch (Exception e) { // a folder the user may not read, or none at the path
	Throwable cause = e.getCause() == null ? e : e.getCause();
	error = cause.getMessage() == null ? cause.toString() : cause.getMessage();
}
String catalog = null;
for (int i = 0; nodes != null && i < nodes.size(); i++) {
	PathInfo node = (PathInfo) nodes.elementAt(i);
	if (node.isCatalog())
		catalog = node.getPath();
}
%><html>
<head><title>Report server: <%= HtmlEncoder.encode(path) %></title></head>
<body>
<p>User <%= HtmlEncoder.encode(us.getUserID()) %> | <a href="<%= servlet %>?jrs.cmd=jrs.get_schedules">Tasks</a> | <a href="<%= servlet %>?jrs.cmd=jrs.logout">Log out</a></p>
<h1>Folder <%= HtmlEncoder.encode(path) %></h1>
<% if (!path.equals("/")) { String parent = path.substring(0, path.lastIndexOf('/')); %>
<p><a href="<%= servlet %>?jrs.cmd=jrs.get_subnodes&amp;jrs.path=<%= URLEncoder.encode(parent.length() == 0 ? "/" : parent, "UTF-8") %>">Up</a></p>
<% } %>
<% if (error != null) { %>
<p>The folder cannot be shown: <%= HtmlEncoder.encode(error) %></p>
<% } %>
<table border="1">
<tr><th>Name</th><th>Type</th><th>Description</th></tr>
<%
for (int i = 0; nodes != null && i < nodes.size(); i++) {
	PathInfo node = (PathInfo) nodes.elementAt(i);
	String name = HtmlEncoder.encode(node.getName());
	String p = URLEncoder.encode(node.getPath(), "UTF-8");
	String description = node.getDescription() == null ? "" : HtmlEncoder.encode(node.getDescription());
	String about = servlet + p.replace("%2F", "/").replace("+", "%20");
	if (node.isDir()) {
%><tr><td><a href="<%= servlet %>?jrs.cmd=jrs.get_subnodes&amp;jrs.path=<%= p %>"><%= name %></a></td><td>folder</td><td><%= description %></td></tr>
<%	} else if (node.isReport() && catalog != null) {
%><tr><td><a href="<%= servlet %>?jrs.cmd=jrs.run_vw&amp;jrs.catalog=<%= URLEncoder.encode(catalog, "UTF-8") %>&amp;jrs.report=<%= p %>"><%= name %></a></td><td><a href="<%= about %>">report</a></td><td><%= description %></td></tr>
<%	} else {
%><tr><td><%= name %></td><td><%= node.isCatalog() ? "catalog" : node.isReport() ? "<a href=\"" + about + "\">report</a>" : "file" %></td><td><%= description %></td></tr>
<%	}
}
%></table>
</body>
</html>
