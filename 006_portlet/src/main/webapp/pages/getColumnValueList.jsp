<%-- The report portlet's column value list (ReportPortlet.doEdit, state 11): a page of the values of the column of the
     filter row being edited, sent to the portlet's action (SelectAction): OK takes the chosen value back to the filter
     page with the conditions (filter_expresstion), Previous and Next turn the page, Cancel goes back. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.container.*" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
String namespace = renderResponse.getNamespace();
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
FilterInfo info = report.getFilterInfo();
%><form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="11">
<input type="hidden" name="channel_id" value="<%= report.getChannelId() %>">
<input type="hidden" name="component_name" value="<%= info.getComponent() %>">
<input type="hidden" name="current_field" value="<%= info.getColumn() %>">
<input type="hidden" name="current_operator" value="<%= info.getOperator() %>">
<input type="hidden" name="current_row" value="<%= info.getCurRow() %>">
<input type="hidden" name="filter_expresstion" value="<%= info.getExpressionFromSelect().replaceAll("\"", "&quot;") %>">
<input type="hidden" name="index" value="<%= info.getStartRow() %>">
<input type="hidden" name="size" value="<%= info.getRowCount() %>">
<p>Values of <%= info.getColumn() %></p>
<select name="dispValue" size="10"><% for (Iterator it = report.getColumnValues().iterator(); it.hasNext();) { String value = String.valueOf(it.next()); %><option<%= value.equals(info.getDispValue()) ? " selected" : "" %>><%= value %></option><% } %></select>
<button type="submit" name="select_value_model" value="ok">OK</button>
<button type="submit" name="select_value_model" value="prev">Previous</button>
<button type="submit" name="select_value_model" value="next">Next</button>
<input type="submit" name="cancel" value="Cancel">
</form>
