/*
 * Wraps an HTTP request so that parameter lookups read from a supplied table instead of the
 * wrapped request. Every other call goes straight to the wrapped request, including headers,
 * session, attributes, body streams and encoding. Table values may be single strings or string
 * arrays, and getParameter and getParameterValues accept both shapes. Both the request and the
 * table must be non-null at construction, which is the only point where they are set.
 */
package jet.web.dhtml;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Wraps a request and serves its parameters from the given table.
 */

public class DHTMLRequest 
	implements HttpServletRequest
{
	HttpServletRequest request = null;
	/**
	 * Parameter table keyed by name, holding String or String[] values; the lookup methods below
	 * treat a value of any other type as absent.
	 */
	Hashtable get = null;
	
	/**
	 * Rejects null for either argument with a plain Exception, so every delegating method can rely
	 * on both fields being set.
	 */
	public DHTMLRequest(final HttpServletRequest request, final Hashtable get) throws Exception
	{
		if(request == null || get == null)
			throw new Exception("parameters has null value");
		this.request = request;
		this.get = get;		
	}
	
	public String getAuthType()
	{
		return request.getAuthType();
	}
	
	public String getContextPath()
	{
		return request.getContextPath();
	}

	public Cookie [] getCookies()
	{
		return request.getCookies();
	}
	
	public long getDateHeader(String str)
	{
		return request.getDateHeader(str);
	}
	
	public String getHeader(String str)
	{
		return request.getHeader(str);
	}
	
	public Enumeration getHeaderNames()
	{
		return request.getHeaderNames();
	}
	
	public Enumeration getHeaders(String str)
	{
		return request.getHeaders(str);
	}
	
	public int getIntHeader(String str)
	{
		return request.getIntHeader(str);
	}
	
	public String getMethod()
	{
		return request.getMethod();
	}
	
	public String getPathInfo()
	{
		return request.getPathInfo();
	}
	
	public String getPathTranslated()
	{
		return request.getPathTranslated();
	}
	
	/**
	 * Returns the wrapped request's own query string, which need not match the parameters served
	 * from the table.
	 */
	public String getQueryString()
	{
		return request.getQueryString();
	}
	
	public String getRemoteUser()
	{
		return request.getRemoteUser();
	}
	
	public String getRequestURI()
	{
		return request.getRequestURI();
	}
	
	public StringBuffer getRequestURL()
	{
		return request.getRequestURL();
	}
	
	public String getRequestedSessionId()
	{
		return request.getRequestedSessionId();
	}
	
	public String getServletPath()
	{
		return request.getServletPath();
	}
	
	public HttpSession getSession()
	{
		return request.getSession();
	}
	
	public HttpSession getSession(boolean b)
	{
		return request.getSession(b);
	}
	
	public Principal getUserPrincipal()
	{
		return request.getUserPrincipal();
	}
	
	public boolean isRequestedSessionIdFromCookie()
	{
		return request.isRequestedSessionIdFromCookie();
	}
	
	public boolean isRequestedSessionIdFromURL()
	{
		return request.isRequestedSessionIdFromURL();
	}
	
	public boolean isRequestedSessionIdFromUrl()
	{
		return request.isRequestedSessionIdFromUrl();
	}
	
	public boolean isRequestedSessionIdValid()
	{
		return request.isRequestedSessionIdValid();
	}
	
	public boolean isUserInRole(String str)
	{
		return request.isUserInRole(str);
	}
	
	public Object getAttribute(String str)
	{
		return request.getAttribute(str);
	}
	
	public Enumeration getAttributeNames()
	{
		return request.getAttributeNames();
	}
	
	public String getCharacterEncoding()
	{
		return request.getCharacterEncoding();
	}
	
	public int getContentLength()
	{
		return request.getContentLength();
	}
	
	public String getContentType()
	{
		return request.getContentType();
	}
	
	public ServletInputStream getInputStream() throws IOException
	{
		return request.getInputStream();
	}
	
	public Locale getLocale()
	{
		return request.getLocale();
	}
	
	public Enumeration getLocales()
	{
		return request.getLocales();
	}
	
	/**
	 * Returns a lone String as is, or the first element of a String[]. An empty array or any other
	 * value type yields null; for example, a key mapped to ["x","y"] gives "x".
	 */
	public String getParameter(String key)
	{
		Object ret = get.get(key);

		if(ret == null)
			return null;

		if(ret instanceof String)
			return (String)ret;

		if(ret instanceof String[])
		{
			String r[] = (String[])ret;
			if(r.length > 0)
				return r[0];
			else
				return null;
		}

		return null;
	}

	/**
	 * Hands back the live table itself rather than a copy, so a caller's changes show up in later
	 * lookups. Its values may be plain Strings, not only arrays.
	 */
	public Map getParameterMap()
	{
		return get;
	}

	/**
	 * Enumerates every key in the table, including keys whose values getParameter reports as null
	 * because of their type.
	 */
	public Enumeration getParameterNames()
	{
		return get.keys();
	}

	/**
	 * Wraps a lone String in a one-element array. A String[] comes back as the very array held in
	 * the table, so changing it changes the table. Other value types yield null.
	 */
	public String [] getParameterValues(String key)
	{
		Object ret = get.get(key);
		if(ret == null)
			return null;

		if(ret instanceof String)
			return new String [] { (String)ret };

		if(ret instanceof String[])
			return (String [])ret;

		return null;
	}

	public String getProtocol()
	{
		return request.getProtocol();
	}
	
	public BufferedReader getReader() throws IOException
	{
		return request.getReader();
	}
	
	public String getRealPath(String str)
	{
		return request.getRealPath(str);
	}
	
	public String getRemoteAddr()
	{
		return request.getRemoteAddr();
	}
	
	public String getRemoteHost()
	{
		return request.getRemoteHost();
	}
	
	public RequestDispatcher getRequestDispatcher(String str)
	{
		return request.getRequestDispatcher(str);
	}
	
	public String getScheme()
	{
		return request.getScheme();
	}
	
	public String getServerName()
	{
		return request.getServerName();
	}
	
	public int getServerPort()
	{
		return request.getServerPort();
	}
	
	public boolean isSecure()
	{
		return request.isSecure();
	}
	
	public void removeAttribute(String str)
	{
		request.removeAttribute(str);
	}
	
	public void setAttribute(String str, Object obj)
	{
		request.setAttribute(str, obj);
	}
	
	public void setCharacterEncoding(String str) throws UnsupportedEncodingException
	{
		request.setCharacterEncoding(str);
	}
}
