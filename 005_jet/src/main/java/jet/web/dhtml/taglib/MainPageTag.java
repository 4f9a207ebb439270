/*
 * Renders the main DHTML page for a report session as an IFRAME plus a script that points the
 * frame at the server's index page. doStartTag reads the controls attribute, switches features on
 * or off and makes components visible in the session configuration, and writes markup only when
 * that configuration is in no-frame mode. The IFRAME starts with an empty src; the emitted script
 * finds it by id, measures its size in the browser and then sets its URL. Attribute setters for
 * controls, position, width and height pass values through EL evaluation first.
 */
package jet.web.dhtml.taglib;

import java.io.IOException;
import java.net.SocketException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

import jet.web.dhtml.taglib.util.ELParser;

/**
 * 标签类：整个主页面或框架。
 */
public class MainPageTag extends SubTag {

	/**
	 * 标签组件风格（CSS定位方式）
	 */
	private String position = "";
	
	/**
	 * 标签组件的宽度
	 */
	private String width = null;
	
	/**
	 * 标签组件的高度
	 */
	private String height = null;
	
	/**
	 * 标签组件上边界相对于屏幕左上角的位置（单位为像素）
	 */
	private int top = 0;
	
	/**
	 * 标签组件左边界相对于屏幕左上角的位置（单位为像素）
	 */
	private int left = 0;
	
	/**
	 * 页面控件
	 */
	private String controls = "";
	
	/**
	 * 框架对齐方式
	 */
	private String align = "";
	
	/**
	 * 框架的分隔线是否显示
	 */
	private String frameborder = "";
	
	/**
	 * 该页签中的内容无法完全显示时是否使用滚动条以允许用户查看所有内容的选项
	 */
	private String scrolling = "";
	
	/**
	 * 标签标识
	 */
	private String id = "";
	
	/**
	 * 标签名称
	 */
	private String name = "";
	
	/**
	 * 文件的URL地址
	 */
	private String src = "index.jsp?";

	public void setAlign(String align) {
		this.align = align;
	}

	public String getAlign() {
		return align;
	}

	public void setFrameborder(String frameborder) {
		this.frameborder = frameborder;
	}

	public String getFrameborder() {
		return frameborder;
	}

	public void setScrolling(String scrolling) {
		this.scrolling = scrolling;
	}

