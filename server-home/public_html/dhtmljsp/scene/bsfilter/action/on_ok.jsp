<%-- The filter dialog's OK (onFilterDlgClickOK, sceneid): the report is filtered by the dialog's conditions (op 25) and the dialog is closed (cut_scene). --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%
response.sendRedirect(request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() + "?op=25&isdataset=true&cut_scene=true&sceneid=" + request.getAttribute("sceneid")
		+ "&sessionid=" + URLEncoder.encode(jet.web.dhtml.DHTMLUtil.getSessionID(request), "UTF-8") + "&rptsetid=" + URLEncoder.encode(request.getParameter("rptsetid"), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(request.getParameter("rptname"), "UTF-8"));
%>
