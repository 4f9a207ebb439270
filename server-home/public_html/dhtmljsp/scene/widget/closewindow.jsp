<%-- The value dialog is cancelled (onCancel): the filter dialog of its condition (sceneid) again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*,jet.web.dhtml.scene.filter.Condition,jet.web.dhtml.scene.bsfilter.BSFilterEditor" %><%
Condition c = (Condition) DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene((String) request.getAttribute("sceneid"));
Hashtable dialog = ((BSFilterEditor) c.getEditor()).getParent().toHashtable();
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../bsfilter/ui/filter.jsp"/>
