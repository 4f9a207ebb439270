<%-- The report portlet's help mode (ReportPortlet.doHelp): what the portlet's modes do. --%><%@ page contentType="text/html; charset=UTF-8" %>
<p>The report portlet shows a report of the report server.</p>
<p>View: the report bound to the portlet window.</p>
<p>Edit: choose the report of the window from the server's reports, and give the values of its parameters.</p>
