<%-- A detail report (op 31) of a record that has no detail records: it is closed; the master report (sessionid,
     rptsetid, rptname) is shown again. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLService,jet.webreport.client.DHTMLContext,java.net.URLEncoder" %><%
String ids = "sessionid=" + URLEncoder.encode(String.valueOf(request.getAttribute("sessionid")), "UTF-8")
		+ "&rptsetid=" + URLEncoder.encode(String.valueOf(request.getAttribute("rptsetid")), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(String.valueOf(request.getAttribute("rptname")), "UTF-8");
%><html><body>
<p>The record has no detail records.</p>
<p><a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(DHTMLService.getInstance().getMainPage()) %>?<%= ids %>">Back to the report</a></p>
</body></html>
