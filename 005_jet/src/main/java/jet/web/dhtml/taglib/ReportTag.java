/*
 * Renders a report area as a positioned div that wraps the included taglib_report.jsp, and records
 * on the request and in the session configuration which bars are active. doStartTag handles the
 * controls tokens, writes a global reportheight script variable, opens the div, includes the JSP
 * and closes the div. doEndTag then emits a call to initTaglibReport, so that call comes after the
 * report markup in the page.
 */
package jet.web.dhtml.taglib;

import java.io.IOException;
import java.net.SocketException;

import javax.servlet.jsp.JspException;

import jet.web.dhtml.taglib.util.ELParser;

/**
 * 标签类：报表主页面或框架。
 */
public class ReportTag extends SubTag {

	/**
	 * 标签标识
	 */
	private String id = null;
	
	/**
	 * 标签组件的宽度
	 */
	private String width = null;
	
	/**
	 * 标签组件的高度
	 */
	private String height = "600";
	
	/**
	 * 标签组件上边界相对于屏幕左上角的位置（单位为像素）
	 */
	private int top = 0;
	
	/**
	 * 标签组件左边界相对于屏幕左上角的位置（单位为像素）
	 */
	private int left = 0;
	
	/**
	 * 自定义标签组件的ID
	 */
	private String tagsetid = null;
	
	/**
	 * CSS Class属性
	 */
	private String className = null;
	
	/**
	 * 标签组件风格
	 */
	private String style = null;
	
	/**
	 * 页面控件
	 */
	private String controls = "";
	
	
	/*
	 * 开始标签
	 * 
	 * @return 返回值为SKIP_BODY，不再要标签体内容
	 */
	public int doStartTag() throws JspException{
		try {
			// 初始化参数
			init();

			// Pipe wrapping gives exact, case-sensitive token matches, as in MainPageTag. Here the
			// recognised tokens are "all", "rptSetBar" and "linkbar".
			String strFlag = "|";
			strFlag += getControls();
			strFlag += "|";
			if (strFlag.indexOf("|all|") >= 0) {
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_RptSetBar", true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_RptSetBar", true);
				// The flags are stored as the strings "true" or "false" and are set before the
				// include below, so the included JSP, which runs in the same request, can read
				// them.
				request.setAttribute("rptSetBarEnabled", "true");
				request.setAttribute("linkBarEnabled", "true");
			} else {
				if (strFlag.indexOf("|rptSetBar|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_RptSetBar", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_RptSetBar", true);
					request.setAttribute("rptSetBarEnabled", "true");
				} else {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_RptSetBar", false);
					request.setAttribute("rptSetBarEnabled", "false");
				}
				if (strFlag.indexOf("|linkbar|") >= 0) {
					request.setAttribute("linkBarEnabled", "true");
				} else {
					request.setAttribute("linkBarEnabled", "false");
				}
			}
			
			// 样式设置
			String strStyle = "";
			// Builds the inline style. For example, with top 0, left 0, no style, no width and
			// height "600", the result is "top:0px;left:0px;;height:600px;;position:relative;".
			// The leading semicolons keep a user style without a trailing ";" from merging into
			// the next rule.
			strStyle += "top:" + top + "px;";
			strStyle += "left:" + left + "px;";
			if (style != null)
				strStyle += style;
			if (width != null)
				strStyle += ";width:" + width + "px;";
			if (height != null)
				strStyle += ";height:" + height + "px;";
			strStyle += ";position:relative;";
			
			out.print("<script language=\"javascript\">");
			// height is written unquoted, so it must be a JavaScript numeric expression for the
			// script to parse; it defaults to 600.
			out.print("var reportheight=" + height + ";");
			out.print("</script>");
			
	        out.print("<div");
	        // Attributes are emitted only when non-null. The setters store "" for a null EL
	        // result, so an attribute that was set but evaluated to null is printed empty rather
	        // than omitted.
	        if (id != null) 
	            out.print(" id=\"" + id + "\" ");
	        if (className != null) 
	        	out.print(" class=\"" + className + "\" ");
	        if (width != null) 
	        	out.print(" width=\"" + width + "\" ");
	        if (height != null) 
	        	out.print(" height=\"" + height + "\" ");
	        out.print("style=\"" + strStyle + "\"");
	        out.print(">");
	        
	        // The report content is produced by the included JSP inside the div, between the
	        // opening tag written above and the closing tag below.
	        this.includeJsp("taglib/taglib_report.jsp");
	        out.print("</div>");
		}
		catch (SocketException e1) {}
		catch (IOException ea) {
			Throwable t = ea.getCause();
			if (t instanceof java.net.SocketException) {}
			else
				ea.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// The tag body is skipped; the JSP container still calls doEndTag afterwards.
		return SKIP_BODY;
	}
	
	/*
	 * 结束标签
	 * 
	 * @return 返回值为EVAL_PAGE，继续解释执行后面的jsp页面内容
	 */
	public int doEndTag() throws JspException{
		try {
			// Emitted after the whole div, so the call runs once the report markup from the
			// include is already in the page.
			out.print("<script language=\"javascript\">");
			out.print("initTaglibReport();");
			out.print("</script>");
		}
		catch (SocketException e1) {}
		catch (IOException ea) {
			// Same exception policy as doStartTag: socket failures are dropped, other exceptions
			// are printed, and EVAL_PAGE is returned regardless.
			Throwable t = ea.getCause();
			if (t instanceof java.net.SocketException) {}
			else
				ea.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// 不再要标签体内容，继续处理页面
		return EVAL_PAGE;
	}
	
	/**
	 * CSS Class属性
	 */
	public String getClass_name() {
		return className;
	}

	public void setClass_name(String value) {
		className = evaluate(value);
	}

	/**
	 * 标签组件的高度
	 */
	public String getHeight() {
		return height;
	}

	public void setHeight(String value) {
		height = evaluate(value);
	}

	/**
	 * 标签标识
	 */
	public String getId() {
		return id;
	}

	public void setId(String value) {
		this.id = evaluate(value);
	}

	/**
	 * 标签组件左边界相对于屏幕左上角的位置（单位为像素）
	 */
	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * 标签组件风格
	 */
	public String getStyle() {
		return style;
	}

	public void setStyle(String value) {
		style = evaluate(value);
	}

	/**
	 * 自定义标签组件的ID
	 */
	public String getTagsetid() {
		return tagsetid;
	}

	public void setTagsetid(String value) {
		tagsetid = evaluate(value);
	}

	/**
	 * 标签组件上边界相对于屏幕左上角的位置（单位为像素）
	 */
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	/**
	 * 标签组件的宽度
	 */
	public String getWidth() {
		return width;
	}

	public void setWidth(String value) {
		width = evaluate(value);
	}

	/**
	 * 页面控件
	 */
	public String getControls() {
		return controls;
	}
	
	public void setControls(String value) {
		controls = evaluate(value);	}
	
	/**
	 * 解释EL表达式
	 * @param value 标签属性中的原始值
	 * @return 替换EL表达式以后的标签属性值
	 */
	private String evaluate(String value){
		// Same EL handling as in MainPageTag: a null result becomes "", so evaluated fields are
		// never null once their setter has run.
		String rs = ELParser.parseEL(value, pageContext);
		if(rs==null)
			rs = "";
		return rs;
	}

}
