<%-- The result of an export (op 51, DHTMLSaveResult): a link to the exported file (open_filename), which the DHTML servlet serves (op 19) from the report's temporary folder under its name (download_filename). --%><%@ page contentType="text/html; charset=UTF-8" %><%
String name = String.valueOf(request.getAttribute("download_filename"));
%><html><body>
<p>The report is exported: <a href="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() + "/" + request.getAttribute("open_filename") + "&download_filename=" + java.net.URLEncoder.encode(name, "UTF-8") %>"><%= name %></a></p>
</body></html>
