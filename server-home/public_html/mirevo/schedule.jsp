<%@ page contentType="text/html; charset=UTF-8" import="jet.JSvrResource, java.text.SimpleDateFormat, java.util.Calendar, java.util.Date, java.util.Enumeration, java.util.Properties, java.util.Vector, jet.server.api.ParamInfo, jet.server.api.UserSession, jet.server.api.http.HttpUtil, jet.server.api.http.HttpRptServer, jet.server.util.HtmlEncoder" %><%
// Scheduling a report (jrs.submit_schedule_form of redirect.properties): a form for the report jrs.report of the
// catalog jrs.catalog that asks when it runs (now, or at the date jrs.launch_date and time jrs.launch_time) and its
// parameter values (jrs.param$NAME); sent back with jrs.launch_type, the task is submitted for the user as the plain
// jrs.submit_schedule submits it (launch type 0 now, 1 at jrs.exe_year..jrs.exe_sec), its result kept as a result version (.rst).
// A user without the command's permission on the report (the schedule right) is refused, as the server's pages refuse.
HttpRptServer server = HttpUtil.getHttpRptServer();
UserSession us = server.getHttpUserSessionManager().getUserSession(request);
if (us == null || us.getID() == null) {
	response.sendRedirect(request.getContextPath() + "/jrserver");
	return;
}
String servlet = request.getContextPath() + "/jrserver";
String catalog = request.getParameter("jrs.catalog");
String report = request.getParameter("jrs.report");
if (!server.getHttpUserSessionManager().getAuthenticator().isPermissionOk(us.getRealm(), us.getUserID(), String.valueOf(report),
		"jrs.submit_schedule_form")) {
	response.sendError(HttpServletResponse.SC_FORBIDDEN, JSvrResource.getMessage("SLT_ERR_4") + report);
	return;
}
String launchType = request.getParameter("jrs.launch_type");
SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd HH:mm");
form.setLenient(false);
String date = request.getParameter("jrs.launch_date");
String time = request.getParameter("jrs.launch_time");
if (date == null || time == null) {
	String[] soon = form.format(new Date(System.currentTimeMillis() + 3600000)).split(" ");
	date = soon[0];
	time = soon[1];
}
Vector asked = null;
String taskId = null;
String error = null;
try {
	asked = server.getReportInfo(us.getUserID(), catalog, report).getParamInfos(2);
	if (launchType != null) {
		Properties task = new Properties();
		for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
			String name = (String) names.nextElement();
			if (name.startsWith("jrs.param$"))
				task.put(name, request.getParameter(name));
		}
		task.put("jrs.task_class", "jet.server.schedule.jrtasks.PublishRptTask");
		task.put("jrs.catalog", catalog);
		task.put("jrs.report", report);
		task.put("jrs.to_version", "true");
		task.put("jrs.to_version_rst", "true");
		task.put("jrs.launch_type", "1".equals(launchType) ? "1" : "0");
		if ("1".equals(launchType)) {
			Calendar at = Calendar.getInstance();
			try {
				at.setTime(form.parse(date.trim() + " " + time.trim()));
			} catch (java.text.ParseException e) {
				throw new IllegalArgumentException("the date and time " + date + " " + time + " are not in the form yyyy-MM-dd HH:mm");
			}
			task.put("jrs.exe_year", String.valueOf(at.get(Calendar.YEAR)));
			task.put("jrs.exe_month", String.valueOf(at.get(Calendar.MONTH) + 1));
			task.put("jrs.exe_day", String.valueOf(at.get(Calendar.DAY_OF_MONTH)));
			task.put("jrs.exe_hour", String.valueOf(at.get(Calendar.HOUR_OF_DAY)));
			task.put("jrs.exe_min", String.valueOf(at.get(Calendar.MINUTE)));
			task.put("jrs.exe_sec", "0");
		}
		taskId = server.submitScheduledTask(us.getUserID(), task);
		if (taskId == null)
			error = "the server took no task";
	}
} catch (Exception e) {
	Throwable cause = e.getCause() == null ? e : e.getCause();
	error = cause.getMessage() == null ? cause.toString() : cause.getMessage();
}
%><html>
<head><title>Report server: schedule <%= HtmlEncoder.encode(String.valueOf(report)) %></title></head>
<body>
<p>User <%= HtmlEncoder.encode(us.getUserID()) %> | <a href="<%= servlet %>?jrs.cmd=jrs.get_schedules">Tasks</a> | <a href="<%= servlet %>?jrs.cmd=jrs.logout">Log out</a></p>
<h1>Schedule <%= HtmlEncoder.encode(String.valueOf(report)) %></h1>
<%
if (taskId != null && error == null) {
%><p>The task <%= HtmlEncoder.encode(taskId) %> was submitted. <a href="<%= servlet %>?jrs.cmd=jrs.get_schedules">Tasks</a></p>
<%
} else {
	if (error != null) {
%><p>The task was not submitted: <%= HtmlEncoder.encode(error) %></p>
<%
	}
	if (asked != null) {
%><form action="<%= servlet %>" method="get">
<input type="hidden" name="jrs.cmd" value="jrs.submit_schedule_form">
<input type="hidden" name="jrs.catalog" value="<%= HtmlEncoder.encode(String.valueOf(catalog)) %>">
<input type="hidden" name="jrs.report" value="<%= HtmlEncoder.encode(String.valueOf(report)) %>">
<p><input type="radio" name="jrs.launch_type" value="0"<%= "1".equals(launchType) ? "" : " checked" %>> Now</p>
<p><input type="radio" name="jrs.launch_type" value="1"<%= "1".equals(launchType) ? " checked" : "" %>> At
<input type="text" name="jrs.launch_date" value="<%= HtmlEncoder.encode(date) %>"> (yyyy-MM-dd)
<input type="text" name="jrs.launch_time" value="<%= HtmlEncoder.encode(time) %>"> (HH:mm)</p>
<table border="1">
<tr><th>Parameter</th><th>Prompt</th><th>Value</th></tr>
<% for (int i = 0; i < asked.size(); i++) {
	ParamInfo param = (ParamInfo) asked.elementAt(i);
	String value = request.getParameter("jrs.param$" + param.getName());
	if (value == null)
		value = param.getDefaultValue(); %>
<tr><td><%= HtmlEncoder.encode(param.getName()) %></td><td><%= param.getPrompt() == null ? "" : HtmlEncoder.encode(param.getPrompt()) %></td><td><input type="text" name="jrs.param$<%= HtmlEncoder.encode(param.getName()) %>" value="<%= value == null ? "" : HtmlEncoder.encode(value) %>"></td></tr>
<% } %>
</table>
<p>The result is kept as a version of the report.</p>
<p><input type="submit" value="Schedule"></p>
</form>
<%
	}
}
%>
</body>
</html>
