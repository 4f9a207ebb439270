/*
 * Runs an abstract HTTP servlet server that is also its own ServletContext and its own first
 * ServerListener. run() starts one ServiceHandler thread per host address, plus a secure one when
 * SSL is enabled. It then loops: it waits for an idle handler (avail > 0), starting new handlers
 * up to maxHandlers, takes a socket through accept(), and puts it on the connections queue that
 * handlers drain through getConnection(). dispatchSocket() feeds the sockets vector and answers a
 * canned 503 once total + aliveSockets reaches maxConnections. The counters avail, total and
 * aliveSockets share the monitor on this, while connections uses its own monitor. shutdown()
 * closes listeners and sockets, then blocks until processStop() has destroyed the servlets and set
 * activeCount.
 */
package server.servlet.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletContext;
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

public abstract class HttpServerBase implements Runnable, ServletContext , ServerListener
{
  /**
   * Bounded queue built with capacity maxHandlers in run(); putConnection() adds to it and
   * getConnection() removes from it, both under the queue's own monitor.
   */
  protected Queue connections;
  protected ThreadGroup handlers;
  /**
   * shutdown() treats each entry as an HttpServerHandlerBase and closes its socket.
   */
  protected Vector      handlerThreads      = new Vector();
  public    final static String SERVER_NAME   = "JRServer";
  public    final static String SERVER_VERSION= "2.0 Technology Preview";

  /**
   * Upper bound on total, checked by run() before it starts another handler.
   */
  protected int maxHandlers    = 0;
  /**
   * dispatchSocket() accepts a socket only while total + aliveSockets stays below this value.
   */
  protected int maxConnections = 0;
  /**
   * Number of sockets waiting in the sockets vector; dispatchSocket() increments it and accept()
   * decrements it.
   */
  protected int aliveSockets   = 0;

  /**
   * Both buffers are replaced in the static initializer by the encoded 503 header and page.
   */
  public static byte[] busyHead    = new byte[256];
  public static byte[] busyContent = new byte[512];

  protected int timeout      = 500;  // 处理线程等待客户连接的超时（毫秒），超时后线程退出
  protected int port         = 8888; 
  protected int securePort   = 6888;
  protected int adminport    = 8889;
  protected int secureAdminPort= 6889;
  protected int backlog      = 50;   // 连接队列的最大长度

  /**
   * avail counts handlers waiting in getConnection() that run() has not yet given a connection to;
   * total counts handlers started and not yet timed out.
   */
  protected int avail;
  protected int total;

  protected String name      = SERVER_NAME + "/" + SERVER_VERSION;

  protected Properties servletProps = new AsciiProperties();
  protected String servletPropFile;
  protected ServletLoader loader;
  protected SessionContextImpl sessionContext = new SessionContextImpl();

  protected String[]  autoStartedServlets;
  protected String servPropName;
  protected ExProperties serverProps;
  protected boolean useAllHosts;
  protected String hostName;
  protected boolean ssl = false;

  protected InetAddress[] hostAddrs;
  protected Vector    serviceHandlers = new Vector();

  /**
   * Used as a stack: accept() removes the last element, so the most recently dispatched socket is
   * served first.
   */
  protected Vector    sockets         = new Vector();   // queued connections here
  protected Thread    serverThread;
  protected ThreadGroup serviceHandlerGroup;

  private   Vector    listeners       = new Vector();

  protected int state           = ServerNotStarted;
  protected Exception errMsg    = null;

  /**
   * Set by shutdown(); it ends the accept loop in run() and the wait in accept().
   */
  boolean stopping;     

  /**
   * Total budget in milliseconds for awaitHandlers(), shared across all of its wakeups.
   */
  private   long accept = 15000;

  /**
   * Values of state; run() moves from ServerPreparetoStarting to ServerStarted, and processStop()
   * picks one of the two stopped values.
   */
  final static public int ServerNotStarted  = 0;
  final static public int ServerPreparetoStarting  = 1;
  final static public int ServerStarted     = 2;
  final static public int ServerStopped     = 3;
  final static public int ServerStoppedWithError= 4;

