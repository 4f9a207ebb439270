<%@ page contentType="text/html; charset=UTF-8" import="java.io.*, java.util.Properties, jet.server.api.UserSession, jet.server.api.http.HttpUtil, jet.server.api.http.HttpRptServer, jet.server.util.HtmlEncoder" %><%
// Running a report and viewing its result (jrs.run_vw of redirect.properties): the report jrs.report of the
// catalog jrs.catalog runs for the user, its result is exported to HTML and shown here.
HttpRptServer server = HttpUtil.getHttpRptServer();
UserSession us = server.getHttpUserSessionManager().getUserSession(request);
if (us == null || us.getID() == null) {
	response.sendRedirect(request.getContextPath() + "/jrserver");
	return;
}
String catalog = request.getParameter("jrs.catalog");
String report = request.getParameter("jrs.report");
String html = null;
String error = null;
try {
	String result = server.runReport(us.getUserID(), catalog, report, new Properties());
	Properties export = new Properties();
	export.put("jrs.result_type", "1");
	html = server.exportResultToOneFormat(us.getUserID(), result, export);
	if (html == null || !new File(html).isFile())
		error = "no HTML result was written for " + result;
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
