<%-- The report portlet's view (ReportPortlet.doView, state 6): the page of the active report that RunReportPageRender
     exported, or a word when no report could be opened. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.portlet.container.ActiveReport" %><%
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
if (report == null || report.getReportBody() == null) {
%><p>The report cannot be shown.</p><%
} else {
%><%= report.getEncoding() == null ? new String(report.getReportBody()) : new String(report.getReportBody(), report.getEncoding()) %><%
}
%>
