<%-- A dialog on a component whose query is first converted to a business view where the design service allows it
     (op 118 with convertURL; the reply is the request's own table, com_inst_name the component, widened to its table,
     crosstab, chart or section): a link to the dialog's page (convertURL, under the
     viewer's pages, e.g. dialogjsp/chartformat.jsp) with the request's other parameters. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.webreport.client.DHTMLContext,java.net.URLEncoder,java.util.Enumeration" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}
%><%
String dialog = String.valueOf(request.getAttribute("convertURL"));
String query = "?com_inst_name=" + URLEncoder.encode(String.valueOf(request.getAttribute("com_inst_name")), "UTF-8");
for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
	String name = (String) names.nextElement();
	if (!name.equals("op") && !name.equals("convertURL") && !name.equals("com_inst_name"))
		query += "&" + URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(request.getParameter(name), "UTF-8");
}
%><html><body>
<p>Component <%= h(request.getAttribute("com_inst_name")) %>:
<a href="<%= request.getContextPath() + DHTMLContext.getDispatcherURL(dialog) + query %>"><%= h(dialog) %></a></p>
</body></html>
