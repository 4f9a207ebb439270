<%-- Another page of the column's values (getFilterValues, idx and size): the value dialog (sceneid) again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*" %><%
Hashtable dialog = DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene(request.getParameter("sceneid")).getUIScene(null);
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../ui/selectvalues.jsp"/>
