/*
 * Runs the administrative HTTP service on top of HttpServerBase, with its own admin and secure
 * admin ports as the service ports. Construction reads ExProperties through loadProperties, which
 * resolves the addresses to listen on, reads ports and limits, and calls loadServletProps; the
 * constructor then fixes handler limits and copies shared settings from ServerEnv. initLoader is a
 * separate step: it publishes the parent server and this admin server as attributes, creates the
 * servlet loader, starts the auto-started servlets and keeps any RcServlet among them.
 * setLocalOnly switches at runtime between serving only the loopback address and serving all
 * resolved addresses, closing or starting handlers and sockets to match.
 */
package server.servlet.http;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.Servlet;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.servlets.RcServlet;

import server.servlet.ServletLoader;

/**
 * Admin HTTP Server Class, see HttpServerBase base class for most of the server functionality
 *
 */
public class HttpAdminServer extends HttpServerBase
{
    /**
     * Set by initLoader when an auto-started servlet is an RcServlet; stays null otherwise.
     */
    private RcServlet rcServlet;
    /**
     * The parent server, published by initLoader under ServerEnv.ID_SERVER.
     */
    private HttpServer ID_ADMINSERVER;
    /**
     * Read by loadHostAddrs; setLocalOnly compares against it, so setting the same value again
     * does nothing.
     */
    private boolean ID_SERVER = false;  /* local-only mode: serve the loopback address only */


    /**
     * Construct a new HTTP Admin Server object
     */
    public HttpAdminServer(ExProperties props, HttpServer server) 
    {
        super(props);
        serverProps = props;
        ID_ADMINSERVER = server;
        // loadProperties runs before the fixed limits below, so maxHandlers 50 and maxConnections
        // 80 replace any property values and the clamp in loadProperties has no lasting effect.
        loadProperties();
        maxHandlers = 50;
        maxConnections = 80;
        mimeTypeTable = ServerEnv.getMimeTypeTable();
        shutdownTimeout = ServerEnv.getShutdownTimeout();
        htmlPath = ServerEnv.htmlPath;
		    // These are static fields, so constructing an admin server sets the forward mode and
		    // output encoding for every dispatcher and response in the process.
		    JRequestDispatcherImpl.standardApi =ServerEnv.isUseOldForwardMethod();
            HttpResponse.outputEncoding = ServerEnv.getOutputEncoding();
    }


    /**
     * Construct a new HTTP Admin Server object
     */
    public HttpAdminServer(ExProperties props, HttpServer server, boolean value)
    {
        super(props);

        serverProps = props;
        ID_ADMINSERVER = server;
        // Set before loadProperties so that loadHostAddrs already resolves only the loopback
        // address when value is true.
        ID_SERVER = value;
        loadProperties();

        // Same fixed limits and ServerEnv settings as the other constructor, again overriding the
        // property values.
        maxHandlers = 50;
        maxConnections = 80;
        mimeTypeTable = ServerEnv.getMimeTypeTable();
        shutdownTimeout = ServerEnv.getShutdownTimeout();
        htmlPath = ServerEnv.htmlPath;
		JRequestDispatcherImpl.standardApi =ServerEnv.isUseOldForwardMethod();
        HttpResponse.outputEncoding = ServerEnv.getOutputEncoding();
    }


    /**
     * Sets this admin server's parent server.
     *
     * @param server the parent server
     */
    public void setServer(HttpServer server) 
    {
        // Only the field changes; the ID_SERVER attribute set by initLoader still holds the
        // earlier server until initLoader runs again.
        ID_ADMINSERVER = server;
    }


    /**
     * Returns this admin server's parent server,
     * @return HttpServer instance
     */
    public HttpServer getServer() 
    {
        return ID_ADMINSERVER;
    }


