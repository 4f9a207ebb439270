/*
 * Renders one report toolbar button. It asks the DHTML client service for the button named by the
 * buttonid attribute. It then passes the returned item to a shared JSP through the request. The
 * report ids and the service come from inherited state that init() prepares first.
 */
package jet.web.dhtml.taglib;

import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;

import jet.web.dhtml.taglib.util.ELParser;

public class Button extends SubTag
{
	String buttonId = null;

	public void setbuttonid(String buttonid)
	{
		// The attribute is resolved through EL when it is set, so buttonId is never null. An
		// unresolvable value becomes "".
		buttonId = resolveValue(buttonid);
	}
	private String resolveValue(String sValue){

		String result = ELParser.parseEL(sValue, pageContext); 		
		if (result == null)
		{
			result = ""; 
		}
		return result ;
	}
	public String getbuttonid()
	{
		return buttonId;
	}

	public int doStartTag() throws JspException
	{
		try
		{
			init();

			Hashtable postParams = new Hashtable();
			postParams.put("for", "taglib");
			postParams.put("sessionid", SessionID);
			postParams.put("rptsetid", RptSetId);
			postParams.put("rptname", RptName);
			postParams.put("action", "getButton");

			postParams.put("buttonid", buttonId);

			Hashtable ht = service.handleDHTMLRunTimeInfo(postParams);

			String errMsg = (String) ht.get("errorMsg");

			// A service error message is written to the page in place of the button, and the JSP
			// is not included.
			if (errMsg != null)
			{
				out.write(errMsg);
			}
			else
			{
				String[] buttonItem = (String[]) ht.get("item");
				HttpServletRequest httpRequest= (HttpServletRequest)pageContext.getRequest();
		        // The item is put on the request before the include, so the included JSP shares
		        // the same request and can read it.
		        httpRequest.setAttribute("buttonItem", buttonItem);
		        includeJsp("taglib/taglib_tool_button.jsp");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// The body is always skipped. Exceptions are printed rather than rethrown, so a failing
		// button leaves the rest of the page intact.
		return SKIP_BODY;
	}
}
