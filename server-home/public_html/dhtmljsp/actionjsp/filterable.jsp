<%-- The filter of a column of a component (op 95, DHTMLActLogic.showFilterDialog: inst_name, col, dsid and the place x, y,
     width, height that the request names): a form filtering the component by the column (op 25, as the main page's
     filter form), at that place. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLUtil" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}
%><%
String hidden = "<input type=\"hidden\" name=\"sessionid\" value=\"" + h(DHTMLUtil.getSessionID(request)) + "\"><input type=\"hidden\" name=\"rptsetid\" value=\""
		+ h(request.getParameter("rptsetid")) + "\"><input type=\"hidden\" name=\"rptname\" value=\"" + h(request.getParameter("rptname")) + "\">";
%><html><body>
<div style="position:absolute; left:<%= h(request.getAttribute("x")) %>px; top:<%= h(request.getAttribute("y")) %>px; min-width:<%= h(request.getAttribute("width")) %>px">
<form action="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>" method="get"><input type="hidden" name="op" value="25"><%= hidden %>
<input type="hidden" name="logic" value="END"><input type="hidden" name="isinput" value="true"><input type="hidden" name="isdataset" value="true">
<input type="hidden" name="component" value="<%= h(request.getAttribute("inst_name")) %>"><input type="hidden" name="column" value="<%= h(request.getAttribute("col")) %>">
<%= h(request.getAttribute("col")) %> <select name="operate"><option value="eq">=</option><option value="neq">&lt;&gt;</option><option value="lt">&lt;</option>
<option value="leq">&lt;=</option><option value="gt">&gt;</option><option value="geq">&gt;=</option></select>
<input name="value" size="10"> <input type="submit" value="Filter"></form>
</div>
</body></html>
