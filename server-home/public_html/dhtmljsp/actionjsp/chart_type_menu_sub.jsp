<%-- The chart type menu of a chart as a sub menu (op 160 with the chart's dsid): the entries of charttypemenu.jsp, each
     changing the chart to its type (op 119). --%><%@ page contentType="text/html; charset=UTF-8" %><jsp:include page="charttypemenu.jsp"/>