    /**
     * Set to true if the admin server should only serve
     * the loopback address
     *
     * @param value true for local-only service
     **/
    public void setLocalOnly(boolean value)
    {
        // Returning early on an unchanged mode keeps handlers from being closed or started twice.
        if (ID_SERVER == value) return;
        ID_SERVER = value;
        try {
            // Handlers, sockets and clients are compared with this address by InetAddress
            // equality.
            InetAddress loopAddr = InetAddress.getByName("127.0.0.1");
            if (value) {
                // stop non-loopback addresses
                for (int i = 0; i < serviceHandlers.size(); i++) {
                    ServiceHandler sh = (ServiceHandler) serviceHandlers.elementAt(i);
                    if (!sh.getHostAddr().equals(loopAddr)) {
                        try {
                            sh.serverSocket.close();
                        } catch (IOException e) {
                            // A close failure is reported and the loop continues with the next
                            // handler.
                            fireError(e);
                        }
                    }
                } // for serviceHandlers

                // Close idle sockets
                synchronized (sockets) {
                    // Walking backwards lets removeElementAt(i) run without shifting elements
                    // still to be visited.
                    for (int i = sockets.size() - 1; i >= 0; i--) {
                        Socket sock = (Socket) sockets.elementAt(i);
                        // Connections whose peer is not the loopback address are removed from
                        // sockets and closed; loopback ones are kept.
                        if (!sock.getInetAddress().equals(loopAddr)) {
                            sockets.removeElementAt(i);
                            try {
                                sock.close();
                            } catch (IOException e) {                 
                            }
                        }
                    }
                }

                // find handler and close
                synchronized (handlerThreads) {
                    // Backwards again, because removeElement shrinks handlerThreads during the
                    // loop.
                    for (int i = handlerThreads.size() - 1; i >= 0; i--) {
                        HttpServerHandlerBase hThread = (HttpServerHandlerBase) handlerThreads.elementAt(i);
                        // Handlers with no current socket are left in place.
                        if (hThread.socket != null &&
                            !hThread.socket.getInetAddress().equals(loopAddr)) {
                            try {
                                hThread.socket.close();
                            } catch (Throwable t) { // closing unblocks a pending read
                            }
                            // The handler is dropped from handlerThreads once its socket is
                            // closed, whether or not the close succeeded.
                            handlerThreads.removeElement(hThread);
                        }
                    }
                }
                
            } else {
                // start non-loopback addresses
                String msg = "";
                // Addresses are resolved again for the new mode.
                loadHostAddrs();
                // Resolution now runs with ID_SERVER false, so hostAddrs holds all configured
                // addresses; loopback is skipped because its handler was left open when local-only
                // mode was entered.
                for (int i = 0; i < hostAddrs.length; i++) {
                    if (!loopAddr.equals(hostAddrs[i])) {
                        ServiceHandler sh = null;
                        try {
                            // Each other address gets a new ServiceHandler on the admin port, run
                            // in serviceHandlerGroup.
                            sh = new ServiceHandler(this, getServicePort(), backlog, hostAddrs[i]);
                            serviceHandlers.addElement(sh);
                            new Thread(serviceHandlerGroup, sh).start();
                        } catch (IOException e) {
                            // Failures are collected so the remaining addresses are still tried,
                            // then reported once as a single error.
                            msg += "FAILURE on starting service at address:" + hostAddrs[i] + " port:" +
                                   getServicePort() + ", Error:" + e.getMessage() + "\n";
                        }
                        // Only handlers that were created fire the started event.
                        if (sh !=null) {
                            fireServiceStarted(sh, null); 
                        }
                    }
                } // for

                if (!"".equals(msg)) {
                    errMsg = new Exception(msg);
                    fireError(errMsg);
                }
            }
        } catch (UnknownHostException e) {
            // Reached only if the literal loopback address cannot be resolved.
            fireError(e);
        }

    }

    public RcServlet getRcServlet() 
    {
        return rcServlet;
    }


