<%-- The report of a DHTML session (request parameters or attributes sessionid, rptsetid, rptname): its current page,
     page links, the link opening the filter dialog, the sort and filter forms and the form opening the shortcut menu of an
     object of the report (its dsid), which send their actions to the DHTML servlet. Included by the main page and by the report tag. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.*,java.net.URLEncoder" %><%
String sessionid = DHTMLUtil.getSessionID(request);
String rptsetid = request.getParameter("rptsetid") != null ? request.getParameter("rptsetid") : (String) request.getAttribute("rptsetid");
String rptname = request.getParameter("rptname") != null ? request.getParameter("rptname") : (String) request.getAttribute("rptname");
DHTMLService service = DHTMLService.getInstance();
DHTMLRptSheet sheet = service.getDHTMLRptSheet(sessionid, rptsetid, rptname);
int pageNum = sheet.getCurPageNum();
int total = service.getTotalPageNumnber(sessionid, rptsetid, rptname);
String let = request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath();
String ids = "sessionid=" + URLEncoder.encode(sessionid, "UTF-8") + "&rptsetid=" + URLEncoder.encode(rptsetid, "UTF-8")
		+ "&rptname=" + URLEncoder.encode(rptname, "UTF-8");
String hidden = "<input type=\"hidden\" name=\"sessionid\" value=\"" + sessionid + "\"><input type=\"hidden\" name=\"rptsetid\" value=\""
		+ rptsetid + "\"><input type=\"hidden\" name=\"rptname\" value=\"" + rptname + "\">";
%><div class="dhtml_controls">
Page <%= pageNum %> of <%= total %>:
<a href="<%= let %>?op=28&pn=1&<%= ids %>">first</a>
<a href="<%= let %>?op=28&pn=<%= Math.max(1, pageNum - 1) %>&<%= ids %>">previous</a>
<a href="<%= let %>?op=28&pn=<%= Math.min(total, pageNum + 1) %>&<%= ids %>">next</a>
<a href="<%= let %>?op=28&pn=<%= total %>&<%= ids %>">last</a>
<a href="<%= let %>?op=137&scene=jet.web.dhtml.scene.bsfilter.BSFilterScene&<%= ids %>">Filter</a>
<form action="<%= let %>" method="get" style="display:inline"><input type="hidden" name="op" value="12"><%= hidden %>
Sort component <input name="component" size="10"> by column <input name="column" size="10">
<select name="order"><option value="true">ascending</option><option value="false">descending</option></select>
<input type="submit" value="Sort"></form>
<form action="<%= let %>" method="get" style="display:inline"><input type="hidden" name="op" value="25"><%= hidden %>
<input type="hidden" name="logic" value="END"><input type="hidden" name="isinput" value="true"><input type="hidden" name="isdataset" value="true">
Filter component <input name="component" size="10"> where column <input name="column" size="10">
<select name="operate"><option value="eq">=</option><option value="neq">&lt;&gt;</option><option value="lt">&lt;</option>
<option value="leq">&lt;=</option><option value="gt">&gt;</option><option value="geq">&gt;=</option></select>
<input name="value" size="10"> <input type="submit" value="Filter"></form>
<form action="<%= let %>" method="get" style="display:inline"><input type="hidden" name="op" value="11"><%= hidden %>
Menu of object <input name="dsid" size="10"> <input type="submit" value="Menu"></form>
</div>
<div class="dhtml_report"><%= new String(service.getDHTMLWriter(sessionid, rptsetid).exportReport(sessionid, rptsetid, rptname)) %></div>
