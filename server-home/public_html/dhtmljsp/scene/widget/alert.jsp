<%-- A dialog's event that cannot be done (messsage): the reason. --%><%@ page contentType="text/html; charset=UTF-8" %><html><body>
<p><%= String.valueOf(request.getAttribute("messsage")).replace("&", "&amp;").replace("<", "&lt;") %></p>
</body></html>
