<%-- The conditions changed (addCondition, sent to the editor, editor.eventid): the filter dialog of the editor again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*,jet.web.dhtml.scene.bsfilter.BSFilterEditor" %><%
BSFilterEditor editor = (BSFilterEditor) DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene((String) ((Hashtable) request.getAttribute("editor")).get("eventid"));
Hashtable dialog = editor.getParent().toHashtable();
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../../bsfilter/ui/filter.jsp"/>
