<%-- The value dialog's OK (onOk): the condition (sceneid) has the chosen values; the filter dialog again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*,jet.web.dhtml.scene.filter.Condition,jet.web.dhtml.scene.bsfilter.BSFilterEditor" %><%
Condition c = (Condition) DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene((String) request.getAttribute("sceneid"));
Hashtable dialog = ((BSFilterEditor) c.getEditor()).getParent().toHashtable();
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../ui/filter.jsp"/>