  protected Hashtable htAttr = new Hashtable();
  /**
   * Set to true as the last step of processStop(); shutdown() polls it and cannot return before
   * that happens.
   */
  private boolean activeCount = false;
  protected MIMETypeTable mimeTypeTable = null;
  /**
   * When positive, shutdown() runs a ServerThread timer for this many units while it closes
   * sockets, then asks that timer to stop.
   */
  protected int shutdownTimeout = 0;
  protected String htmlPath = null;
  private HttpServerBase()
  {
  }
  /**
   * Registers the server as its own listener, so each fire method below first reaches the logging
   * callbacks at the end of this class.
   */
  public HttpServerBase(ExProperties properties)
  {
    addServerListener(this);
  }
  public int getMajorVersion(){
    return 2;
  }
  public int getMinorVersion(){
    return 1;
  }
  
  /**
   * Cross-context lookup is not supported; every call throws.
   */
  public ServletContext getContext(String uripath){
    throw new JSRuntimeException(670018);
  }
  
  /**
   * The URL is built from getRealPath() without checking that the file exists, so a missing file
   * gives a URL that fails only when opened. Directories give null. The version test is a string
   * comparison: "1.3.1".compareTo("1.4") is negative because '3' < '4', so that runtime gets the
   * URLSH handler.
   */
  public URL getResource(String path){
    try{
      String fileName = getRealPath(path);
      if (new File(fileName).isDirectory()) return null; //如果是目录，返回null
      URL url = null;
      String JavaVersion = System.getProperty("java.version");
      //1.4以下的jdk版本且启用URL处理器时，使用自定义的URL处理器
      if(ServerEnv.getUseURLHandler()&&JavaVersion!=null&&JavaVersion.compareTo("1.4")<0){
        url = new URL(null, "file:" + getRealPath(path), new URLSH());
      }else{
        url = new URL("file:" + getRealPath(path));
      }
      return url;
    }catch(MalformedURLException mue){
      ServiceLogger.logError(mue);
      return null;
    }
  }
  /**
   * Any open failure, including a missing file, is swallowed and reported as null.
   */
  public InputStream getResourceAsStream(String path){
    try{
      URL url = getResource(path);
      if(url==null)return null;
      return url.openStream();
    }catch(MalformedURLException mue){
    }catch(IOException ie){
    }
    return null;
  }
  public RequestDispatcher getRequestDispatcher(String uripath){
    throw new JSRuntimeException(670018);
  }
  /**
   * Only the throwable is logged; msg is not written.
   */
  public void log(String msg, Throwable t){
    ServiceLogger.logError(t);
  }
  public Enumeration getAttributeNames(){
    return htAttr.keys();
  }
  public void setAttribute(String name, Object object){
    htAttr.put(name, object);
  }
  public void removeAttribute(String name){
    htAttr.remove(name);
  }

  /**
   * @function 获取服务器服务状态
   * @return int
   */
  public int getState()
  {
    return state;
  }
  /**
   * @function 获取服务器启动后的处理线程的总数
   * @return int
   */
  public int getMaxHandlers()
  {
    return this.maxHandlers;
  }
  /**
   * @function 获取服务器启动后的客户连接的总数
   * @return int
   */
  public int getMaxConnections()
  {
    return this.maxConnections;
  }
  /**
   * @function add the Listener
   * @param serverListener
   */
  public void addServerListener( ServerListener serverListener){
    // contains() prevents a listener from being registered twice, so it receives each event once.
    if(!listeners.contains( serverListener ) ) listeners.addElement( serverListener );
  }
  /**
   * @function remove a registered Listener
   * @param serverListener
   */
  public void removeServerListener( ServerListener serverListener){
    if(listeners.contains( serverListener ) ) listeners.removeElement( serverListener );
  }


  /**
   * @function 获取服务器侦听的端口号
   * @return int
   */
  public int getPort()
  {
    return port;
  }

  /**
   * @function 获取处理线程等待客户连接的超时时间
   * @return int
   */
  public int getTimeout()
  {
    return timeout;
  }
  public int getBacklog()
  {
    return backlog;
  }


  /**
   * @function 获取服务器配置文件句柄
   * @return ExProperties
   */
  public ExProperties getServerPorps()
  {
    return serverProps;
  }

  /**
   * @function 取servlet配置文件被加载的位置
   */
  public String getServletPropFile()
  {
    return servletPropFile;
  }

  /**
   * @function 获取servlet会话上下文句柄
   * @return SessionContextImpl
   */
  public SessionContextImpl getSessionContext()
  {
    return sessionContext;
  }

  /**
   * @function 获取服务器配置文件名称
   * @return String
   */
  public String getServPropName()
  {
    return servPropName;
  }

