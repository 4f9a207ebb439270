<%-- A condition changed (change_col, change_operate, change_value; message when the value cannot be read): the filter dialog of its editor again. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,jet.web.dhtml.*,jet.web.dhtml.scene.filter.Condition,jet.web.dhtml.scene.bsfilter.BSFilterEditor" %><%
Condition c = (Condition) DHTMLService.getInstance().getDHTMLSession(DHTMLUtil.getSessionID(request)).getSceneContainer().getUIScene((String) ((Hashtable) request.getAttribute("condition")).get("sceneid"));
Hashtable dialog = ((BSFilterEditor) c.getEditor()).getParent().toHashtable();
for (Object key : dialog.keySet())
	request.setAttribute((String) key, dialog.get(key));
%><jsp:include page="../../bsfilter/ui/filter.jsp"/>
