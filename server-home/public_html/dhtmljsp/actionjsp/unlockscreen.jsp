<%-- The reply to unlocking the report (op 47, username and password): isPassed tells whether the user's password opened it. --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p><%= "true".equals(request.getAttribute("isPassed")) ? "The report is unlocked." : "The user name or password is wrong. The report stays locked." %></p>
</body></html>
