/*
 * Two stateless string helpers used when building report names and URLs.
 */
package jet.portlet.util;

/**
 * Small helpers of the portlet.
 */
public class PortletUtil {
	/**
	 * The report name of a report file name: the name without its extension ("a.cls" gives "a").
	 */
	public static String getReportName(String fileName) {
		if (fileName == null)
			return null;
		int dot = fileName.lastIndexOf('.');
		// Because dot must be above 0, a name that starts with its only dot stays whole: ".cls"
		// stays ".cls", while "a.b.cls" gives "a.b".
		return dot > 0 ? fileName.substring(0, dot) : fileName;
	}

	/**
	 * The character that appends a parameter to the URL: "?" when it has no query yet, else "&".
	 */
	public static String getSymbol(String url) {
		// A null url throws NullPointerException.
		return url.indexOf('?') == -1 ? "?" : "&";
	}
}
