<%-- The report portlet's drill page (ReportPortlet.doEdit, state 13, opened by a drill link of the view through
     RunReportAction): the drillable components of the active report and the dimensions each drills to; the chosen one
     goes as col, with the link's dsid (the field drilled), to the portlet's action (DrillAction), which drills the report
     and shows it again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,javax.portlet.*,jet.portlet.container.ActiveReport,jet.webreport.beans.Name,jet.webreport.service.DrillableInfoImpl" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
ActiveReport report = (ActiveReport) request.getAttribute("active_report");
Collection components = report.getDrillableComponents();
for (Iterator it = components == null ? Collections.EMPTY_LIST.iterator() : components.iterator(); it.hasNext();) {
	DrillableInfoImpl component = (DrillableInfoImpl) it.next();
%><form method="post" action="<%= renderResponse.createActionURL() %>">
<input type="hidden" name="portlet_namespace" value="<%= renderResponse.getNamespace() %>">
<input type="hidden" name="current_portlet_state" value="13">
<input type="hidden" name="channel_id" value="<%= report.getChannelId() %>">
<input type="hidden" name="dsid" value="<%= report.getDrillDsId() %>">
Drill <%= component.getName() %> to <select name="col"><%
	for (Iterator d = component.getDrillToDimensions().iterator(); d.hasNext();) { Name dimension = (Name) d.next(); %><option value="<%= dimension.getName() %>"><%= dimension.getDisplayName() %></option><% }
%></select>
<input type="submit" value="Drill">
</form><%
}
%>
