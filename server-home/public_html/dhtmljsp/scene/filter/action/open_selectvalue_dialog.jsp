<%-- A condition's Select values (select_value): the value dialog of the scene it opened (sceneid). --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*" %><%
Hashtable dialog = DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene((String) request.getAttribute("sceneid")).getUIScene(null);
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../../bsfilter/ui/selectvalues.jsp"/>
