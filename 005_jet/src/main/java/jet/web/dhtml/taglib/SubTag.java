/*
 * Adds the page's JspWriter to TagLibBase's setup: init captures it before the inherited init
 * runs, and includeJsp hands over to the inherited jspInclude.
 */
package jet.web.dhtml.taglib;

import javax.servlet.jsp.JspWriter;

/**
 * Base of the tags placed inside a report tag set (buttons, columns, the report and its main
 * page): init also takes the page's writer.
 */
public class SubTag extends TagLibBase {
	protected JspWriter out;

	public boolean init() {
		out = pageContext.getOut();
		return super.init();
	}

	/**
	 * Includes a page of the DHTML application with the tag's report ids.
	 */
	public void includeJsp(String jspName) throws Exception {
		jspInclude(jspName);
	}
}
