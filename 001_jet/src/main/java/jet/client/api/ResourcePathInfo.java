/*
 * Holds the four parts of a resolved resource path: servlet path, path info, catalog and report.
 * They are set once in the constructor and read through getters, and toString lists all four.
 */
package jet.client.api;

public class ResourcePathInfo {
	
	private String servletPath = null;
	private String pathInfo = null;
	private String catalog = null;
	private String report = null;
	
	public ResourcePathInfo (String servletPath, String pathInfo, String catalog, String report) {
		this.servletPath = servletPath;
		this.pathInfo = pathInfo;
		this.catalog = catalog;
		this.report = report;
	}

	public String getServletPath() {
		return servletPath;
	}
	
	public String getPathInfo() {
		return pathInfo;
	}
	
	public String getCatalog() {
		return catalog;
	}
	
	public String getReport() {
		return report;
	}
	
	public String toString() {
		return super.toString() + 
			 "[servletPath=" + servletPath +
			", pathInfo=" + pathInfo +
			", catalog=" + catalog +
			", report=" + report + "]"
			; 
	}
}
