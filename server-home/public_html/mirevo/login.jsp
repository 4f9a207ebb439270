<%@ page contentType="text/html; charset=UTF-8" import="jet.server.api.http.HttpUtil, jet.server.api.UserSession" %><%
// The login page (jrs.login, jrs.main_frame of redirect.properties): a logged-in user goes on to the root folder.
UserSession us = HttpUtil.getHttpRptServer().getHttpUserSessionManager().getUserSession(request);
if (us != null && us.getID() != null) {
	response.sendRedirect(request.getContextPath() + "/jrserver?jrs.cmd=jrs.get_subnodes&jrs.path=%2F");
	return;
}
%><html>
<head><title>Report server: log in</title></head>
<body>
<h1>Log in</h1>
<form method="post" action="<%= request.getContextPath() %>/jrserver">
<input type="hidden" name="jrs.cmd" value="jrs.login">
<p>User name <input type="text" name="jrs.auth_uid"></p>
<p>Password <input type="password" name="jrs.auth_pwd"></p>
<p><input type="submit" value="Log in"></p>
</form>
</body>
</html>
