<%-- A dialog opened through the server (op 111, DHTMLActLogic.openDialog: the request's own parameters handed back): a link to
     the dialog's page (URL, under the viewer's pages, e.g. dialogjsp/sort.jsp) with the request's other parameters. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.webreport.client.DHTMLContext,java.net.URLEncoder,java.util.Enumeration" %><%
String dialog = String.valueOf(request.getAttribute("URL"));
String query = "";
for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
	String name = (String) names.nextElement();
	if (!name.equals("op") && !name.equals("URL"))
		query += (query.length() == 0 ? "?" : "&") + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8");
}
%><html><body>
<p><a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(dialog) + query %>"><%= dialog.replace("&", "&amp;").replace("<", "&lt;") %></a></p>
</body></html>
