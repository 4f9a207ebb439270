<%-- The filter dialog (op 137 with scene=jet.web.dhtml.scene.bsfilter.BSFilterScene, and after each of its events):
     the report's filterable components (components, selectedComponentIndex) and the conditions of the chosen one
     (editor). Each form or link sends an event to its scene: op 137 with the scene's sceneid and the event's type. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.*,jet.web.dhtml.DHTMLUtil,java.net.URLEncoder" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}

/** A form sending the event type to the scene id, with its value chosen from the options or typed in. */
static String form(String let, String hidden, Object id, String type, String name, String options, Object typed, String submit) {
	return "<form action=\"" + let + "\" method=\"get\" style=\"display:inline\"><input type=\"hidden\" name=\"op\" value=\"137\">" + hidden
			+ "<input type=\"hidden\" name=\"sceneid\" value=\"" + id + "\"><input type=\"hidden\" name=\"type\" value=\"" + type + "\">"
			+ (options != null ? "<select name=\"" + name + "\">" + options + "</select>" : "<input name=\"" + name + "\" value=\"" + h(typed) + "\" size=\"15\">")
			+ " <input type=\"submit\" value=\"" + submit + "\"></form>\n";
}

static String options(String[][] list, int text, String selected) {
	String s = "";
	for (int i = 0; i < list.length; i++)
		s += "<option value=\"" + i + "\"" + (String.valueOf(i).equals(selected) ? " selected" : "") + ">" + list[i][text] + "</option>";
	return s;
}

/** A condition: a group's logic and its children, or a leaf's column, operator and value. */
static String condition(Hashtable c, String let, String hidden, String ids) {
	Object id = c.get("sceneid");
	if ("true".equals(c.get("isLogicGroup"))) {
		String s = "<li>" + form(let, hidden, id, "change_logic", "value", options((String[][]) c.get("logic_operate"), 1, (String) c.get("select_logic_operate_index")), null, "Logic") + "<ul>\n";
		for (Object child : (Vector) c.get("children"))
			s += condition((Hashtable) child, let, hidden, ids);
		return s + "</ul></li>\n";
	}
	String[][] columns = (String[][]) c.get("columnList");
	String s = "<li>" + form(let, hidden, id, "change_col", "value", options(columns, 1, (String) c.get("select_columnList_index")), null, "Column")
			+ form(let, hidden, id, "change_operate", "value", options((String[][]) c.get("operates"), 1, (String) c.get("select_operate_index")), null, "Operator");
	if ("true".equals(c.get("canInputValue")))
		s += form(let, hidden, id, "change_value", "value", null, c.get("display_value"), "Value");
	else
		s += h(c.get("display_value")) + "\n";
	if ("true".equals(c.get("canSelectValue")))
		s += "<a href=\"" + let + "?op=137&sceneid=" + id + "&type=select_value&" + ids + "\">Select values</a>\n";
	return s + "</li>\n";
}
%><%
String let = request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath();
String sessionid = DHTMLUtil.getSessionID(request), rptsetid = request.getParameter("rptsetid"), rptname = request.getParameter("rptname");
String ids = "sessionid=" + URLEncoder.encode(sessionid, "UTF-8") + "&rptsetid=" + URLEncoder.encode(rptsetid, "UTF-8") + "&rptname=" + URLEncoder.encode(rptname, "UTF-8");
String hidden = "<input type=\"hidden\" name=\"sessionid\" value=\"" + h(sessionid) + "\"><input type=\"hidden\" name=\"rptsetid\" value=\""
		+ h(rptsetid) + "\"><input type=\"hidden\" name=\"rptname\" value=\"" + h(rptname) + "\">";
String sceneid = (String) request.getAttribute("sceneid");
Vector components = (Vector) request.getAttribute("components");
String[][] names = new String[components.size()][1];
for (int i = 0; i < names.length; i++)
	names[i][0] = ((String[]) components.get(i))[0];
Hashtable editor = (Hashtable) request.getAttribute("editor");
String event = let + "?op=137&sceneid=" + sceneid + "&" + ids + "&type=";
%><html><body>
<h3>Filter</h3>
<% if (request.getAttribute("message") != null) { %><p><%= h(request.getAttribute("message")) %></p>
<% } %><p><%= form(let, hidden, sceneid, "onChangeComponent", "selectedComponentIndex", options(names, 0, (String) request.getAttribute("selectedComponentIndex")), null, "Component") %></p>
<% if ("true".equals(editor.get("isReadOnly"))) { %><p><%= h(editor.get("description")) %></p>
<% } else { %><ul>
<%= editor.get("condition") == null ? "" : condition((Hashtable) editor.get("condition"), let, hidden, ids) %></ul>
<p><a href="<%= let %>?op=137&sceneid=<%= editor.get("eventid") %>&<%= ids %>&type=addCondition">Add</a></p>
<% } %><p><%= h(editor.get("sqlStatement")) %></p>
<p><a href="<%= event %>onFilterDlgClickOK">OK</a>
<a href="<%= event %>onFilterDlgClickApply">Apply</a>
<a href="<%= event %>onFilterDlgClickReset">Reset</a>
<a href="<%= event %>onFilterDlgClickCancel">Cancel</a></p>
</body></html>
