<%-- The check of a measure before it is saved (op 162: displayName, function, mappingName, the business view rcName,
     and oriQName when a measure is changed): success, or that the name cannot be used (name: it is taken, or rcName
     names no business view). A measure that passes is saved through the link:
     added (op 156), or changed in place of oriQName (op 157). --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}
%><%
String oriQName = request.getParameter("oriQName");
String query = "";
for (String name : new String[] { "sessionid", "rptsetid", "rptname", "displayName", "function", "mappingName", "rcName", "oriQName" })
	if (request.getParameter(name) != null)
		query += "&" + name + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8");
%><html><body>
<% if ("true".equals(request.getAttribute("success"))) { %><p>The measure <%= h(request.getAttribute("displayName")) %> can be saved.
<a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?op=<%= oriQName == null || oriQName.length() == 0 ? "156" : "157" %><%= query %>">Save</a></p>
<% } else { %><p>The name <%= h(request.getAttribute("displayName")) %> cannot be used.</p>
<% } %></body></html>
