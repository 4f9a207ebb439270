<%-- A running report is moved to the background (op 143): infoisnull when no report of the set was running. Shown while
the user wants the message (ispromptmsgagn); its link tells the server not to show it again (op 143 with promptmsg=false). --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%
if ("true".equals(request.getAttribute("ispromptmsgagn"))) {
	String let = request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath();
	String query = "op=143&promptmsg=false&sessionid=" + URLEncoder.encode(String.valueOf(request.getAttribute("sessionid")), "UTF-8")
			+ "&rptsetid=" + URLEncoder.encode(String.valueOf(request.getAttribute("rptsetid")), "UTF-8");
%><html><body>
<p><%= "true".equals(request.getAttribute("infoisnull")) ? "The report is not running." : "The report runs on in the background." %></p>
<p><a href="<%= let %>?<%= query %>">Do not show this message again</a></p>
</body></html><% } else { %><html><body></body></html><% } %>
