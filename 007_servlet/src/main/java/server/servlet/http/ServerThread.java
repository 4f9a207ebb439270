/*
 * A daemon watcher for shutdown. It is started when shutdown begins, and another thread calls
 * setSocketsClosed(true) and then notifyAll. run waits on this object until that happens or the
 * timeout ends. After a timeout it logs, interrupts server.handlers and fires an error on the
 * server.
 */
package server.servlet.http;

import jet.server.log.ServiceLogger;

/**
 * Watches a server shutdown. If the server has not said within the shutdown timeout that its
 * sockets are closed, the handler threads still running are interrupted and an error is reported.
 */
public class ServerThread extends Thread {
	private final HttpServerBase server;
	private final long timeout;
	private boolean socketsClosed = false;

	public ServerThread(HttpServerBase server, long timeout) {
		super("JRServer-shutdown");
		this.server = server;
		this.timeout = timeout;
		// Daemon, so a watcher still waiting never keeps the JVM alive.
		setDaemon(true);
	}

	/** Tells the watcher whether the server's sockets are closed; callers notify it after this. */
	public synchronized void setSocketsClosed(boolean closed) {
		socketsClosed = closed;
	}

	public void run() {
		long end = System.currentTimeMillis() + timeout;
		synchronized (this) {
			long left;
			// Recomputes the time left after every wake-up or interrupt; e.g. with a timeout of
			// 5000 and an early wake-up after 2000, it waits about 3000 more.
			while (!socketsClosed && (left = end - System.currentTimeMillis()) > 0) {
				try {
					wait(left);
				} catch (InterruptedException e) {
				}
			}
			if (socketsClosed)
				return;
		}
		Exception e = new Exception("Server did not stop within " + timeout + " ms, handler threads are interrupted.");
		ServiceLogger.logError(e, 5);
		if (server.handlers != null)
			server.handlers.interrupt();
		server.fireError(e);
	}
}
