<%-- A value of the value dialog read from its input (inputvalue, or the dialog's OK, onOk): when it cannot be read, the
     exception (and the column's inputPattern); the value dialog (sceneid) again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*" %><%
Hashtable dialog = DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene(request.getParameter("sceneid")).getUIScene(null);
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../ui/selectvalues.jsp"/>
