package server.servlet.http;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.security.Principal;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletInputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import jet.JSRuntimeException;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;

import server.servlet.ServletConnection;

public class HttpRequest implements HttpServletRequest , Cloneable{
    private String scheme = "http";

    private String sessionCookieName = "session";

    // Request line: method, URI and protocol version.
    protected HttpRequestLine line = new HttpRequestLine();

    protected final MessageString servletPath = new MessageString();

    protected final MessageString pathInfo = new MessageString();

    protected String assignedRequestURI;

    protected boolean isRequestURIAssigned;

    protected MessageBytes  requestPath;

    protected final MessageString remoteUser = new MessageString();

    protected final MessageString authType = new MessageString();

    protected MimeHeaders headers = new MimeHeaders();

    protected HttpInputStream in = new HttpInputStream();

    protected ServletConnection con;

    protected int length;

    private boolean keepAlive;

    private String protocol;

    private MessageBytes protocolBytes;

    private String version;

    private int majorVersion = -1;

    private int minorVersion = -1;

    protected Dictionary params;

    private Dictionary includedParameters;

    protected HttpSessionImpl session;

    protected String requestedSessionID;

    protected SessionContextImpl sessionContext;

    protected HttpResponse response;

    private Vector attributes = new Vector();

    private Hashtable emptyParameters = new Hashtable();

    private String contentType;

    private BufferedReader reader;

    // Currently we are only checking our streams. Once we've returned a
    // reader or stream, the getparm routine might crap with us, but we
    // won't know about it. We have to check during parse too.
    private boolean readerUsed;

    private boolean streamUsed;

    private boolean filterRequest = false;

    private HttpServerHandlerBase handler;

    private String characterEncoding = null;

    public HttpRequest()
    {
    }

    public HttpRequest(HttpServerHandlerBase handler)
    {
        this();
        this.handler = handler;
    }

    public javax.servlet.http.Cookie[] getCookies(){
        StringTokenizer   token;
        Cookie            cookie = null;
        Vector cookies = null;
        Cookie[] cookieArray = null;
        int version = 0;
        String[] cookieHeaders = getHeaders().getHeaders("Cookie");
        if(cookieHeaders == null){
            return null;
        }
        cookies = new Vector();
        for(int i =0 ; i< cookieHeaders.length; i++)
        {
            version = 0;
            cookie = null;
            token = new StringTokenizer(cookieHeaders[i], ",;");
            while (token.hasMoreElements()) {
                String name = null, value = null;
                StringTokenizer tk =
                                new StringTokenizer(token.nextToken(), "=");
                if (!tk.hasMoreElements())
                    continue;
                name = tk.nextToken().trim();
                if (!tk.hasMoreElements())
                    continue;
                value = tk.nextToken("").substring(1).trim();
                if (tk.hasMoreElements())
                    continue;
                if (name.charAt(0) == '$') {
                    if (name.equalsIgnoreCase("$Version")) {
                        version = Integer.parseInt(value);
                    } else if ((name.equalsIgnoreCase("$Domain"))
                               && (cookie != null)) {
                        cookie.setDomain(value);
                    } else if ((name.equalsIgnoreCase("$Path"))
                               && (cookie != null)) {
                        cookie.setPath(value);
                    }
                } else {
                    try {
                        cookie = new Cookie(name, value);
                        cookie.setVersion(version);
                        cookies.addElement(cookie);
                    } catch (IllegalArgumentException ex) {
                        ;
                    }
                }
                }   // while
        }   //for
        cookieArray = new Cookie[cookies.size()];
        cookies.copyInto(cookieArray);
        return cookieArray;
    }

    public void init(ServletConnection con) throws IOException {
        this.con = con;

        keepAlive = HttpResponse.KeepAliveInitValue;

        init();

    attributes.removeAllElements();
        in.init(con.getInputStream());
    }

