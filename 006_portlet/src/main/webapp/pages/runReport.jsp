<%-- The report portlet's view (ReportPortlet.doView, state 6): the page of the active report that RunReportPageRender
     exported, or a word when no report could be opened. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.portlet.container.ActiveReport" %><%
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
if (report == null || report.getReportBody() == null) {
%><p>The report cannot be shown.</p><%
} else {
String ns = ((javax.portlet.RenderResponse) request.getAttribute("javax.portlet.response")).getNamespace();
String export = request.getContextPath() + "/servlet/JRPortletExportServlet?channel_id=" + report.getChannelId() + "&amp;option_format=";
%><script type="text/javascript">
function <%= ns %>doLinkTypeAction(url) { window.location.href = url; }
function <%= ns %>DrillToAction(url) { window.location.href = url; }
</script>
<%= report.getEncoding() == null ? new String(report.getReportBody()) : new String(report.getReportBody(), report.getEncoding()) %>
<p><a href="<%= export %>2">PDF</a> <a href="<%= export %>5">CSV</a> <a href="<%= export %>6">Excel</a></p><%
}
%>
<%-- Filter and Sort open their pages (RunReportAction, states 9 and 12) --%><% if (report != null) { javax.portlet.RenderResponse filterSortResponse = (javax.portlet.RenderResponse) request.getAttribute("javax.portlet.response"); %>
<form method="post" action="<%= filterSortResponse.createActionURL() %>"><input type="hidden" name="portlet_namespace" value="<%= filterSortResponse.getNamespace() %>"><input type="hidden" name="current_portlet_state" value="6"><input type="hidden" name="channel_id" value="<%= report.getChannelId() %>"><button type="submit" name="portlet_state" value="9">Filter</button><button type="submit" name="portlet_state" value="12">Sort</button></form>
<% } %>
