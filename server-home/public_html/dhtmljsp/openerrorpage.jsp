<%-- The error page when no DHTML configuration is at hand: the errors of the request. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLUtil" %><html><body>
<h3>Error</h3>
<% Throwable[] errors = DHTMLUtil.getAllDHTMLExceptions(request);
for (int i = 0; errors != null && i < errors.length; i++)
	for (Throwable t = errors[i]; t != null; t = t.getCause() == t ? null : t.getCause()) { %><p><%= t %></p><% } %>
</body></html>
