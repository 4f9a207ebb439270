/*
 * Renders one column of a parent sort form or filter form as an HTML select. The parent's settings
 * come from a Hashtable request attribute named by parent_id. A shared "idx" request attribute
 * numbers sibling columns in order. doStartTag writes hidden inputs, the opening select and the
 * options fetched from the DHTML service. doAfterBody copies any nested body once, and doEndTag
 * closes the select. The "idx" attribute must already hold a numeric string before the first
 * column runs.
 */
package jet.web.dhtml.taglib;

import java.io.IOException;
import java.net.SocketException;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyContent;

import jet.web.dhtml.taglib.util.ELParser;

public class ColumnTag extends SubTag {
	private String id = null;

	private String width = null;

	private String height = null;

	/**
	 * top and left are pixel offsets that go first into the inline style.
	 */
	private int top = 0;

	private int left = 0;

	private String tagsetId = null;

	private String className = null;

	private String style = null;

	private String parentId = null;

	private String bindColumn = null;

	private String dataType = null;

	private String logic = null;

	/**
	 * Caps how many filter values one option page shows; the default is 10.
	 */
	private int maxsize = 10;

	public int doStartTag() throws JspException {
		try {
			init();
			StringBuffer sb = new StringBuffer();
			String columnId = (getId() == null ? "" : getId());
			String sBindColumn = (getBind_column() == null ? "" : getBind_column());
			String sDataType = (getData_type() == null ? "" : getData_type());
			// Position of this column among its siblings, read as a string; it is rewritten as idx
			// + 1 at the end of doStartTag.
			int idx = Integer.parseInt((String) request.getAttribute("idx"));
			// The parent Hashtable must carry "applyto" and "parentType". Only "sortform" and
			// "filterform" add behaviour and options.
			Hashtable parent = (Hashtable) request.getAttribute(parentId);
			String applyTo = (String) (parent.get("applyto"));

			String parentType = (String) (parent.get("parentType"));
			// The logic value defaults to "OR" and is emitted only for filter forms.
			String logic = getLogic() == null ? "OR" : getLogic();
			maxsize = getMaxsize();

			// Hidden inputs are named parentId.columnId.field. For example, parent "f1" and column
			// "c1" give "f1.c1.id", "f1.c1.bind_column" and "f1.c1.idx".
			sb.append("<input type=\"hidden\" name=\"").append(parentId + "." + columnId + ".id").append("\" value=\"").append(
			        columnId).append("\">\n");
			sb.append("<input type=\"hidden\" name=\"").append(parentId + "." + columnId + ".bind_column").append("\" value=\"")
			        .append(sBindColumn).append("\">\n");
			sb.append("<input type=\"hidden\" name=\"").append(parentId + "." + columnId + ".idx").append("\" value=\"").append(
			        idx).append("\">\n");
			if (parentType.equals("filterform"))
			{
				sb.append("<input type=\"hidden\" name=\"").append(parentId + "." + columnId + ".logic").append("\" value=\"")
				        .append(logic).append("\">\n");
			}

			// Position comes first and the style attribute is appended after it. For example, top
			// 5, left 10 and style "color:red" give "top:5px;left:10px;color:red".
			String stylePlus = "";
			stylePlus += "top:" + top + "px;";
			stylePlus += "left:" + left + "px;";
			String finalStyle = stylePlus;
			if (style != null)
			{
				finalStyle += style;
			}
			sb.append("<select");

			if (className != null)
				sb.append(" class=\"" + className + "\" ");
			if (width != null)
				sb.append(" width=\"" + width + "\" ");
			if (height != null)
				sb.append(" height=\"" + height + "\" ");
			sb.append(" style=\"" + finalStyle + "\" ");

			// id and name are written only for a non-empty column id. All selects without an id
			// therefore share no name.
			if (!columnId.equals(""))
			{
				sb.append(" id=\"").append(columnId).append("\"");
				sb.append(" name=\"").append(columnId).append("\"");
			}
			if (!sBindColumn.equals(""))
				sb.append(" bind_column=\"").append(sBindColumn).append("\"");
			// When no data_type is given, dataType falls back to "column".
			if (!sDataType.equals(""))
				sb.append(" dataType=\"").append(sDataType).append("\"");
			else
				sb.append(" dataType=\"").append("column").append("\"");
			if (parentType.equals("sortform"))
			{
				// In a sort form, changing the selection submits the form by calling submit() on
				// the parent id as a script name.
				sb.append(" onchange=\"").append(parentId).append(".submit();\"");
			}
			else if (parentType.equals("filterform"))
			{
				// Both the blank option and the Next option carry a tagaction attribute, so
				// choosing either evaluates its value as script. Ordinary value options have no
				// tagaction, so choosing one submits the parent form.
				String filterSubmit = "if (this.options[this.selectedIndex].getAttribute('tagaction') != null) {eval(this.value);} else{ "
				        + parentId + ".submit();}";

				sb.append(" onchange=\"").append(filterSubmit).append("\"");

			}

			sb.append(">\n");

			Hashtable postParams = new Hashtable();
			postParams.put("for", "taglib");
			postParams.put("sessionid", SessionID);
			postParams.put("rptsetid", RptSetId);
			postParams.put("rptname", RptName);
			postParams.put("action", "ColumnTag");

			postParams.put("applyto", applyTo);
			postParams.put("bindColumn", sBindColumn);

			Hashtable ht = service.handleDHTMLRunTimeInfo(postParams);

			String subRptKey = (String) ht.get("subRptKey");

			if (parentType.equals("sortform"))
			{
				// Maps the service's order code to the selected option: 2 means No Sort, 0
				// Ascending and 1 Descending. Any other code selects none.
				int order = Integer.parseInt((String) ht.get("order"));
				sb.append("<option ").append("value=\"\"").append(order == 2 ? " selected>" : ">");
				sb.append("No Sort").append("</option>\n");
				sb.append("<option ").append("value=\"ASCENDING\"").append(order == 0 ? " selected>" : ">");
				sb.append("Ascending").append("</option>\n");
				sb.append("<option ").append("value=\"DESCENDING\"").append(order == 1 ? " selected>" : ">");
				sb.append("Descending").append("</option>\n");
			}
			else if (parentType.equals("filterform"))
			{
				Vector data = new Vector();
				Locale locale = (Locale) ht.get("local");

				String displayPattern = service.getDHTMLDataInfo().getDisplayPattern(SessionID, RptSetId, RptName, subRptKey, applyTo,
				        sBindColumn, false, locale);

				// one value more than maxsize is fetched to find out whether a "Next" option is needed
				List values = service.getDHTMLDataInfo().getComponentDisplayAndRealValues(SessionID, RptSetId, RptName, subRptKey,
				        applyTo, sBindColumn, 0, maxsize + 1, displayPattern, locale, false);
				int startIdx = Integer.parseInt((String) values.get(0));
				data = (Vector) values.get(1);
				boolean needNext = true;
				int size = data.size();
				// With maxsize 10, up to 11 rows are fetched. If 11 come back, the 11th is dropped
				// and Next stays. If 10 or fewer come back, there is no Next option.
				if (size == maxsize + 1)
				{
					data.remove(size - 1);
				}
				else if (size <= maxsize)
				{
					needNext = false;
				}
				// The leading blank option lets the user pick no value.
				sb.append("<option tagaction=\"Blank\" value=\"\"></option>\n");

				String[] cols;
				for (int i = 0; i < data.size(); i++)
				{
					cols = (String[]) data.get(i);
					// cols[0] is the visible label and cols[1] is the submitted value. Both are
					// escaped, because the data can contain quotes or angle brackets.
					String blindValue = cols[0];
					String realValue = cols[1];
					sb.append("<option value=\"").append(escapeHtml(realValue)).append("\">");
					sb.append(escapeHtml(blindValue)).append("</option>\n");
				}
				if (needNext)
				{
					// This page always starts at 0, so the next page starts at maxsize. For
					// example, maxsize 10 gives startIdx '10'.
					int nextIdx = 0 + maxsize;
					String idx0 = ColumnTag.this.getId();
					String action = "filter_tagaction([['applyto','" + applyTo + "'],['bindColumn','" + sBindColumn
					        + "'],['columnId','" + idx0 + "'],['displayPattern','" + displayPattern + "'],['startIdx','" + nextIdx
					        + "'],['maxSize','" + maxsize + "']])";
					// The whole script call is HTML-escaped so its quotes survive inside the value
					// attribute.
					sb.append("<option  tagaction=\"Next\" value=\"").append(escapeHtml(action)).append("\">");
					sb.append("(Next...)").append("</option>\n");
				}
			}

			request.removeAttribute("idx");
			// Moves the shared counter on, for example "3" becomes "4", so the next column tag in
			// this request gets the next index.
			request.setAttribute("idx", String.valueOf(idx + 1));

			out.print(sb.toString());
		}
		catch (SocketException se)
		{
		}
		catch (IOException e)
		{
			// An IOException caused by a SocketException is not printed, the same as a direct
			// SocketException. Other I/O errors are printed.
			Throwable t = e.getCause();
			if (!(t instanceof SocketException))
			{
				e.printStackTrace();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The body is always buffered, even after an error, so doAfterBody and doEndTag still run.
		return EVAL_BODY_BUFFERED;
	}

	public int doAfterBody() throws JspException {
		try {
			BodyContent bodyContent = getBodyContent();
			// Copies the buffered body into the enclosing writer, between the options and the
			// closing tag. Returning SKIP_BODY means the body is evaluated only once.
			bodyContent.getEnclosingWriter().print(bodyContent.getString());
		}
		catch (SocketException se) {
		} catch (IOException e) {
			Throwable t = e.getCause();
			if (!(t instanceof SocketException)) {
				e.printStackTrace();
			}
		}
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		try {
			StringBuffer sb = new StringBuffer();
			// Closes the select opened in doStartTag.
			sb.append("</select>");
			out.print(sb.toString());
		}
		catch (SocketException se) {
		} catch (IOException e) {
			Throwable t = e.getCause();
			if (!(t instanceof SocketException)) {
				e.printStackTrace();
			}
		}
		return EVAL_PAGE;
	}

	public String getBind_column() {
		return bindColumn;
	}

	public void setBind_column(String bindColumn) {
		// String attributes pass through resolveValue, so a resolved null is stored as "". Only an
		// attribute that was never set stays null, which doStartTag maps to "".
		this.bindColumn = resolveValue(bindColumn);
	}

	public String getData_type() {
		return dataType;
	}

	public void setData_type(String dataType) {
		this.dataType = resolveValue(dataType);
	}

	public String getParent_id() {
		return parentId;
	}

	public void setParent_id(String parent_id) {
		this.parentId = resolveValue(parent_id);
	}

	public String getLogic() {
		return logic;
	}

	public void setLogic(String logic) {
		this.logic = resolveValue(logic);
	}

	public String getClass_name() {
		return className;
	}

	public void setClass_name(String className) {
		this.className = resolveValue(className);
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = resolveValue(height);
	}

	public int getLeft() {
		return left;
	}

	/**
	 * Integer attributes are stored as given, without EL resolution.
	 */
	public void setLeft(int left) {
		this.left = left;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = resolveValue(style);
	}

	public String getTagsetid() {
		return tagsetId;
	}

	public void setTagsetid(String tagsetid) {
		this.tagsetId = resolveValue(tagsetid);
	}

	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = resolveValue(width);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = resolveValue(id);
	}

	public int getMaxsize() {
		return maxsize;
	}

	public void setMaxsize(int maxsize) {
		this.maxsize = maxsize;
	}

	/**
	 * Evaluates EL against the current page context. A null result becomes "" so callers can
	 * compare without null checks.
	 */
	private String resolveValue(String sValue) {
		String result = ELParser.parseEL(sValue, pageContext);
		if (result == null) {
			result = "";
		}
		return result;
	}

	/**
	 * Replaces the five HTML-special characters with entities, for example "a<b" becomes "a&lt;b".
	 * A null input is returned unchanged. The buffer gets 16 spare characters because each escape
	 * grows the string.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer buf = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				buf.append("&amp;");
				break;
			case '<':
				buf.append("&lt;");
				break;
			case '>':
				buf.append("&gt;");
				break;
			case '"':
				buf.append("&quot;");
				break;
			case '\'':
				buf.append("&#39;");
				break;
			default:
				buf.append(c);
			}
		}
		return buf.toString();
	}

}
