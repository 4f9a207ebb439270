<%-- The report portlet's filter page (ReportPortlet.doEdit, state 9, and state 11 back from the column value list): the
     conditions on a filterable component of the active report, one row each (logic to the next row, column, operator,
     value), sent to the portlet's action (FilterAction), which checks them and applies them; "Add" adds a row, "Values"
     lists the values of the row's column (state 11, getColumnValueList.jsp). The conditions come back after a refused filter (the
     session's error and error_filter) or with the value picked in the column value list. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.container.*,jet.portlet.util.ExpressionKit,jet.webreport.FilterableInfo,jet.webreport.beans.FieldName" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
String namespace = renderResponse.getNamespace();
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
FilterInfo info = report.getFilterInfo();
PortletSession portletSession = renderRequest.getPortletSession();
List errors = (List) portletSession.getAttribute("error");
// a refused filter comes back with its conditions, shown once; else those sent to the column value list
String expression = errors != null ? (String) portletSession.getAttribute("error_filter")
		: info.isFromSelect() ? info.getExpressionFromSelect() : null;
portletSession.removeAttribute("error");
portletSession.removeAttribute("error_filter");
// the component being edited, else the first
FilterableInfo component = null;
for (Iterator it = info.getComponents().iterator(); it.hasNext();) {
	FilterableInfo c = (FilterableInfo) it.next();
	if (component == null || c.getName().equals(info.getComponent()))
		component = c;
}
List logics = new ArrayList(), operators = new ArrayList(), fields = new ArrayList(), values = new ArrayList();
if (expression != null && expression.length() > 0) {
	List conditions = new ArrayList();
	ExpressionKit.parseExpression(expression, logics, conditions);
	// each condition is written (operator field value)
	ExpressionKit.splitBasicExpression(conditions, fields, operators, values);
}
if (fields.isEmpty()) {
	logics.add("END"); operators.add("EQUALS"); fields.add(""); values.add("");
}
if (errors == null && info.isFromSelect() && info.getCurRow() != null)
	values.set(Integer.parseInt(info.getCurRow()), info.getDispValue());
String[] ops = { "EQUALS", "NOT EQUALS", "MORE THAN", "MORE THAN EQUALS", "LESS THAN", "LESS THAN EQUALS", "LIKE", "NOT LIKE",
		"IN", "NOT IN", "BETWEEN", "NOT BETWEEN", "ISNULL", "NOT ISNULL" };
%><% if (errors != null) for (Iterator it = errors.iterator(); it.hasNext();) { %><p><%= it.next() %></p><% } %>
<script type="text/javascript">
function <%= namespace %>values(button) {
	var form = button.form, row = button.parentNode.parentNode;
	form.portlet_state.value = "11";
	form.current_row.value = row.rowIndex;
	form.current_field.value = row.cells[0].firstChild.value;
	form.current_operator.value = row.cells[1].firstChild.value;
	form.current_field_value.value = row.cells[2].firstChild.value;
	form.submit();
}
function <%= namespace %>add(button) {
	var table = button.form.getElementsByTagName("table")[0], last = table.rows[table.rows.length - 1];
	table.tBodies[0].appendChild(last.cloneNode(true));
	last.cells[3].innerHTML = '<select name="logic"><option>AND</option><option>OR</option></select>';
}
</script>
<form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="9">
<input type="hidden" name="portlet_state" value="">
<input type="hidden" name="channel_id" value="<%= report.getChannelId() %>">
<input type="hidden" name="component_name" value="<%= component.getName() %>">
<input type="hidden" name="current_row" value="">
<input type="hidden" name="current_field" value="">
<input type="hidden" name="current_operator" value="">
<input type="hidden" name="current_field_value" value="">
<p>Filter of <%= component.getName() %></p>
<table><% for (int i = 0; i < fields.size(); i++) { %><tr>
<td><select name="field"><% for (Iterator it = component.getColumnNames().iterator(); it.hasNext();) { FieldName f = (FieldName) it.next(); %><option value="<%= f.getName() %>"<%= f.getName().equals(fields.get(i)) ? " selected" : "" %>><%= f.getDispName() %></option><% } %></select></td>
<td><select name="operator"><% for (int j = 0; j < ops.length; j++) { %><option<%= ops[j].equals(operators.get(i)) ? " selected" : "" %>><%= ops[j] %></option><% } %></select></td>
<td><input type="text" name="field_value" value="<%= values.get(i) %>"><input type="button" value="Values" onclick="<%= namespace %>values(this)"></td>
<td><% if (i < fields.size() - 1) { %><select name="logic"><option<%= "AND".equals(logics.get(i)) ? " selected" : "" %>>AND</option><option<%= "OR".equals(logics.get(i)) ? " selected" : "" %>>OR</option></select><% } else { %><input type="hidden" name="logic" value="END"><% } %></td>
</tr><% } %></table>
<input type="button" value="Add" onclick="<%= namespace %>add(this)">
<input type="submit" value="OK">
<input type="submit" name="cancel" value="Cancel">
</form>