    private void init()
    {
        contentType = null;
        characterEncoding = null;
        reader = null;
        readerUsed = false;
    streamUsed = false;
        protocol = null;
    protocolBytes = null;
        version = null;
        majorVersion = -1;
        minorVersion = -1;
        params = null;
        session = null;
        requestedSessionID = null;

        assignedRequestURI = null;
        isRequestURIAssigned = false;
        requestPath = null;
        servletPath.reset();
        remoteUser.reset();
        authType.reset();
        pathInfo.reset();
        headers.clear();
        int size = attributes.size();
        Object ob = null;
        for(int i = 0; i < size ; i++){
            ob = attributes.elementAt(i);
            if(ob instanceof HttpRequestListener){
                ((HttpRequestListener)ob).resetHttpRequest(this);
            }
        }
        attributes.removeAllElements();
    }

    /**
     * Calledby a hosting thread to read the next request available on
     * an HTTP connection. The connection stream must already be attached by
     * a call to init() method.
     *
     * @exception IOException - if it encounters a generic IO
     *                          exception in a stream
     * @exception InvalidRequestException - if the request text stream
     *            contains malformed portions such as invalid request line
     *            or doesn't match the HTTP grammar
     */
    public boolean next() throws IOException, InvalidRequestException {
        boolean done = false;
        while(!done){
            in.next();

            try{
                if(line.parse(in)){
                    done = true;
                }else{
                    return false;
                }
            }catch(IllegalArgumentException ex){
                if ((line.line != null) && (line.line.length() == 0)) {
                    throw new InvalidRequestException(
                        "Bad request:" + line.toString());
                }
                throw new InvalidRequestException();
            }catch(SocketException sex){
              String strError = sex.getMessage();
              String line_str = line.line.toString();
              String satelInfo;
              if(line_str != null  && line_str.length()>0){
                satelInfo = con.getRemoteAddr() + "(" +
                    con.getRemoteHost() + ")";
                ServiceLogger.
                    logError(6680039,
                             new Object[] {strError ,
                             line.line, satelInfo}, 6);
              }
              return false;
            }
        }
        init();

        if(line.isFullRequest()){    // Really is an HTTP/[0].[19..] request
            try{
                headers.read(in);
            }catch(IllegalArgumentException ex){
                throw new InvalidRequestException();
            }

            MessageBytes method = line.getMethod();
            if(method.equals("GET")||method.equals("HEAD")){
                length = -1;
            }else{
                length = headers.getIntHeader("Content-Length");
            }

            // Really does have the "Content-Length: nn\r\n" field.
            if(length != -1){
                in.setContentLength(length);
            }
            // a client that waits to be told before it sends the body (Expect: 100-continue) is told to go on
            if("100-continue".equalsIgnoreCase(getHeader("Expect")))
                con.getOutputStream().write("HTTP/1.1 100 Continue\r\n\r\n".getBytes("ISO-8859-1"));

            // At this point we know we've got a valid request.

            if(keepAlive){  // we are reusing a keepAlive connection
                String connHeader = getHeader("Connection");
                if(connHeader != null){
                    if(getProtocolBytes().equals("HTTP/1.0")){
                        if(!connHeader.equalsIgnoreCase("Keep-Alive"))
                            keepAlive = false;
                    }else{
                        if(connHeader.equalsIgnoreCase("Close"))
                            keepAlive = false;
                    }
                }else{
                    // HTTP/1.0 without a Connection header is not kept alive.
                    if(getProtocolBytes().equals("HTTP/1.0")){
                        keepAlive = false;
                    }
                }
            }
        }else{   // line must be a simple request (no headers)
            keepAlive = false;
            length = -1;
        }
        return true;
    }

    /**
     * Called by a hosting thread to read the entity body of the HTTP request
     * if the servlet doesn't read it as a designed length. It is critical for
     * successfully support HTTP/1.1 to ensure that the client gets
     * the correct response data without an unexpected response error.
     */
    public void finish() throws IOException{
        in.finish();
    }

    /**
     * Calld by a hosting thread to parse the request stream. It resets
     * all data instance fields and frees up parsed buffers.
     */
    public void reset() throws IOException{
        init();
        in.resets();
        line.reset();
    }

    /**
     * This function may only be called right after next().  It tells
     * if a full request was present on the stream
     */
    public boolean isFullRequest() {
        return line.isFullRequest();
    }

    /**
     * Is this a full HTTP proxy request - i.e. METHOD http://host/path
     * as opposed to /path
     */
    public boolean isProxyRequest(){
        return line.isProxyRequest();
    }

    public MimeHeaders getHeaders(){
        return headers;
    }

