<%@ page contentType="text/html; charset=UTF-8" import="java.util.Date, java.util.Hashtable, java.util.Vector, jet.server.api.CompletedTaskRecord, jet.server.api.UserSession, jet.server.api.http.HttpUtil, jet.server.api.http.HttpRptServer, jet.server.util.HtmlEncoder" %><%
// The user's tasks (jrs.get_schedules, jrs.get_completed of redirect.properties): the scheduled tasks (an administrator's
// list holds every user's) with their next run, and the completed tasks with their outcome.
HttpRptServer server = HttpUtil.getHttpRptServer();
UserSession us = server.getHttpUserSessionManager().getUserSession(request);
if (us == null || us.getID() == null) {
	response.sendRedirect(request.getContextPath() + "/jrserver");
	return;
}
String servlet = request.getContextPath() + "/jrserver";
String user = us.getUserID();
Vector scheduled = server.getResourceManager().isAdminUser(user) ? server.getScheduledTasks() : server.getScheduledTasksByUser(user);
Vector completed = server.getCompletedTaskTable().getCompletedTaskRecordsByUser(user);
%><html>
<head><title>Report server: tasks</title></head>
<body>
<p>User <%= HtmlEncoder.encode(user) %> | <a href="<%= servlet %>?jrs.cmd=jrs.get_subnodes&amp;jrs.path=%2F">Folder /</a> | <a href="<%= servlet %>?jrs.cmd=jrs.logout">Log out</a></p>
<h1>Scheduled tasks</h1>
<table border="1">
<tr><th>Task</th><th>Report</th><th>User</th><th>Next run</th></tr>
<%
for (int i = 0; scheduled != null && i < scheduled.size(); i++) {
	Hashtable task = (Hashtable) scheduled.elementAt(i);
	String next = (String) task.get("jrs.next_exe_time");
%><tr><td><%= HtmlEncoder.encode(String.valueOf(task.get("jrs.task_id"))) %></td><td><%= HtmlEncoder.encode(String.valueOf(task.get("jrs.report"))) %></td><td><%= HtmlEncoder.encode(String.valueOf(task.get("jrs.uid"))) %></td><td><%= next == null || next.length() == 0 ? "" : HtmlEncoder.encode(new Date(Long.parseLong(next)).toString()) %></td></tr>
<%
}
%></table>
<h1>Completed tasks</h1>
<table border="1">
<tr><th>Task</th><th>Report</th><th>Completed</th><th>Outcome</th></tr>
<%
for (int i = 0; completed != null && i < completed.size(); i++) {
	CompletedTaskRecord task = (CompletedTaskRecord) completed.elementAt(i);
	String outcome = task.isSuccessful() ? "done" : "failed: " + (task.getErrorMessage() == null ? "" : task.getErrorMessage());
%><tr><td><%= HtmlEncoder.encode(String.valueOf(task.getTaskID())) %></td><td><%= HtmlEncoder.encode(String.valueOf(task.getReportFile())) %></td><td><%= task.getCompletedTime() == null ? "" : HtmlEncoder.encode(task.getCompletedTime().toString()) %></td><td><%= HtmlEncoder.encode(outcome) %></td></tr>
<%
}
%></table>
</body>
</html>
