<%-- The DHTML viewer's main page (DHTMLService.getMainPage): the current page of the report with its page, sort and filter controls. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.*" %><%
String sessionid = DHTMLUtil.getSessionID(request);
String rptsetid = request.getParameter("rptsetid") != null ? request.getParameter("rptsetid") : (String) request.getAttribute("rptsetid");
String rptname = request.getParameter("rptname") != null ? request.getParameter("rptname") : (String) request.getAttribute("rptname");
DHTMLWriter writer = DHTMLService.getInstance().getDHTMLWriter(sessionid, rptsetid);
%><html>
<head><title><%= rptname %></title>
<style type="text/css"><%= new String(writer.publishCss(sessionid, rptsetid, rptname)) %></style>
</head>
<body>
<jsp:include page="taglib/taglib_report.jsp"/>
</body>
</html>