    /*
     * This function is used to manually set the keep alive
     */
    public void setKeepAlive(boolean keepAlive) {
      this.keepAlive = keepAlive;
    }

    public boolean getKeepAlive() {
        return keepAlive;
    }

    /**
     * @return The requestPath value
     */
    public MessageBytes getRequestPath(){
        if(requestPath != null){
            return requestPath;
        }
        return line.getRequestPath();
    }

    /**
     * Set the path to something other than this was created with
     * (original or x-proxy)
     */
    public void setRequestPath(String path){
        byte buf[] = new byte[path.length()];
        path.getBytes(0,buf.length,buf,0);
        requestPath = new MessageBytes(buf, 0, buf.length);
    }

    // -------------------- Accessors --------------------

    public MessageBytes getRequestLine(){
        return line.getRequestLine();
    }

    public HttpRequestLine getReqLine(){
        return line;
    }

    public void setServletPath(String path){
        servletPath.setString(path);
    }

    public void setServletPath(byte[] buf, int start,int length){
        servletPath.setBytes(buf, start, length);
    }

    public void setPathInfo(String path){
        pathInfo.setString(path);
    }

    public void setPathInfo(byte[] buf, int start,int length){
        pathInfo.setBytes(buf, start, length);
    }

    /**
     * Returns the length of the request body, or -1 if it is not known.
     */
    public int getContentLength(){
        return length;
    }
    /**
     * Returns the value of the <code>content-type</code> header field.
     * <br>
     * @return a <code>String</code> containing the value of
     * 	       the <code>content-type</code> header field.
     */

    public String getContentType() {
        if (contentType == null)
            contentType = headers.getHeader("Content-Type");
        return (contentType);
    }

    /**
     * Returns the name of the protocol the request is using.
     *
     * <p>The format of the string is
     * <i>protocol/majorVersion.minorVersion</i>.
     *
     * <p> for example, "HTTP/1.1".
     */
    public String getProtocol(){
        if (protocol != null)
            return protocol;
        protocol = getProtocolBytes().toString();
        return protocol;
    }

    public MessageBytes getProtocolBytes() {
        if (protocolBytes != null)
            return protocolBytes;
        protocolBytes = line.getProtocol();
        return protocolBytes;
    }

    /**
     * Returns the scheme of the URL used in this request. e.g. HTTP
     * or HTTPS.
     * This can be useful when reconstructing URLs.
     * @return a String containing the scheme
     */
    public String getScheme(){
        return scheme;
    }

    public void setScheme( String s ){
        scheme = s;
    }

    /**
     * Returns the version of the HTTP protocol used for this
     * <code>ServletRequest</code>, or <code>null</code> if the version is not
     * known.
     *
     * @return a <code>String</code> containing the HTTP protocol version, or
     * <code>null</code> if it is not known
     */
    public String getVersion() {
        if (version != null)
            return version;
        String protocol = getProtocol();
        if (protocol == null) {
            return null;
        }
        int slash = protocol.indexOf('/');
        if (slash == -1) {
            return null;
        }
        version = protocol.substring(slash+1);
        return version;
    }


    /**
     * Returns the major version number of the HTTP spec of which the version of
     * this request is a compliant implementation.
     * <p>If the version of this request is not known or it is not a version of
     * the HTTP spec, this method returns <code>0</code>.
     *
     * @return an <code>int</code> expressing the major version of the HTTP spec
     * of which the version of this request is a compliant implementation
     *
     */
    public int getMajorVersion(){
        if (majorVersion != -1)
            return majorVersion;
        getVersion();
        if (version == null)
            return 0;
        int dot = version.indexOf('.');
        if (dot == -1)
            return 0;
        majorVersion = Integer.parseInt(version.substring(0, dot));
        return majorVersion;
    }

    /**
     * Returns the minor version number of the HTTP spec of which the version of
     * this request is a compliant implementation.
     * <p>If the version of this request is not known or it is not a version of
     * the HTTP spec, this method returns <code>0</code>.
     *
     * @return an <code>int</code> expressing the minor version of the HTTP spec
     * of which the version of this request is a compliant implementation
     *
     */
    public int getMinorVersion(){
        if(minorVersion != -1)
            return minorVersion;
        getVersion();
        if(version == null)
            return 0;
        int dot = version.indexOf('.');
        if (dot == -1)
            return 0;
        minorVersion = Integer.parseInt(version.substring(dot+1));
        return minorVersion;
    }

