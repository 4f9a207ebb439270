<%-- A queued action (bin/dhtml.properties: queue.actions.*) that finds all its places taken: the action (oldop, with the
request's parameters) is sent again, or the report is shown as it is. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLService,jet.webreport.client.DHTMLContext,java.net.URLEncoder,java.util.Enumeration" %><%
String again = "op=" + URLEncoder.encode(String.valueOf(request.getAttribute("oldop")), "UTF-8");
for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
	String name = (String) names.nextElement();
	if (!name.equals("op"))
		again += "&" + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8");
}
String ids = "sessionid=" + URLEncoder.encode(String.valueOf(request.getParameter("sessionid")), "UTF-8")
		+ "&rptsetid=" + URLEncoder.encode(String.valueOf(request.getParameter("rptsetid")), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(String.valueOf(request.getParameter("rptname")), "UTF-8");
%><html><body>
<p>The server is busy. Send the action again?</p>
<p><a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?<%= again %>">Yes</a>
<a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(DHTMLService.getInstance().getMainPage()) %>?<%= ids %>">No</a></p>
</body></html>
