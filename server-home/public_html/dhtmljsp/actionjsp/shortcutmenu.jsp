<%-- The shortcut menu of an object of the report (op 11 with the object's dsid; DHTMLConfig.getShortcutMenu), or the menu
     that another page hands in the attribute menu. An entry links to the request its action sends: a sort (sortComponent
     with its op, the entry ascending or descending as the order) or the request's pairs that the action names
     ([["op","119"],["type",...],...]). Disabled entries and entries of other actions are shown without a link. --%><%@ page contentType="text/html; charset=UTF-8" import="java.util.Hashtable,java.util.Enumeration,java.util.regex.*,jet.web.dhtml.*,java.net.URLEncoder" %><%!
static String h(Object s) {
	return jet.server.util.HtmlEncoder.encode(String.valueOf(s));
}

/** The request an entry's action sends, or null. */
static String request(ShortCutMenu item, String let, String ids, String dsid) throws Exception {
	String action = item.getAction();
	Matcher sort = Pattern.compile("^sortComponent\\((\\d+),").matcher(action);
	if (sort.find())
		return let + "?op=" + sort.group(1) + "&dsid=" + URLEncoder.encode(dsid, "UTF-8") + "&" + ids
				+ (item.getId().equals("ascending") ? "&order=" + DHTMLConstant.ASCENDING : item.getId().equals("descending") ? "&order=" + DHTMLConstant.DESCENDING : "");
	Matcher pair = Pattern.compile("\\[\"([^\"]*)\",\"([^\"]*)\"\\]").matcher(action);
	String query = "";
	while (pair.find())
		query += "&" + URLEncoder.encode(pair.group(1), "UTF-8") + "=" + URLEncoder.encode(pair.group(2), "UTF-8");
	return query.contains("&op=") ? let + "?" + ids + query : null;
}

static String entries(ShortCutMenu menu, String let, String ids, String dsid) throws Exception {
	String s = "<ul>\n";
	for (int i = 0; i < menu.getSubmenuSize(); i++) {
		ShortCutMenu item = menu.getSubmenu(i);
		if (item.getType() == ShortCutMenu.SPLIT_LINE)
			continue;
		String href = item.isDisabled() ? null : request(item, let, ids, dsid);
		s += "<li>" + (href != null ? "<a href=\"" + href + "\">" + item.getName() + "</a>" : item.getName())
				+ (item.getSubmenuSize() > 0 ? entries(item, let, ids, dsid) : "") + "</li>\n";
	}
	return s + "</ul>\n";
}
%><%
String let = request.getContextPath() + jet.server.ServerEnv.getDhtmlServletPath();
String ids = "sessionid=" + URLEncoder.encode(DHTMLUtil.getSessionID(request), "UTF-8") + "&rptsetid=" + URLEncoder.encode(request.getParameter("rptsetid"), "UTF-8")
		+ "&rptname=" + URLEncoder.encode(request.getParameter("rptname"), "UTF-8");
ShortCutMenu menu = (ShortCutMenu) request.getAttribute("menu");
if (menu == null) {
	Hashtable params = new Hashtable();
	for (Enumeration names = request.getParameterNames(); names.hasMoreElements();) {
		String name = (String) names.nextElement();
		params.put(name, request.getParameter(name));
	}
	params.put("sessionid", DHTMLUtil.getSessionID(request));
	menu = DHTMLService.getInstance().getDHTMLConfig().getShortcutMenu(params);
}
%><html><body>
<%= menu == null ? "" : entries(menu, let, ids, String.valueOf(request.getParameter("dsid"))) %></body></html>