    /** Resolves the addresses to serve: the loopback one alone in local-only mode. */
    private void loadHostAddrs()
    {
        // *** hostAddrs
        if (ID_SERVER) {
            // In local-only mode the host properties are not read at all.
            hostAddrs = new InetAddress[1];
            try {
                hostAddrs[0] = InetAddress.getByName("127.0.0.1");
            } catch (UnknownHostException e) {
                // On failure hostAddrs stays a one-slot array holding null.
                System.err.println("Unknown host address " + e.getMessage());
            }
        } else {

            // httpserver.host.all defaults to true, so unless it is set false every local address
            // is served and httpserver.host.name is ignored; a missing name or "*" does the same.
            useAllHosts = serverProps.getProperty("httpserver.host.all",true);
            hostName = serverProps.getProperty("httpserver.host.name");
            if (useAllHosts || hostName == null || hostName.equals("*"))
            {
                hostName = "*";
                try {
                    InetAddress localAddr = InetAddress.getLocalHost();
                    String hn = localAddr.getHostName();
                    if (hn == null) {
                        hn = localAddr.getHostAddress();
                    }
                    // All addresses the local host name resolves to are served.
                    hostAddrs = InetAddress.getAllByName(hn);
                } catch (UnknownHostException e) {
                    // On failure hostAddrs keeps its previous value, possibly null, which the
                    // loopback step below handles.
                    System.err.println("Unknown host address " + e.getMessage());
                }

                // always add the loopback interface for admin service
                try {
                    InetAddress loopAddr = InetAddress.getByName("127.0.0.1");
                    boolean found = false;
                    if (hostAddrs != null) {
                        for (int i = 0; i < hostAddrs.length; i++) {
                            if (hostAddrs[i].equals(loopAddr)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            int len = hostAddrs.length;
                            InetAddress[] tmpAddrs = new InetAddress[len + 1];
                            System.arraycopy(hostAddrs, 0, tmpAddrs, 0, len);
                            hostAddrs = tmpAddrs;
                            hostAddrs[hostAddrs.length-1] = loopAddr;
                        }
                    } else {
                        // With no resolved addresses, loopback alone is served.
                        hostAddrs = new InetAddress[1];
                        hostAddrs[hostAddrs.length-1] = loopAddr;
                    }
                } catch (UnknownHostException e) {
                    System.err.println("Unknown loopback address " + e.getMessage());
                }
                
                
            } else {
                // The name is a list split on spaces, tabs or semicolons, such as "hostA
                // hostB;hostC"; each is resolved in turn, duplicate addresses kept once and
                // unknown names skipped.
                StringTokenizer st = new StringTokenizer(hostName, " \t;");
                Vector virtualAddrs = new Vector();
                while (st.hasMoreElements()) {
                    String h = st.nextToken();
                    try {
                        InetAddress addr =  InetAddress.getByName(h);
                        if (!virtualAddrs.contains(addr)) {
                            virtualAddrs.addElement(addr);
                        }
                    } catch (UnknownHostException uhex) {
                        System.err.println("Unknown host address " + h);
                    }
                    // The array is rebuilt after every token, so it reflects the addresses
                    // resolved so far; with no tokens hostAddrs is left unchanged.
                    hostAddrs = new InetAddress[virtualAddrs.size()];
                    virtualAddrs.copyInto(hostAddrs);                    
                }
            }
        }
    }

    /**
     * override load properties method from HTTPServerBase
     *
     */
    public void loadProperties()
    {
        // Addresses are resolved first, using the current ID_SERVER.
        loadHostAddrs();

        // *** integer variables
        port = serverProps.getProperty("httpserver.port", port);
        // The admin ports default to 8889 and 6889; port, backlog and the other values keep their
        // current values when unset.
        adminport = serverProps.getProperty("httpserver.admin.port", 8889);
        secureAdminPort = serverProps.getProperty("httpserver.ssl.admin.port", 6889);
        backlog = serverProps.getProperty("httpserver.backlog", backlog);
        maxHandlers = serverProps.getProperty("httpserver.max.handlers", maxHandlers);
        maxConnections = serverProps.getProperty("httpserver.max.connections", maxConnections);
        // Clamp, for example 100 handlers with 80 connections becomes 80.
        if (maxHandlers > maxConnections) {
            maxHandlers = maxConnections;
        }
        timeout = serverProps.getProperty("httpserver.timeout", timeout);

        // *** string variables
        name = serverProps.getProperty("httpserver.name", name);
        // Defaults to bin/admin.properties under the reporthome system property, or under the
        // working directory when that property is unset.
        servletPropFile = serverProps.getProperty("httpserver.servlet.admin.propfile",
                                System.getProperty("reporthome",".") +
                                File.separator + "bin" +
                                File.separator + "admin.properties");
        // servlet properties

        loadServletProps();

    }

    /**
     * Sets up the servlet loader, fires up the initial
     * servlets.
     */
    public void initLoader() {        
        // Both servers are set as attributes before any servlet is loaded below.
        setAttribute(ServerEnv.ID_SERVER, ID_ADMINSERVER);
        setAttribute(ServerEnv.ID_ADMINSERVER, this);
        // Servlet classes not found by the system class loader are read from the working
        // directory.
        loader = new ServletLoader(".");
        // When autoStartedServlets is null, no servlet is started.
        if (autoStartedServlets != null) {
            for (int i = 0; i < autoStartedServlets.length; i++) {
                Servlet servlet = getServletEx(autoStartedServlets[i]);
                // If several are RcServlets the last one is kept; a null result fails instanceof
                // and is skipped.
                if (servlet instanceof RcServlet) {
                    this.rcServlet = (RcServlet)servlet;
                }
            }
        }
    }


    /**
     * Supplies adminport as the service port, which setLocalOnly uses for new handlers.
     */
    protected int getServicePort() {
        return adminport;
    }
    

    /**
     * secureAdminPort, which loadProperties defaults to 6889.
     */
    protected int getSecureServicePort() {
        return secureAdminPort;
    }


    protected String getThreadGroupName() {
        return "Admin Service";
    }


    /**
     * Starts a new request handler thread.
     */
    public void startHandler() {
        // Each handler is registered in handlerThreads before its thread starts in the handlers
        // group, so setLocalOnly can find it and close its socket.
        HttpAdminServerHandler handler = new HttpAdminServerHandler(this);
        handlerThreads.addElement(handler);
        new Thread(handlers, handler).start();
    }
}
