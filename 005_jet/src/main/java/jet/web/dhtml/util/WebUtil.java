/*
 * Reads request parameters with request attributes taking priority. setRequestParam stores an
 * attribute, and getRequestParam checks attributes before the values the client sent, so a value
 * set during processing overrides the client's value for later reads.
 */
package jet.web.dhtml.util;

import javax.servlet.http.HttpServletRequest;

/**
 * Reads request parameters, where a value set by setRequestParam (a request attribute, since
 * the parameters of a request can not be changed) stands over the one the client sent.
 */
public class WebUtil
{
	public static Object getRequestParam(HttpServletRequest request, String name)
	{
		return getRequestParam(request, name, null);
	}

	/**
	 * A parameter sent several times gives its String[] of values, once its String value; def when
	 * it is neither set nor sent.
	 */
	public static Object getRequestParam(HttpServletRequest request, String name, Object def)
	{
		Object value = request.getAttribute(name);
		// An attribute wins even when the client also sent the parameter.
		if(value != null)
			return value;
		String[] values = request.getParameterValues(name);
		// No values, or an empty array, means the parameter was not sent.
		if(values == null || values.length == 0)
			return def;
		return values.length == 1 ? (Object)values[0] : values;
	}

	public static void setRequestParam(HttpServletRequest request, String name, Object value)
	{
		request.setAttribute(name, value);
	}

	/** Whether the request posts a multipart form (a file upload). */
	public static boolean isMultiPart(HttpServletRequest request)
	{
		String contentType = request.getContentType();
		// Lower-cased first so "Multipart/form-data" also matches.
		return contentType != null && contentType.toLowerCase().startsWith("multipart/");
	}
}
