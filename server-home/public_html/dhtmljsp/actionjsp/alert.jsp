<%-- An action that ends in a message (alertMsgId or alertItem). alertItem is the client script's key, e.g. |reportTimeout|:
its text comes from the viewer's texts in the session's language (resources/server/languages/LANGUAGE/properties/common.properties),
and a key without a text is shown as it is. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.WebActLogic" %><%
String item = String.valueOf(request.getAttribute("alertItem"));
String key = item.replace("|", "");
String text = WebActLogic.getMsgFactory(request).getMessage(key, new Object[] { request.getAttribute(key), request.getAttribute("error_msg") });
if (text.equals("???" + key + "???"))
	text = item;
%><html><body>
<p><%= request.getAttribute("alertMsgId") != null ? "Message " + request.getAttribute("alertMsgId") : text %></p>
</body></html>
