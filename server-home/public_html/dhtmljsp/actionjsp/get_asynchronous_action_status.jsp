<%-- An action that runs longer than 30 s in its own thread (dhtml.is.multi.thread.do.action; actiontaskid its task):
     its result is asked for again (op 148), which waits up to 30 s more. --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%
String query = "op=148&actiontaskid=" + URLEncoder.encode(String.valueOf(request.getAttribute("actiontaskid")), "UTF-8");
for (String name : new String[] { "sessionid", "rptsetid", "rptname" })
	if (request.getParameter(name) != null)
		query += "&" + name + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8");
%><html><body>
<p>The action is still running.</p>
<p><a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?<%= query %>">Show its result</a></p>
</body></html>
