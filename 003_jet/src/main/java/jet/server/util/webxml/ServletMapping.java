/*
 * Plain holder that links a servlet name to its url patterns; the array is stored as given, not
 * copied.
 */
package jet.server.util.webxml;

/**
 * A servlet-mapping of web.xml: the servlet name and its url patterns.
 */
public class ServletMapping {
	private String servletName;
	private String[] pathSpecs;

	public String getServletName() {
		return servletName;
	}

	public void setServletName(String servletName) {
		this.servletName = servletName;
	}

	public String[] getPathSpecs() {
		return pathSpecs;
	}

	public void setPathSpecs(String[] pathSpecs) {
		this.pathSpecs = pathSpecs;
	}
}