  /**
   * @function 获取服务器的主机名称
   * @return String
   */
  public String getHostName()
  {
    return hostName;
  }

  /**
   * @function 获取服务器提供服务的服务处理句柄列表
   * @return Vector
   */
  public Vector getServiceHandlers()
  {
    return serviceHandlers;
  }

  /**
   * @function 获取服务器的主机地址列表
   * @return InetAddress[]
   */
  public InetAddress[] getHostAddrs()
  {
    return hostAddrs;
  }
  public boolean useAllHosts(){
     return this.useAllHosts;
  }

  /**
   * @function 加载servlet配置文件
   */
  protected void loadServletProps() {
    // A missing or unreadable file is skipped without any message. servletPropFile must be set
    // first, because new File(null) throws NullPointerException.
    File file = new File(servletPropFile);

    if (file.exists() && file.canRead()) {
      try {
        FileInputStream in = new FileInputStream(file);

        try {
          servletProps.load(in);

          String list = servletProps.getProperty("autostart.servlet", null);
          if (list != null){
            // autostart.servlet holds servlet names separated by spaces.
            this.autoStartedServlets = TypeUtil.stringToArray(list, " ");
          }
        } catch (IOException ex) {
          System.err.println("Could not load servlet properites file");
        }
        in.close();
      } catch (IOException ioe) {              
        ServiceLogger.logError(ioe);        
      }
    }
  }