    /**
     * Returns the host name of the server to which this request was sent.
     * Without a Host header the connection's server name is used.
     * @return the name of the server
     */
    public String getServerName(){
        String name = getHeader("Host");
        if( name == null ){
            name = con.getServerName();
        }else{
            // Extract the server name
            int i = name.indexOf(':');
            if( i != -1 )
                name = name.substring(0, i);
        }
        return name;
    }

    /**
     * Returns the port number to which this request was sent.
     *
     * @return the port number
     *
     */
    public int getServerPort(){
        return con.getServerPort();
    }

    /**
     * Returns the Internet Protocol (IP) address of the client
     * that sent this request.
     *
     * @return a <code>String</code> containing the IP address of the client
     *	that sent this request
     *
     */
    public String getRemoteAddr(){
        return con.getRemoteAddr();
    }

    /**
     * Returns the fully qualified name of the client
     * that sent this request.
     *
     * @return a <code>String</code> containing the fully
     * qualified name of the client
     *
     */
    public String getRemoteHost(){
        return con.getRemoteHost();
    }

    /**
     * The stream is ready to read data as per mutual agreement with the
     * server application after the entity header was parsed and found
     * appropriate.
     */
    public ServletInputStream getInputStream()throws IOException{
        if(readerUsed){
            throw new IllegalStateException("can't mix text and "+
                            "binary input");
        }
        streamUsed = true;
        return in;
    }

    /**
     * Returns the body of the request as a character input stream.
     * The input is decoded according to the encoding set by
     * setCharacterEncoding, else the charset of the request's content type.
     * The reader throws an UnsupportedEncodingException if an unsupported
     * character set encoding is used.
     *
     * @return a <code>Reader</code> containing the body of the request
     *
     */
    public BufferedReader getReader() throws UnsupportedEncodingException{
        if(streamUsed)
            throw new IllegalStateException("can't mix text and "+
                            "binary input");

        if (reader == null) {
            readerUsed = true;
            String charset = getCharacterEncoding();
            reader = new BufferedReader(new InputStreamReader(in,
                            charset));
        }
        return reader;
    }

    // ---------------------- Get --------------------
    public String getParameter(String key){
        if (params == null)
            params = parseParameters();
        String values[] = (String[])params.get(key);
        if (values == null)
            return null;
        String value = values[0];
        for (int i = 1; i < values.length; i++)
            value = value + "," + values[i];
        return value;
    }

    /**
     * Utility to return an array of values for a name.  Used by
     * getParameterValues()
     * @return an array of parameter values.
     */
    public String[] getParameterValues(String name){
        if ( params == null ){
            params = parseParameters();
        }
        return (String[]) params.get( name );
    }
    /**
     * Returns an Enumeration of parameters.
     * @return an <code>Enumeration</code> of String objects.
     */
    public Enumeration getParameterNames(){
        if ( params == null ) params = parseParameters();
        return params.keys();
    }

    public void setSessionContext(SessionContextImpl context) {
        this.sessionContext = context;
    }

    public void setResponse(HttpResponse response){
        this.response = response;
    }

    public HttpSession getSession(){
        return getSession(true);
    }

    public HttpSession getSession(boolean create){
        if (session != null && session.isValid()) {
            return session;
        }

        if (isRequestedSessionIdValid()) {
            return session;
        }

        if (create) {
            Cookie cookie = createSessionCookie();
            session = new HttpSessionImpl(sessionContext, cookie);
            if (cookiesSupported()) {
                session.setCookieSupported(true);
            }
        } else {
            session = null;
        }
        response.setHttpSession(session);
        return session;
    }

    protected boolean cookiesSupported() {
        return (getHeaders().find("Cookie") != null);
    }

    protected Cookie createSessionCookie() {
        Cookie cookie = new Cookie(sessionCookieName, "JRSERVERCOOKIE");
        cookie.setComment("Session ID");
        cookie.setPath("/");
        return cookie;
    }

