/*
 * The op lives twice, as the int field and as its decimal string under "op". setActionOP keeps the
 * two in step, while a direct put of "op" changes only the table. An op never set reads -1 and has
 * no "op" entry.
 */
package jet.web.dhtml.util;

import java.util.Hashtable;

/**
 * The parameters of a DHTML request (its request parameters and attributes) with the op of the
 * action and the request's URI, path info and query string. The op is also kept under "op", as
 * the action dispatch reads it.
 */
public class ActionParam extends Hashtable {
	private int actionOP = -1;
	private String requestURI;
	private String pathInfo;
	private String queryString;

	public int getActionOP() {
		return actionOP;
	}

	public void setActionOP(int op) {
		this.actionOP = op;
		put("op", String.valueOf(op));
	}

	public void setRequestURI(String requestURI) {
		this.requestURI = requestURI;
	}

	public String getPathInfo() {
		return pathInfo;
	}

	public void setPathInfo(String pathInfo) {
		this.pathInfo = pathInfo;
	}

	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
}
