<%-- The report portlet's rename page (ReportPortlet.doEdit, state 2): the report chosen in the list (REPORT_NAME) and its
     new name, sent to the portlet's action (RenameAction), which renames it on the report server and lists the reports
     again. --%><%@ page contentType="text/html; charset=UTF-8" import="javax.portlet.*" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
String report = renderRequest.getParameter("REPORT_NAME");
%><form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= renderResponse.getNamespace() %>">
<input type="hidden" name="current_portlet_state" value="2">
<input type="hidden" name="REPORT_NAME" value="<%= report %>">
Rename <%= report %> to <input type="text" name="reportname" value="<%= report.substring(report.lastIndexOf('/') + 1) %>">
<input type="submit" value="Rename">
</form>
