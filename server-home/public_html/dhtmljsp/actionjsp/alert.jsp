<%-- An action that ends in a message (alertMsgId or alertItem). --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p><%= request.getAttribute("alertMsgId") != null ? "Message " + request.getAttribute("alertMsgId") : request.getAttribute("alertItem") %></p>
</body></html>
