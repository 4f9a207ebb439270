<%-- A web action that sets parameters of another report (op 14; ParameterWebAction): that report (jrs.report of the
     catalog jrs.catalog) is run through the DHTML entry with the action's parameter values (param_properties). --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Map,java.net.URLEncoder" %><%
String report = String.valueOf(request.getAttribute("jrs.report"));
String query = "?jrs.catalog=" + URLEncoder.encode(String.valueOf(request.getAttribute("jrs.catalog")), "UTF-8") + "&jrs.report=" + URLEncoder.encode(report, "UTF-8");
for (Object p : ((Map) request.getAttribute("param_properties")).entrySet())
	query += "&" + URLEncoder.encode("jrs.param$" + ((Map.Entry) p).getKey(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(((Map.Entry) p).getValue()), "UTF-8");
%><html><body>
<p><a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletEntryPath() + new java.net.URI(null, null, report, null).toASCIIString() + query %>"><%= report.replace("&", "&amp;").replace("<", "&lt;") %></a></p>
</body></html>
