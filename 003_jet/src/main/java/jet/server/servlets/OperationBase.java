/*
 * Gives the servlet's operation groups shared access to the servlet, its resource manager and
 * plain-text answers.
 */
package jet.server.servlets;

import java.util.Hashtable;

import javax.servlet.http.HttpServletResponse;

import jet.server.api.ResourceManager;
import jet.server.api.http.HttpUtil;
import jet.server.jrserver.http.JRStringBufferPrintWriter;

/**
 * Base of the operation groups the report servlet hands its requests to; each keeps the servlet
 * whose helpers (user, paths, writer, server) it calls.
 */
public class OperationBase {

	/**
	 * The servlet whose helpers every operation calls; set once in the constructor.
	 */
	protected final JRServlet ops;

	public OperationBase(JRServlet ops) {
		this.ops = ops;
	}

	protected ResourceManager rm() {
		return ops.getHttpRptServer().getResourceManager();
	}

	/** The request value of key as a path, its escapes decoded. */
	protected static String path(Hashtable ht, String key) {
		String p = (String) ht.get(key);
		// A missing key gives null, so callers must test for it.
		return p == null ? null : HttpUtil.decodeEsc(p);
	}

	/** The writer of a plain text answer. */
	protected JRStringBufferPrintWriter textWriter(HttpServletResponse response) throws Exception {
		// Status and content type are set before the writer is fetched, since headers can no
		// longer change once output has started.
		response.setStatus(HttpServletResponse.SC_OK);
		response.setContentType("text/plain");
		return ops.getWriter(response);
	}
}