    public String getRequestedSessionId() {
        if (requestedSessionID != null) {
            return requestedSessionID;
        }

        Cookie cookie = getCookie(sessionCookieName);
        if (cookie != null) {
            requestedSessionID = cookie.getValue();
        }
        return requestedSessionID;
    }

    protected Cookie getCookie(String key) {
        Cookie[] cookies = getCookies();
        Cookie cookie = null;

        if (cookies == null) {
            return null;
        }

        for (int i = 0; i < cookies.length; i++) {
            if (cookies[i].getName().equals(key)) {
                cookie = (Cookie) cookies[i].clone();
                return cookie;
            }
        }
        return cookie;
    }


    public boolean isRequestedSessionIdFromCookie() {
        if (getRequestedSessionId() == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isRequestedSessionIdFromURL() {
        return isRequestedSessionIdFromUrl();
    }

    public boolean isRequestedSessionIdFromUrl() {
        return false;
    }

    public boolean isRequestedSessionIdValid() {
        if (isRequestedSessionIdFromCookie()) {
            session = (HttpSessionImpl) sessionContext.getSession(
                            requestedSessionID);
            if (session != null) {
                session.setNew(false);
                session.setCookieSupported(true);
                session.setLastAccessedTime();
                response.setHttpSession(session);
                return true;
            }
        }
        return false;
    }


    // -------------------- MISC  --------------------

    public String getLine(){
        return line.toString();
    }

    public String getMethod()
    {
        MessageBytes methbytes = line.getMethod();
        if( "GET".equals(methbytes)) return "GET";
        if( "POST".equals(methbytes)) return "POST";
        else return methbytes.toString();
    }

    /**
     * @return a <code>String</code> containing the part of
     *	     the URL from the protocol name up to the query
     *	     string
     */
    public String getRequestURI(){
        if(isRequestURIAssigned){
            return assignedRequestURI;
        }
        return line.getRequestPath().toString();
    }

    public void setRequestURI(String value){
        isRequestURIAssigned = true;
        assignedRequestURI = value;
    }

    /**
     * The servlet path of this request.
     */
    public String getServletPath(){
        return servletPath.toString();
    }

    /**
     * The request's PATH_INFO attribute, percent-decoded. Matches CGI request PATH_INFO.
     */
    public String getPathInfo(){
        return decodePath(pathInfo.toString());
    }

    /**
     * The request's PATH_TRANSLATED attribute. Matched CGI request PATH_TRANSLATED.
     */
    public String getPathTranslated(){
        String realPath;
        String pathInfo = getPathInfo();
        if(pathInfo != null){
            realPath = con.getRealPath(pathInfo);
            return realPath;
        }
        return null;
    }

    /**
     * @return The real path value for a virtual path
    **/
    public String getRealPath( String path ){
        return con.getRealPath(path);
    }

    /**
     * Returns the query string that is contained in the request
     * URL after the path, as found in the request line.
     *
     * @return a <code>String</code> containing the query string
     */
    public String getQueryString(){
        return line.getQueryString().toString();
    }
    /**
     * Set by setPrincipal during authorization.
     * @param v unparsed remoteUser from HTTP authorization
     */
    public void setRemoteUser(String v){
        remoteUser.setString(v);
    }

    public void setRemoteUser(byte b[], int off, int len){
        remoteUser.setBytes(b, off, len);
    }

    /**
     * The Remote UserId.
     * @return unparsed remoteUser from HTTP authorization
     */
    public String getRemoteUser() {
        return remoteUser.toString();
    }

    public void setAuthType(String at){
        authType.setString(at);
    }

    public void setAuthType(byte authT[], int off, int len){
        authType.setBytes(authT,off,len);
    }

    /**
     * Returns the name of the authentication scheme used to protect the servlet.
     * @return unparsed authType from HTTP authorization
     */
    public String getAuthType(){
        return authType.toString();
    }

    /**
     * Returns the value of the specified request header as a String.
     * If the request did not include a header of the specified name, this method returns null.
     * If there are multiple headers with the same name,
     * this method returns the first head in the request.
     * The header name is case insensitive. You can use this method with any request header.
     *
     * <p>If the request does not have a header of the specified name,
     * this method returns null.
     *
     * <p>Header names are case insensitive. You can use
     * this method with any request header.
     *
     * @param name	a <code>String</code> specifying the header name
     *
     * @return	a <code>String</code> containing the
     *          value of the requested
     *          header, or null if the request does not
     *              have a header of that name
     *
     */
    public String getHeader(String name){
        return headers.getHeader(name);
    }

    public void setHeader(String name, String value){
        headers.putHeader(name, value);
    }

    /**

     * Returns the value of the specified request header
     * as an int. If the request does not have
     * a header of the specified name, this method returns -1. If the header
     * cannot be converted to an integer, this method throws
     * a NumberFormatException.
     *
     * <p>Header names are case insensitive. You can use
     * this method with any request header.
     *
     * @param name a <code>String</code> specifying the name
     * of the header
     *
     * @return an integer expressing the value of the request header or -1
     * if the request doesn't have a header of this name
     *
     * @exception NumberFormatException If the header value
     *                   can't be converted to an <code>int</code>
     *
     */
    public int getIntHeader(String name) throws NumberFormatException{
        return headers.getIntHeader(name);
    }

    /**

     * Returns the value of the specified request header
     * as a long value that represents a
     * <code>Date</code> object. Use this method with
     * headers that contain dates, such as
     * <code>If-Modified-Since</code>.
     *
     * <p>The date is returned as
     * the number of milliseconds since January 1, 1970 GMT.
     * The header name is case insensitive.
     *
     * <p>If the request did not have a header
     * of the specified name, this method returns -1.
     * If the header can't be converted to a date,
     * the method throws an <code>IllegalArgumentException</code>.
     *
     * @param name	a <code>String</code> specifying the
     *                  name of the header
     *
     * @return		a <code>long</code> value
     *                  representing the date specified
     *                  in the header expressed as
     *                  the number of milliseconds
     *                  since January 1, 1970 GMT, or -1 if
     *                  the named header was not included
     *                  with the reqest
     *
     * @exception 	IllegalArgumentException If the header value
     * can't be converted to a date
     *
     */
    public long getDateHeader(String name) throws IllegalArgumentException{
        return headers.getDateHeader(name);
    }

    /**
     * Returns an enumeration of all the header names this request contains.
     *
     * @return		an enumeration of all the
     * 			header names sent with this request
     */
    public Enumeration getHeaderNames(){
        return headers.names();
    }

    /**
     * Returns the names of all attributes of this request,
     * or null if there are none.
     */
    public Enumeration getAttributeNames(){
        // Attribute dictionaries may share keys; collect each name once.
        Hashtable names = new Hashtable();
        for(int i = 0; i < attributes.size(); i++) {
            Enumeration eKeys = ((Dictionary)attributes.elementAt(i)).keys();
            for(;eKeys.hasMoreElements();) {
                names.put(eKeys.nextElement(),eKeys);
            }
        }
        if(names.size() > 0)
            return names.keys();
        else
            return null;
    }
    
    public Object getAttribute(String key){
        for(int i = 0; i < attributes.size(); i++) {
            Object attribute = ((Dictionary)attributes.elementAt(i)).get(key);
            if(attribute != null) {
                return attribute;
            }
        }
        return null;
    }

    public void removeAttribute(String key){
        for(int i = 0; i < attributes.size(); i++) {
            Dictionary dict = (Dictionary)attributes.elementAt(i);
            if(dict.get(key) != null) {
                dict.remove(key);
                if(dict.isEmpty())
                    attributes.remove(i);
                break;
            }
        }
    }

    /**
     * Stores an attribute in this request.
     *
     * <p>Attributes are reset between requests.  This
     * method is most often used in conjunction with {@link RequestDispatcher}.
     *
     * <p>Attribute names should follow the same conventions as
     * package names. Names beginning with <code>java.</code>,
     * <code>javax.</code>, and <code>com.Sun.</code> are reserved
     * for definition by J2EE.
     */
    public void setAttribute(String key, Object o){
        if(getAttribute(key) != null){
            removeAttribute(key);
        }
        if(o != null){
            Hashtable table = new Hashtable();
            table.put(key, o);
            addAttributeDictionary(table);
        }
    }

    public void addAttributeDictionary(Dictionary dict){
        attributes.addElement(dict);
    }

    public void dump(PrintStream out)
    {
        out.println(">> REQUEST LINE INFO");
        line.dump(out);

        out.println(">> HEADERS");
        headers.dump(out);

        out.println();
    }


    public Object clone(){
        try{
            return super.clone();
        }catch(java.lang.CloneNotSupportedException ex){
            throw new JSRuntimeException(670017);
        }
    }

    public void addIncluldeParameters(Dictionary dict){
        if(params == null){
            params = parseParameters();
        }
        if(params != null){
            includedParameters = params;
            Enumeration enKeys = includedParameters.keys();
            Object key = null;
            while(enKeys.hasMoreElements()){
                key = enKeys.nextElement();
                if(dict.get(key) == null){
                    dict.put(key, includedParameters.get(key));
                }
            }
        }
        params = dict;
    }

    public void resetParametersDictionary(){
        if(includedParameters != null){
            params = includedParameters;
            includedParameters = null;
        }
    }

    public void setRawInputStream(InputStream is) throws IOException {
        streamUsed=false;
        readerUsed = false;
        in.init(is);
    }

    public ServletConnection getConnection(){
        return this.con;
    }

    public boolean isFilterRequest(){
        return filterRequest;
    }

    public void setFilterRequest(boolean bool){
        filterRequest = bool;
    }

    //--------------------------- Private ---------------------------------

    /**
     * Decode the  path.
     */
    private String decodePath(String value)
    {
        if(value == null){
            return null;
        }
        if(value.indexOf('%') == -1){
            return value;
        }
        int length = value.length();
        byte buf[] = new byte[length];
        int num = 0;
        for(int i = 0; i < length; i++){
            char ch = value.charAt(i);
            if(ch == '%'){
                buf[num++] = (byte)Integer.parseInt(value.substring(i+1, i+3), 16);
                i+=2;
            }else{
                buf[num++] = (byte)ch;
            }
        } // end for
        try{
            if (CSUtil.getUrlEncoding() != null) {
                return new String(buf, 0, num, CSUtil.getUrlEncoding());
            }
            else{
                return new String(buf, 0, num, "ISO-8859-1");
            }
        }catch(UnsupportedEncodingException uee){
            return new String(buf, 0, num);
        }
    }

    // -------------------- Parameters parsing -------------------- --------------------

    /**
     * Parse the parms into a hashtable from the query string and,
     * for url-encoded POST requests, from the request body.
     * Query string values take precedence over body values.
     */
    private Hashtable parseParameters(){
        Hashtable table = null;
        String query = line.getQueryString().toString();

        boolean special = false;
        if(query != null){
            try{
                table = CSUtil.parseQueryString(query);
            }catch(IllegalArgumentException e){
                table = null;
            }
        }

        special =
            line.getMethod().equals("POST") && getContentType() != null &&
            getContentType().equals("application/x-www-form-urlencoded");

        if(special){
            // There was a body
            Hashtable postTable = null;
            int contentLength = getContentLength();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if(contentLength > 0){
                byte[] chunk = new byte[Math.min(contentLength, 4096)];
                try{
                    int remaining = contentLength;
                    while(remaining > 0){
                        int n = getInputStream().read(chunk, 0, Math.min(chunk.length, remaining));
                        if(n < 0){
                            break;
                        }
                        body.write(chunk, 0, n);
                        remaining -= n;
                    }
                }catch(IOException exx){
                	exx.printStackTrace(System.out);
                }
            }
            byte[] initData = body.toByteArray();
            String form;
            try{
                if (CSUtil.getUrlEncoding() != null) {
                    form = new String(initData, CSUtil.getUrlEncoding());
                }
                else{
                    form = new String(initData, "ISO-8859-1");
                }
            }catch(UnsupportedEncodingException ex){
                form = new String(initData);
            }
            try{
                postTable = CSUtil.parseQueryString(form);
            }catch(IllegalArgumentException ex){
                postTable = null;
            }
            if(postTable != null){
                if(table == null){
                    table = postTable;
                }else{
                	Enumeration enNames = postTable.keys();
                	while(enNames.hasMoreElements()){
                		String name = (String)enNames.nextElement();
                		if(!table.containsKey(name)){
                			table.put(name, postTable.get(name));
                		}
                	}
                }
            }
        }// end if
        if(table == null){
            table = emptyParameters;
        }
        return table;
    }

    /**
     * Adds the parameters of the current request to the parameter
     * dictionary, keeping values that are already present.
     */
    public void refreshtoGetCurReqParameters(){
        Hashtable table = parseParameters();
        if(params == null || params == emptyParameters){
            params = new Hashtable();
        }
        Enumeration enkeys = params.keys();
        String key = null;
        while(enkeys.hasMoreElements()){
            key = (String)enkeys.nextElement();
            table.remove(key);
        }
        enkeys = table.keys();
        key = null;
        while(enkeys.hasMoreElements()){
            key = (String)enkeys.nextElement();
            params.put(key, table.get(key));
        }
    }

    protected void setRequest(HttpRequest request){
        this.line = request.line;
    }
    public HttpServerHandlerBase getHandler() {
        return handler;
    }

    public String getContextPath() {
        return "";
    }

    public Enumeration getHeaders(String param) {
        // TODO: Implement this javax.servlet.http.HttpServletRequest method
        return null;
    }

    public boolean isUserInRole(String param) {
        // TODO: Implement this javax.servlet.http.HttpServletRequest method
        return false;
    }

    public Principal getUserPrincipal() {
        // TODO: Implement this javax.servlet.http.HttpServletRequest method
        return null;
    }

    public java.lang.StringBuffer getRequestURL() {
        // TODO: Implement this javax.servlet.http.HttpServletRequest method
        return null;
    }

    public java.lang.String getCharacterEncoding() {
        if (characterEncoding != null)
            return characterEncoding;
        characterEncoding = HttpResponse.getContentCharset(this.getContentType());
        return characterEncoding;
    }

    public void setCharacterEncoding(java.lang.String
                                     param) throws
        UnsupportedEncodingException {
        characterEncoding = param;
    }

    public Map getParameterMap() {
        // TODO: Implement this javax.servlet.ServletRequest method
        return null;
    }

    public Locale getLocale() {
        // TODO: Implement this javax.servlet.ServletRequest method
        return null;
    }

    public Enumeration getLocales() {
        // TODO: Implement this javax.servlet.ServletRequest method
        return null;
    }

    public boolean isSecure() {
        // TODO: Implement this javax.servlet.ServletRequest method
        return false;
    }

    public RequestDispatcher getRequestDispatcher(java.lang.
        String path) {
    if (path == null) {
            return null;
        }
        if (!path.startsWith("/")) {
            String uriInContext = getServletPath();
            String pathInfo = getPathInfo();
            if (pathInfo != null) {
                uriInContext
                                = uriInContext +
                                pathInfo;
            }
            int nPos = uriInContext.lastIndexOf('/');
            if (nPos >= 0) {
                path = normalizePath(uriInContext.substring(0, nPos+1) + path);
            } else {
                path = normalizePath(uriInContext + path);
            }
        }
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException(
                            "getRequestDispatcher, illeagal path: "
                            + path);
        }

        path = normalizePath(path);
        return handler.server.getRequestDispatcher(path);
    }

    /**
     * Normalizes a relative path.
     * Used by getRequestDispatcher() to resolve relative paths
     *
     * @param path The path to normalize, must be an absolute path
     *
     * @return A normalized path
     */
    private static String normalizePath(String path) {
        if (path == null) {
            return null;
        }
        String normalized = path;
        if (normalized.equals("/.")) {
            return "/";
        }
        if (!normalized.startsWith("/")) {
            normalized = "/" + normalized;
        }
        while (true) {
            int index = normalized.indexOf("//");
            if (index < 0) {
                break;
            }
            normalized = normalized.substring(0, index) +
                         normalized.substring(index + 1);
        }
        while (true) {
            int index = normalized.indexOf("/./");
            if (index < 0) {
                break;
            }
            normalized = normalized.substring(0, index) +
                         normalized.substring(index + 2);
        }
        while (true) {
            int index = normalized.indexOf("/../");
            if (index < 0) {
                break;
            }
            if (index == 0) {
                return (null);
            }
            int index2 = normalized.lastIndexOf('/', index - 1);
            normalized = normalized.substring(0, index2)
                         + normalized.substring(index + 3);
        }
        return normalized;
    }
}
