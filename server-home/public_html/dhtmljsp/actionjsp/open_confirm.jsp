<%-- A new report's table that is wider than the page (ops 117, 99 with the dhtml.createreport_prompt preference; the
     request is kept in the session, oldop its action): it keeps its width (increasePanel=true) or fits the page (false). --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%
String again = request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() + "?op=" + request.getAttribute("oldop")
		+ "&sessionid=" + URLEncoder.encode(String.valueOf(request.getAttribute("sessionid")), "UTF-8")
		+ (request.getAttribute("rptsetid") != null ? "&rptsetid=" + URLEncoder.encode((String) request.getAttribute("rptsetid"), "UTF-8") : "")
		+ (request.getAttribute("rptname") != null ? "&rptname=" + URLEncoder.encode((String) request.getAttribute("rptname"), "UTF-8") : "");
%><html><body>
<p>The table is wider than the page.</p>
<p><a href="<%= again %>&increasePanel=true">Keep its width</a>
<a href="<%= again %>&increasePanel=false">Fit it to the page</a></p>
</body></html>
