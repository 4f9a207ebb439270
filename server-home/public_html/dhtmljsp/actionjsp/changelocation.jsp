<%-- After an action that shows another report or report set (a drill, link or detail report, another report of the set, a new skin ...): the browser goes to the link's address (absuri), or to the main page of the report that the action names (sessionid, rptsetid, rptname; the request's own where it names none). --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLService,jet.webreport.client.DHTMLContext,java.net.URLEncoder" %><%
String location = (String) request.getAttribute("absuri");
if (location == null) {
	String ids = "";
	for (String name : new String[] { "sessionid", "rptsetid", "rptname" }) {
		String value = request.getAttribute(name) != null ? (String) request.getAttribute(name) : request.getParameter(name);
		ids += (ids.length() == 0 ? "?" : "&") + name + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	location = request.getContextPath() + DHTMLContext.getDispatcherURL(DHTMLService.getInstance().getMainPage()) + ids;
}
response.sendRedirect(location);
%>
