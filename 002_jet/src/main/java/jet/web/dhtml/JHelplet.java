/*
 * Servlet that streams help files from the help root the client service gives for each request.
 * doGet trims a trailing slash, sets the content type from the extension, maps the URI onto that
 * root and refuses paths outside it with 404, then writes the file through FileUtil. Failures that
 * report a missing file become a 404 with an HTML notice linking to the configured documentation
 * site; others become a 500. POST is handled the same way.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.webreport.client.DHTMLContext;
import jet.webreport.client.util.FileUtil;
import jet.webreport.util.Tools;

/**
 * 包含在servlet内的servlet用来输出文件。<br>
 * 它的作用主要是输出特定的文件提供给HTML，比如JS、图片、HTML等文件。
 */
public class JHelplet extends HttpServlet{
    private DHTMLClientService clientService = null; 
    
	public void init(ServletConfig sc) throws ServletException{
		super.init(sc);
	}
	
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
        try {
            String uri = request.getRequestURI();
            int start = 0;
            if( uri == null ){ return; }

            // Only one trailing separator is removed.
            if ( uri.endsWith("/") || uri.endsWith("\\") ){
                uri = uri.substring(0,uri.length()-1);
            }

            if ( uri.trim().equals("") ){ return; }

            // Other extensions get no content type here.
            if ( uri.endsWith(".html") || uri.endsWith(".htm") ){
                response.setContentType("text/html");
            }else if ( uri.endsWith(".css") ){
                response.setContentType("text/css");
            }else if ( uri.endsWith(".js") ){
                response.setContentType("text/js");
            }
            
            clientService = DHTMLServiceFactory.getDHTMLClientService(request);
            String helpRootPath = clientService.getHelpRootPath();
            String translateName = getRealPath( helpRootPath, uri );
            // Refuses URIs whose mapped path leaves the help root through .. segments.
            if ( !isWithin( helpRootPath, translateName ) ){
                response.sendError( 404 );
                return;
            }
            Hashtable params = DHTMLUtil.getParameters( request );
            params.put("translate", translateName);
            params.put("tag_is_not_temp_file", Boolean.TRUE);
            FileUtil.writeStream(response.getOutputStream(), translateName, DHTMLContext.getFileAccessService(request), response.getBufferSize());
        } catch (Throwable ex) {
            Throwable ex1 = ex.getCause();
            String mesg = ex1 != null ? ex1.getMessage() : ex.getMessage();
            
            if(mesg == null) mesg = "";
            int index = -1;
            // The message, taken from the cause when there is one, picks the status: the listed
            // code or the "Can not find file" text gives 404, anything else 500 with the raw
            // message.
            if("0910063".equals(mesg) || (index = mesg.indexOf("Can not find file")) != -1){
                Properties props = Tools.getProperties("dhtml.properties");
                // The site comes from dhtml.properties, with a built-in default.
                String site = props.getProperty("jrd.document.site", "http://www.examplesoft.example/manualsrv/en/userguide");

                String file_name = request.getRequestURI();
                // the URI is written into HTML, so escape it
                if (file_name != null) {
                    file_name = file_name.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
                }
                StringBuffer mesg1 = new StringBuffer(256);
                mesg1.append("<p><h1>No Help Documentation Found!</h1>")
                     .append("<p>Please contact your administrator, or go to Examplesoft website: ")
                     .append("<p><a href=\"").append(site).append("\"").append(">")
                     .append(file_name).append("</a>");

                response.sendError( 404, mesg1.toString());
            }else{
                response.sendError( 500, mesg );
            }
        }
	}
	
	public void doPost (HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException{
		doGet(request, response);
	}
	
	public void destroy(){
        
	}

	private static boolean isWithin(String root, String path) throws IOException{
	    // A null root makes File throw NullPointerException.
	    String base = new File(root).getCanonicalPath();
	    String target = new File(path).getCanonicalPath();
	    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
	    return target.equals(base) || target.startsWith(prefix);
	}

	private String getRealPath(String root, String path){
	    // Keeps what follows the last "help" plus one character, normally the separator, and
	    // appends it to root. Example: root /data/help/ and URI /app/help/en/a.html give
	    // /data/help/en/a.html. Without "help", lastIndexOf gives -1 and the substring starts at
	    // index 4.
	    path = path.replace('/', File.separatorChar);
	    String keyword = "help";
	    String foo = path.substring(path.lastIndexOf(keyword) + keyword.length() + 1);
	    return root + foo;
	}
}
