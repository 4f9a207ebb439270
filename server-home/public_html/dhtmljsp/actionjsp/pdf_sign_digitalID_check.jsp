<%-- The digital ID check's result handed back (op 92, is_digitalid_checkok). --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p><%= "true".equals(request.getAttribute("is_digitalid_checkok")) ? "The digital ID is checked." : "The digital ID is not checked." %></p>
</body></html>
