/*
 * Callback interface through which a server reports its life cycle and its problems. Each method
 * gets the source server or service handler plus an object whose meaning is left to the caller.
 */
package server.servlet.http;

/**
 * Told of the state changes and problems of an HTTP server and of its listening services.
 */
public interface ServerListener {
	public void serviceStarted(ServiceHandler handler, Object o);

	public void serviceStopped(ServiceHandler handler, Object o);

	public void serverStarted(HttpServerBase server, Object o);

	public void serverStopped(HttpServerBase server, Object o);

	public void fatalError(HttpServerBase server, Object o);

	public void error(HttpServerBase server, Object o);

	public void warning(HttpServerBase server, Object o);

	public void message(HttpServerBase server, Object o);
}
