/*
 * Wraps the report head body in a div keyed by the report set id. Common HTML, scoped CSS and the
 * connect frame for the report are written before the body, and a script calling
 * window.initMainpage() after it. The ids and writer come from the base class's init().
 */
package jet.web.dhtml.taglib;

import java.io.IOException;
import java.net.SocketException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;

import jet.web.dhtml.DHTMLUtil;

public class HeadTag extends TagLibBase
{
	public int doStartTag() throws JspException
	{
		try
		{
			// Both branches, and the exception path, buffer the body, so doAfterBody runs whether
			// or not init succeeds.
			if (super.init())
			{
				return EVAL_BODY_BUFFERED;
			}
			else
			{
				return EVAL_BODY_BUFFERED;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return EVAL_BODY_BUFFERED;
		}
	}

	@Override
	public int doEndTag() throws JspException
	{
		return EVAL_PAGE;
	}

	public int doAfterBody()
	{
		try
		{
			BodyContent bodyContent = this.getBodyContent();
			JspWriter out = bodyContent.getEnclosingWriter();
			
			// For example, report set "r1" gives the div id "jro_CssDivr1". The CSS from
			// writeCommonCSS is built for that same id.
			String cssDivId = "jro_CssDiv" + this.RptSetId;
			out.write("<div id=\"" + cssDivId + "\">");
			writeCommonHTML(out);

			StringBuffer csstag = DHTMLUtil.writeCommonCSS(cssDivId);							
			out.write(csstag.toString());
			
			out.write(super.getDHTMLWriter().getConnectFrame(RptName));
			
			String body = bodyContent.getString();
			out.write(body);
					
			out.write(DHTMLUtil.scriptBegin(false));
			// The initialisation script comes after the body, so it follows everything the body
			// wrote.
			out.write("window.initMainpage();\n");
			out.write(DHTMLUtil.scriptEnd(false));
			out.write("</div>\n");
		}
		catch (SocketException se)
		{
			// 0 is the value of SKIP_BODY, so a socket failure ends the body quietly.
			return 0;
		}
		catch (IOException e)
		{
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
		return SKIP_BODY;
	}
}
