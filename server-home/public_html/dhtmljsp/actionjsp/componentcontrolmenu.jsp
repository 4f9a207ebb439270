<%-- The control menu of a component of the report (op 129 with the component's dsid, and inst_name, BC, CC as the
     shortcut menu takes them): the entries that DHTMLConfig.getShortcutMenu gives it, shown as shortcutmenu.jsp shows them. --%><%@ page contentType="text/html; charset=UTF-8" %><jsp:include page="shortcutmenu.jsp"/>
