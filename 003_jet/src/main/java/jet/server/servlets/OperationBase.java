package jet.server.servlets;

/**
 * Base of the operation groups the report servlet hands its requests to; each keeps the servlet
 * whose helpers (user, paths, writer, server) it calls.
 */
public class OperationBase {

	protected final JRServlet ops;

	public OperationBase(JRServlet ops) {
		this.ops = ops;
	}
}
