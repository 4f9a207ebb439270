<%-- The DHTML error page (DHTMLConfig.getErrorPage): the errors of the request, cleared once shown. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLUtil,jet.web.dhtml.DHTMLServiceFactory" %><html><body>
<h3>Error</h3>
<% Throwable[] errors = DHTMLUtil.getAllDHTMLExceptions(request);
for (int i = 0; errors != null && i < errors.length; i++)
	for (Throwable t = errors[i]; t != null; t = t.getCause() == t ? null : t.getCause()) { %><p><%= t %></p><% }
DHTMLServiceFactory.getDHTMLClientService(request).clearDHTMLExceptions(DHTMLUtil.getSessionID(request), DHTMLUtil.getRptSetId(request)); %>
</body></html>
