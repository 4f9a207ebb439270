<%-- Closing a report (op 27 with isSaved=false) whose changes are not saved, or a new report (isnew): the report is
closed without saving (op 27 with isSaved=true) or stays open. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLService,jet.webreport.client.DHTMLContext,java.net.URLEncoder" %><%
String ids = "sessionid=" + URLEncoder.encode(String.valueOf(request.getParameter("sessionid")), "UTF-8")
		+ "&rptsetid=" + URLEncoder.encode(String.valueOf(request.getParameter("rptsetid")), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(String.valueOf(request.getParameter("rptname")), "UTF-8");
%><html><body>
<p><%= "true".equals(request.getParameter("isnew")) ? "The report is new and not saved." : "The report has changes that are not saved." %> Close it without saving?</p>
<p><a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?op=27&isSaved=true&<%= ids %>">Yes</a>
<a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(DHTMLService.getInstance().getMainPage()) %>?<%= ids %>">No</a></p>
</body></html>
