<%@ page contentType="text/html; charset=UTF-8" import="java.io.*, java.util.Enumeration, java.util.Properties, java.util.Vector, jet.server.api.ParamInfo, jet.server.api.UserSession, jet.server.api.http.HttpUtil, jet.server.api.http.HttpRptServer, jet.server.util.HtmlEncoder" %><%
// Running a report and viewing its result (jrs.run_vw of redirect.properties): the report jrs.report of the
// catalog jrs.catalog runs for the user with the request's parameter values (jrs.param$NAME), its result is exported
// to HTML and shown here. A report that has parameters, asked without values, shows a form of them that runs it.
HttpRptServer server = HttpUtil.getHttpRptServer();
UserSession us = server.getHttpUserSessionManager().getUserSession(request);
if (us == null || us.getID() == null) {
	response.sendRedirect(request.getContextPath() + "/jrserver");
	return;
}
String catalog = request.getParameter("jrs.catalog");
String report = request.getParameter("jrs.report");
Properties params = new Properties();
for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
	String name = (String) names.nextElement();
	if (name.startsWith("jrs.param$"))
		params.put(name, request.getParameter(name));
}
Vector asked = null;
String html = null;
String error = null;
try {
	if (params.isEmpty())
		asked = server.getReportInfo(us.getUserID(), catalog, report).getParamInfos(2);
	if (asked == null || asked.isEmpty()) {
		String result = server.runReport(us.getUserID(), catalog, report, params);
		Properties export = new Properties();
		export.put("jrs.result_type", "1");
		html = server.exportResultToOneFormat(us.getUserID(), result, export);
		if (html == null || !new File(html).isFile())
			error = "no HTML result was written for " + result;
	}
} catch (Exception e) {
	error = e.getMessage() == null ? e.toString() : e.getMessage();
}
%><html>
<head><title>Report server: <%= HtmlEncoder.encode(String.valueOf(report)) %></title></head>
<body>
<p>User <%= HtmlEncoder.encode(us.getUserID()) %> | <a href="<%= request.getContextPath() %>/jrserver?jrs.cmd=jrs.logout">Log out</a></p>
<h1>Report <%= HtmlEncoder.encode(String.valueOf(report)) %></h1>
<%
if (error != null) {
%><p>The report could not run: <%= HtmlEncoder.encode(error) %></p>
<%
} else if (html == null) {
%><form action="<%= request.getContextPath() %>/jrserver" method="get">
<input type="hidden" name="jrs.cmd" value="jrs.run_vw">
<input type="hidden" name="jrs.catalog" value="<%= HtmlEncoder.encode(String.valueOf(catalog)) %>">
<input type="hidden" name="jrs.report" value="<%= HtmlEncoder.encode(String.valueOf(report)) %>">
<table border="1">
<tr><th>Parameter</th><th>Prompt</th><th>Value</th></tr>
<% for (int i = 0; i < asked.size(); i++) {
	ParamInfo param = (ParamInfo) asked.elementAt(i);
	String value = param.getDefaultValue(); %>
<tr><td><%= HtmlEncoder.encode(param.getName()) %></td><td><%= param.getPrompt() == null ? "" : HtmlEncoder.encode(param.getPrompt()) %></td><td><input type="text" name="jrs.param$<%= HtmlEncoder.encode(param.getName()) %>" value="<%= value == null ? "" : HtmlEncoder.encode(value) %>"></td></tr>
<% } %>
</table>
<p><input type="submit" value="Run"></p>
</form>
<%
} else {
	Reader in = new InputStreamReader(new FileInputStream(html), "UTF-8");
	try {
		char[] buffer = new char[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
	} finally {
		in.close();
	}
}
%>
</body>
</html>
