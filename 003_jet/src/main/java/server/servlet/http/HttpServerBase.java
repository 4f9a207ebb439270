package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.Servlet;
import javax.servlet.ServletException;

import jet.JSRuntimeException;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.util.MIMETypeTable;
import jet.server.util.TypeUtil;
import jet.util.AsciiProperties;

import server.servlet.ServletLoader;
import server.servlet.util.Queue;
import server.servlet.util.QueueEmptyException;
import server.servlet.util.QueueFullException;

/**
 * It is a simple http server base class.
 */
public abstract class HttpServerBase implements Runnable,
		javax.servlet.ServletContext, ServerListener {
	public static final String SERVER_NAME = "JRServer";
	public static final String SERVER_VERSION = "2.0 Technology Preview";

	protected Queue connections;
	protected ThreadGroup handlers;
	protected Vector handlerThreads = new Vector();// HttpServerHandlerBase
	protected int maxHandlers = 0;
	protected int maxConnections = 0;
	protected int aliveSockets = 0; // connecting sockets

	/** service busy message head */
	public static byte[] busyHead = new byte[256];
	/** service busy message content */
	public static byte[] busyContent = new byte[512];
	static {
		String status = "503 Service Unavailable";
		StringBuffer s = new StringBuffer(100);
		s.append("<html><head><title>");
		s.append(status);
		s.append("</title></head>\n");
		s.append("<h1>");
		s.append(status);
		s.append("</h1><body>\n");
		s.append("<pre>\n");
		s.append("Server is busy now, please try again later!");
		s.append("\n</pre>\n");
		s.append("<p>");
		s.append("</body></html>\n");

		int size = s.length();
		StringBuffer buf = new StringBuffer(100);
		buf.append("HTTP/1.0 " + status);
		buf.append("\nServer: " + SERVER_NAME + "/" + SERVER_VERSION);
		buf.append("\nContent-Type: " + "text/html");
		buf.append("\nContent-Length: " + size);
		buf.append("\nConnection: close");
		buf.append("\nDate: " + new Date());
		buf.append("\n\n");
		// The busy reply is built once. Its Content-Length is the body length in chars, which
		// matches the byte count only while the body is ASCII.
		try {
			busyHead = buf.toString().getBytes();
			busyContent = s.toString().getBytes();
		} catch (Exception ignore) {
		}
	}

	protected int timeout = 500; // in msec
	protected int port = 8888;
	protected int securePort = 6888;
	protected int adminport = 8889;
	protected int secureAdminPort = 6889;
	protected int backlog = 50;
	protected int avail; // number of available handlers
	protected int total; // total number of handlers

	protected String name = SERVER_NAME + "/" + SERVER_VERSION;
	protected Properties servletProps = new AsciiProperties();
	protected String servletPropFile;
	protected ServletLoader loader;

	protected SessionContextImpl sessionContext = new SessionContextImpl();
	protected String autoStartedServlets[];

	protected String servPropName; // bin/server.properties
	protected ExProperties serverProps;
	protected boolean useAllHosts; // false indicates only use localhost
	protected String hostName;
	protected boolean ssl = false;
	protected InetAddress[] hostAddrs;
	protected Vector serviceHandlers = new Vector();// ServiceHandler list
	protected Vector sockets = new Vector();
	protected Thread serverThread;
	protected ThreadGroup serviceHandlerGroup;
	private Vector listeners = new Vector();
	protected int state = ServerNotStarted;
	protected Exception errMsg = null;

	boolean stopping;

	private long acceptTimeout = 15000; // 15 seconds

	public static final int ServerNotStarted = 0;
	public static final int ServerPreparetoStarting = 1;
	public static final int ServerStarted = 2;
	public static final int ServerStopped = 3;
	public static final int ServerStoppedWithError = 4;

	protected Hashtable htAttr = new Hashtable();

	private HttpServerBase() {

	}

	public HttpServerBase(ExProperties serverProps) {
		addServerListener(this);
		// the context's own temporary folder (where the JSP servlet compiles its pages): the report home's
		if (jet.Env.temporaryPath != null)
			htAttr.put("javax.servlet.context.tempdir", new File(jet.Env.temporaryPath));
	}

	/**
	 * Returns the major version of the servlet API that this servlet container
	 * supports. All implementations of this interface must return 2.
	 */
	public int getMajorVersion() {
		return 2;
	}

	/**
	 * Returns the minor version of the servlet API that this servlet container
	 * supports. All implementions of this interface will return 1.
	 */
	public int getMinorVersion() {
		return 1;
	}

	/**
	 * Returns a ServletContext object that corresponds to a specified URL on
	 * the server.
	 */
	public javax.servlet.ServletContext getContext(String uripath) {
		throw new JSRuntimeException(670018);
	}

	/**
	 * Returns a URL to the resource that is mapped to a specified path. The
	 * path must begin with a "/" and is interpreted as relative to the current
	 * context root.
	 */
	public URL getResource(String path) {
		// The custom URL stream handler is used only on Java versions below 1.4, and only when
		// ServerEnv asks for it. Folders, missing files and paths outside the root give null.
		java.net.URL aURL;
		try {
			String realPath = getRealPath(path);
			if (realPath == null || !new File(realPath).isFile())
				return null;
			Object obj = null;

			String jv = System.getProperty("java.version");
			if ((ServerEnv.getUseURLHandler()) && (null != jv)
					&& (jv.compareTo("1.4") < 0)) {
				aURL = new java.net.URL(null, "file:" + realPath,
						new URLSH());
			} else {
				aURL = new java.net.URL("file:" + realPath);
			}

			return aURL;
		} catch (MalformedURLException m) {
			ServiceLogger.logError(m);
		}
		return null;
	}

	/**
	 * Returns the resource located at the named path as an InputStream object.
	 */
	public java.io.InputStream getResourceAsStream(String path) {
		try {
			URL m_result = getResource(path);
			return m_result == null ? null : m_result.openStream();
		} catch (MalformedURLException ex) {
			return null;
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/**
	 * Returns a RequestDispatcher object that acts as a wrapper for a given
	 * path.
	 */
	public javax.servlet.RequestDispatcher getRequestDispatcher(String uripath) {
		throw new JSRuntimeException(670018);
	}

	/**
	 * Writes the given exception's stack trace to the server log.
	 */
	public void log(String msg, Throwable t) {
		ServiceLogger.logError(t);
	}

	/**
	 * Returns the attribute names.
	 */
	public Enumeration getAttributeNames() {
		return htAttr.keys();
	}

	/**
	 * Sets the attribute with the given name.
	 */
	public void setAttribute(String name, Object obj) {
		htAttr.put(name, obj);
	}

	/**
	 * Removes the attribute with the given name.
	 */
	public void removeAttribute(String name) {
		htAttr.remove(name);
	}

	/** gets the server state */
	public int getState() {
		return state;
	}

	/** gets the max handler number */
	public int getMaxHandlers() {
		return maxHandlers;
	}

	/** gets max connections */
	public int getMaxConnections() {
		return maxConnections;
	}

	/** add server listener */
	public void addServerListener(ServerListener listener) {
		if (!listeners.contains(listener))
			listeners.addElement(listener);
	}

	/** remove server listener */
	public void removeServerListener(ServerListener listener) {
		if (listeners.contains(listener))
			listeners.removeElement(listener);
	}

	/** Gets port. */
	public int getPort() {
		return port;
	}

	/** Gets timeout. */
	public int getTimeout() {
		return timeout;
	}

	/** Gets backlog. */
	public int getBacklog() {
		return backlog;
	}

	/** Gets server properties. */
	public ExProperties getServerPorps() {
		return serverProps;
	}

	public String getServletPropFile() {
		return servletPropFile;
	}

	public SessionContextImpl getSessionContext() {
		return sessionContext;
	}

	public String getServPropName() {
		return servPropName;
	}

	public String getHostName() {
		return hostName;
	}

	public Vector getServiceHandlers() {
		return serviceHandlers;
	}

	public InetAddress[] getHostAddrs() {
		return hostAddrs;
	}

	public boolean useAllHosts() {
		return useAllHosts;
	}

	/** Loads servlet properties. */
	protected void loadServletProps() {
		File file = new File(servletPropFile);
		if (!file.exists() || !file.canRead())
			return;
		FileInputStream propStream = null;
		try {
			propStream = new FileInputStream(file);

			try {
				servletProps.load(propStream);
				String servlets = servletProps.getProperty(
						"autostart.servlet", null);
				if (servlets != null)
					autoStartedServlets = TypeUtil.stringToArray(servlets, " ");
			} catch (IOException e) {

				System.err.println("Could not load servlet properites file");
			}
			propStream.close();
		} catch (IOException e) {
			ServiceLogger.logError(e);
		}
	}

	/** Loads default properties. */
	protected void loadDefProps() {
		serverProps.setProperty("httpserver.port", port);
		serverProps.setProperty("httpserver.admin.port", adminport);
		serverProps.setProperty("httpserver.backlog", backlog);
		serverProps.setProperty("httpserver.timeout", timeout);
		serverProps.setProperty("httpserver.name", name);
		serverProps.setProperty("httpserver.max.handlers", maxHandlers);
		serverProps.setProperty("server.realm.active", "defaultRealm");
		serverProps.setProperty("httpserver.host.all", "true");
		serverProps.setProperty("httpserver.servlet.propfile", System
				.getProperty("reporthome", ".")
				+ File.separator
				+ "bin"
				+ File.separator + "servlet.properties");
		serverProps.setProperty("httpserver.servlet.admin.propfile", System
				.getProperty("reporthome", ".")
				+ File.separator
				+ "bin"
				+ File.separator + "admin.properties");

	}

	/** Saves properties. */
	public void saveProperties() {
		try {
			serverProps.save(servPropName, null);
		} catch (IOException e) {
			System.err.println("Could not save server propfile due to '"
					+ e.getMessage() + "'");
			ServiceLogger
					.logError(2680032, e.getMessage(),
							2);
		}
	}

	/** Fires fatalError event. */
	public void fireFatalError(Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).fatalError(this, o);
	}

	/** Fires error event. */
	public void fireError(Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).error(this, o);
	}

	/** Fires warning event. */
	public void fireWarning(Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).warning(this, o);
	}

	/** Fires message event. */
	public void fireMessage(Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).message(this, o);
	}

	/** Fires serviceStarted event. */
	public void fireServiceStarted(ServiceHandler sh, Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).serviceStarted(sh, o);
	}

	/** Fires serviceStopped event. */
	public void fireServiceStopped(ServiceHandler sh, Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).serviceStopped(sh, o);
	}

	/** Fires serverStarted event. */
	public void fireServerStarted(Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).serverStarted(this, o);
	}

	/** Fires serverStopped event. */
	public void fireServerStopped(Object o) {
		for (int i = 0; i < listeners.size(); i++)
			((ServerListener) listeners.elementAt(i)).serverStopped(this, o);
	}

	/**
	 * This method initializes a ServletLoader. It will handle the servlet's
	 * context.
	 */
	public abstract void initLoader();

	/**
	 * Starts the service handlers and serves the connections in the queue.
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		errMsg = null;
		state = ServerPreparetoStarting;

		// The queue holds at most maxHandlers entries. The accept loop hands over a socket only
		// after taking one from avail, so the queue should not hold more sockets than there are
		// waiting workers.
		connections = new Queue(maxHandlers);
		handlers = new ThreadGroup("JRServer-");
		serviceHandlerGroup = new ThreadGroup(getThreadGroupName());
		serviceHandlers.removeAllElements();

		stopping = false;

		String failures = "";
		boolean isSSLEnabled = false;
		try {
			isSSLEnabled = ServerEnv.getSSLEnable();
		} catch (NullPointerException e) {
			// getSSLEnable should work.
		}
		// Each host address gets a plain listener and, if SSL is on, a secure one too. A failed
		// bind is collected into failures and startup goes on with the other addresses.
		for (int i = 0; i < hostAddrs.length; i++) {
			ServiceHandler sh = null;
			try {
				sh = new ServiceHandler(this, getServicePort(), backlog,
						hostAddrs[i]);
				serviceHandlers.addElement(sh);
				new Thread(serviceHandlerGroup, sh).start();
				if (isSSLEnabled) {
					sh = new ServiceHandler(this, getSecureServicePort(),
							backlog, hostAddrs[i], isSSLEnabled);
					serviceHandlers.addElement(sh);
					new Thread(serviceHandlerGroup, sh).start();
				}
			} catch (IOException se) {
				failures += "FAILURE on starting service at address:"
						+ hostAddrs[i] + " port:" + getServicePort()
						+ ", Error:" + se.getMessage() + "\n";
			}
			if (sh != null)
				fireServiceStarted(sh, null);
		}
		if (!"".equals(failures)) {
			errMsg = new Exception(failures);
			fireError(errMsg);
		}
		// activeCount is checked as well, because a handler thread may already have died even
		// though its object was added to the list.
		if (serviceHandlers.size() == 0
				|| serviceHandlerGroup.activeCount() == 0) {
			fireError("No host address is available.");
			this.processStop();
			return;
		}

		errMsg = null;
		state = ServerStarted;
		fireServerStarted(null);

		while (!stopping) { // main thread,do countinuely
			Socket s = null;
			// wait for an available handler, starting new ones while allowed
			synchronized (this) {
				while (avail <= 0) {
					if (total < maxHandlers) {
						startHandler();
						total++;
					}
					try {
						wait(); // try again
					} catch (InterruptedException e) {
					}
				}
				// If we get here, there's an available handler
				avail--;
			}
			try {
				s = accept();
				putConnection(s);
			} catch (java.io.IOException e) {
				if (!stopping) {
					if (s != null) {
						try {
							s.close();
						} catch (IOException ee) {
						}
					}
					fireError(e);
					errMsg = e;
				}
			}
		}
		if (stopping) {
			errMsg = null;
		}
		processStop();
	}

	/** Returns servie port. */
	protected abstract int getServicePort();
	
	protected abstract int getSecureServicePort();

	/** Returns thread group name. */
	protected abstract String getThreadGroupName();

	public abstract void startHandler();

	/** Handles the accepted socket. */
	void handleAcceptedSocket(Socket s) {
		synchronized (this) {
			// Workers and pending sockets together are capped by maxConnections. Over that limit
			// the client gets the prebuilt 503 reply and the socket is closed without being
			// queued.
			if ((total + aliveSockets) < maxConnections) {
				sockets.addElement(s);
				aliveSockets++;
				notifyAll(); // wake a worker,ServicHandle.
			} else {
				// too many connections, reply that the server is busy
				try {
					OutputStream out = s.getOutputStream();
					out.write(busyHead);
					out.write(busyContent);
					out.close();
					s.close();
				} catch (Exception exc) {
					exc.printStackTrace();
				}
				ServiceLogger.logError(2680033, 2);
			}
		}
	}

	/** Accepts a connection. */
	public Socket accept() throws IOException {
		synchronized (this) {
			while (!stopping) {
				if (sockets.size() > 0) {
					Socket s = (Socket) sockets.lastElement();
					sockets.removeElementAt(sockets.size() - 1);
					aliveSockets--;
					// Wakes any thread waiting on a free connection slot, since aliveSockets just
					// went down.
					notifyAll();
					return s;
				}
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			return null;
		}
	}

	/** Starts the server. */
	public void start() {
		initLoader();
		new Thread(this).start();
	}

	/**
	 * Waits at most acceptTimeout msec in total while the server still looks started or handlers
	 * remain. Each wait is shortened by the time already spent. For example, after 6000 of 15000
	 * msec, the next wait is 9000 msec.
	 */
	private void waitForHandlersToStop() {
		long finalTimeout = acceptTimeout;
		long zero = System.currentTimeMillis();

		while ((state == ServerStarted) || (serviceHandlers.size() > 0)) {
			synchronized (this) {
				try {
					this.wait(finalTimeout);
				} catch (java.lang.InterruptedException ie) {
				}
			}

			finalTimeout = acceptTimeout
					- (System.currentTimeMillis() - zero);

			if (finalTimeout <= 0) {
				break;
			}
		}
	}

	/** Stops the server. */
	protected void shutdown() {
		// listen failure.
		String failures = "";
		stopping = true;
		ServerThread stopper = null;

		// When shutdownTimeout is positive, a timer thread is started. It is told further down
		// that the sockets are closed.
		if (shutdownTimeout > 0) {
			// Create the timer thread
			stopper = new ServerThread(this, shutdownTimeout);
			stopper.start();
		}

		// shut down the ServiceHandler
		if (state == ServerStarted) {
			// The loop works on a clone, because handlers may remove themselves from
			// serviceHandlers while it runs.
			Vector cl = (Vector) serviceHandlers.clone();
			for (int i = 0; i < cl.size(); i++) {
				errMsg = null;
				ServiceHandler sh = (ServiceHandler) cl.elementAt(i);
				try {
					sh.serverSocket.close();// close the service handler's server socket
				} catch (IOException e) {
					errMsg = e;
					failures += "Close " + sh.address
							+ " failed due to '" + e.getMessage() + "'. ";
				}
				// Wakes waitForHandlersToStop and accept() so they check state and the handler
				// count again.
				synchronized (this) // for serviceHandlers.size();
				{
					notifyAll();
				}
				// Tell listeners that the service stopped.
				fireServiceStopped(sh, errMsg);
			}
		}

		synchronized (sockets) {
			for (int i = sockets.size() - 1; i >= 0; i--) {
				Socket s = (Socket) sockets.elementAt(i);
				sockets.removeElementAt(i);
				try {
					s.close();
				} catch (IOException e) {
				}
			}
		}

		synchronized (handlerThreads) {
			HttpServerHandlerBase worker;

			for (int i = handlerThreads.size() - 1; i >= 0; i--) {
				worker = (HttpServerHandlerBase) handlerThreads.elementAt(i);
				try {
					worker.socket.close();
				} catch (Throwable e) {
				}
				handlerThreads.removeElement(worker);
			}
		}

		if (!"".equals(failures)) {
			errMsg = new Exception(failures);
		} else {
			errMsg = null;
		}
		if (shutdownTimeout > 0) {
			// Make sure the stopper thread notices the sockets are finished
			stopper.setSocketsClosed(true);
			synchronized (stopper) {
				stopper.notifyAll();
			}
		}

		// wait a little until the handler threads have stopped
		waitForHandlersToStop();
		removeServerListener(this);

		// Wait until processStop has finished
		while (!stopped) {
			try {
				Thread.currentThread();
				Thread.sleep(100);
			} catch (InterruptedException e) {
			}
		}
	}

	public void quit() {
		shutdown();
	}

	/** Process stop. */
	protected void processStop() {
		Enumeration servlets = loader.getServlets();
		// destroy servlet
		while (servlets.hasMoreElements()) {
			try {
				((javax.servlet.Servlet) servlets.nextElement()).destroy();
			} catch (Exception ex) {
				ServiceLogger.logError(ex);
			}
		}

		// close socket
		for (int i = 0; i < sockets.size(); i++) {
			try {
				((Socket) sockets.elementAt(i)).close();
			} catch (IOException e) {
				ServiceLogger.logError(e);
			}
		}
		sockets.removeAllElements();
		System.gc();
		// A non-null errMsg at this point makes the final state ServerStoppedWithError.
		state = ((errMsg != null) ? ServerStoppedWithError : ServerStopped);

		fireServerStopped(errMsg);

		// Tell anyone who is listening on a quit()
		synchronized (this) {
			this.notifyAll();
		}
		// full stop message
		ServiceLogger.logDebug(6680034, 6);
		stopped = true;
	}

	/** Puts connection. */
	protected void putConnection(Object o) {
		try {
			synchronized (connections) {
				connections.add(o);
				connections.notify();
			}
		} catch (QueueFullException t) {
			throw new InternalError("putConnection, connection queue overflow");
		}
	}

	/** Gets connection. */
	public Object getConnection() {
		// Called by a worker when it is ready for work. It counts itself as available, wakes the
		// accept loop, then waits up to timeout msec on the queue. If nothing arrives it returns
		// null and removes itself from both total and avail, so the accept loop will start a fresh
		// handler later when one is needed.
		long finalTimeout, zeroTimeout;
		Object o = null;

		synchronized (this) {
			finalTimeout = timeout;
			avail++;
			notify(); // if worker thread is waitting here.
		}
		zeroTimeout = System.currentTimeMillis();
		long elapsed = 0;
		synchronized (connections) // be owner of connection's monitor
		{
			// Elapsed time is measured again after every wake-up, so spurious or early notifies do
			// not stretch the total wait past timeout. With timeout 500 and a wake-up after 200
			// msec, the next wait is 300 msec.
			while ((elapsed < finalTimeout)
					&& connections.empty()) {
				try {
					connections.wait(finalTimeout - elapsed);// stop
																// WorkerThread
					// here
				} catch (InterruptedException e) {
				}
				// freed by putConnection
				elapsed = System.currentTimeMillis() - zeroTimeout;
			}
			// An empty queue after the timeout ends up in the catch below and takes the give-up
			// path, not an error.
			try {
				o = connections.remove();
				return o;
			} catch (QueueEmptyException t) {
			}
		}
		// These two decrements happen inside the monitor of this, like the increments in run
		// and at the top of this method.
		synchronized (this) {
			total--;
			avail--;
		}

		return null;
	}

	/**
	 * Keys have the form "servlet.<name>.code". The substring keeps <name> by dropping the
	 * 8-character prefix and the 5-character suffix.
	 */
	public Servlet getServletByClassName(String className) {
		Enumeration keys = this.servletProps.propertyNames();
		String key, value;

		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			if (key.startsWith("servlet.") && key.endsWith(".code")) {
				value = servletProps.getProperty(key);
				if (value.equals(className)) {
					key = key.substring(8, key.length() - 5);
					return getServlet(key);
				}

			}
		}
		return null;
	}

	/**
	 * Without a ".code" entry, the name itself is passed to the loader. The loader's
	 * ServletException is printed, and null is returned.
	 */
	public Servlet getServlet(String name) {
		Servlet s = null;
		String code = servletProps.getProperty("servlet." + name + ".code");
		String initParams = servletProps.getProperty("servlet." + name
				+ ".initArgs");

		try {
			if (code == null)
				s = loader.loadServlet(name, new HttpServletConfig(this,
						initParams, name));
			else
				s = loader.loadServlet(code, new HttpServletConfig(this,
						initParams, code));
		} catch (ServletException e) {
			e.printStackTrace();
		}

		return s;
	}

	public Servlet getServletEx(String name) {
		return getServlet(name);
	}

	public Enumeration getServlets() {
		return loader.getServlets();
	}

	public Enumeration getServletsEx() {
		return getServlets();
	}

	public Enumeration getServletNames() {
		return loader.getServletNames();
	}

	public Enumeration getServletNamesEx() {
		return getServletNames();
	}

	public void log(String msg) {
		ServiceLogger.logEvent(msg);
	}

	public void log(Exception e, String msg) {
	}

	/***************************************************************************
	 * Returns a real path for a URI.
	 */
	public String getRealPath(String path) {
		String r = htmlPath;
		if (!r.endsWith(File.separator))
			r = r + File.separator;
		String base = r;
		String newPath = path.replace('/', File.separatorChar);
		if (newPath.startsWith(File.separator))
			newPath = newPath.substring(1);
		r += newPath;
		if (!isWithinBase(base, r))
			return null;
		return r;
	}

	/** Checks whether a path lies inside the given base folder. */
	private static boolean isWithinBase(String base, String path) {
		try {
			String b = new File(base).getCanonicalPath();
			String p = new File(path).getCanonicalPath();
			if (p.equals(b))
				return true;
			if (!b.endsWith(File.separator))
				b += File.separator;
			return p.startsWith(b);
		} catch (IOException e) {
			return false;
		}
	}

	public String getServerInfo() {
		return name;
	}

	/** Returns the value of the specified attribute. */
	public Object getAttribute(String name) {
		return htAttr.get(name);
	}

	/** Prints the settings */
	protected void printSettings() {
		PrintStream p = System.err;
		p.println("JRServer starting with settings:");
		p.println("  port = " + port);
		p.println("  max handlers = " + maxHandlers);
		p.println("  backlog = " + backlog);
		p.println("  timeout = " + timeout);
		p.println("  servlet propfile = " + servletPropFile);
	}

	public void serviceStarted(ServiceHandler hls, Object o) {
		ServiceLogger.logEvent(4680035, new Object[] {
				hls.getHostAddr(),
				String.valueOf(hls.getPort()),
				(o == null) ? "" : o
		}, 4);
	}

	public void serviceStopped(ServiceHandler hls, Object o) {
		ServiceLogger.logEvent(4680036, new Object[] {
				hls.getHostAddr(),
				String.valueOf(hls.getPort()),
				(o == null) ? "" : o
		}, 4);
	}

	public void serverStarted(HttpServerBase server, Object o) {
		ServiceLogger.logEvent(4680037, (o == null) ? "" : o,
				4);
	}

	public void serverStopped(HttpServerBase server, Object o) {
		ServiceLogger.logEvent(4680038, (o == null) ? "" : o,
				4);
	}

	public void fatalError(HttpServerBase server, Object o) {
		if (o instanceof Exception) {
			ServiceLogger.logError((Exception) o);
			((Exception) o).printStackTrace(System.err);
		}
	}

	public void error(HttpServerBase server, Object o) {
		if (o instanceof Exception) {
			ServiceLogger.logError((Exception) o);
			((Exception) o).printStackTrace(System.err);
		}
	}

	public void warning(HttpServerBase server, Object o) {
		if (o instanceof Exception) {
			ServiceLogger.logError((Exception) o, 5);
			((Exception) o).printStackTrace(System.err);
		}
	}

	public void message(HttpServerBase server, Object o) {
		if (o instanceof Exception) {
			ServiceLogger.logError((Exception) o, 6);
			((Exception) o).printStackTrace(System.err);
		}
	}

	protected String htmlPath = null;

	protected MIMETypeTable mimeTypeTable = null;

	protected int shutdownTimeout = 0;

	public String getMimeType(String name) {
		if (name == null)
			return null;
		// The suffix keeps its dot, for example ".html". A name with no dot, or one starting with
		// a dot, looks up the empty suffix.
		String suffix = "";
		int i = name.lastIndexOf('.');
		if (i > 0) {
			suffix = name.substring(i);
		}
		if (mimeTypeTable == null)
			mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
		return mimeTypeTable.getMimeType(suffix);
	}

	/**
	 * A path starting with "/" is joined token by token under the HTML root, and is used only if
	 * it exists and stays inside that root. Any other path, or a check that fails, gives the root
	 * itself.
	 */
	private String resolveResourcePath(String resPath) {
		String realPath = ServerEnv.htmlPath;
		String resSeparate = File.separator;
		String webRes = "/";
		if (resPath.startsWith(webRes)) {
			StringTokenizer st = new StringTokenizer(resPath, webRes);
			while (st.hasMoreTokens()) {
				if (!realPath.endsWith(resSeparate))
					realPath += resSeparate;
				realPath += st.nextToken();
			}
			if (new File(realPath).exists()
					&& isWithinBase(ServerEnv.htmlPath, realPath)) {
				return realPath;
			}
		} else {
			return realPath;
		}

		return ServerEnv.htmlPath;
	}

	/**
	 * Lists the direct children of the resolved folder. Folder names end with "/". The result is
	 * empty when the folder cannot be listed.
	 */
	public java.util.Set getResoucePaths(String path) {
		final String WEB_SEPRATOR = "/";
		String ret = path;
		if (!ret.endsWith(WEB_SEPRATOR)) {
			ret += WEB_SEPRATOR;
		}

		String resPath = resolveResourcePath(path);
		java.util.HashSet all = new java.util.HashSet();

		File[] files = new File(resPath).listFiles();
		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				File single = files[i];
				if (single.isDirectory()) {
					all.add(ret + single.getName() + WEB_SEPRATOR);
				} else {
					all.add(ret + single.getName());
				}

			}
		}
		return all;

	}

	/**
	 * Keys starting with "context-param." become parameter names with that prefix removed. Names
	 * and values are trimmed. A new table is built on every call.
	 */
	public Hashtable getAppInitParameters() {
		Hashtable initParams = new Hashtable();

		String prefix = "context-param.";
		String paramName = "";
		String paramValue = "";

		Properties webServerProps = this.servletProps;
		Enumeration propNames = webServerProps.propertyNames();
		while (propNames.hasMoreElements()) {
			paramName = (String) propNames.nextElement();
			if (paramName.startsWith(prefix)) {
				paramValue = webServerProps.getProperty(paramName).trim();

				initParams.put(paramName.substring(prefix.length()).trim(),
						paramValue);
			}
		}

		return initParams;
	}

	public java.util.Set getResourcePaths(String arg0) {
		return null;
	}

	public javax.servlet.RequestDispatcher getNamedDispatcher(String arg0) {
		return null;
	}

	public String getInitParameter(String name) {
		return (String) getAppInitParameters().get(name);
	}

	public Enumeration getInitParameterNames() {
		return getAppInitParameters().keys();
	}

	public String getServletContextName() {
		return null;
	}

	private boolean stopped = false;
}
