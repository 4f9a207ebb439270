/*
 * Streams one generated report resource to the HTTP response: an HTML page, a stylesheet, a script
 * or an exported file. The constructor reads the user, session, report set and report name from
 * params and resolves the session's result temp folder once. flush picks the content type from the
 * extension of dynamicSrcName. copyOctet then streams the file named by the last segment of that
 * name from the temp folder. Dynamic CSS is generated by the session's DHTMLWriter instead of
 * being read from disk. Client disconnects are swallowed, and every other failure is wrapped in a
 * JDException.
 */
package jet.web.dhtml;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jet.JDException;
import jet.server.ServerEnv;
import jet.webreport.FileAccessService;
import jet.webreport.client.DHTMLContext;
import jet.webreport.client.util.FileUtil;

public class DHTMLSourceFile {
	
	private Hashtable params = null;
	private HttpServletRequest request = null;
	private HttpServletResponse response = null;
	private boolean isRMI = false;
	private DHTMLClientService clientService = null;
	private FileAccessService fileAccessService = null;

	private static String dhtmlJspPath = ServerEnv.homePath + "public_html" + File.separatorChar + "dhtmljsp";
	
	private String userName;
	private String sessionId;
	private String rptSetId;
	private String rptName;
	private String resultTempPath;
	
	public DHTMLSourceFile(HttpServletRequest request,
			HttpServletResponse response, DHTMLClientService clientService,
			Hashtable params) throws IOException {
		super();
		this.request = request;
		this.response = response;
		this.params = params;
		this.clientService = clientService;
		this.fileAccessService = DHTMLContext.getFileAccessService(request);
		
		userName = (String)this.params.get("username");
		sessionId = (String)this.params.get("sessionid");
		rptSetId = (String)this.params.get("rptsetid");
		// The report name is unescaped before it is used to resolve the temp folder.
		rptName = DHTMLUtil.unescape((String)this.params.get("rptname"));
		
		// Resolved once per instance; copyOctet appends the file name directly to this value,
		// adding no separator.
		resultTempPath = this.clientService.getResultTempPath(sessionId, rptSetId, rptName);
	}
	
	public void flush() throws IOException,JDException{
		OutputStream out = null;
		String str = "";
		try {
		
			String username = (String)params.get("username");
			final String sId = (String)params.get("sessionid");
			// Only when the user name is missing but a session ID is present is the name looked up
			// from the session and written back into params.
			if(username==null && sId!=null){
				username = clientService.getUserName(sId);
			
			params.put("username",username);
			}
			// isRMI must hold a Boolean; any other type throws a ClassCastException, which the
			// last catch wraps in a JDException.
			if(params.get("isRMI") != null){
				isRMI = ((Boolean)params.get("isRMI")).booleanValue();
			}
			
			// dynamicSrcName is required; a null value fails on the endsWith calls and ends up
			// wrapped as a JDException.
			String dynamicSrcName = (String)params.get("dynamicSrcName");

			//when dynamic pages created,flush
			if(dynamicSrcName.endsWith(".html") || dynamicSrcName.endsWith(".htm"))	{
				response.setContentType("text/html;");
				out = response.getOutputStream();
				copyOctet(out);
			}
			else if(dynamicSrcName.endsWith(".css")){				
				// Only an isDynamic value of exactly "true" sends generated CSS; any other value
				// copies the stored file instead.
				if(params!=null&&params.get("isDynamic").equals("true")){
					String sessionid = DHTMLUtil.getSessionID(request);
					String rptSetId = DHTMLUtil.getRptSetId(request);
					String rptName = DHTMLUtil.unescape(DHTMLUtil.getRptName(request));
					response.setContentType("text/css");				
					response.setHeader("Pragma","No-cache");
					response.setHeader("Cache-Control","no-cache");
					// Generated CSS is marked uncacheable so the browser fetches fresh styles for
					// each session and report.
					response.setDateHeader("Expires", 0);	
					
					// Without a session, report set and report name on the request, the stored
					// stylesheet is copied instead of generated.
					if(sessionid == null || rptSetId == null || rptName == null){
						out = response.getOutputStream();
						copyText(out);
					}else{
						final DHTMLWriter dhtmlWriter = clientService.getDHTMLWriter(sessionid, rptSetId);					
						
						byte[] bytes = dhtmlWriter.publishCss(sessionid, rptSetId, rptName);								
						out = response.getOutputStream();
						out.write(bytes);
					}
				}
				else{
					out = response.getOutputStream();
					copyText(out);					
				}
			}
			else if(dynamicSrcName.endsWith(".js")){
				
				response.setContentType("text/js");
				out = response.getOutputStream();
				copyText(out);
				
			}
			else{

				String type = (String)params.get("opentype");
				String filename = (String)params.get("download_filename");
				// A missing opentype becomes 9999, which falls to the default branch and sends the
				// file as a download; a non-numeric value throws and is wrapped as a JDException.
				if(type==null)type="9999";
				switch(Integer.parseInt(type))
				{
				   case 0:
				   {
				    response.setContentType("text/html");
				    break;
				   }
				   case 1:
				   {
				    response.setContentType("text/html");
				    break;
				   }
				   case 2:
				   {
				    response.setContentType("application/pdf");
				    break;
				   }
				   case 3:
				   {
				    response.setContentType("application/postscript");
				    break;
				   }
				   case 4:
				   {
				    response.setContentType("application/rtf");
				    break;
				   }
				   case 5:
				   {
				    response.setContentType("text/plain");
				    break;
				   }
				   case 6:
				   {
				    response.setContentType("application/vnd.ms-excel");
				    break;
				   }
				   case 7:
				   {
				    response.setContentType("text/xml");
				    break;
				   }
				   // Types 8 to 10 set no content type and still stream the file.
				   case 8:
				   case 9:
				   case 10:
					   break;
				   default:
				   {
					   String resName = dynamicSrcName;
					   resName = resName.substring(1);
					   // The download name comes from download_filename, not from dynamicSrcName.
					   response.setHeader ("Content-Disposition", "attachment;filename=\"" + filename+"\"");
					   response.setContentType("application/octet-stream");
				       break;
				   }
				 } 
				out = response.getOutputStream();
				copyOctet(out);
				
			}
			
		}
		catch(SocketException e){
		}
		catch (IOException ioe)
		{
			//client closed browser during outputing cubepage. It is not an error.
			if(!(ioe.getCause() instanceof SocketException)){
				// Only an IOException not caused by a SocketException is rethrown; a closed client
				// connection ends the output silently.
				throw new JDException(ioe);
			}
		}catch(Exception ex)
		{
			throw new JDException(ex);
		}finally{
			// out is still null when the failure happened before a stream was opened; the close
			// error is swallowed in that case as well.
			try{ out.close(); }catch(Exception e){}
		}
	}
	
	private void copyText(OutputStream out) throws IOException,JDException{
		// Text and binary resources are copied the same way, byte for byte.
		copyOctet(out);
	}
	
	private void copyOctet(OutputStream out) throws IOException,JDException{
		String dynamicSrcName = (String)params.get("dynamicSrcName");
		// Only the last path segment is used: "/a/b/page1.html" gives "page1.html", and a name
		// with no "/" is used whole because lastIndexOf returns -1.
		String fileName = dynamicSrcName.substring(dynamicSrcName.lastIndexOf("/") + 1);
		
		String filePath = this.resultTempPath + fileName;

		// The response buffer size is used as the copy chunk size.
		int bufferSize = this.response.getBufferSize();
		FileUtil.writeStream(out, filePath, this.fileAccessService, bufferSize);
	}
}
