<%-- After an action (page, sort, filter ...): the main page shows the report again. --%><%@ page import="jet.web.dhtml.DHTMLService,jet.webreport.client.DHTMLContext" %><%
DHTMLContext.getForwardDispatcher(request, DHTMLService.getInstance().getMainPage()).forward(request, response);
%>
