<%-- The report portlet's sort page (ReportPortlet.doEdit, state 12): the sort columns and orders of a sortable component
     of the active report, one row each, sent to the portlet's action (RunReportAction), which has the report server
     sort the component and goes back to the view; Cancel goes back unsorted. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.container.*,jet.portlet.util.ExpressionKit,jet.webreport.beans.FieldName,jet.webreport.service.SortableInfoImpl" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
String namespace = renderResponse.getNamespace();
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
SortableInfoImpl component = (SortableInfoImpl) report.getSortableComponents().iterator().next();
// the sort in force, else one row
List sorts = component.getExpressions().isEmpty() ? new ArrayList()
		: ExpressionKit.splitSortInfo(component.getExpressions().get(0).toString());
if (sorts.isEmpty())
	sorts.add(new SortExpression());
%><form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="12">
<input type="hidden" name="channel_id" value="<%= report.getChannelId() %>">
<input type="hidden" name="original_id" value="<%= report.getChannelId() %>">
<input type="hidden" name="back" value="true">
<input type="hidden" name="component_name" value="<%= component.getName() %>">
<p>Sort of <%= component.getName() %></p>
<table><% for (Iterator s = sorts.iterator(); s.hasNext();) { SortExpression sort = (SortExpression) s.next(); %><tr>
<td><select name="sort_field"><% for (Iterator it = component.getColumnNames().iterator(); it.hasNext();) { FieldName f = (FieldName) it.next(); %><option value="<%= f.getName() %>"<%= f.getDispName().equals(sort.getSortFieldName()) ? " selected" : "" %>><%= f.getDispName() %></option><% } %></select></td>
<td><select name="sort_order"><option>ASCENDING</option><option<%= "DESCENDING".equals(sort.getSortOpt()) ? " selected" : "" %>>DESCENDING</option></select></td>
</tr><% } %></table>
<input type="submit" value="OK">
</form>
<form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="12">
<input type="hidden" name="channel_id" value="<%= report.getChannelId() %>">
<input type="hidden" name="original_id" value="<%= report.getChannelId() %>">
<input type="submit" name="back" value="Cancel">
</form>
