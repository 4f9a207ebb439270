/*
 * Builds and runs the HTTP service from the server's property set: the constructor merges given
 * properties into the saved file, resolves the addresses to bind, reads ports and limits, then
 * copies global settings from ServerEnv. After construction, initLoader creates the servlet loader
 * and auto-started servlets, and start, quit or restart control the lifecycle. Restart builds a
 * fresh instance from the saved properties and rewires the shared admin server to it. The class
 * also answers context-style queries for resource paths, init parameters and URL mappings.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;

import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.log.ServiceLogger;
import jet.server.servlets.JRServlet;
import jet.server.util.SortExProperties;
import jet.util.AsciiProperties;

import server.servlet.ServletLoader;

/*
* HTTP Server
*/
public class HttpServer extends HttpServerBase { 

  private JRServlet jrServlet;

  private HttpAdminServer adminServer;
  public HttpServer(ExProperties props, boolean checkonly) throws Exception {
    super(props);
    // These defaults apply while loadProperties runs; the configured values are read again just
    // after it.
    maxHandlers = 100;
    maxConnections = 150;
    this.loadProperties(props, checkonly);
    this.maxHandlers = serverProps.getProperty("httpserver.max.handlers", 100);
    this.maxConnections = serverProps.getProperty("httpserver.max.connections", 150);
    // Handlers are capped by connections, e.g. 200 handlers with 150 connections becomes 150.
    if (maxHandlers > maxConnections) maxHandlers = maxConnections;
    mimeTypeTable = ServerEnv.getMimeTypeTable();  
    shutdownTimeout = ServerEnv.getShutdownTimeout();
    htmlPath = ServerEnv.htmlPath;
    JRequestDispatcherImpl.standardApi = ServerEnv.isUseOldForwardMethod();
    HttpResponse.outputEncoding = ServerEnv.getOutputEncoding();
  }

  public void setAdminServer(HttpAdminServer server) {adminServer = server;}
  public HttpAdminServer getAdminServer() {return adminServer;}
  private Properties mappings = null;


  private static boolean mirevoToolkit = false;
  static {
    if (System.getProperty("awt.toolkit") != null && System.getProperty("awt.toolkit").equals("com.mirevo.awt.JToolkit")) {
      try {
        Class.forName("com.mirevo.awt.JToolkit");
        mirevoToolkit = true;
      }
      catch (Exception ex) {mirevoToolkit = false;}
    }
  }


  public Properties getMappings() {
    // The table is assigned before loading, so if the file can't be read the error is logged and
    // the empty table stays cached for later calls.
    if (mappings == null) {
      mappings = new AsciiProperties();
      try {
        String mappingFileName = ServerEnv.homePath + "bin" + File.separator + "mapping.properties";
          mappings.load(new FileInputStream(mappingFileName));
      }
      catch (IOException e) {
          ServiceLogger.logError(2680075, 2);
          ServiceLogger.logError(e);
      }
    }
    return mappings;
  }

  public void loadProperties(ExProperties props, boolean checkonly) throws Exception {
    // Only a non-empty set is merged into the saved property file; an empty set, as restart
    // passes, keeps the file as it is.
    if (props.size() > 0) {
      servPropName = ServerEnv.getServPropName();
      SortExProperties currentProps = new SortExProperties();
      if (new File(servPropName).exists()) {
        currentProps.load(servPropName);
      }
      currentProps.merge(props);
      currentProps.save(servPropName, "");
    }

    if (checkonly == false)
      ServerEnv.check();
    else
      ServerEnv.recheck();

    servPropName = ServerEnv.getServPropName();
    serverProps = ServerEnv.getServerProps();

    this.useAllHosts = serverProps.getProperty("httpserver.host.all", true);
    this.hostName = serverProps.getProperty("httpserver.host.name");
    if (hostName == null) hostName = "*";
    if (useAllHosts || hostName.equals("*")) {
      InetAddress thisAddr;
      try {
        thisAddr = InetAddress.getLocalHost();
        String thisIp = thisAddr.getHostName();
        if (thisIp == null) {
          thisIp = thisAddr.getHostAddress();
        }
        hostAddrs = InetAddress.getAllByName(thisIp);
      }
      catch (UnknownHostException ex) {
        System.err.println("Unknown host address " + ex.getMessage());
      }

      try {
        InetAddress localAddr = InetAddress.getByName("127.0.0.1");
        if (hostAddrs != null) {
          boolean needAdd = true;
          for (int i = 0; i < hostAddrs.length; i++) {
            if (hostAddrs[i].equals(localAddr)) {
              needAdd = false;
              break;
            }
          }
          if (needAdd) {
            InetAddress [] newAddrs = new InetAddress[hostAddrs.length + 1];
            System.arraycopy(hostAddrs, 0, newAddrs, 0, hostAddrs.length);
            hostAddrs = newAddrs;
            hostAddrs[hostAddrs.length - 1] = localAddr;
          }
        }
        else {
          hostAddrs = new InetAddress[1];
          hostAddrs[hostAddrs.length - 1] = localAddr;
        }
      }
      catch (UnknownHostException ex) {
        System.err.println("Unknown loopback address " + ex.getMessage());
      }
    } 
    else {
      // Otherwise host names are split on space, tab or semicolon; each resolved address is added
      // once and names that fail to resolve are reported and skipped.
      StringTokenizer st = new StringTokenizer(this.hostName, " \t;");
      Vector hostAddrsV = new Vector();
      while (st.hasMoreElements()) {
        String hName = st.nextToken();
        try {
          InetAddress addr = InetAddress.getByName(hName);
          if (!hostAddrsV.contains(addr)) {
            hostAddrsV.addElement(addr);
          }
        }
        catch (UnknownHostException ex) {
          System.err.println("Unknown host address " + hName);
        }
        hostAddrs = new InetAddress[hostAddrsV.size()];
        hostAddrsV.copyInto(hostAddrs);
      }
    }
    port = serverProps.getProperty("httpserver.port", port);
    // The secure port defaults to the plain port value just read when no SSL port is configured.
    securePort = serverProps.getProperty("httpserver.ssl.port", port);
    adminport = serverProps.getProperty("httpserver.admin.port", adminport);
    backlog = serverProps.getProperty("httpserver.backlog", backlog);
    this.maxHandlers = serverProps.getProperty("httpserver.max.handlers", maxHandlers);
    timeout = serverProps.getProperty("httpserver.timeout", timeout);
    name = serverProps.getProperty("httpserver.name", name);
    servletPropFile = serverProps.getProperty("httpserver.servlet.propfile", System.getProperty("reporthome", ".") + File.separator + "bin" + File.separator + "servlet.properties");
    loadServletProps();
    saveProperties();
  }