	public String getScrolling() {
		return scrolling;
	}
	
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Falls back to a fixed default when id is null or empty and stores it, so the IFRAME id
	 * attribute and the later getElementById lookup always get the same value.
	 */
	public String getId() {
		if (id == null || id.equals(""))
			id = "jinfonetmainpagetaglib";
		return id;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Same lazy default as getId, used for the IFRAME name attribute.
	 */
	public String getName() {
		if (name == null || name.equals(""))
			name = "jinfonetmainpagetaglib";
		return name;
	}
	
	public void setSrc(String src) {
		this.src = src;
	}

	public String getSrc() {
		// Rebuilds the URL from the session's configured JSP base on every call and overwrites the
		// field, so a value given through setSrc is not what gets emitted; the trailing "?" lets
		// query parameters be appended directly.
		src = dhtmlConfig.getDHTMLJspUrl(SessionID) + "index.jsp?";
		return src;
	}
	
	/*
	 * web控件起始标签
	 * 
	 * @return 返回值为0，不再要标签体内容
	 */
	public int doStartTag() throws JspException{
		try {
			// Runs the inherited initialisation before the inherited request, dhtmlConfig,
			// SessionID and RptSetId are read below.
			init();
			
			// 是否是ie浏览器
			boolean bMsIE = true;
			// bMsIE starts true, so a request without a User-Agent header is treated as IE; only a
			// present header lacking "MSIE" switches it off.
			String strBrowser = request.getHeader("User-Agent"); // 浏览器类型
			if (strBrowser != null && strBrowser.indexOf("MSIE") == -1) // 是否是ie浏览器
				bMsIE = false;
			
			JspWriter out = pageContext.getOut();
			
			// Wrapping the list in pipes makes each token match whole and case-sensitively. For
			// example, "menu|Toc" becomes "|menu|Toc|", which matches "|menu|" and "|Toc|" but not
			// "|toolbar|" or "|toc|".
			String strFlag = "|";
			strFlag += getControls();
			strFlag += "|";
			// "all" overrides every other token: each feature is enabled and each component made
			// visible.
			if (strFlag.indexOf("|all|") >= 0) {
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_UserInfoBar", true);
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_Menu", true);
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_RptSetBar", true);
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_ToolBar", true);
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_TOCTree", true);
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_DSOTree", true);
				dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_Toolbox", true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_UserInfoBar " ,true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_MainMenu",true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_RptSetBar",true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_ToolBar",true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_TOCTree",true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_DSOTree",true);
				dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_Toolbox",true);
			}
			else {
				// For each token, a listed one enables the feature and shows the component; an
				// unlisted one only disables the feature and leaves component visibility as it
				// was.
				if (strFlag.indexOf("|userInfoBar|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_UserInfoBar", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_UserInfoBar ",true);
				}
				else	
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_UserInfoBar", false); 
				if (strFlag.indexOf("|menu|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_Menu", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_MainMenu",true);
				}
				else	
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_Menu",false); 
				if (strFlag.indexOf("|rptSetBar|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_RptSetBar", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_RptSetBar",true);
				}
				else	
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_RptSetBar", false); 
				if (strFlag.indexOf("|toolbar|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_ToolBar", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_ToolBar",true);
				}
				else
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_ToolBar", false); 
				if (strFlag.indexOf("|Toc|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_TOCTree", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_TOCTree",true);
				}
				else
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_TOCTree", false); 
				if (strFlag.indexOf("|Dso|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_DSOTree", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_DSOTree",true);
				}
				else
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_DSOTree", false); 
				if (strFlag.indexOf("|toolbox|") >= 0) {
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_Toolbox", true);
					dhtmlConfig.setComponentVisible(SessionID, RptSetId, "component_Toolbox",true);
				} 
				else
					dhtmlConfig.setFeatureEnabled(SessionID, RptSetId, "feature_Toolbox", false); 
			}
					
			// Nothing is written outside no-frame mode; the configuration flags above are still
			// updated either way.
			if(dhtmlConfig.isNoFrame(SessionID,RptSetId)){
				// 无框架模式下输出IFRAME
			    out.print("<IFRAME align=\"" + getAlign());               // 框架对齐方式
			    out.print("\" style=\"position: " + getPosition() + ";");  // 框架装饰风格
				// 框架宽度
				String strWidth = getWidth();
				// A non-empty width is used verbatim. An empty string gives 100%. Only null,
				// meaning the attribute was never set, since setWidth stores "" instead of null,
				// falls to the browser default of 100% for IE and 800px otherwise.
				if (strWidth != null && !strWidth.equals(""))
					out.print("width:" + strWidth + ";");
				else if (strWidth != null && !strWidth.equals("-1"))
					out.print("width:100%;");
				else
					out.print("width:" + (bMsIE ? "100%" : "800px") + ";");
				// 框架高度
				String strHeight = getHeight();
				// Same three-way choice as width, with 600px as the default for non-IE browsers.
				if (strHeight != null && !strHeight.equals(""))
					out.print("height:" + strHeight + ";");
				else if (strHeight != null && !strHeight.equals("-1"))
					out.print("height:100%;");
				else
					out.print("height:" + (bMsIE ? "100%" : "600px") + ";");
			    out.print("top:" + getTop() + "px;");                          // 框架上边界相对于屏幕左上角的位置
				out.print("left:" + getLeft() + "px;");                        // 框架左边界相对于屏幕左上角的位置
				out.print("\" id=\"" + getId());                               // 框架标识
				out.print("\" name=\"" + getName());                           // 框架名称
				out.print("\" frameborder=\"" + getFrameborder());             // 框架分隔线是否显示
				out.print("\" scrolling=\"" + getScrolling());                 // 框架中的内容无法完全显示时是否使用滚动条以允许用户查看所有内容
				// src stays empty here; the script below fills it in once the frame's rendered
				// size is known.
				out.print("\" src=\"\" "); 

				out.print("></IFRAME>");
				// 将SessionID写入到IFRAME的URL后面
				out.print("<script language=\"JavaScript\">\n<!--\n");
				out.print("var obj = document.getElementById(\"" + getId() + "\");\n");
				out.print("var strSrc =\"" + getSrc() + "\";\n");
				// Session, report set and report name are escaped because they are placed inside a
				// double-quoted JavaScript string literal.
				out.print("strSrc += \"sessionid=" + escapeJs(SessionID) + "&" + "rptsetid" + "=" + escapeJs(RptSetId) + "&" + "rptname" + "=" + escapeJs(RptName) + "\";\n");
				out.print("if(obj){\n");
				// IE reports size through offsetWidth/offsetHeight; other browsers use the
				// computed style, where parseInt strips the "px" suffix so cw and ch are plain
				// numbers.
				if(bMsIE)
					out.print("strSrc += \"&cw=\" + obj.offsetWidth + \"&ch=\" + obj.offsetHeight;\n");
				else
					out.print("strSrc += \"&cw=\" + parseInt(document.defaultView.getComputedStyle(obj, \"\").getPropertyValue(\"width\")) + \"&ch=\" + parseInt(document.defaultView.getComputedStyle(obj, \"\").getPropertyValue(\"height\"));\n");
				out.print("obj.src = strSrc;\n");
				out.print("}else{\n");
				// Shown when no element carries the expected id, in which case no URL is assigned.
				out.print("\talert(msg(1000099));\n");
				out.print("}\n");
				out.print("//-->\n");
				out.print("</script>\n");
			}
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
			
		//不再要标签体内容
		return SKIP_BODY;
	}

	
	/////////////////////////////// 访问器 ////////////////////////////
	/**
	 * 页面控件
	 */
	public String getControls() {
		return controls;
	}
	
	public void setControls(String value) {
		// Goes through evaluate, so the stored value is never null: an EL result of null becomes
		// "".
		controls = evaluate(value);	}
	
	
	/**
	 * 标签组件风格
	 */
	public String getPosition() {
		return position;
	}
	
	public void setPosition(String value) {
		position = evaluate(value);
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
	 * 标签组件的高度
	 */
	public String getHeight() {
		return height;
	}
	
	public void setHeight(String value) {
		height = evaluate(value);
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
	 * 标签组件左边界相对于屏幕左上角的位置（单位为像素）
	 */
	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	/**
	 * 解释EL表达式
	 * @param value 标签属性中的原始值
	 * @return 替换EL表达式以后的标签属性值
	 */
	private String evaluate(String value){
		// ELParser resolves expressions against this tag's pageContext; a null result is turned
		// into "" so callers can concatenate without a null check.
		String rs = ELParser.parseEL(value, pageContext);
		if(rs==null)
			rs = "";
		return rs;
	}

	/**
	 * 转义JavaScript字符串字面量中的字符
	 * @param value 原始值
	 * @return 可放入双引号JavaScript字符串中的文本
	 */
	private static String escapeJs(Object value) {
		// String.valueOf turns a null argument into the text "null", so this method never throws
		// on null.
		String s = String.valueOf(value);
		// Sixteen extra slots leave headroom for escapes, which lengthen the output.
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '"': sb.append("\\\""); break;
			case '\'': sb.append("\\'"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '<': sb.append("\\u003c"); break;
			case '>': sb.append("\\u003e"); break;
			// U+2028 and U+2029 count as line terminators in JavaScript source and would break a
			// string literal if left raw.
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default:
				if (c < 0x20) {
					String hex = Integer.toHexString(c);
					sb.append("\\u");
					for (int j = hex.length(); j < 4; j++)
						sb.append('0');
					sb.append(hex);
				} else {
					sb.append(c);
				}
			}
		}
		return sb.toString();
	}
}