  /**
   * @function 生成默认的服务配置文件
   */
  protected void loadDefProps()
  {
        // Set some defaults
        serverProps.setProperty("httpserver.port",port);
        // These defaults, like the port written with them, come from the current field values, so
        // changing a field before this call changes the default that is saved.
        serverProps.setProperty("httpserver.admin.port",adminport);
        serverProps.setProperty("httpserver.backlog",backlog);

        serverProps.setProperty("httpserver.timeout"  ,timeout);
        serverProps.setProperty("httpserver.name"     ,name);
        serverProps.setProperty("httpserver.max.handlers", maxHandlers);
        serverProps.setProperty("server.realm.active", "defaultRealm");
        serverProps.setProperty("httpserver.host.all" , "true");
        //default propfile locations - in reporthome/bin
        serverProps.setProperty("httpserver.servlet.propfile",System.getProperty("reporthome",".") + File.separator + "bin" + File.separator + "servlet.properties");
        // Both servlet property files default to the bin directory under the reporthome system
        // property, or under the working directory when that property is unset.
        serverProps.setProperty("httpserver.servlet.admin.propfile",System.getProperty("reporthome",".") + File.separator + "bin" + File.separator + "admin.properties");


  }
  /**
   * @function 保存服务配置文件
   */
  public void saveProperties()
  {    
    try
    {
      // Write failures are printed and logged but not rethrown, so callers cannot tell whether the
      // save succeeded.
      this.serverProps.save(servPropName, null);
    }
    catch (IOException ex)
    {
      System.err.println("Could not save server propfile due to '" + ex.getMessage() + "'");
      ServiceLogger.logError(2680032, ex.getMessage(), 2);
    }
  }
  public void fireFatalError( Object error )
  {
    // Each fire method calls the matching callback on every listener in registration order,
    // starting with this server.
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).fatalError( this, error );
    }
  }
  public void fireError( Object error )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).error( this, error );
    }
  }
  public void fireWarning( Object warning )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).warning( this, warning );
    }
  }
  public void fireMessage( Object message )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).message( this, message );
    }
  }

  /**
   * Service events pass the ServiceHandler rather than the server to the listener.
   */
  public void fireServiceStarted( ServiceHandler serviceHandler, Object message )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).serviceStarted( serviceHandler, message );
    }
  }
  public void fireServiceStopped( ServiceHandler serviceHandler, Object message )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).serviceStopped( serviceHandler, message );
    }
  }
  public void fireServerStarted( Object message )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).serverStarted( this, message );
    }
  }
  public void fireServerStopped( Object message )
  {
    for( int i = 0; i < listeners.size(); i++ )
    {
      ((ServerListener)listeners.elementAt( i )).serverStopped( this, message );
    }
  }
  public abstract void initLoader();

  /**
   * @function 启动服务
   */
  public void run()
  {
    // Every start resets the error, the thread groups, the handler list and the stopping flag, so
    // a stopped server can be run again.
    errMsg     = null;
    state=ServerPreparetoStarting;
    // The queue holds at most maxHandlers pending connections; putConnection() turns an overflow
    // into InternalError.
    connections = new Queue(maxHandlers);
    handlers    =  new ThreadGroup( "JRServer-" );
    serviceHandlerGroup = new ThreadGroup(getThreadGroupName());
    serviceHandlers.removeAllElements();
    stopping = false;
    String backMsg = "";    
    boolean hasSecure = false;
    // ServerEnv.getSSLEnable() throws NullPointerException when the setting is absent, which is
    // why the secure listener stays off in that case.
    try { 
      //如果没有配置此属性会抛出NullPointerException，此时保持默认值false
      hasSecure = ServerEnv.getSSLEnable(); 
    } catch (NullPointerException npe) { }
    // For each address, a plain listener is created and started on its own thread in
    // serviceHandlerGroup; a secure listener follows when SSL is on. An IOException skips the rest
    // of that address and is appended to backMsg.
    for( int i = 0; i < hostAddrs.length; i++ ) {
      ServiceHandler serviceHandler = null;
      try {
        serviceHandler = new ServiceHandler(this,getServicePort(), backlog, hostAddrs[i]);
        serviceHandlers.addElement(serviceHandler);
        (new Thread(serviceHandlerGroup,serviceHandler)).start();
        if (hasSecure) {
          serviceHandler = new ServiceHandler(this,getSecureServicePort(), backlog, hostAddrs[i], hasSecure);
          serviceHandlers.addElement(serviceHandler);
          (new Thread(serviceHandlerGroup,serviceHandler)).start();
        }
      }
      catch( IOException ex ) {
        backMsg = backMsg + "FAILURE on starting service at address:" + hostAddrs[ i ] + " port:" + getServicePort() + ", Error:" + ex.getMessage() + "\n";
      }
      // serviceHandler is non-null whenever at least the plain listener was built, so
      // serviceStarted fires once per address even when both listeners started.
      if( serviceHandler != null )
        fireServiceStarted( serviceHandler, null );
    }      
    if( ! "".equals( backMsg ) ) {
      errMsg = new Exception( backMsg );
      fireError( errMsg );
    }

    // When no listener was built, or none of their threads is still alive, the server stops
    // without entering the accept loop, and processStop() records the stopped state.
    if (serviceHandlers.size() == 0 || serviceHandlerGroup.activeCount() == 0) {
      fireError( "No host address is available." );
      processStop();
      return;
    }     
    errMsg = null;
    state = ServerStarted;
    fireServerStarted( null );      
    while( ! stopping) {
      Socket sock = null;
      synchronized (this) {
        // Example with maxHandlers = 10 and no handlers yet: avail is 0, so a handler is started
        // (total = 1) and run() waits. That handler's getConnection() sets avail to 1 and calls
        // notify. The loop then exits, and avail drops back to 0 as this accept reserves it.
        while (avail <= 0) {
          if (total < maxHandlers) {
            startHandler();
            total++;
          }
          try {
            // This wait has no timeout; it ends on notify from getConnection() or notifyAll from
            // dispatchSocket(), accept(), shutdown() or processStop().
            wait();
          }
          catch (InterruptedException e) {}
        }
        avail--;
      }
      try {          
        // accept() blocks until dispatchSocket() supplies a socket, and returns null once stopping
        // is set.
        sock = accept();
        putConnection(sock);
      }
      catch(IOException e) {
        // Once stopping is set, I/O errors are expected from closed sockets and are not reported.
        if(!stopping) {
          if (sock != null)
            try { sock.close(); } catch (IOException e1) { }

          fireError(e);
          errMsg = e;
        }
      }
    } 
    
    // A requested stop clears any error from the loop, so processStop() reports ServerStopped.
    errMsg=stopping? null:errMsg;  
    processStop();
  }

  protected abstract int getServicePort();
  protected abstract int getSecureServicePort();
  protected abstract String getThreadGroupName();
  public abstract void startHandler();


  /**
   * Example with maxConnections = 100 and total = 10: at aliveSockets = 89 the sum is 99, so the
   * socket is queued and aliveSockets becomes 90. The next socket gives 100, which is not below
   * the limit, so that client gets the 503 page and its socket is closed.
   */
  void dispatchSocket(Socket sock) {
    synchronized (this) {
      if (total + aliveSockets < maxConnections) {
        sockets.addElement(sock);
        aliveSockets++;
        notifyAll();
      } 
      else {        
        // 连接数已满，返回503响应并关闭连接
        try{
          OutputStream os = sock.getOutputStream();
          os.write(busyHead);
          os.write(busyContent);
          os.close();
          sock.close();
        }catch(Exception e){
          e.printStackTrace();
        }        
        ServiceLogger.logError(2680033, 2);
      }
    }
  }

  /**
   * @function 准备接受客户请求
   * @return Socket
   */
  public Socket accept() throws IOException {
    // Returns the newest queued socket. notifyAll wakes dispatchers and run(), because the socket
    // count has changed.
    synchronized (this) {
      while (! stopping) {
        if (sockets.size() > 0) {
          Socket sock = (Socket) sockets.lastElement();
          sockets.removeElementAt(sockets.size() - 1);
          aliveSockets--;
          notifyAll();
          return sock;
        }
        try {
          wait();
        }
        catch (InterruptedException e) {}
      }
      return null;
    }
  }

  /**
   * @function 启动服务器的监听线程与处理线程
   */
  public void start(){
    // initLoader() must finish before run() starts, because processStop() and the servlet lookups
    // use loader.
    initLoader();
    (new Thread(this)).start();
  }

  private void awaitHandlers() {
    // Waits up to accept milliseconds (15000) in total while the server is started or service
    // handlers remain. The remaining time is recomputed after each wakeup, and the loop ends once
    // it reaches zero.
    long wait = accept;
    long timeStamp = System.currentTimeMillis();

    while (state == ServerStarted || serviceHandlers.size() > 0) {
      synchronized (this) {
        try {
          wait(wait);
        }
        catch (InterruptedException e) {}
      }
      // Example: with 15000 ms of budget and a wakeup after 4000 ms, the next wait lasts 11000 ms;
      // once the elapsed time reaches 15000 the loop ends whatever the state.
      wait = accept - (System.currentTimeMillis() - timeStamp);
      if (wait <= 0)
        break;
    }
  }

  /**
   * @function 关闭服务器服务
   */
  protected void shutdown()
  {
    String backMsg = "";
    // stopping is set first, so run() and accept() leave their loops when the notifyAll calls
    // below wake them.
    stopping = true;
    
    ServerThread timerThread = null;
    if (shutdownTimeout>0) {
        timerThread = new ServerThread(this, this.shutdownTimeout);
        timerThread.start();
    }
       
    // Listening sockets are closed only when the server reached ServerStarted; closing one makes
    // that handler's accept fail.
    if (state == ServerStarted) //关闭服务侦听
    {
      // Iterates over a copy, so changes to serviceHandlers during the loop do not shift the
      // handlers being closed.
      Vector vec = (Vector)serviceHandlers.clone();

      for( int i = 0; i < vec.size(); i++ )
      {
        // errMsg is reset for each handler, so serviceStopped receives only that handler's close
        // error.
        errMsg = null;
        ServiceHandler serviceHandler = (ServiceHandler)vec.elementAt( i );
        try
        {
          serviceHandler.serverSocket.close();
        }
        catch( IOException ex )
        {
          errMsg = ex;
          backMsg = backMsg + "Close " + serviceHandler.name + " failed due to '" + ex.getMessage() + "'. ";
        }
        synchronized (this) {
          notifyAll();
        }
        fireServiceStopped( serviceHandler, errMsg );
      }
    }     
    //关闭并移除所有排队的socket
    synchronized (sockets) {
      // Walks backward so that removing element i does not move the elements not yet visited.
      for (int i = sockets.size() - 1; i >= 0; i--) {
        Socket sock = (Socket) sockets.elementAt(i);
        sockets.removeElementAt(i);
        try {
          sock.close();
        } 
        catch (IOException e) { }
      }
    }
    //关闭所有处理线程的socket并移除这些线程
    synchronized (handlerThreads) {      
      for (int i = handlerThreads.size() - 1; i >= 0; i--) {
        HttpServerHandlerBase handler = (HttpServerHandlerBase) handlerThreads.elementAt(i);
        try {
          handler.socket.close();
        }catch (Throwable t) { }
        handlerThreads.removeElement(handler);
      }
    }
    // The collected close failures become the server error that processStop() uses to choose the
    // stopped state.
    if( ! "".equals( backMsg ) )
      errMsg = new Exception( backMsg );
    else
      errMsg = null;    
    
    // When the sockets are closed before the timeout, the timer is told to stop and woken from its
    // wait.
    if (shutdownTimeout > 0) {
        timerThread.requestStop(true);
        synchronized (timerThread) { timerThread.notifyAll(); } 
    }   
    
    // After the bounded wait the server stops listening to itself, then sleeps in 100 ms steps
    // until processStop() sets activeCount; shutdown() therefore blocks until run() has finished
    // stopping.
    awaitHandlers();
    removeServerListener(this);
    while(!activeCount){
      try{
        Thread.currentThread().sleep(100);
      }catch(InterruptedException ie){}
    }
  }

  
  public void quit(){
    shutdown();
  }

  /**
   * @function 停止服务器
   */
  protected void processStop() {    
    // destroy servlets
    Enumeration servlets = loader.getServlets();
    while (servlets.hasMoreElements()) {
      try {          
        ((Servlet) servlets.nextElement()).destroy();
      }catch (Exception e) {
        ServiceLogger.logError(e);
      }
    }
    // Closes sockets still waiting for a handler; close failures are logged, and the vector is
    // cleared afterwards.
    for(int i=0; i < this.sockets.size();i++){
      try{
        ((Socket)this.sockets.elementAt(i)).close();
      }catch(IOException ioe){
        ServiceLogger.logError(ioe);
      }
    }
    sockets.removeAllElements();
    System.gc();    

    // Any error left in errMsg selects ServerStoppedWithError; a clean shutdown leaves it null.
    state = (errMsg != null) ? ServerStoppedWithError : ServerStopped;    
    fireServerStopped( errMsg );
    
    // Wakes anything waiting on this server, such as awaitHandlers(), so it can see the new state.
    synchronized (this) {
      notifyAll();
    }    
    ServiceLogger.logDebug(6680034, 6);
    activeCount = true;
  }

  /**
   * @function 注册一个服务链接
   * @param obj
   */
  protected void putConnection(Object obj) {
    // notify wakes one handler waiting in getConnection(). A full queue becomes InternalError, not
    // a checked exception.
    try {
      synchronized (connections) {
        connections.add(obj);
        connections.notify();
      }
    } catch (QueueFullException ex) {
      throw new InternalError("putConnection, connection queue overflow");
    }
  }

  /**
   * @function 获取一个客户请求连接
   * @return Object
   */
  public Object getConnection()
  {
    // The handler first marks itself idle (avail++) and notifies run(), which may be waiting for
    // an idle handler. On success avail is not lowered here, because run() already took that unit
    // before queuing the socket.
    long t;
    synchronized (this) {
      t = timeout;
      avail++;
      notify();
    }
    long start = System.currentTimeMillis();
    long deltat = 0;
    synchronized (connections) {
      // The timeout covers the whole wait: with timeout 500 and a wakeup after 200 ms while the
      // queue is still empty, the next wait is 300 ms.
      while (deltat < t && connections.empty()) {
        try {
          connections.wait(t - deltat);
        } catch (InterruptedException e) {}
        deltat = System.currentTimeMillis() - start;
      }
      try {
        // On an empty queue remove() throws QueueEmptyException, which leads to the timeout path
        // below.
        return connections.remove();
      }catch (QueueEmptyException ex) {
        //timed out waiting
      }
    }
    // On timeout the handler leaves the pool. It undoes both its idle mark and its place in total,
    // so run() may start a new handler later. These updates happen under the lock on this.
    synchronized (this) {
      total--;
      avail--;
    }
    return null;
  }

  /**
   * @function return the Servlet instance associated with the className from the
   *           config file
   */
  public Servlet getServletByClassName(String className) {
    // Keys look like servlet.<name>.code. substring(8, length - 5) removes the 8 characters of
    // "servlet." and the 5 of ".code", so "servlet.snoop.code" gives "snoop". The first match in
    // enumeration order wins.
    for (Enumeration e = servletProps.propertyNames(); e.hasMoreElements(); ) {
      String key = (String) e.nextElement();

      if (key.startsWith("servlet.") && key.endsWith(".code")) {
        String code = servletProps.getProperty(key);

        if (code.equals(className)) {
          return getServlet(key.substring(8, key.length() - 5));
        }
      }
    }
    return null;
  }

  /**
   * @function Return the Servlet instance associated with the servletName
   */
  public Servlet getServlet(String servletName) {
    // With no .code entry, the servlet name itself is passed to the loader and used as the config
    // name; otherwise the class from .code is used for both. A ServletException is printed, and
    // null is returned.
    String code = servletProps.getProperty("servlet." + servletName + ".code");
    String args = servletProps.getProperty("servlet." + servletName + ".initArgs");
    try{
      return (code == null) ? loader.loadServlet(servletName, new HttpServletConfig(this, args, servletName)) :
             loader.loadServlet(code, new HttpServletConfig(this, args, code));
    }catch(ServletException ex){
      ex.printStackTrace();
    }
    return null;
  }
  public Servlet getServletEx(String name){
    return getServlet(name);
  }
  public Enumeration getServlets(){
    return loader.getServlets();
  }
  public Enumeration getServletsEx(){
    return getServlets();
  }
  public Enumeration getServletNames(){
    return loader.getServletNames();
  }
  public Enumeration getServletNamesEx(){
    return getServletNames();
  }

  public void log(String msg){
    ServiceLogger.logEvent(msg);
  }
  public void log(Exception ex ,String msg){
  }
  /**
   * htmlPath must be set before this call. Every '/' becomes the platform separator and one
   * leading separator is dropped; on Unix, htmlPath "/web" and path "/img/a.gif" give
   * "/web/img/a.gif".
   */
  public String getRealPath(String path){
    String physicalPath = this.htmlPath;
    if(!physicalPath.endsWith(File.separator))physicalPath = physicalPath + File.separator;
    String logicalPath  = path.replace('/',File.separatorChar);
    if (logicalPath.startsWith(File.separator))
        logicalPath = logicalPath.substring(1);
    return physicalPath + logicalPath;
  }
  public String getServerInfo(){
    return name;
  }
  public Object getAttribute(String name){
    return htAttr.get(name);
  }
  
  /**
   * @function 打印服务器的启动设置
   */
  protected void printSettings()
  {
    PrintStream out = System.err;

    out.println("JRServer starting with settings:");
    out.println("  port = " + port);
    out.println("  max handlers = " + maxHandlers);
    out.println("  backlog = " + backlog);
    out.println("  timeout = " + timeout);
    out.println("  servlet propfile = " + servletPropFile);
  }
  public void serviceStarted( ServiceHandler serviceHandler, Object message ){      
      // This server's own listener callbacks turn events into log entries; a null message is
      // logged as an empty string.
      ServiceLogger.logEvent(4680035, new Object[]{serviceHandler.getHostAddr(), String.valueOf(this.port), message!=null?message:""}, 4);
  }
  public void serviceStopped( ServiceHandler serviceHandler, Object message ){
    ServiceLogger.logEvent(4680036, new Object[]{serviceHandler.getHostAddr(), String.valueOf(this.port), message!=null?message:""}, 4);
  }
  public void serverStarted( HttpServerBase server, Object message ){
      ServiceLogger.logEvent(4680037, message!=null?message:"", 4);
  }
  public void serverStopped( HttpServerBase server, Object message ){
      ServiceLogger.logEvent(4680038, message!=null?message:"", 4);
  }
  public void fatalError( HttpServerBase server, Object ex ){
      // Only Exception payloads are logged here, so a String passed to fireError, such as the
      // no-address message in run(), produces no output from these callbacks.
      if( ex instanceof Exception ){
        ServiceLogger.logError((Exception) ex);
        ((Exception)ex).printStackTrace(System.err);
      }
  }
  public void error( HttpServerBase server, Object ex ){
      if( ex instanceof Exception ) {
        ServiceLogger.logError((Exception) ex);
        ((Exception)ex).printStackTrace(System.err);
      }
  }
  public void warning( HttpServerBase server, Object warning ) {
      if( warning instanceof Exception ) {
        ServiceLogger.logError((Exception) warning, 5);
        ((Exception)warning).printStackTrace(System.err);
      }
  }
  public void message(HttpServerBase server, Object msg ){
      if( msg instanceof Exception ){
        ServiceLogger.logError((Exception) msg, 6);
        ((Exception)msg).printStackTrace(System.err);
      }
  }
  static{
    // Builds the 503 response once, when the class loads. Content-Length counts characters, which
    // matches the encoded byte count because the page is plain ASCII.
    String code = "503 Service Unavailable";
    StringBuffer body = new StringBuffer(100);
    body.append("<html><head><title>");
    body.append(code);
    body.append("</title></head>\n");
    body.append("<h1>");
    body.append(code);
    body.append("</h1><body>\n");
    body.append("<pre>\n");
    body.append("Server is busy now, please try again later!");
    body.append("\n</pre>\n");
    body.append("<p>");
    body.append("</body></html>\n");
    int len = body.length();
    
    StringBuffer head = new StringBuffer(100);
    head.append("HTTP/1.0 " + code);
    head.append("\nServer: JRServer/2.0 Technology Preview" );
    head.append("\nContent-Type: text/html" );
    head.append("\nContent-Length: " + len);
    head.append("\nConnection: close");
    // The Date header is fixed when the class loads, so every busy reply carries that same time.
    head.append("\nDate: " + new Date());
    head.append("\n\n");
    try{    
      busyHead    = head.toString().getBytes();
      busyContent = body.toString().getBytes();;
    }catch(Exception e){}
  }
  /**
   * The extension keeps its dot: "a/b.html" looks up ".html". posi > 0 means a name starting with
   * its only dot, such as ".profile", is looked up with an empty extension. The default table is
   * loaded on first use.
   */
  public String getMimeType(String file){
    if(file == null) return null;
    String extName = "";
    int posi = file.lastIndexOf('.');
    if(posi > 0) extName = file.substring(posi);
    if(mimeTypeTable == null) mimeTypeTable = MIMETypeTable.getDefaultMIMETypeTable();
    return mimeTypeTable.getMimeType(extName);
  }
  /**
   * A path without a leading '/' maps to the root. Otherwise each segment is appended with the
   * platform separator, so root "/web" and "/docs/api" give "/web/docs/api"; if that file does not
   * exist, the root is returned.
   */
  private String resolveHtmlPath(String resoucePath) {
      String htmlPath = ServerEnv.htmlPath;
      String slash = File.separator;
      if(!resoucePath.startsWith("/")){
          return htmlPath;
      }
      StringTokenizer token = new StringTokenizer(resoucePath, "/");
      while(token.hasMoreTokens()){
          if(!htmlPath.endsWith(slash)){
              htmlPath += slash;
          }
          htmlPath += token.nextToken();
      }
      File file = new File(htmlPath);
      if(file.exists()){
          return htmlPath;
      }
      return ServerEnv.htmlPath;
  }
  /**
   * Lists one directory level and prefixes each entry with the requested path. A directory entry
   * gets a trailing '/', so "/docs" can give "/docs/a.html" and "/docs/sub/". An unreadable or
   * empty directory gives an empty set.
   */
  public Set getResoucePaths(String path)  {
      String slash = "/";
      String prefix = path;
      if(!prefix.endsWith(slash)){
          prefix += slash;
      }
      String dirPath = this.resolveHtmlPath(path);
      Set filePaths = new HashSet();
      File dir = new File(dirPath);
      File[] files = dir.listFiles(); 
      
      if(files != null && files.length > 0){    
          for (int i = 0; i < files.length; i++) {
              File f = files[i];
              String entry;
              if(f.isDirectory()){
                  entry = prefix + f.getName() + slash;
              }else{
                  entry = prefix + f.getName();
              }
              filePaths.add(entry);                
          }
      }
      return filePaths;
  }
  public Hashtable getAppInitParameters(){
      // The table is rebuilt from the servlet properties on each call. Keys and values are
      // trimmed, and the "context-param." prefix is removed, so "context-param.mode" becomes
      // "mode".
      Hashtable ht = new Hashtable();
      String prefix = "context-param.";
      String key  = "";
      String name = "";
      for (Enumeration e = servletProps.propertyNames(); e.hasMoreElements(); ) {
          key = (String) e.nextElement();
          if (!key.startsWith(prefix)){
              continue;
          }
          String value = servletProps.getProperty(key).trim();
          ht.put(key.substring(prefix.length()).trim(), value);
      }
      return ht;
  }
  /**
   * This Servlet API method always returns null; the directory listing is implemented in
   * getResoucePaths.
   */
  public Set getResourcePaths(String path){
      return null;
  }
  public RequestDispatcher getNamedDispatcher(String name){
      return null;
  }
  public String getInitParameter(String name){
      // Each lookup rebuilds the whole parameter table through getAppInitParameters().
      return (String)this.getAppInitParameters().get(name);
  }
  public Enumeration getInitParameterNames(){
      return this.getAppInitParameters().keys();
  }
  public String getServletContextName(){
      return null;
  }
}