  public void initLoader() {
    setAttribute(ServerEnv.ID_SERVER, this);
    setAttribute(ServerEnv.ID_ADMINSERVER, adminServer);
    loader = new ServletLoader(".");
    // Each auto-started servlet is created through getServletEx; if several are JRServlets, the
    // last one is kept.
    if (autoStartedServlets != null) {
      for (int i = 0; i < autoStartedServlets.length; i++) {
        Servlet servlet= getServletEx(autoStartedServlets[i]);
        if (servlet instanceof JRServlet) jrServlet = (JRServlet)servlet;
      }
    }
  }

  public RequestDispatcher getRequestDispatcher(String path) {
    JRequestDispatcherImpl disp = new JRequestDispatcherImpl(path);

    disp.setServer(this);
    return disp;
  }

  protected int getServicePort() {
    return port;
  }

  protected int getSecureServicePort() {
    return securePort;
  }

  JRServlet getJRServlet() {
    return jrServlet;
  }

  protected String getThreadGroupName() {
    return "Server Service";
  }

  public void startHandler() {
    HttpServerHandler newHandler = new HttpServerHandler(this);
    // Each handler is recorded in handlerThreads and runs on its own thread in the handlers group.
    handlerThreads.addElement(newHandler);
    (new Thread(handlers, newHandler)).start();
  }

  public void start() {
    super.start();
  }

  public void quit() {
    super.quit();
    ServiceLogger.closeAll();

    // Unlike quitWithoutExit, this also destroys and releases the preview lock and ends the JVM.
    PreviewServerLocker.newInstance().destory();
    PreviewServerLocker.releaseInstance();

    System.exit(0);
  }

  public void quitWithoutExit() {
    super.quit();
    ServiceLogger.closeAll();
  }

  /**
   * Shuts this server down and starts a new one with the reloaded properties.
   */
  public void restart() {
    // The old server is shut down first; the new one is built with checkonly true, so
    // ServerEnv.recheck runs instead of check.
    shutdown();
    ExProperties props = new ExProperties();
    try {
      HttpServer httpServer = new HttpServer(props, true);
      adminServer.setServer(httpServer);
      httpServer.setAdminServer(adminServer);
      httpServer.start();
      // The pending flag is cleared only when the new server starts; on failure the error is
      // logged and the flag stays set.
      restartPending = false;
    }
    catch (Exception ex) {
      ServiceLogger.logError(ex);
    }
  }

  static boolean restartPending = false;
  public void needRestart() {
    restartPending = true;
    // Restart runs on a separate thread, so the calling thread returns at once.
    new Thread(new RestartWaiter(this)).start();
  }

  class RestartWaiter implements Runnable {
    HttpServer server;
    RestartWaiter(HttpServer server) {this.server = server;}

    public void run() {
      server.restart();
    }
  }

  public Set getResourcePaths(String path) {

    String file =  new String();
    HashSet result = new HashSet();
    HashSet tmp = new HashSet();
    String [] listHtml = new String[200];
    try {
      listHtml = new File(htmlPath, path).list();
    } 
    catch (Exception en) {
    }
    // If the directory can't be listed, four fixed top-level folders are offered instead, which
    // match only when path is a prefix of them, such as "/".
    if (listHtml == null) {
      tmp.add("/mirevo/");
      tmp.add("/admin/");
      tmp.add("/adhoc/");
      tmp.add("/dhtmljsp/");
    }
    else {

      for (int i = 0;i < listHtml.length;i++) {
        // Names without a dot are taken as directories and get a trailing slash.
        if (listHtml[i].indexOf('.') < 0) {
          file = path + listHtml[i] + "/";
        }
        else
          file = path + listHtml[i];
        tmp.add(file);
      }
    }

    String[] myl = new String[tmp.size()];
    tmp.toArray(myl);
    for (int i = 0; i < myl.length; i++) {
      String m = myl[i];
      String r = null;
      // Entries are cut to the first segment below path: with path "/", "admin/" and "index.html"
      // give "/admin/" and "/index.html"; path itself is left out.
      if (m.startsWith(path)&&m.compareTo(path)!=0) {
        m = m.substring(path.length());
        int ind = m.indexOf('/');
        if (ind < 0) {
          r = path + m;
        }
        else {
          r = path + m.substring(0, ind) + "/";
        }
        if (!result.contains(r)) {
          result.add(r);
        }
      }
    }
    return result;
  }

  public String getInitParameter(String name) {
    // Values are read from the application init parameters and cast to String.
    return (String)getAppInitParameters().get(name);
  }

  public Enumeration getInitParameterNames() {
    return getAppInitParameters().keys();
  }

  public void lockForPreviewServer() {
    PreviewServerLocker.newInstance().lock();
  }
}
