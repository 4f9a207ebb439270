<%-- A report built page by page while it runs (op 144 in pipeline mode, after waiting up to 15 s for the engine):
     whether it is finished; the report as it stands, and while it runs the same wait again. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.*,jet.webreport.client.DHTMLContext,java.net.URLEncoder" %><%
String sessionid = DHTMLUtil.getSessionID(request), rptsetid = request.getParameter("rptsetid"), rptname = request.getParameter("rptname");
String ids = "sessionid=" + URLEncoder.encode(sessionid, "UTF-8") + "&rptsetid=" + URLEncoder.encode(rptsetid, "UTF-8") + "&rptname=" + URLEncoder.encode(rptname, "UTF-8");
boolean finished = DHTMLService.getInstance().getDHTMLRptSheet(sessionid, rptsetid, rptname).isFinishPipeline();
%><html><body>
<p><%= finished ? "The report is finished." : "The report is still running." %></p>
<p><a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(DHTMLService.getInstance().getMainPage()) %>?<%= ids %>">Show the report</a>
<% if (!finished) { %><a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?op=144&<%= ids %>">Wait again</a>
<% } %></p>
</body></html>
