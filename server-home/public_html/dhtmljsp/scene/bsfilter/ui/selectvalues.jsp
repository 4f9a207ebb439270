<%-- The value dialog of a filter condition (BSFilterSelectValueScene.getUIScene): the values chosen (selected_values:
     real, display, type) and a page of the column's values (value_list: display, real; from value_goto, can_show_values_size
     of them, moreValues when there are more). A value is chosen (addValueItem, in the hidden frame: the event has no reply)
     as the condition's value (idx 0) or, for an operator of several values (operateType 2 or 3), as one more; OK hands the
     values to the condition. exception: a value that could not be read. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.web.dhtml.DHTMLUtil,java.net.URLEncoder" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}
%><%
String let = request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath();
String event = let + "?op=137&sceneid=" + request.getAttribute("sceneid") + "&sessionid=" + URLEncoder.encode(DHTMLUtil.getSessionID(request), "UTF-8")
		+ "&rptsetid=" + URLEncoder.encode(request.getParameter("rptsetid"), "UTF-8") + "&rptname=" + URLEncoder.encode(request.getParameter("rptname"), "UTF-8") + "&type=";
Vector selected = (Vector) request.getAttribute("selected_values");
List values = (List) request.getAttribute("value_list");
int idx = "1".equals(request.getAttribute("operateType")) ? 0 : selected.size();
int start = Integer.parseInt((String) request.getAttribute("value_goto")) - 1, size = Integer.parseInt((String) request.getAttribute("can_show_values_size"));
%><html><body>
<h3>Select values</h3>
<% if (request.getAttribute("exception") != null) { %><p><%= h(((Exception) request.getAttribute("exception")).getMessage()) %></p>
<% } %><p><% for (int i = 0; i < selected.size(); i++) { %><%= h(((String[]) selected.get(i))[1]) %> <% } %></p>
<ul>
<% for (int i = 0; i < values.size(); i++) { String[] v = (String[]) values.get(i); %><li><a href="<%= event %>addValueItem&value_type=constant&idx=<%= idx %>&displayValue=<%= URLEncoder.encode(DHTMLUtil.escape(v[0]), "UTF-8") %>&realValue=<%= URLEncoder.encode(DHTMLUtil.escape(v[1]), "UTF-8") %>" target="values"><%= h(v[0]) %></a></li>
<% } %></ul>
<p><% if (start > 0) { %><a href="<%= event %>getFilterValues&idx=<%= Math.max(0, start - size) %>&size=<%= size %>">previous</a>
<% } if ("true".equals(request.getAttribute("moreValues"))) { %><a href="<%= event %>getFilterValues&idx=<%= start + size %>&size=<%= size %>">next</a>
<% } %></p>
<p><a href="<%= event %>onOk">OK</a>
<a href="<%= event %>onCancel">Cancel</a></p>
<iframe name="values" style="display:none"></iframe>
</body></html>
