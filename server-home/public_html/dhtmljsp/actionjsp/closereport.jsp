<%-- The report is closed (or the user is not logged in: isUnLoginClose). --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p><%= "true".equals(request.getParameter("isUnLoginClose")) ? "Please log in to view the report." : "The report is closed." %></p>
</body></html>
