<%-- The filter dialog's Apply (onFilterDlgClickApply, sceneid): the report is filtered by the dialog's conditions (op 25) and the dialog stays (cut_scene false). --%><%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %><%
response.sendRedirect(request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() + "?op=25&isdataset=true&cut_scene=false&sceneid=" + request.getAttribute("sceneid")
		+ "&sessionid=" + URLEncoder.encode(jet.web.dhtml.DHTMLUtil.getSessionID(request), "UTF-8") + "&rptsetid=" + URLEncoder.encode(request.getParameter("rptsetid"), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(request.getParameter("rptname"), "UTF-8"));
%>
