<%-- The report portlet's edit page when a report is bound to the window (ReportPortlet.doEdit, state 5): the bound
     report, and the pages that change it; each sends the state of its page as portlet_state to the portlet's action
     (InitialAction), which opens it in edit mode. --%><%@ page contentType="text/html; charset=UTF-8" import="javax.portlet.*" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
String namespace = renderResponse.getNamespace();
%><p>Report: <%= renderRequest.getPreferences().getValue(namespace + "REPORT_NAME", renderRequest.getPreferences().getValue("REPORT_NAME", "")) %></p>
<form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="5">
<input type="hidden" name="portlet_state" value="1">
<input type="submit" value="Choose another report">
</form>
<form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="5">
<input type="hidden" name="portlet_state" value="4">
<input type="submit" value="Parameters">
</form>
<form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= namespace %>">
<input type="hidden" name="current_portlet_state" value="5">
<input type="hidden" name="portlet_state" value="5">
Title (%ReportName% stands for the report's name): <input type="text" name="title" value="<%= renderRequest.getPreferences().getValue(namespace + "title", "") %>">
<input type="submit" value="Save">
</form>
