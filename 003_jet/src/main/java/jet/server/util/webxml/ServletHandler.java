/*
 * Plain holder of one servlet element's name and class, filled through setters and read back
 * through getters; both fields stay null until set.
 */
package jet.server.util.webxml;

/**
 * A servlet declared in web.xml: its name and class.
 */
public class ServletHandler {
	private String servletName;
	private String servletClass;

	public String getServletName() {
		return servletName;
	}

	public void setServletName(String servletName) {
		this.servletName = servletName;
	}

	public String getServletClass() {
		return servletClass;
	}

	public void setServletClass(String servletClass) {
		this.servletClass = servletClass;
	}
}
