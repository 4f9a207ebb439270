<%-- The report portlet's edit page once the customized window is saved (ReportPortlet.doEdit, state 5 with is_Save,
     which InitialAction sets after storing the window's title); the view shows the report under that title. --%><%@ page contentType="text/html; charset=UTF-8" import="javax.portlet.*" %><%
RenderResponse renderResponse = (RenderResponse) request.getAttribute("javax.portlet.response");
RenderRequest renderRequest = (RenderRequest) request.getAttribute("javax.portlet.request");
%><p>The portlet window is saved: its title is now "<%= renderRequest.getPreferences().getValue(renderResponse.getNamespace() + "title", "") %>".</p>
