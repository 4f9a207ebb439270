<%-- The check of a formula before it is saved (op 161: displayName, expression, the business view rcName, and oriQName
     when a formula is changed): success, or why not (name: the name is free or unchanged, correct: the expression's
     syntax is right; both false where rcName names no business view, DATASOURCE.QUERY.VIEW). A formula that passes
     is saved through the link: added (op 152), or changed in place of oriQName (op 153). --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}
%><%
String oriQName = request.getParameter("oriQName");
String query = "";
for (String name : new String[] { "sessionid", "rptsetid", "rptname", "displayName", "expression", "rcName", "oriQName" })
	if (request.getParameter(name) != null)
		query += "&" + name + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8");
%><html><body>
<% if ("true".equals(request.getAttribute("success"))) { %><p>The formula <%= h(request.getAttribute("displayName")) %> is right.
<a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?op=<%= oriQName == null || oriQName.length() == 0 ? "152" : "153" %><%= query %>">Save</a></p>
<% } else { %><% if (!"true".equals(request.getAttribute("name"))) { %><p>The name <%= h(request.getAttribute("displayName")) %> cannot be used.</p>
<% } %><% if (!"true".equals(request.getAttribute("correct"))) { %><p>The formula's expression is not right.</p>
<% } %><% } %></body></html>
