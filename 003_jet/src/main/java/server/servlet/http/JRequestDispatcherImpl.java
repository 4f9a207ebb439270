package server.servlet.http;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JSRuntimeException;
import jet.cs.CSUtil;

/**                                         
 * 
 * @undocumented 
 * 
 * An internal class, does NOT belong to the servlet standard api.
 * Implementation of the RequestDispatcher interface.<br>
 * By default a forward rewrites the request line and services the request again.
 * When <code>standardApi</code> is set, a forward sends a redirect to the client instead.
 */
public class JRequestDispatcherImpl implements RequestDispatcher {

    /**
     * This is static, so it switches forward behaviour for every dispatcher at once.
     */
    static boolean standardApi = false;  //if true,that is standard api
    
    private String path;

    private HttpServer server;
    
    void setServer(HttpServer server){
    	this.server=server;
    }
    /**
     * Construct a RequestDispatcher which could dispatch to a new servlet.
     * @param s the path which the servlet as a argument
     */
    public JRequestDispatcherImpl(String s) {
        this.path = s;
    }

    /**
     * Forwards a request from a servlet to another resource (servlet, JSP file, or HTML file) 
     * on the server. This method allows one servlet to do preliminary processing of a request 
     * and another resource to generate the response.
     *
     *@param request a HttpServletRequest object that represents the request the client has made
     *of the servlet
     *@param response a HttpServletResponse object that represents the response the servlet returns 
     *to the client
     *@throw ServletException  If the target resource throws this exception
     *@throw IOException If the target resource throws this exception
     */
    @Override
    public void forward(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {
        if (!standardApi) {
            HttpRequest rq=(HttpRequest) request;
            HttpResponse rp = (HttpResponse) response;
            HttpRequestLine reqLine = rq.getReqLine();
            String method = reqLine.getMethod().toString();
            if(method==null || method.trim().length()==0)
                method="GET";
            String protocol = reqLine.getProtocol().toString();
            if(protocol==null || protocol.trim().length()==0)
                protocol="HTTP1.1";
            // The path is turned into a fresh request line so the parser sees the new target.
            // Method "POST", path "/x.jsp" and protocol "HTTP/1.1" give "POST /x.jsp HTTP/1.1\r".
            String line=method+" "+path+" "+protocol+"\r";
            byte[] b = null;
            // ISO-8859-1 gives one byte per character, so b.length is the length of the line.
            b = line.getBytes("ISO-8859-1");
            reqLine.parse(b, 0, b.length);
            // Parameters are read again so the query of the new path takes effect.
            rq.refreshtoGetCurReqParameters();
            // The same handler services the request again inside the server, then the response is
            // finished. The client sees only the target's output.
            rq.getHandler().service(rq,rp);
            rp.finish();
        } else {
            HttpServletRequest rq=(HttpServletRequest) request;
            HttpServletResponse rp = (HttpServletResponse) response;
            String url = path;

            if (!path.startsWith("http://") && !path.startsWith("https://")) {
                url = rq.getScheme() + "://" + rq.getServerName() + ":"
                        + rq.getServerPort();
                // Only paths starting with "/" are accepted here. Any other path throws error
                // 650019.
                if (!path.startsWith("/")) {
                    //this action like forward, so it must begin path with "/"
                    throw new JSRuntimeException(650019);
                }
                url = url + path;
            }
            redirect(rq,(HttpServletResponse) response, url, path);
        }
    }

    /**
     * Includes the content of a resource (servlet, JSP page, HTML file) in the response. 
     * In essence, this method enables programmatic server-side includes.
     *  @param request a ServletRequest object that contains the client's request
     *  @param response a ServletResponse object that contains the servlet's response
     *  @throws ServletException  if the included resource throws this exception
     *  @throws IOException  if the included resource throws this exception.
     */
    public void include(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {
        doInclude(request, response);
    }

    /**
     * Finds the servlet mapped to the path and lets it service the request,
     * with the query parameters of the path added to the request.
     * 
     * @param request
     * @param response
     * @throws ServletException
     * @throws IOException
     */
    private void doInclude(ServletRequest request, ServletResponse response)
            throws ServletException, IOException {
        HttpRequest rq=(HttpRequest) request;
        // the servlet path is restored after the included servlet has run
        String servletPath = rq.getServletPath();
        try {
            String servletName = null;
            Servlet s = null;
            // If no mapping matches, the JSP servlet handles the include.
            s = server.getServlet("jspservlet");
            String dhtml_jsp_path = server.getServerPorps().getProperty(
                    "web.dhtml_jsp_path");
            Properties mapping = server.getMappings();
            Enumeration em = mapping.keys();
            // Keys starting with "." are extensions, matched case-insensitively against the end of
            // the path. Other keys are prefixes, skipped for paths under web.dhtml_jsp_path. The
            // first match wins, but Properties enumerates keys in no fixed order, so overlapping
            // mappings can pick either servlet.
            più:
            while (em.hasMoreElements()) {
                String map = (String) em.nextElement();
                servletName = (String) mapping.get(map);
                if (map.startsWith(".")) {
                    if (path.toLowerCase().endsWith(map.toLowerCase())) {

                        s = server.getServlet(servletName);
                        break più;
                    }
                } else {
                    if (path.startsWith(map) && !path.startsWith(dhtml_jsp_path)) {
                        s = server.getServlet(servletName);
                        break più;
                    }
                }
            }
            String p = path;
            int queryStart = path.indexOf("?");
            // For "/inc.jsp?a=1" the servlet path becomes "/inc.jsp". The query is parsed by
            // CSUtil.parseQuery, and each value is wrapped in a one-element array.
            if (queryStart > -1) {
                p = path.substring(0, queryStart);
                Properties par = CSUtil.parseQuery(path.substring(queryStart + 1));
                Properties qp = new Properties();
                Enumeration names = par.keys();
                while (names.hasMoreElements()) {
                    String k = (String) names.nextElement();
                    String v = (String) par.get(k);
                    qp.put(k, new String[] { v });
                }
                rq.addIncluldeParameters(qp);
            }
            rq.setServletPath(p);
            s.service(rq, response);
        } finally {
            // This runs even when the included servlet throws, so the including servlet always
            // continues with its own servlet path and parameters.
            rq.setServletPath(servletPath);
            rq.resetParametersDictionary();
        }
    }
    /**
     * Send a redirect message to the client
     * @param rq request
     * @param in Original address
     * @param out Redirect address
     * @param res response
     * @throws IOException
     */
    public void redirect(HttpServletRequest rq,HttpServletResponse res,String out,String in) throws IOException{
        // The 302 with a Location header does the redirect. The HTML body is only a fallback link.
        res.setStatus(HttpServletResponse.SC_MOVED_TEMPORARILY); 
        res.setHeader("Location",out);
        res.setHeader("Content-Location",out);
        ServletOutputStream servletOutputStream = res.getOutputStream();
        servletOutputStream.println("<html>");
        servletOutputStream.println("<head>");
        servletOutputStream.println("<title>Redirection Page</title>");
        servletOutputStream.println("</head>");
        servletOutputStream.println("<body>");
        servletOutputStream.println("<H1>Redirection Page</H1>");
        servletOutputStream.println("If this page appears, it means your browser does not support redirection. Please click the following address to redirect:");
        servletOutputStream.print("<A href=\""+out+"\">");
        // The link text uses the URL encoding when one is set, otherwise ISO-8859-1.
        if(CSUtil.getUrlEncoding()!=null)
        	servletOutputStream.write(in.getBytes(CSUtil.getUrlEncoding()));
        else
        	servletOutputStream.write(in.getBytes("ISO-8859-1"));
        servletOutputStream.println("</b></A>");
        servletOutputStream.println("</body>");
        servletOutputStream.println("</html>");
        // Closing the stream ends the response, so nothing more can be written after the redirect.
        servletOutputStream.close();
    }
}
