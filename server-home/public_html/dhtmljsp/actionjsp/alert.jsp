<%-- An action that ends in a message (alertMsgId or alertItem). alertItem is the client script's key, e.g. |reportTimeout|:
its text comes from the viewer's texts in the session's language (resources/server/languages/LANGUAGE/properties/common.properties),
and a key without a text is shown as it is. An action whose report asks for parameters that it does not give (|hasParameter|,
the parameters asked kept on the report set, DHTMLRptSet.parameters: name to ParamDesc) shows a form of them that resumes the
action: its op (old_op) with parameters and the values as jro_|PARAMETNAME|NAME, on the ids of the set holding them. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.WebActLogic,jet.web.dhtml.DHTMLService,jet.web.dhtml.DHTMLUtil,jet.web.dhtml.DHTMLRptSet,jet.formula.ParamDesc" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}
%><%
String item = String.valueOf(request.getAttribute("alertItem"));
String key = item.replace("|", "");
String text = WebActLogic.getMsgFactory(request).getMessage(key, new Object[] { request.getAttribute(key), request.getAttribute("error_msg") });
if (text.equals("???" + key + "???"))
	text = item;
%><html><body>
<p><%= request.getAttribute("alertMsgId") != null ? "Message " + request.getAttribute("alertMsgId") : text %></p>
<% DHTMLRptSet set = DHTMLService.getInstance().getDHTMLRptSet(DHTMLUtil.getSessionID(request), DHTMLUtil.getRptSetId(request));
if (item.equals("|hasParameter|") && set != null && set.parameters != null && !set.parameters.isEmpty() && set.parameters.values().iterator().next() instanceof ParamDesc) {
	Object rptname = request.getAttribute("rptname") != null ? request.getAttribute("rptname") : request.getParameter("rptname"); %>
<form action="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>" method="get"><input type="hidden" name="op" value="<%= h(request.getAttribute("old_op")) %>">
<input type="hidden" name="parameters" value=""><input type="hidden" name="sessionid" value="<%= h(DHTMLUtil.getSessionID(request)) %>">
<input type="hidden" name="rptsetid" value="<%= h(set.getRptSetId()) %>"><input type="hidden" name="rptname" value="<%= h(rptname) %>">
<table border="1">
<tr><th>Parameter</th><th>Prompt</th><th>Value</th></tr>
<% for (Object o : set.parameters.values()) {
	ParamDesc param = (ParamDesc) o; %>
<tr><td><%= h(param.getName()) %></td><td><%= param.getPrompt() == null ? "" : h(param.getPrompt()) %></td><td><input type="text" name="jro_|PARAMETNAME|<%= h(param.getName()) %>" value="<%= param.getDefaultValue() == null ? "" : h(param.getDefaultValue()) %>"></td></tr>
<% } %>
</table>
<p><input type="submit" value="Run"></p>
</form>
<% } %>
</body></html>
