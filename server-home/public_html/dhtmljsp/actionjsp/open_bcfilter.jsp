<%-- An action on a component that shows no data until its business filter is set (ops 40, 64, 70, 72, 74, 93, 120
     with the business filter feature; bcFilterName the component, oldop the action, which the report keeps): the action
     is sent again to go on (oldActionId), or the report is shown as it is. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLService,jet.webreport.client.DHTMLContext,java.net.URLEncoder" %><%
String ids = "sessionid=" + URLEncoder.encode(String.valueOf(request.getAttribute("sessionid")), "UTF-8")
		+ "&rptsetid=" + URLEncoder.encode(String.valueOf(request.getAttribute("rptsetid")), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(String.valueOf(request.getAttribute("rptname")), "UTF-8");
%><html><body>
<p><%= String.valueOf(request.getAttribute("bcFilterName")).replace("&", "&amp;").replace("<", "&lt;") %> shows no data until its business filter is set. Go on with the action?</p>
<p><a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>?op=<%= request.getAttribute("oldop") %>&oldActionId=true&dsid=<%= URLEncoder.encode(String.valueOf(request.getAttribute("dsid")), "UTF-8") %>&<%= ids %>">Yes</a>
<a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(DHTMLService.getInstance().getMainPage()) %>?<%= ids %>">No</a></p>
</body></html>
