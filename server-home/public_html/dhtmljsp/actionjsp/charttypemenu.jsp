<%-- The chart type menu of a chart of the report (op 121 with the chart's dsid; DHTMLConfig.getChartTypeMenu): each type
     changes the chart to it (op 119), shown as the shortcut menu shows its entries. The menu is empty where the session
     has no chart type feature (feature_ChartType). --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*" %><%
Hashtable params = new Hashtable();
params.put("sessionid", DHTMLUtil.getSessionID(request));
params.put("rptsetid", request.getParameter("rptsetid"));
params.put("rptname", request.getParameter("rptname"));
params.put("dsid", request.getParameter("dsid"));
ShortCutMenu menu = DHTMLService.getInstance().getDHTMLConfig().getChartTypeMenu(params);
request.setAttribute("menu", menu != null ? menu : new ShortCutMenu(null));
%><jsp:include page="shortcutmenu.jsp"/>
