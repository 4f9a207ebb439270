<%-- The report portlet's view (ReportPortlet.doView, state 6): the page of the active report that RunReportPageRender
     exported, or a word when no report could be opened. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.portlet.container.ActiveReport" %><%
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
if (report == null || report.getReportBody() == null) {
%><p>The report cannot be shown.</p><%
} else {
%><%= report.getEncoding() == null ? new String(report.getReportBody()) : new String(report.getReportBody(), report.getEncoding()) %><%
}
%>
<%-- Filter and Sort open their pages (RunReportAction, states 9 and 12) --%><% if (report != null) { javax.portlet.RenderResponse filterSortResponse = (javax.portlet.RenderResponse) request.getAttribute("javax.portlet.response"); %>
<form method="post" action="<%= filterSortResponse.createActionURL() %>"><input type="hidden" name="portlet_namespace" value="<%= filterSortResponse.getNamespace() %>"><input type="hidden" name="current_portlet_state" value="6"><input type="hidden" name="channel_id" value="<%= report.getChannelId() %>"><button type="submit" name="portlet_state" value="9">Filter</button><button type="submit" name="portlet_state" value="12">Sort</button></form>
<% } %>
