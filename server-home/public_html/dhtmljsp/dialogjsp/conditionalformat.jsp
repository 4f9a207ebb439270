<%-- The conditional formats of a field (op 137 with scene=jet.web.dhtml.scene.fieldConditionFormat.FCFilterScene, dsid,
     comp, datasetcomp, mappingName; FCFilterScene names them in this page's query): the field's own format (slot 0) and
     each rule's condition (sqlN, its editor sceneidN) with its format (fontFaceN, borderN, fontSizeN in points, boldN,
     underlineN, italicN, foregroundN and backgroundN as RGB or Transparent). The form applies the rules as they are
     changed (op 150), numbered from 0 without the field's own slot, as the action reads them. --%><%@ page contentType="text/html; charset=UTF-8" import="jet.web.dhtml.DHTMLUtil,jet.naming.EnumerationConstant" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}

static String input(String name, Object value) {
	return "<input name=\"" + name + "\" value=\"" + h(value) + "\" size=\"10\">";
}

static String check(String name, String value) {
	return "<input type=\"checkbox\" name=\"" + name + "\" value=\"true\"" + ("true".equals(value) ? " checked" : "") + ">";
}
%><%
int rules = Integer.parseInt(request.getParameter("propObjLength")) - 1;
%><html><body>
<h3>Conditional formats of <%= h(request.getParameter("comp")) %></h3>
<p>Own format: <%= h(request.getParameter("fontFace0")) %> <%= h(request.getParameter("fontSize0")) %>pt, border <%= h(request.getParameter("border0")) %>,
color <%= h(request.getParameter("foreground0")) %> on <%= h(request.getParameter("background0")) %></p>
<form action="<%= request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath() %>" method="get"><input type="hidden" name="op" value="150">
<input type="hidden" name="sessionid" value="<%= h(DHTMLUtil.getSessionID(request)) %>"><input type="hidden" name="rptsetid" value="<%= h(request.getParameter("rptsetid")) %>"><input type="hidden" name="rptname" value="<%= h(request.getParameter("rptname")) %>">
<input type="hidden" name="dsid" value="<%= h(request.getParameter("dsid")) %>"><input type="hidden" name="propObjLength" value="<%= rules %>">
<ol>
<% for (int i = 0; i < rules; i++) { String n = String.valueOf(i + 1), border = request.getParameter("border" + n); %><li><%= h(request.getParameter("sql" + n)) %><input type="hidden" name="sceneid<%= i %>" value="<%= h(request.getParameter("sceneid" + n)) %>">
font <%= input("fontFace" + i, request.getParameter("fontFace" + n)) %> <%= input("fontSize" + i, request.getParameter("fontSize" + n)) %>pt
<select name="border<%= i %>"><% for (String name : EnumerationConstant.BORDERSTYLE_STR_NAMES) { %><option<%= name.equals(border) ? " selected" : "" %>><%= name %></option><% } %></select>
bold <%= check("bold" + i, request.getParameter("bold" + n)) %> underline <%= check("underline" + i, request.getParameter("underline" + n)) %> italic <%= check("italic" + i, request.getParameter("italic" + n)) %>
color <%= input("foreground" + i, request.getParameter("foreground" + n)) %> on <%= input("background" + i, request.getParameter("background" + n)) %></li>
<% } %></ol>
<input type="submit" value="OK"></form>
</body></html>
